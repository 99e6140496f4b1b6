/*
 * Draws a circular charge gauge: a round-capped track arc with a gap at the bottom, a filled arc
 * for the percentage, the percentage number with a small % sign and a label inside the ring, and
 * an hh:mm:ss time in the gap. The constructor reads sizes, colours and start values from XML
 * attributes. setProgress and setTime change the state and then invalidate. onMeasure and onDraw
 * both use getTextHeight for the height of the text block. The time text size is fitted on the
 * first draw and kept in timeTextSize until onSizeChanged resets it, while textPaint and
 * textBounds are shared scratch objects that are set up again before each use.
 */
package com.valdalix.x2pro.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.valdalix.x2pro.R;

import java.util.Locale;

public class ChargeView extends View {
    public final Context context;

    /**
     * Percentage shown by both the filled arc and the number; setProgress clamps it to 0..100.
     */
    public int progress;
    /**
     * Displayed time parts; the constructor builds time from them and setTime splits time back
     * into them.
     */
    public int hours;
    public int minutes;
    public int seconds;

    /**
     * Sizes in pixels: bigTextSize is for the percentage number, smallTextSize for the % sign and
     * the label, and timeTextSize for the time, or -1 until it is fitted.
     */
    public int bigTextSize;
    public int smallTextSize;
    public int timeTextSize;
    /** The time text size given by attribute, or -1 to fit it to the view. */
    public int givenTimeTextSize;

    public int trackColor;
    public int progressColor;
    public int labelColor;
    public int percentColor;
    public int timeColor;
    public String label;
    /**
     * Total seconds, kept in step with hours, minutes and seconds.
     */
    public int time;
    public Paint arcPaint;
    public Paint textPaint;
    public RectF arcBounds;
    public Rect textBounds;
    public Typeface typeface;

    public ChargeView(Context context) {
        this(context, null);
    }

    public int getProgress() {
        return progress;
    }

    public ChargeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are set first so that each attribute lookup below falls back to them.
     */
    public ChargeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        progress = 0;
        hours = 0;
        minutes = 0;
        seconds = 0;
        label = "Battery leve";

        bigTextSize = dpToPx(context, 25);
        smallTextSize = dpToPx(context, 14);
        timeTextSize = -1;

        trackColor = getResources().getColor(R.color.text_normal);
        progressColor = getResources().getColor(R.color.app_blue_1);
        labelColor = getResources().getColor(R.color.text_normal);
        percentColor = Color.WHITE;
        timeColor = Color.WHITE;

