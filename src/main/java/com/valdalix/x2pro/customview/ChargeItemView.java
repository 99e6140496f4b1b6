/*
 * A labelled value row: a title text over a value text, both inflated from one layout into this
 * FrameLayout. The constructor sets default colours and sp sizes, then applies only the XML
 * attributes that are actually set. The public setters change text or enabled state on either view
 * afterwards.
 */
package com.valdalix.x2pro.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdalix.x2pro.R;

public class ChargeItemView extends FrameLayout {

    public TextView titleView;
    public TextView valueView;

    public ChargeItemView(@NonNull Context context) {
        this(context, null);
    }

    public ChargeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View container = LayoutInflater.from(context).inflate(2131492917, this, true);
        titleView = container.findViewById(R.id.title_view);
        valueView = container.findViewById(R.id.value_view);

        // Defaults applied first; the attribute loop below overrides only the attributes present
        // in XML.
        titleView.setTextColor(context.getResources().getColor(2131034879));
        valueView.setTextColor(Color.WHITE);

        titleView.setTextSize(12f);
        valueView.setTextSize(15f);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChargeItemView);
        if (typedArray != null) {
            // getIndexCount and getIndex visit only the attributes set on this view, so unset ones
            // keep the defaults above.
            int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.ChargeItemView_title) {
                    titleView.setText(typedArray.getString(attr));
                } else if (attr == R.styleable.ChargeItemView_titleColor) {
                    titleView.setTextColor(typedArray.getColor(attr, android.R.attr.textColor));
                } else if (attr == R.styleable.ChargeItemView_value) {
                    valueView.setText(typedArray.getString(attr));
                } else if (attr == R.styleable.ChargeItemView_valueColor) {
                    valueView.setTextColor(typedArray.getColor(attr, android.R.attr.textColor));
                } else if (attr == R.styleable.ChargeItemView_titleSize) {
                    int pixelSize = typedArray.getDimensionPixelSize(attr, ChargeView.spToPx(context, 12f));
                    // The size is read in pixels and turned back into sp, rounded down after
                    // adding 0.5, because setTextSize(float) takes sp. At a scaled density of 3,
                    // 40 px gives 13.83 and is set as 13.
                    titleView.setTextSize((int) (pixelSize / context.getResources().getDisplayMetrics().scaledDensity + 0.5f));
                } else if (attr == R.styleable.ChargeItemView_valueSize) {
                    int pixelSize = typedArray.getDimensionPixelSize(attr, ChargeView.spToPx(context, 15f));
                    valueView.setTextSize((int) (pixelSize / context.getResources().getDisplayMetrics().scaledDensity + 0.5f));
                }
            }
            typedArray.recycle();
        }
    }

    /**
     * Each setter only passes its value to the matching child view; the int overloads take string
     * resource ids.
     */
    public void setTitleEnabled(boolean enabled) {
        titleView.setEnabled(enabled);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleText(int id) {
        titleView.setText(id);
    }

    public void setValueEnabled(boolean enabled) {
        valueView.setEnabled(enabled);
    }

    public void setValueText(String text) {
        valueView.setText(text);
    }

    public void setValueText(int resId) {
        valueView.setText(resId);
    }
}
