// Replacement for XPopup (not served here): only the type, which the leftover popup.PopupEnterAnimation
// (reached by nothing) tests with instanceof; the project shows no such popup.
package com.lxj.xpopup.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {

    public FullScreenPopupView(@NonNull Context context) {
        super(context);
    }
}
