/*
 * Draws a battery icon: a filled cap, an outlined body and an inner fill whose height follows the
 * charge level. setBatteryType sets the level range and setBatteryLevel clamps a reading to it.
 * onDraw turns the position in that range into a fraction that picks one of three colours and sets
 * the fill height. Sizes and colours come from XML attributes or resource defaults, and onMeasure
 * sizes the view from the same dimensions that onDraw centres in the padded area.
 */
package com.valdalix.x2pro.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.valdalix.x2pro.R;

import app.charger.BatteryType;

public class BatteryView extends View {

    public int highColor;
    public int midColor;
    public int lowColor;
    public final Paint paint;
    public final Paint contentPaint;

    /**
     * Applied to the canvas in onDraw, so every shape is drawn with anti-aliasing and bitmap
     * filtering.
     */
    public final DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Kept within minLevel..maxLevel by setBatteryLevel; setBatteryType resets it to the new
     * minimum.
     */
    public float batteryLevel;

    /**
     * The 0..100 range holds until setBatteryType matches one of the four known types; any other
     * type keeps the previous range.
     */
    public float maxLevel = 100F;
    public float minLevel = 0F;

    public final RectF bodyRect;
    public final RectF contentRect;
    public final RectF capRect;

    /**
     * 边框的圆角
     */
    public int borderRadius;
    /**
     * 电池的总宽
     */
    public int totalWidth;

    /**
     * 电池主体的高度
     */
    public int bodyHeight;

    /**
     * 电池的边框线宽度
     */
    public int strokeWidth;

    /**
     * 盖的圆角
     */
    public int capCornerRadius;

    /**
     * 电池顶部盖宽度
     */
    public int capWidth;

    /**
     * 电池顶部盖高度
     */
    public int capHeight;

    /**
     * 电池内容的内边距
     */
    public int innerPadding;

