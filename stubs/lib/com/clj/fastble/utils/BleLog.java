// Replacement for FastBle (not served here): switchable error log of the BLE layer.
package com.clj.fastble.utils;

import android.util.Log;

public final class BleLog {
    public static boolean isPrint = true;

    public static void e(String msg) {
        if (isPrint && msg != null) {
            Log.e("FastBle", msg);
        }
    }
}
