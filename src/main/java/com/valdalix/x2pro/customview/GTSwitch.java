/*
 * A Switch that remembers its change listener, so setCheckedWithoutListener can change the checked
 * state without firing the listener and then reattach it.
 */
package com.valdalix.x2pro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

public class GTSwitch extends Switch {
    public CompoundButton.OnCheckedChangeListener checkedListener;

    public GTSwitch(Context context) {
        super(context);
    }

    public GTSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GTSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Goes through super so that checkedListener is not overwritten with null while the listener
     * is detached.
     */
    public void setCheckedWithoutListener(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Storing the listener here is what lets setCheckedWithoutListener reattach it later.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        this.checkedListener = listener;
    }
}
