// Replacement for XPopup (not served here): a popup at the bottom of the screen with a title (tv_title)
// and one row per data item (rows in xpopup_list, each with tv_text and an optional iv_image icon).
// Tapping a row calls the OnSelectListener with its position and text, then dismisses.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomListPopupView extends BasePopupView {
    /** Title above the rows; null or empty hides it. */
    public CharSequence title;
    public String[] data;
    /** Icon resource per row, or null for none. */
    public int[] iconIds;
    public OnSelectListener selectListener;
    /** Row drawn as activated, -1 for none. */
    public int checkedPosition = -1;

    protected final int bindLayoutId;
    protected final int bindItemLayoutId;

    /** @param bindLayoutId popup layout or 0; @param bindItemLayoutId row layout or 0 (defaults) */
    public BottomListPopupView(@NonNull Context context, int bindLayoutId, int bindItemLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        this.bindItemLayoutId = bindItemLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId != 0 ? bindLayoutId : R.layout._xpopup_bottom_impl_list;
    }

    @Override
    protected void layoutContent(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView titleView = findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        ViewGroup list = findViewById(R.id.xpopup_list);
        if (list == null || data == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int itemLayoutId = bindItemLayoutId != 0 ? bindItemLayoutId : R.layout._xpopup_adapter_text;
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            View item = inflater.inflate(itemLayoutId, list, false);
            TextView textView = item.findViewById(R.id.tv_text);
            textView.setText(data[i]);
            ImageView iconView = item.findViewById(R.id.iv_image);
            if (iconView != null) {
                if (iconIds != null && i < iconIds.length) {
                    iconView.setImageResource(iconIds[i]);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }
            item.setActivated(i == checkedPosition);
            item.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                dismiss();
            });
            list.addView(item);
        }
    }
}
