// Compile-only stand-in for Material carousel MaskableFrameLayout internals (absent from material 1.4.0) that no job reaches; no behaviour.
package com.google.android.material.carousel;

import android.graphics.Canvas;

public class MaskableFrameLayout {
    public static void a(MaskableFrameLayout layout, Canvas canvas) {
    }
}
