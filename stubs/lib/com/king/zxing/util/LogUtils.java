// Replacement for ZXingLite 2.x (not served here): the library's log helper.
package com.king.zxing.util;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "ZXingLite";

    private LogUtils() {
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
