// Replacement for EasyHttp (not served here): main-thread posting and small text helpers.
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

public final class EasyUtils {

    private static Handler handler;

    private EasyUtils() {}

    /** Handler on the main looper; every listener callback is delivered through it. */
    public static synchronized Handler getHandler() {
        Looper mainLooper = Looper.getMainLooper();
        if (handler == null || handler.getLooper() != mainLooper) {
            handler = new Handler(mainLooper);
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    /** Undoes the "\/" escaping of JSON text. */
    public static String unescapeJson(String json) {
        return json == null ? null : json.replace("\\/", "/");
    }
}
