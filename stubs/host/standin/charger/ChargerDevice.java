// Stand-in for the charger device: its state (name, version, per-channel settings and charge
// programs, firmware being received) and its protocol. Every frame it sends is built here from
// that state and from what it was sent: 20 bytes, 0xAA (channel 1 / system) or 0xAC (channel 2),
// type in byte 1, CRC32 of bytes 0..15 little-endian in bytes 16..19. Timers run on the main
// Looper, so Robolectric's clock drives the charge simulation.
package standin.charger;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.CRC32;

public final class ChargerDevice {
    private static final long REPLY_DELAY_MS = 40;
    private static final long FRAME_GAP_MS = 15;
    private static final long HANDSHAKE_DELAY_MS = 200;
    private static final long REBOOT_DELAY_MS = 300;
    private static final long TICK_MS = 1000;
    /** Capacity of the simulated pack on each channel. */
    private static final int PACK_MAH = 1000;
    private static final int SUPPLY_MV = 15000;
    private static final String MODEL = "DUO-200AC";

    private final ChargerStandIn standIn;
    public final String serial;
    public String name = "Charger";
    public int versionInt = 101;
    public final Channel[] channels = {new Channel(1), new Channel(2)};
    /** In the boot loader the charger asks for firmware (32/1) instead of the phone tag (32/0). */
    public boolean bootloader;
    /** Phone tag of the last 0xA4 frame. */
    public String boundTag;
    /** False for a charger that does not accept this phone: it leaves the phone tag unanswered. */
    public boolean acceptsPhones = true;
    /** Index of a firmware chunk that the flash stores damaged, so the image check fails; -1 for none. */
    public int damagedChunk = -1;
    /** Counts down the firmware pieces received; the one that reaches 0 is lost on the air. */
    public int lostPiece;
    private boolean identified;
    private long nextSendAt;

