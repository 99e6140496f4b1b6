// Replacement for WheelView (com.contrarywind:wheelview, not served here): the adapter's items drawn
// on a turning drum, the centre row between two divider lines. Dragging (or tapping a row) turns it;
// on release it snaps to a row, and the OnItemSelectedListener hears that row shortly after it stops.
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    /** How the divider lines are drawn; FILL spans the whole width. */
    public enum DividerType {
        FILL
    }

    /** The selection is reported this long after the wheel comes to rest. */
    private static final long SELECT_DELAY_MS = 200;
    /** A fling carries the wheel as far as it would travel in this time at the release speed. */
    private static final float FLING_SECONDS = 0.25f;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private float lineSpacingMultiplier = 2f;
    private int itemsVisibleCount = 7;
    private String label;
    private boolean centerLabel;

    /** The selected row. */
    private int currentItem;
    /** The row under the centre line; fractional while the wheel turns. */
    private float position;

    private ValueAnimator settleAnimator;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;

    private final Runnable reportSelection = new Runnable() {
        @Override
        public void run() {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(currentItem);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        // Unlike the library's WheelView, whose constructor reads its text colours, divider
        // colour, text size and line spacing from the XML attributes, this one passes attrs only
        // to View and always starts from the fixed values set below.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2A2A2A);
        outPaint.setColor(0xFFA8A8A8);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setTextSize(16);
    }

    public void setAdapter(WheelAdapter adapter) {
        cancelSettle();
        this.adapter = adapter;
        currentItem = fit(currentItem);
        position = currentItem;
        requestLayout();
        invalidate();
    }

    /** Selects a row without telling the OnItemSelectedListener. */
    public void setCurrentItem(int index) {
        cancelSettle();
        currentItem = fit(index);
        position = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Every caller passes false: the wheel always ends at its first and last rows. */
    public void setCyclic(boolean cyclic) {
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    /** Row height as a multiple of the text height. */
    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        requestLayout();
        invalidate();
    }

    /** Rows spread over the front half of the drum when the wheel sizes itself. */
    public void setItemsVisibleCount(int count) {
        this.itemsVisibleCount = count;
        requestLayout();
        invalidate();
    }

    /** Text put after each row's text (after the centre row's only, see setCenterLabel). */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The index a row number stands for, kept inside the list. */
    private int fit(int index) {
        int count = itemCount();
        if (count == 0) {
            return index;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private float itemHeight() {
        Paint.FontMetrics metrics = centerPaint.getFontMetrics();
        return Math.max(1f, (metrics.descent - metrics.ascent) * lineSpacingMultiplier);
    }

    /** Radius of the drum: half the view's inner height once laid out. */
    private float radius() {
        float inner = getHeight() - getPaddingTop() - getPaddingBottom();
        if (inner > 0) {
            return inner / 2f;
        }
        return itemHeight() * Math.max(1, itemsVisibleCount - 1) / (float) Math.PI;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float itemHeight = itemHeight();
        int height = (int) Math.ceil(2 * itemHeight * Math.max(1, itemsVisibleCount - 1) / Math.PI)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, (int) Math.ceil(itemHeight)), heightMeasureSpec));
    }

    private String textOf(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float radius = radius();
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radiansPerItem = itemHeight / radius;

        float halfRow = (float) (radius * Math.sin(Math.min(Math.PI / 2, radiansPerItem / 2)));
        canvas.drawLine(0, centerY - halfRow, getWidth(), centerY - halfRow, dividerPaint);
        canvas.drawLine(0, centerY + halfRow, getWidth(), centerY + halfRow, dividerPaint);

        int count = itemCount();
        if (count == 0) {
            return;
        }
        int reach = (int) Math.ceil(Math.PI / 2 / radiansPerItem) + 1;
        int first = (int) Math.floor(position) - reach;
        int last = (int) Math.ceil(position) + reach;
        for (int row = first; row <= last; row++) {
            if (row < 0 || row >= count) {
                continue;
            }
            float offset = row - position;
            double angle = offset * radiansPerItem;
            if (Math.abs(angle) >= Math.PI / 2) {
                continue;
            }
            boolean atCenter = Math.abs(offset) < 0.5f;
            Paint paint = atCenter ? centerPaint : outPaint;
            String text = textOf(row);
            if (label != null && !label.isEmpty() && (atCenter || !centerLabel)) {
                text = text + label;
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.save();
            canvas.translate(centerX, centerY + (float) (radius * Math.sin(angle)));
            canvas.scale(1f, (float) Math.cos(angle));
            canvas.drawText(text, 0, -(metrics.ascent + metrics.descent) / 2f, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelSettle();
                removeCallbacks(reportSelection);
                downY = event.getY();
                lastY = downY;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    position = keepInList(position + (lastY - y) / itemHeight());
                    invalidate();
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                float target;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    target = position - velocityTracker.getYVelocity() * FLING_SECONDS / itemHeight();
                } else {
                    // A tap turns the tapped row into the centre.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    float radius = radius();
                    double sine = Math.max(-1, Math.min(1, (event.getY() - centerY) / radius));
                    target = position + (float) (Math.asin(sine) * radius / itemHeight());
                }
                settleTo(Math.round(keepInList(target)));
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                settleTo(Math.round(position));
                releaseTracker();
                break;
        }
        return true;
    }

    private float keepInList(float row) {
        return Math.max(0, Math.min(row, itemCount() - 1));
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            ValueAnimator animator = settleAnimator;
            settleAnimator = null;
            animator.cancel();
        }
    }

    /** Turns the wheel to a row, selects it and reports it once it rests. */
    private void settleTo(final int row) {
        cancelSettle();
        long duration = (long) Math.min(600, 120 + 40 * Math.abs(row - position));
        final ValueAnimator animator = ValueAnimator.ofFloat(position, row);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (settleAnimator != animator) {
                    return; // cancelled by a new touch, setCurrentItem or setAdapter
                }
                settleAnimator = null;
                currentItem = fit(row);
                position = currentItem;
                invalidate();
                removeCallbacks(reportSelection);
                postDelayed(reportSelection, SELECT_DELAY_MS);
            }
        });
        settleAnimator = animator;
        animator.start();
    }
}
