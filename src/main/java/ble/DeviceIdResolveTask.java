/*
 * Builds and writes a 20-byte packet: header bytes 0xBB and 0xA4, then an 8-character tag in bytes
 * 2 to 9, then PacketCodec's checksum. The tag is computed once and cached in
 * PacketCodec.protocolTag, so later runs reuse it. It is the CRC32 hex of the Android ID. If that
 * is empty, a random UUID kept in the "config" preferences is used instead, or "00000000" when
 * those preferences are null.
 */
package ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.valdalix.x2pro.service.BleService;

import java.util.UUID;
import java.util.zip.CRC32;

import app.update.PacketCodec;

/**
 * Writes a packet carrying a tag derived from the Android ID.
 */
public class DeviceIdResolveTask implements Runnable {

    public final BleService service;

    public DeviceIdResolveTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        byte[] packet = new byte[20];
        packet[0] = (byte) 0xBB;
        packet[1] = (byte) 0xA4;
        if (TextUtils.isEmpty(PacketCodec.protocolTag)) {
            String androidId = Settings.System.getString(service.getContentResolver(), Settings.System.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                SharedPreferences sharedPreferences = service.getSharedPreferences("config", Context.MODE_PRIVATE);
                if (sharedPreferences == null) {
                    androidId = "00000000";
                } else {
                    androidId = sharedPreferences.getString("uuid", "");
                    if (TextUtils.isEmpty(androidId)) {
                        // The random UUID is stored under "uuid", so later runs with an empty
                        // Android ID hash the same value and get the same tag.
                        androidId = UUID.randomUUID().toString();
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("uuid", androidId);
                        edit.apply();
                    }
                }
            }
            CRC32 crc32 = new CRC32();
            byte[] bytes = androidId.getBytes();
            crc32.update(bytes, 0, bytes.length);
            StringBuilder tag = new StringBuilder(Long.toHexString(crc32.getValue()));
            // Long.toHexString drops leading zeros, and the padding goes on the end. A CRC of
            // 0x00ab12cd gives "ab12cd", which becomes "ab12cd00".
            while (tag.length() < 8) {
                tag.append("0");
            }
            PacketCodec.protocolTag = tag.toString();
        }
        // Exactly 8 bytes are copied, so the cached tag must be at least 8 bytes long.
        System.arraycopy(PacketCodec.protocolTag.getBytes(), 0, packet, 2, 8);
        PacketCodec.appendChecksum(packet);
        service.writePacket(packet, 1500L, 3, 0, this.service.progressListener);
    }

}
