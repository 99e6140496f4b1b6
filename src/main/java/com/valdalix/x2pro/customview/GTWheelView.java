/*
 * A WheelView whose touch handling honours the enabled state.
 */
package com.valdalix.x2pro.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

public class GTWheelView extends WheelView {
    public GTWheelView(Context context) {
        super(context);
    }

    public GTWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A disabled wheel ignores the gesture and does not scroll, yet it always returns true, so the
     * touch is consumed and not passed up to the parent.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            super.onTouchEvent(event);
        }
        return true;
    }
}