    /**
     * Fraction of the range. With type 0, a level of 3700 gives (3700 - 3200) / 1000 = 0.5. It
     * stays within 0..1 as long as levels come in through setBatteryLevel.
     */
    private float getLevelFraction() {
        return (batteryLevel - minLevel) / (maxLevel - minLevel);
    }

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each one falls back to a colour or dimension resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
        lowColor = typedArray.getColor(R.styleable.BatteryView_lowColor, getResources().getColor(2131034217));
        highColor = typedArray.getColor(R.styleable.BatteryView_highColor, getResources().getColor(2131034214));
        midColor = typedArray.getColor(R.styleable.BatteryView_midColor, getResources().getColor(2131034786));
        borderRadius = typedArray.getDimensionPixelOffset(R.styleable.BatteryView_borderRadius, getResources().getDimensionPixelOffset(2131099736));
        totalWidth = typedArray.getDimensionPixelOffset(R.styleable.BatteryView_totalWidth, getResources().getDimensionPixelOffset(2131099739));
        bodyHeight = typedArray.getDimensionPixelOffset(R.styleable.BatteryView_bodyHeight, getResources().getDimensionPixelOffset(2131099737));
        strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.BatteryView_batteryStrokeWidth, getResources().getDimensionPixelOffset(2131099738));
        capCornerRadius = typedArray.getDimensionPixelOffset(R.styleable.BatteryView_capCornerRadius, getResources().getDimensionPixelOffset(2131099733));
        capWidth = typedArray.getDimensionPixelOffset(R.styleable.BatteryView_capWidth, getResources().getDimensionPixelOffset(2131099735));
        capHeight = typedArray.getDimensionPixelOffset(R.styleable.BatteryView_capHeight, getResources().getDimensionPixelOffset(2131099734));
        innerPadding = typedArray.getDimensionPixelOffset(R.styleable.BatteryView_innerPadding, getResources().getDimensionPixelOffset(2131099732));
        typedArray.recycle();

        // This paint draws the cap as a fill and the body outline as a stroke, and its width is
        // set once from the stroke width attribute.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        contentPaint = new Paint();
        contentPaint.setStyle(Paint.Style.FILL);

        bodyRect = new RectF();
        capRect = new RectF();
        contentRect = new RectF();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        // A fraction below 0.1 uses the low colour, above 0.3 the high colour, and 0.1 to 0.3 the
        // mid colour; the outline and the fill always share it.
        if (getLevelFraction() < 0.1) {
            contentPaint.setColor(lowColor);
            paint.setColor(lowColor);
        } else if (getLevelFraction() > 0.3) {
            contentPaint.setColor(highColor);
            paint.setColor(highColor);
        } else {
            contentPaint.setColor(midColor);
            paint.setColor(midColor);
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        float centerX = paddingLeft + (contentWidth / 2f);
        // Same sum that onMeasure uses for its natural height, so the icon fills a wrap-content
        // view exactly.
        float totalHeight = bodyHeight + strokeWidth + capHeight;

        // Centres the icon vertically in the padded area. With height 100, no padding, body 40,
        // stroke 4 and cap 6, the icon is 50 tall, so the cap spans 25 to 31 and the body 33 to
        // 73.
        float totalOffsetY = paddingTop+(contentHeight/2f)-(totalHeight/2f);

        capRect.left = centerX-(capWidth/2f);
        capRect.top = totalOffsetY;
        capRect.right = centerX+(capWidth/2f);
        capRect.bottom = totalOffsetY+capHeight;

        bodyRect.left = centerX-((totalWidth+strokeWidth)/2f);
        // The outline stroke straddles the rectangle edge, so the body starts half a stroke below
        // the cap to keep the stroke from covering it.
        bodyRect.top = capRect.bottom + strokeWidth / 2f;
        bodyRect.right = centerX+((totalWidth+strokeWidth)/2f);
        bodyRect.bottom = bodyRect.top + bodyHeight;

        contentRect.left = bodyRect.left + strokeWidth / 2f + innerPadding;
        // The top is inset by half a stroke and the padding, then lowered by the empty part of the
        // inner height. With body 40, stroke 4 and padding 3, that height is 30; at fraction 0.5
        // the top is 33 + 2 + 3 + 15 = 53 and the bottom 68, so 15 is filled.
        contentRect.top = bodyRect.top + strokeWidth / 2f + innerPadding + (1 - getLevelFraction()) * (bodyHeight - 2f * innerPadding - strokeWidth);
        contentRect.right = bodyRect.right - strokeWidth / 2f - innerPadding;
        contentRect.bottom = bodyRect.bottom - strokeWidth / 2f - innerPadding;

        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(capRect, capCornerRadius, capCornerRadius, paint);
        // These two squares fill in the cap's lower corners, so only its top corners stay rounded.
        canvas.drawRect(capRect.left, capRect.bottom - capCornerRadius, capRect.left + capCornerRadius, capRect.bottom, paint);
        canvas.drawRect(capRect.right - capCornerRadius, capRect.bottom - capCornerRadius, capRect.right, capRect.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(bodyRect, borderRadius, borderRadius, paint);
        canvas.drawRect(contentRect, contentPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST takes the natural size capped by the limit, UNSPECIFIED takes the natural size,
        // and EXACTLY keeps the parent's size. The natural width is padding plus totalWidth plus
        // two strokes: with width 60, stroke 4 and no padding it is 68.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                heightSize = Math.min(
                        getPaddingTop() + bodyHeight + strokeWidth + capHeight + getPaddingBottom(),
                        heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                heightSize = getPaddingTop() + bodyHeight + strokeWidth + capHeight + getPaddingBottom();
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                heightSize = 0;
                break;
        }

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                widthSize = Math.min(
                        getPaddingLeft() + totalWidth + 2 * strokeWidth + getPaddingRight(),
                        widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                widthSize = getPaddingLeft() + totalWidth + 2 * strokeWidth + getPaddingRight();
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                widthSize = 0;
                break;
        }
        // Replaces the size set by super.onMeasure above.
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * The reading is clamped into the current range before redrawing. With the LiPo range
     * 3200..4200, 4500 is stored as 4200 and draws a full battery.
     */
    public void setBatteryLevel(int level) {
        this.batteryLevel = level;
        if (batteryLevel < minLevel) {
            batteryLevel = minLevel;
        } else if (batteryLevel > maxLevel) {
            batteryLevel = maxLevel;
        }
        // postInvalidate queues a redraw, so this can be called from threads other than the UI
        // thread.
        postInvalidate();
    }

    public void setBatteryType(int batteryType) {
        if (batteryType == BatteryType.LiPo.value) {
            maxLevel = 4200F;
            minLevel = 3200F;
        } else if (batteryType == BatteryType.LiIo.value) {
            maxLevel = 4100F;
            minLevel = 3000F;
        } else if (batteryType == BatteryType.LiHv.value) {
            maxLevel = 4350F;
            minLevel = 3300F;
        } else if (batteryType == BatteryType.LiFe.value) {
            maxLevel = 3600F;
            minLevel = 2800F;
        }
        // The level resets to the new minimum, but no redraw is requested here.
        this.batteryLevel = minLevel;
    }
}
