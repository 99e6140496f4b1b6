// Replacement for XPopup (not served here): soft keyboard helpers used around popups.
package com.lxj.xpopup.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Listener type for soft keyboard height changes (the project's implementor declares no method). */
    public interface OnSoftInputChangedListener {
    }

    /** Hides the soft keyboard shown for the window of the given view. */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
