/*
 * Reports whether a name appears in an array while the result entry at the same index equals
 * PackageManager.PERMISSION_GRANTED; an empty array gives false.
 */
package app.util;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public class StringArrayUtil {
    public static boolean contains(@NonNull String query, @NonNull String[] array, @NonNull int[] result) {
        int length = array.length;
        for (int index = 0; index < length; index++) {
            // The result array must be at least as long as array. If a name occurs more than once,
            // any granted occurrence is enough to return true.
            if (query.equals(array[index]) && result[index] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
