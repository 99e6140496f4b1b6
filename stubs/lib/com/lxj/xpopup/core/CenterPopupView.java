// Replacement for XPopup (not served here): a popup whose content sits in the middle of the screen,
// at most 85% of the screen wide. Subclasses give the layout (getImplLayoutId) or a bindLayoutId.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class CenterPopupView extends BasePopupView {
    /** Layout chosen by the creator; 0 means the class's own layout. */
    protected int bindLayoutId;

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    @Override
    protected void layoutContent(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        int maxWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT || params.width > maxWidth) {
            params.width = maxWidth;
        }
    }
}
