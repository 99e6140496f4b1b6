/*
 * Checks the frame rules directly, without screens. PacketCodec builds, seals and parses 20-byte
 * frames, ChargeSetting produces summary text, and NotifyCallback writes incoming frames into
 * DeviceStateHolder. sealed() fills a frame from leading values and appends the checksum, so tests
 * can write frames byte by byte. One test changes the static BaseApplication.selectedChannel, so
 * tearDown resets it to 1.
 */
package com.valdalix.x2pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdalix.x2pro.base.BaseApplication;
import com.valdalix.x2pro.bean.ChargeSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.zip.CRC32;

import app.charger.ChargerState;
import app.charger.DeviceSetting;
import app.update.PacketCodec;
import ble.DeviceStateHolder;
import ble.NotifyCallback;

/**
 * The frame rules the charger jobs rest on: building and reading program frames, the checks on
 * incoming frames, and the program summary.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void tearDown() {
        BaseApplication.selectedChannel = 1;
    }

    static byte[] sealed(int... bytes) {
        byte[] frame = new byte[20];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        // Only the given bytes are set; the rest stay zero before appendChecksum fills the tail.
        return PacketCodec.appendChecksum(frame);
    }

    @Test
    public void programFrameCarriesTheModesOwnFields() {
        ChargeSetting cycle = new ChargeSetting();
        cycle.chargeMode = 5;
        cycle.cycleCount = 4;
        cycle.repeatCount = 2;
        cycle.dischargeCurrent = 17;
        cycle.feedbackCurrent = 9;
        byte[] frame = PacketCodec.buildPacket(cycle);
        assertEquals((byte) 0xBB, frame[0]);
        // In mode 5, byte 7 carries cycleCount (4, not repeatCount 2) and byte 11 carries
        // dischargeCurrent (17, not feedback 9). In mode 6 the same bytes carry repeatCount 3 and
        // feedbackCurrent 33.
        assertEquals(4, frame[7]);
        assertEquals(17, frame[11]);
        CRC32 crc = new CRC32();
        crc.update(frame, 0, 16);
        // Bytes 16 to 19 hold the CRC32 of bytes 0 to 15, padded with four zero bytes so readLong
        // can read them.
        assertEquals(crc.getValue(), PacketCodec.readLong(new byte[]{frame[16], frame[17], frame[18], frame[19], 0, 0, 0, 0}));

        ChargeSetting feedback = new ChargeSetting();
        feedback.chargeMode = 6;
        feedback.feedbackCurrent = 33;
        feedback.dischargeCurrent = 17;
        feedback.cycleCount = 4;
        feedback.repeatCount = 3;
        BaseApplication.selectedChannel = 2;
        frame = PacketCodec.buildPacket(feedback);
        // Selecting channel 2 turns the first byte from 0xBB to 0xBC.
        assertEquals((byte) 0xBC, frame[0]);
        assertEquals(3, frame[7]);
        assertEquals(33, frame[11]);
    }

    @Test
    public void scannedFrameIsMovedToTheSelectedChannelOnlyWhenItsChecksumHolds() {
        String hex = "BB030000010214060301040606000000" + checksumHex(sealed(0xBB, 3, 0, 0, 1, 2, 0x14, 6, 3, 1, 4, 6, 6));
        // Parsing for channel 2 rewrites the first byte to 0xBC, and the moved frame must still
        // pass isValidPacket.
        byte[] moved = PacketCodec.parseHexPacket(hex, 2);
        assertEquals((byte) 0xBC, moved[0]);
        assertTrue(PacketCodec.isValidPacket(moved));

        // Hex characters 10 and 11 are byte 5, changed from 02 to 03 without updating the
        // checksum, so the frame must fail. A three-byte input must fail too.
        String damaged = hex.substring(0, 10) + "03" + hex.substring(12);
        assertFalse(PacketCodec.isValidPacket(PacketCodec.parseHexPacket(damaged, 2)));
        assertFalse(PacketCodec.isValidPacket(PacketCodec.parseHexPacket("BB0300", 1)));
    }

    static String checksumHex(byte[] frame) {
        StringBuilder hex = new StringBuilder();
        // Bytes 16 to 19 are the appended checksum, written as upper-case hex to join the frame
        // text.
        for (int i = 16; i < 20; i++) {
            hex.append(String.format("%02X", frame[i]));
        }
        return hex.toString();
    }

    @Test
    public void summaryShowsTheCutOffVoltageOfTheProgram() {
        Application app = RuntimeEnvironment.getApplication();
        ChargeSetting nimh = new ChargeSetting();
        nimh.batteryType = 5;
        nimh.chargeMode = 3;
        nimh.voltage = 6;
        // The voltage counts tenths of a volt: 6 shows as 0.6V and 11 as 1.1V.
        assertTrue(ChargeSetting.buildSummary(nimh, app).contains("0.6V"));
        nimh.voltage = 11;
        assertTrue(ChargeSetting.buildSummary(nimh, app).contains("1.1V"));
    }

    @Test
    public void incomingFramesAreTakenOnlyWithTheirChecksum() {
        NotifyCallback callback = new NotifyCallback(null);
        ChargerState state = DeviceStateHolder.getInstance().primaryPower;
        byte[] frame = sealed(0xAA, 7, 1, 0x98, 0x3A, 0x35, 1);
        // Flipping one checksum bit makes the frame be ignored, so powerMode keeps -1.
        frame[16] ^= 1;
        callback.onCharacteristicChanged(frame);
        assertEquals(-1, state.powerMode);

        callback.onCharacteristicChanged(sealed(0xAA, 7, 1, 0x98, 0x3A, 0, 1));
        assertEquals(1, state.powerMode);
        // Bytes 3 and 4 (0x98, 0x3A) read low byte first as 0x3A98, which is 15000.
        assertEquals(15000, state.currentVoltage);
        assertEquals(1, state.chargerState);
    }

    @Test
    public void settingsFrameKeepsOnlyValuesInRange() {
        NotifyCallback callback = new NotifyCallback(null);
        DeviceSetting limits = DeviceStateHolder.getInstance().secondaryLimits;
        // LiPo 43 is rounded down to 40; a 3 mV delta, 50 °C and a 9 h timer are out of range.
        callback.onCharacteristicChanged(sealed(0xAC, 8, 43, 55, 3, 10, 1, 50, 5, 1, 90, 1, 0x10, 0x27, 1, 20));
        assertEquals(40, limits.lipoVoltage);
        assertEquals(55, limits.lihvVoltage);
        // Out-of-range values are replaced: nimhDtv becomes 0, temperature 80 and protectTime 12.
        // Capacity 10000 is 0x10, 0x27 read low byte first.
        assertEquals(0, limits.nimhDtv);
        assertEquals(10, limits.nicdDtv);
        assertEquals(80, limits.temperature);
        assertEquals(12, limits.protectTime);
        assertEquals(10000, limits.capacity);
    }
}
