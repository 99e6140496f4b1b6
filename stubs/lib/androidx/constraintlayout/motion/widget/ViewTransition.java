// Compile-only stand-in for ConstraintLayout 2.1 ViewTransition internals (absent from 2.0.4) that no job reaches; no behaviour.
package androidx.constraintlayout.motion.widget;

import android.view.View;

public class ViewTransition {
    public static void a(ViewTransition viewTransition, View[] views) {
    }
}