        time = 0;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChargeView);
        progress = ta.getInteger(R.styleable.ChargeView_chargeProgress, progress);
        hours = ta.getInteger(R.styleable.ChargeView_hours, hours);
        minutes = ta.getInteger(R.styleable.ChargeView_minutes, minutes);
        seconds = ta.getInteger(R.styleable.ChargeView_seconds, seconds);
        String givenLabel = ta.getString(R.styleable.ChargeView_chargeLabel);
        if (givenLabel != null) {
            label = givenLabel;
        }
        smallTextSize = ta.getDimensionPixelOffset(R.styleable.ChargeView_smallTextSize, smallTextSize);
        bigTextSize = ta.getDimensionPixelOffset(R.styleable.ChargeView_bigTextSize, bigTextSize);
        timeTextSize = ta.getDimensionPixelOffset(R.styleable.ChargeView_timeTextSize, timeTextSize);
        // Kept so onSizeChanged can restore it: it is -1 when no attribute was set, which makes
        // onDraw fit the size again.
        givenTimeTextSize = timeTextSize;

        trackColor = ta.getColor(R.styleable.ChargeView_ringColor, context.getResources().getColor(R.color.text_normal));
        progressColor = ta.getColor(R.styleable.ChargeView_progressColor, context.getResources().getColor(R.color.app_blue_1));
        labelColor = ta.getColor(R.styleable.ChargeView_labelColor, context.getResources().getColor(R.color.text_normal));
        percentColor = ta.getColor(R.styleable.ChargeView_percentColor, Color.WHITE);
        timeColor = ta.getColor(R.styleable.ChargeView_timeColor, Color.WHITE);
        // The TypedArray must not be used after recycle, so every attribute read happens above
        // this line.
        ta.recycle();

        // Example: 1 h, 2 min and 5 s give (60 + 2) × 60 + 5 = 3725 seconds.
        time = (hours * 60 + minutes) * 60 + seconds;

        arcPaint = new Paint();
        textPaint = new Paint();

        textPaint.setAntiAlias(true);

        arcBounds = new RectF();
        textBounds = new Rect();

        // Loads ds.ttf from the app's assets; it is used only for the time text.
        typeface = Typeface.createFromAsset(context.getAssets(), "ds.ttf");
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 25 dp
     * at density 2.75 gives 68.75 + 0.5 = 69.25, so 69 px.
     */
    public static int dpToPx(final Context context, final float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same rounding, but it uses the font scale, so the result follows the user's text size
     * setting.
     */
    public static int spToPx(final Context context, final float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Height of the text block: the number's bounds at bigTextSize, 4 dp, the label's bounds at 14
     * sp, and another 4 dp. It leaves the size, style, alignment and typeface changed on textPaint
     * and overwrites textBounds, so callers set the paint up again before drawing.
     */
    private int getTextHeight() {
        textPaint.setTextSize(bigTextSize);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT);

        int textHeight = 0;
        textPaint.getTextBounds("" + progress, 0, ("" + progress).length(), textBounds);
        textHeight += textBounds.height();
        textHeight += dpToPx(context, 4);
        textPaint.setTextSize(spToPx(context, 14));
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        textHeight += textBounds.height();
        textHeight += dpToPx(context, 4);

        return textHeight;
    }

    /**
     * Raises the size by 1 sp per recursive call, starting from min, until the text's bound width
     * at that size is no longer below width, and returns that size in sp. If min is already wide
     * enough, it returns min. The paint is left at the last size tried.
     */
    public final int fitTextSize(final int min, final String text, final float width, Paint paint) {
        int result = min;
        paint.setTextSize(spToPx(context, result));
        paint.getTextBounds(text, 0, text.length(), textBounds);
        if (textBounds.width() < width) {
            result += 1;
            result = fitTextSize(result, text, width, paint);
        }
        return result;
    }

    /**
     * Each part is padded to two digits, so 1, 2 and 5 give 01:02:05; values of 100 or more print
     * in full, and the digits follow the default locale.
     */
    public final String formatTime(int initHours, int initMinutes, int initSeconds) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", initHours, initMinutes, initSeconds);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // The gauge is a circle that fits the smaller padded side and is centred in the padded
        // area, e.g. 300 × 200 with no padding gives radius 100 at (150, 100).
        int availableWidth = getWidth() - paddingLeft - paddingRight;
        int availableHeight = getHeight() - paddingTop - paddingBottom;

        int availableSize = Math.min(availableWidth, availableHeight);

        int radius = availableSize / 2;

        float cx = availableWidth / 2f + paddingLeft;
        float cy = availableHeight / 2f + paddingTop;

        // The stroke is 20% of the radius.
        float stroke = radius * 0.2f;

        arcPaint.setColor(trackColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setAntiAlias(true);

        float semiStroke = stroke / 2f;

        // Insetting by half the stroke keeps the whole stroke inside the circle, because a stroke
        // is centred on its path.
        float y1 = cy - radius + semiStroke;
        float y2 = cy + radius - semiStroke;

        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds.set(cx - radius + semiStroke, y1, cx + radius - semiStroke, y2);
        // Angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 goes from the
        // lower left over the top to the lower right, leaving a 90-degree gap at the bottom.
        canvas.drawArc(arcBounds, 135, 270, false, arcPaint);

        arcPaint.setColor(progressColor);
        // The progress sweep is the same fraction of 270, e.g. 50 gives 135 degrees, which ends at
        // the top.
        canvas.drawArc(arcBounds, 135, (270 * progress) / 100f, false, arcPaint);

        // Inner diameter of the ring, which is 2 × radius minus two strokes. The part the text
        // doesn't use is spareSpace, set to 0 when the text is taller.
        float innerDiameter = (y2 - y1) - stroke;
        // With radius 100 and stroke 20, y2 − y1 = 180 and innerDiameter = 160; a 60 px text block
        // then leaves a spareSpace of 100.
        float textHeight = getTextHeight();

        float spareSpace = innerDiameter - textHeight;
        if (spareSpace < 0) {
            spareSpace = 0;
        }

        // getTextHeight left the paint in STROKE style, so it is fully reset before drawing.
        textPaint.setTextSize(bigTextSize);
        textPaint.setColor(percentColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT);

        textPaint.getTextBounds(progress + "", 0, (progress + "").length(), textBounds);
        int progressTextHeight = textBounds.height();
        int progressTextWidth = textBounds.width();

        Paint.FontMetrics digitsMetrics = textPaint.getFontMetrics();

        // Distance from the middle of the font's top..bottom box to its baseline. Adding it to a
        // centre y gives the baseline for vertically centred text, and the other baseline offsets
        // below work the same way.
        float digitsBaselineOffset = ((digitsMetrics.bottom - digitsMetrics.top) / 2f) - digitsMetrics.bottom;
        // Top of the number: the inner top edge plus 40% of the spare space.
        float offsetY = y1 + semiStroke + (spareSpace * 0.4f);

        // Centring the number on offsetY plus half its height puts its top near offsetY.
        canvas.drawText(progress + "", cx, offsetY + (progressTextHeight / 2f) + digitsBaselineOffset, textPaint);

        textPaint.setTextSize(smallTextSize);
        textPaint.getTextBounds("%", 0, 1, textBounds);
        Paint.FontMetrics percentMetrics = textPaint.getFontMetrics();

        float percentBaselineOffset = ((percentMetrics.bottom - percentMetrics.top) / 2f) - percentMetrics.bottom;

        // With centre alignment, x is the number's right edge plus half the width of the % sign
        // plus 2 dp. y centres the % sign so that its bottom lines up with the number's bottom.
        canvas.drawText("%", cx + progressTextWidth / 2f + textBounds.width() / 2f + dpToPx(context, 2), offsetY + progressTextHeight - textBounds.height() / 2f + percentBaselineOffset, textPaint);

        // The label is measured and drawn at smallTextSize, which is still set from the % sign.
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        textPaint.setColor(labelColor);

        Paint.FontMetrics labelMetrics = textPaint.getFontMetrics();
        float labelBaselineOffset = ((labelMetrics.bottom - labelMetrics.top) / 2f) - labelMetrics.bottom;


        // The label starts at 50% of the spare space plus the number's height, so about 10% of the
        // spare space lies between the number and the label.
        canvas.drawText(label, cx, y1 + semiStroke + (spareSpace * 0.5f) + progressTextHeight + (textBounds.height() / 2f) + labelBaselineOffset, textPaint);

        String timeText = formatTime(hours, minutes, seconds);

        textPaint.setTypeface(typeface);
        textPaint.setColor(timeColor);
        // Without a size given by attribute, the time size is fitted once to 70% of the radius and
        // cached. onSizeChanged clears it so a new size refits.
        if (timeTextSize == -1) {
            // fitTextSize returns sp, so the result is converted to pixels here.
            timeTextSize = spToPx(context, fitTextSize(14, timeText, radius * 0.7f, textPaint));
        }
        textPaint.setTextSize(timeTextSize);
        textPaint.getTextBounds(timeText, 0, timeText.length(), textBounds);

        Paint.FontMetrics timeMetrics = textPaint.getFontMetrics();
        float timeBaselineOffset = ((timeMetrics.bottom - timeMetrics.top) / 2f) - timeMetrics.bottom;
        // The time is centred 0.7 × radius below the centre, inside the arc's bottom gap.
        canvas.drawText(formatTime(hours, minutes, seconds), cx, cy + (radius * 0.7f) + timeBaselineOffset, textPaint);
    }

    /**
     * For a side that isn't EXACTLY, the wanted height is the text block plus 120 dp plus vertical
     * padding. The wanted width is that height's content plus horizontal padding, so the content
     * is square, and AT_MOST caps each side at its limit.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width;
        int height;

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = getTextHeight() + dpToPx(context, 120) + getPaddingTop() + getPaddingBottom();
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = getTextHeight() + dpToPx(context, 120) + getPaddingTop() + getPaddingBottom();
            height = Math.min(height, heightSize);
        } else {
            height = 0;
        }

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = (height - getPaddingTop() - getPaddingBottom()) + getPaddingLeft() + getPaddingRight();
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = (height - getPaddingTop() - getPaddingBottom()) + getPaddingLeft() + getPaddingRight();
            width = Math.min(width, widthSize);
        } else {
            width = 0;
        }

        // Non-exact sides then shrink to the smaller content side, e.g. an EXACTLY width of 200
        // with an AT_MOST height of 1000, no padding and a wanted height of 300 gives a height of
        // min(200, 300) = 200.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = getPaddingStart() + getPaddingEnd() + Math.min((width - getPaddingStart() - getPaddingEnd()), (height - getPaddingTop() - getPaddingBottom()));
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            height = getPaddingTop() + getPaddingBottom() + Math.min((width - getPaddingStart() - getPaddingEnd()), (height - getPaddingTop() - getPaddingBottom()));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces the time text to be refitted on the next draw, unless its size was given.
        timeTextSize = givenTimeTextSize;
    }

    /**
     * The early return compares the raw argument, so an out-of-range value that clamps to the
     * current one still invalidates. Example: 150 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int progress) {
        if (this.progress == progress) {
            return;
        }
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * Splits total seconds, e.g. 3725 gives 1 hour, then 125 / 60 = 2 minutes, then 5 seconds.
     * Only a redraw is requested, because the measured size depends on the progress and the label
     * but not on the time.
     */
    public void setTime(int time) {
        if (this.time == time) {
            return;
        }
        this.time = time;
        this.hours = this.time / 3600;
        this.minutes = (this.time - hours * 3600) / 60;
        this.seconds = this.time - hours * 3600 - minutes * 60;
        invalidate();
    }

    public int getTime() {
        return time;
    }
}
