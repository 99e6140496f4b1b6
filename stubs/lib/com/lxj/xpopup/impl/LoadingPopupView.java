// Replacement for XPopup (not served here): a small centred popup with a progress wheel and a title
// (view tv_title). setup() puts a changed title on screen.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    /** Text under the wheel; null or empty hides it. */
    public CharSequence title;
    /** 0 = progress bar, 1 = spinner; both are drawn with the platform's indeterminate wheel here. */
    public int loadingStyle;

    private TextView titleView;

    /** @param bindLayoutId the creator's layout (with tv_title), or 0 for the default one */
    public LoadingPopupView(@NonNull Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId != 0 ? bindLayoutId : R.layout._xpopup_center_impl_loading;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.tv_title);
        setup();
    }

    /** Shows the current title; before the first show() it is kept until the views exist. */
    public void setup() {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}
