/*
 * Logs the message as an error; a null message is logged as "null".
 */
package coroutines;

import android.util.Log;

/**
 * Reports a failure that has no screen of its own.
 */
public class MessageReporter {
    public static void report(String message) {
        Log.e("MessageReporter", String.valueOf(message));
    }
}