    private byte[] chunkHeader;
    private ByteArrayOutputStream chunk;
    private int chunkLength;
    private int firmwareTotal = -1;
    private final Set<Integer> firmwareOk = new HashSet<>();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (Channel channel : channels) {
                channel.advanceOneSecond();
            }
            ChargerStandIn.Link link = standIn.currentLink();
            if (link != null && identified && !bootloader) {
                for (Channel channel : channels) {
                    reportChannel(link, channel);
                }
            }
            standIn.handler.postDelayed(this, TICK_MS);
        }
    };

    ChargerDevice(ChargerStandIn standIn, String address) {
        this.standIn = standIn;
        this.serial = "S" + address.replace(":", "");
    }

    void powerOn() {
        standIn.handler.postDelayed(tick, TICK_MS);
    }

    void powerOff() {
        standIn.handler.removeCallbacks(tick);
    }

    void onLinkDown() {
        identified = false;
        chunk = null;
    }

    /** The phone switched notifications on: the charger asks for the phone tag, or for firmware. */
    void onNotificationsEnabled(ChargerStandIn.Link link) {
        identified = false;
        byte[] request = frame(0xAA, 32);
        request[2] = (byte) (bootloader ? 1 : 0);
        send(link, request, HANDSHAKE_DELAY_MS);
    }

    /** Bytes written to FFE1: a piece of a firmware chunk, or a 20-byte command frame; false if lost. */
    boolean onWrite(ChargerStandIn.Link link, byte[] data) {
        if (chunk != null) {
            if (lostPiece > 0 && --lostPiece == 0) {
                return false;
            }
            appendChunk(link, data, 0);
        } else if (data.length >= 20 && isChunkHeader(data)) {
            chunkHeader = Arrays.copyOf(data, 20);
            chunkLength = (int) readLE(chunkHeader, 8, 2);
            chunk = new ByteArrayOutputStream();
            appendChunk(link, data, 20);
        } else if (data.length == 20) {
            onFrame(link, data);
        }
        return true;
    }

    private void onFrame(ChargerStandIn.Link link, byte[] f) {
        if ((f[0] != (byte) 0xBB && f[0] != (byte) 0xBC) || crc(f, 0, 16) != readLE(f, 16, 4)) {
            return;
        }
        Channel channel = channels[f[0] == (byte) 0xBC ? 1 : 0];
        switch (f[1] & 0xFF) {
            case 0xA4: {
                String tag = new String(f, 2, 8, StandardCharsets.US_ASCII);
                if (!acceptsPhones || !tag.matches("[0-9a-fA-F]{8}")) {
                    return;
                }
                boundTag = tag;
                identified = true;
                send(link, frame(0xAA, 14));
                send(link, versionFrame());
                send(link, serialFrame());
                send(link, nameFrame());
                for (Channel each : channels) {
                    send(link, each.settingsFrame());
                    send(link, each.ack(2));
                }
                for (Channel each : channels) {
                    reportChannel(link, each);
                }
                break;
            }
            case 0x03:
                if (f[2] == 0x00) {
                    channel.start(f);
                    send(link, channel.ack(3));
                    reportChannel(link, channel);
                } else if (f[2] == 0x01) {
                    channel.charging = false;
                    send(link, channel.ack(4));
                    reportChannel(link, channel);
                }
                break;
            case 0x08:
                System.arraycopy(f, 2, channel.settings, 0, 14);
                send(link, channel.settingsFrame());
                send(link, channel.ack(2));
                send(link, frame(0xAA, 14));
                break;
            case 0x02: {
                int end = 2;
                while (end < 16 && f[end] != 0) {
                    end++;
                }
                name = new String(f, 2, end - 2, StandardCharsets.US_ASCII).trim();
                send(link, nameFrame());
                send(link, frame(0xAA, 14));
                break;
            }
            case 0x11:
                // Firmware update asked for: acknowledge, then reboot into the boot loader, which
                // drops the link; on the next connection it asks for the firmware (32/1).
                send(link, frame(0xAA, 14));
                standIn.handler.postDelayed(() -> {
                    bootloader = true;
                    identified = false;
                    standIn.dropLink();
                }, REBOOT_DELAY_MS);
                break;
            default:
                break;
        }
    }

    private static boolean isChunkHeader(byte[] data) {
        return data[0] == (byte) 0xBB && data[1] == 1 && data[2] == 2 && data[3] == 3 && data[4] == 4 && data[5] == 5;
    }

    private void appendChunk(ChargerStandIn.Link link, byte[] data, int from) {
        int take = Math.max(0, Math.min(data.length - from, chunkLength - chunk.size()));
        chunk.write(data, from, take);
        if (chunk.size() >= chunkLength) {
            finishChunk(link);
        }
    }

    /** Checks a reassembled chunk (header CRC and chunk CRC32), acks it (20) and, after the last one, reports the result (21). */
    private void finishChunk(ChargerStandIn.Link link) {
        byte[] header = chunkHeader;
        byte[] body = chunk.toByteArray();
        chunk = null;
        int index = (int) readLE(header, 6, 2);
        if (index == 0) {
            firmwareTotal = (int) readLE(header, 10, 2);
            firmwareOk.clear();
        }
        boolean ok = crc(header, 0, 16) == readLE(header, 16, 4) && crc(body, 0, body.length) == readLE(header, 12, 4);
        if (ok && index != damagedChunk) {
            firmwareOk.add(index);
        }
        byte[] ack = frame(0xAA, 20);
        writeLE(ack, 6, index, 2);
        ack[8] = (byte) (ok ? 0x10 : 0x00);
        send(link, ack);
        if (ok && firmwareTotal > 0 && index == firmwareTotal - 1) {
            boolean all = true;
            for (int i = 0; i < firmwareTotal; i++) {
                all &= firmwareOk.contains(i);
            }
            byte[] result = frame(0xAA, 21);
            result[6] = (byte) (all ? 0x10 : 0x00);
            send(link, result);
            firmwareTotal = -1;
            firmwareOk.clear();
            if (all) {
                // Boots the new firmware and asks for the phone tag again on the same link.
                standIn.handler.postDelayed(() -> {
                    versionInt++;
                    bootloader = false;
                    if (standIn.currentLink() == link) {
                        onNotificationsEnabled(link);
                    }
                }, 1000);
            }
        }
    }

    private void reportChannel(ChargerStandIn.Link link, Channel channel) {
        if (channel.charging) {
            send(link, channel.infoFrame());
            send(link, channel.timeFrame());
            send(link, channel.cellFrame());
        }
        send(link, channel.stateFrame(suppliedMillivolts()));
    }

    private int suppliedMillivolts() {
        int load = 0;
        for (Channel channel : channels) {
            load += channel.charging ? channel.current() : 0;
        }
        // The supply sags 100 mV per ampere drawn.
        return SUPPLY_MV - load / 10;
    }

    private byte[] versionFrame() {
        byte[] f = frame(0xAA, 0);
        String version = String.format(Locale.US, "V%d.%02d", versionInt / 100, versionInt % 100);
        putAscii(f, 2, version, 5);
        putAscii(f, 7, MODEL, 9);
        return seal(f);
    }

    private byte[] serialFrame() {
        byte[] f = frame(0xAA, 1);
        putAscii(f, 2, serial, 13);
        f[15] = (byte) versionInt;
        return seal(f);
    }

    private byte[] nameFrame() {
        byte[] f = frame(0xAA, 2);
        putAscii(f, 2, name, 14);
        return seal(f);
    }

    private void send(ChargerStandIn.Link link, byte[] frame) {
        send(link, frame, REPLY_DELAY_MS);
    }

    /** Frames leave one after another, FRAME_GAP_MS apart, at least delay ms from now. */
    private void send(ChargerStandIn.Link link, byte[] frame, long delay) {
        seal(frame);
        long at = Math.max(SystemClock.uptimeMillis() + delay, nextSendAt + FRAME_GAP_MS);
        nextSendAt = at;
        standIn.handler.postAtTime(() -> standIn.notifyFrame(link, frame), at);
    }

    static byte[] frame(int header, int type) {
        byte[] f = new byte[20];
        f[0] = (byte) header;
        f[1] = (byte) type;
        return f;
    }

    static byte[] seal(byte[] f) {
        writeLE(f, 16, crc(f, 0, 16), 4);
        return f;
    }

    static long crc(byte[] data, int from, int length) {
        CRC32 crc = new CRC32();
        crc.update(data, from, length);
        return crc.getValue();
    }

    /** Unsigned little-endian value of length bytes. */
    static long readLE(byte[] data, int at, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = value << 8 | (data[at + i] & 0xFF);
        }
        return value;
    }

    static void writeLE(byte[] data, int at, long value, int length) {
        for (int i = 0; i < length; i++) {
            data[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putAscii(byte[] f, int at, String text, int max) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, f, at, Math.min(max, bytes.length));
    }

    /** One output channel: its settings and the program it runs. */
    public static final class Channel {
        public final int number;
        /** Bytes 2..15 of the 0x08 settings frame: lipo, lihv, nimhDtv, nicdDtv, temp switch, temp, cycle interval, protect switch, protect time, capacity switch, capacity (LE), beep, input voltage. */
        public final byte[] settings = {50, 50, 0, 0, 1, 80, 5, 1, 12, 1, (byte) 0x50, (byte) 0xC3, 1, 10};
        public boolean charging;
        public int batteryType;
        public int batteryNum;
        public int chargeMode;
        /** Program bytes 6, 7, 8, 11: current option (0.1 A steps), count, cycle mode, discharge / feedback current option. */
        public int chargeCurrent;
        public int count;
        public int cycleMode;
        public int dischargeCurrent;
        public int seconds;
        public double percent;
        public double milliampHours;
        /** 0 charging, 1 feedback discharging, 2 discharging (frame 5 byte 6). */
        public int phase;
        public int cycle;

        Channel(int number) {
            this.number = number;
        }

        int header() {
            return number == 2 ? 0xAC : 0xAA;
        }

        byte[] ack(int sub) {
            byte[] f = frame(header(), 15);
            f[2] = (byte) sub;
            return f;
        }

        /** A 0x03/0x00 frame: bytes 3..12 are the program. */
        void start(byte[] f) {
            batteryType = f[3] & 0xFF;
            batteryNum = f[4] & 0xFF;
            chargeMode = f[5] & 0xFF;
            chargeCurrent = f[6] & 0xFF;
            count = f[7] & 0xFF;
            cycleMode = f[8] & 0xFF;
            dischargeCurrent = f[11] & 0xFF;
            seconds = 0;
            milliampHours = 0;
            cycle = 1;
            phase = firstPhase();
            percent = phase == 0 ? 25 : 90;
            charging = true;
        }

        private int firstPhase() {
            if (chargeMode == 3) {
                return 2;
            } else if (chargeMode == 6) {
                return 1;
            } else if (chargeMode == 5) {
                return cycleMode == 0 ? 2 : 0;
            }
            return 0;
        }

        int current() {
            return Math.max(1, phase == 0 ? chargeCurrent : dischargeCurrent) * 100;
        }

        void advanceOneSecond() {
            if (!charging) {
                return;
            }
            seconds++;
            double step = current() * 100.0 / PACK_MAH / 3600.0;
            milliampHours += current() / 3600.0;
            double target = chargeMode == 0 ? 50 : 100;
            if (phase == 0) {
                percent = Math.min(target, percent + step);
                if (percent >= target) {
                    phaseDone();
                }
            } else {
                percent = Math.max(0, percent - step);
                if (percent <= 0) {
                    phaseDone();
                }
            }
        }

        private void phaseDone() {
            if (chargeMode != 5) {
                charging = false;
            } else if (phase == firstPhase()) {
                phase = phase == 0 ? 2 : 0;
            } else if (++cycle > Math.max(1, count)) {
                charging = false;
            } else {
                phase = firstPhase();
            }
        }

        int cellCount() {
            if (batteryNum >= 1 && batteryNum <= 15) {
                return batteryNum;
            }
            return batteryType == 4 ? 6 : batteryType == 5 || batteryType == 6 ? 8 : 4;
        }

        int cellMillivolts(int cell) {
            int low;
            int high;
            switch (batteryType) {
                case 1: low = 3000; high = 4100; break;
                case 2: low = 3300; high = 4350; break;
                case 3: low = 2800; high = 3600; break;
                case 4: low = 1900; high = 2400; break;
                case 5: case 6: low = 1000; high = 1450; break;
                default: low = 3200; high = 4200; break;
            }
            // Charging lifts and discharging lowers the terminal voltage (internal resistance);
            // cells differ by a few mV.
            int resistance = (phase == 0 ? 1 : -1) * current() / 200;
            return (int) Math.round(low + (high - low) * percent / 100.0) + resistance + (cell * 7 % 5 - 2) * 3;
        }

        byte[] infoFrame() {
            byte[] f = frame(header(), 4);
            int total = 0;
            for (int i = 0; i < cellCount(); i++) {
                total += cellMillivolts(i);
            }
            f[2] = (byte) batteryType;
            f[3] = (byte) (batteryNum >= 1 && batteryNum <= 15 || batteryNum >= 100 ? batteryNum : cellCount());
            writeLE(f, 4, current(), 2);
            writeLE(f, 6, total, 2);
            writeLE(f, 8, (long) milliampHours, 4);
            f[12] = (byte) (25 + current() / 500);
            f[13] = (byte) percent;
            return f;
        }

        byte[] timeFrame() {
            byte[] f = frame(header(), 5);
            writeLE(f, 2, seconds, 4);
            f[6] = (byte) phase;
            f[7] = (byte) (chargeMode == 5 ? cycle : count);
            f[8] = (byte) chargeMode;
            return f;
        }

        byte[] cellFrame() {
            byte[] f = frame(header(), 6);
            for (int i = 0; i < Math.min(6, cellCount()); i++) {
                writeLE(f, 2 + 2 * i, cellMillivolts(i), 2);
            }
            boolean lithium = batteryType <= 3 || batteryType == 7;
            f[14] = (byte) (lithium && cellCount() <= 6 ? 1 : 0);
            return f;
        }

        byte[] stateFrame(int supplyMillivolts) {
            byte[] f = frame(header(), 7);
            f[2] = 1;
            writeLE(f, 3, supplyMillivolts, 2);
            f[5] = 0;
            f[6] = (byte) (charging ? 1 : 0);
            return f;
        }

        byte[] settingsFrame() {
            byte[] f = frame(header(), 8);
            System.arraycopy(settings, 0, f, 2, 14);
            return f;
        }
    }
}
