// Replacement for FastBle (not served here): bytes to a hex string without separators.
package com.clj.fastble.utils;

public final class HexUtil {
    public static String encodeHexStr(byte[] data) {
        return encodeHexStr(data, true);
    }

    public static String encodeHexStr(byte[] data, boolean toLowerCase) {
        if (data == null) {
            return "";
        }
        String digits = toLowerCase ? "0123456789abcdef" : "0123456789ABCDEF";
        StringBuilder out = new StringBuilder(data.length * 2);
        for (byte b : data) {
            out.append(digits.charAt((b >> 4) & 0x0F)).append(digits.charAt(b & 0x0F));
        }
        return out.toString();
    }
}
