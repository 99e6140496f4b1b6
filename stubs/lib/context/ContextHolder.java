// Compile-only stand-in for an unidentified library base class holding a Context that no job reaches; no behaviour.
package context;

import android.content.Context;

public class ContextHolder {
    public ContextHolder(Context context) {
    }
}
