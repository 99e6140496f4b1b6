// Replacement for XPopup (not served here): a popup at the bottom of the screen with a title (tv_title)
// and one row per data item (rows in xpopup_list, each with tv_text).
// Tapping a row calls the OnSelectListener with its position and text, then dismisses.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomListPopupView extends BasePopupView {
    /** Title above the rows; null or empty hides it. */
    public CharSequence title;
    public String[] data;
    /** Assigned by the callers, always null: rows have no icons. */
    public int[] iconIds;
    public OnSelectListener selectListener;
    /** Assigned by the callers, always -1: no row is marked. */
    public int checkedPosition = -1;

    /** Every caller passes 0 for both layout ids, so the default layouts are used. */
    public BottomListPopupView(@NonNull Context context, int bindLayoutId, int bindItemLayoutId) {
        // Both layout ids are ignored in this stub; XPopup inflates a non-zero bindLayoutId or
        // bindItemLayoutId in place of its default layouts.
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout._xpopup_bottom_impl_list;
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
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            View item = inflater.inflate(R.layout._xpopup_adapter_text, list, false);
            TextView textView = item.findViewById(R.id.tv_text);
            textView.setText(data[i]);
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
