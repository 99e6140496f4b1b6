// Replacement for XPopup (not served here): only the type, which the leftover popup.PopupEnterAnimation
// (reached by nothing) tests with instanceof; the project shows no such popup.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class PositionPopupView extends BasePopupView {

    public PositionPopupView(@NonNull Context context) {
        super(context);
    }
}
