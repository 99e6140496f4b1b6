/*
 * A settings row made of a title text, a value text and a divider from layout_settingitem. XML
 * attributes can set text, colour, a right icon, divider visibility and enabled state, and the
 * setters change the title and value texts, their enabled state and the value's click listener
 * later on.
 */
package com.valdalix.x2pro.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdalix.x2pro.R;

public class SettingItemView extends RelativeLayout {
    public TextView titleView;
    public TextView valueView;

    public SettingItemView(@NonNull Context context) {
        this(context, null);
    }

    public SettingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Applied after super, so any horizontal padding from XML is replaced by 15 dp, truncated
        // to whole pixels, and the vertical padding becomes 0.
        setPadding(
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 15,
                        context.getResources().getDisplayMetrics()
                ),
                0,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 15,
                        context.getResources().getDisplayMetrics()
                ),
                0
        );

        View view = LayoutInflater.from(context).inflate(R.layout.layout_settingitem, this, true);
        titleView = view.findViewById(R.id.title_view);
        valueView = view.findViewById(R.id.value_view);
        // The layout must contain a view with this id, because the showDivider attribute toggles
        // it.
        View divider = view.findViewById(R.id.divider);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        if (typedArray != null) {
            // getIndexCount covers only attributes actually set in XML, so unset ones keep the
            // layout's defaults.
            int count = typedArray.getIndexCount();
            // Each index matches at most one branch, and every branch sets a different property,
            // so attribute order does not matter.
            for (int i = 0; i < count; i++) {
                int index = typedArray.getIndex(i);

                // title text
                if (index == R.styleable.SettingItemView_titleText) {
                    titleView.setText(typedArray.getString(index));
                }
                // title color
                if (index == R.styleable.SettingItemView_itemTitleColor) {
                    titleView.setTextColor(
                            typedArray.getColor(index, android.R.attr.textColor)
                    );
                }
                // value text
                if (index == R.styleable.SettingItemView_valueText) {
                    valueView.setText(typedArray.getString(index));
                }
                // value color
                if (index == R.styleable.SettingItemView_valueTextColor) {
                    valueView.setTextColor(
                            typedArray.getColor(index, android.R.attr.textColor)
                    );
                }

                // icon right of the value
                if (index == R.styleable.SettingItemView_rightIcon) {
                    // Replaces all compound drawables on the value view with just this right icon,
                    // sized at its intrinsic bounds.
                    valueView.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, typedArray.getDrawable(index), null
                    );
                }

                // divider visibility
                if (index == R.styleable.SettingItemView_showDivider) {
                    boolean visible = typedArray.getBoolean(index, true);
                    // GONE removes the divider from layout, so it takes no space.
                    divider.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                // title enabled state
                if (index == R.styleable.SettingItemView_itemTitleEnabled) {
                    titleView.setEnabled(typedArray.getBoolean(index, true));
                }
                // value enabled state
                if (index == R.styleable.SettingItemView_valueEnabled) {
                    valueView.setEnabled(typedArray.getBoolean(index, true));
                }
            }

            // Returns the array to the system; it must not be read after this.
            typedArray.recycle();
        }
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * resid is a string resource id.
     */
    public void setTitleText(int resid) {
        titleView.setText(resid);
    }

    public void setValueText(String text) {
        valueView.setText(text);
    }

    public void setValueText(int resid) {
        valueView.setText(resid);
    }

    public void setTitleEnabled(boolean enabled) {
        titleView.setEnabled(enabled);
    }

    public void setValueEnabled(boolean enabled) {
        valueView.setEnabled(enabled);
    }

    /**
     * Only the value view gets the listener, so clicks on the title or the row are not covered.
     */
    public void setValueClickListener(OnClickListener listener) {
        valueView.setOnClickListener(listener);
    }
}
