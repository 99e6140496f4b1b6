/*
 * Builds and checks 20-byte frames: 16 bytes of header and charge settings, then a CRC32 of those
 * 16 bytes stored lowest byte first in bytes 16 to 19. buildPacket fills a frame from a
 * ChargeSetting and parseHexPacket rebuilds one from hex text. Both set the header byte from the
 * channel and finish with appendChecksum. isValidPacket recomputes the CRC to accept a frame.
 * postChargeEvent posts a frame on the event bus as a DeviceEvent of type 4.
 */
package app.update;

import app.event.DeviceEvent;
import com.valdalix.x2pro.base.BaseApplication;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Arrays;
import java.util.zip.CRC32;

public class PacketCodec {

    public static String protocolTag;

    // Little-endian 32-bit read
    public static int readInt(byte[] data, int offset) {
        // Masking with 0xff stops sign extension; bytes 01 02 00 00 give 0x0201 = 513. Needs
        // offset + 3 inside the array.
        int data0 = (data[offset + 0] & 0xff) << 0;
        int data1 = (data[offset + 1] & 0xff) << 8;
        int data2 = (data[offset + 2] & 0xff) << 16;
        int data3 = (data[offset + 3] & 0xff) << 24;
        return data0 | data1 | data2 | data3;
    }

    // Little-endian 64-bit read
    public static long readLong(byte[] data) {
        // The cast to long comes before the shift, so shifts of 32 and more do not wrap as int
        // shifts would.
        long data0 = ((long) data[0] & 0xff) << 0;
        long data1 = ((long) data[1] & 0xff) << 8;
        long data2 = ((long) data[2] & 0xff) << 16;
        long data3 = ((long) data[3] & 0xff) << 24;
        long data4 = ((long) data[4] & 0xff) << 32;
        long data5 = ((long) data[5] & 0xff) << 40;
        long data6 = ((long) data[6] & 0xff) << 48;
        long data7 = ((long) data[7] & 0xff) << 56;

        return data0 | data1 | data2 | data3 | data4 | data5 | data6 | data7;
    }

    /**
     * Accepts only a length of exactly 20, a header of 0xBB or 0xBC, and a stored CRC equal to the
     * computed one. Null input throws NullPointerException.
     */
    public static boolean isValidPacket(byte[] inputData) {

        if (20 != inputData.length) {
            return false;
        }

        // The byte sign-extends, so 0xBC reads as -68 and 0xBB as -69.
        int dataCmd = inputData[0];
        if (dataCmd != -68 && dataCmd != -69) {
            return false;
        }

        // Bytes 4 to 7 stay zero, so readLong yields the 4-byte CRC as a non-negative long, in the
        // same 0 to 2^32-1 range as CRC32.getValue.
        byte crcBuffer[] = new byte[8];
        byte payload[] = new byte[16];
        byte crcBytes[] = new byte[4];

        crcBytes[0] = inputData[16];
        crcBytes[1] = inputData[17];
        crcBytes[2] = inputData[18];
        crcBytes[3] = inputData[19];

        crcBuffer[0] = crcBytes[0];
        crcBuffer[1] = crcBytes[1];
        crcBuffer[2] = crcBytes[2];
        crcBuffer[3] = crcBytes[3];

        payload = Arrays.copyOfRange(inputData, 0, 16);

        CRC32 crc = new CRC32();
        crc.update(payload);
        long computedCrc = crc.getValue();

        long storedCrc = readLong(crcBuffer);


        return computedCrc == storedCrc;

    }

