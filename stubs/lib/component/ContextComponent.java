// Compile-only stand-in for an unidentified library base class holding a Context that no job reaches; no behaviour.
package component;

import android.content.Context;

public class ContextComponent {
    public int mode;

    public ContextComponent(Context context) {
    }
}