    /**
     * Casts keep only the low 8 bits of each field, so a chargeCurrent of 300 is sent as 44. Bytes
     * 13 to 15 stay zero.
     */
    public static byte[] buildPacket(ChargeSetting setting) {
        byte[] bytes = new byte[20];

        // The header is 0xBB only when selectedChannel is exactly 1, otherwise 0xBC.
        if (BaseApplication.selectedChannel == 1) {
            bytes[0] = (byte) 0xBB;
        } else {
            bytes[0] = (byte) 0xBC;
        }

        bytes[1] = (byte) 0x03;
        bytes[2] = (byte) 0x00;
        bytes[3] = (byte) setting.batteryType;   //Battery Type
        bytes[4] = (byte) setting.batteryNum;    //Battery Number
        int chargeMode = setting.chargeMode;
        bytes[5] = (byte) chargeMode;
        bytes[6] = (byte) setting.chargeCurrent; //Charge Current
        // Byte 7 carries cycleCount only in mode 5; other modes send repeatCount.
        if(chargeMode == 5) {
            bytes[7] = (byte) setting.cycleCount;   //Number of cycles
        }else {
            bytes[7] = (byte) setting.repeatCount;
        }
        bytes[8] = (byte) setting.cycleMode;     //Cycle Mode
        bytes[9] = (byte) setting.feedbackType;
        bytes[10] = (byte) setting.feedbackNum;
        // Mode 6 sends feedbackCurrent in byte 11; every other mode sends dischargeCurrent.
        if (chargeMode == 6) {
            bytes[11] = (byte) setting.feedbackCurrent;   //Feedback/Discharge current
        } else {
            bytes[11] = (byte) setting.dischargeCurrent;   //Feedback/Discharge current
        }
        bytes[12] = (byte) setting.voltage;



        appendChecksum(bytes);

        return bytes;
    }


    public static byte[] parseHexPacket(String hexPacket,int selectedChannel) {

        byte[] bytes = null;

        // An odd trailing digit is ignored. Null or empty input leaves bytes null, so the header
        // write throws.
        if ((hexPacket != null) && (!hexPacket.equals(""))) {
            // Trimming first keeps outer spaces from shifting the digit pairs, and upper-casing
            // lets lower-case digits match hexDigits.
            hexPacket = hexPacket.trim().toUpperCase();
            int packetLength = hexPacket.length() / 2;
            char[] hexChars = hexPacket.toCharArray();
            bytes = new byte[packetLength];
            String hexDigits = "0123456789ABCDEF";
            for (int i = 0; i < packetLength; i++) {
                int pos = i * 2;
                // Each pair packs into one byte: "3C" gives 3 << 4 | 12 = 60.
                bytes[i] = (byte) (hexDigits.indexOf(hexChars[pos]) << 4 | hexDigits.indexOf(hexChars[pos + 1]));
            }

        }

        // A frame whose own checksum does not match is returned as read, so isValidPacket refuses
        // it.
        if (bytes != null && !isValidPacket(bytes)) {
            return bytes;
        }

        // Only a frame that passed isValidPacket gets here. Its header is replaced with the
        // channel's byte, and the checksum is then recomputed because the header lies inside the
        // checked range.
        if (selectedChannel == 1) {
            bytes[0] =  (byte )0xBB;
        } else {
            bytes[0] =  (byte )0xBC;
        }

        appendChecksum(bytes);

        return bytes;

    }

    /**
     * The packet must hold at least 20 bytes. A CRC of 0x12345678 is stored as 78 56 34 12, and
     * the upper four bytes from longToBytes are dropped.
     */
    public static byte[] appendChecksum(byte[] packet) {
        CRC32 crc = new CRC32();
        //Do not include 4 bytes of CRC
        crc.update(packet, 0, 16);

        byte[] crcBytes = longToBytes(crc.getValue());

        packet[16] = crcBytes[0];
        packet[17] = crcBytes[1];
        packet[18] = crcBytes[2];
        packet[19] = crcBytes[3];

        return packet;
    }


    /**
     * Writes the value lowest byte first into eight bytes, the order readLong reads back.
     */
    public static byte[] longToBytes(long x) {
        byte[] buffer = new byte[8];

        for (int i = 0; i < 8; i++) {
            buffer[i] = (byte) (x & 0xFF);
            x >>= 8;
        }

        return buffer;
    }

    public static void postChargeEvent(byte[] bytes) {
        DeviceEvent event = new DeviceEvent(4);
        event.data = bytes;
        LiveEventBus.get(DeviceEvent.class).post(event);
    }

    /**
     * Only exactly 0x01 counts as true; 0x02 or 0xFF give false.
     */
    public static boolean isTrue(byte b) {
        if (b == 0x01) return true;
        else return false;
    }

    /**
     * Lowest byte first, matching readInt: 513 becomes 01 02 00 00.
     */
    public static byte[] intToBytes(int value) {
        byte[] buffer = new byte[4];

        buffer[3] = (byte) ((value >> 24) & 0xFF);
        buffer[2] = (byte) ((value >> 16) & 0xFF);
        buffer[1] = (byte) ((value >> 8) & 0xFF);
        buffer[0] = (byte) (value & 0xFF);

        return buffer;
    }
}
