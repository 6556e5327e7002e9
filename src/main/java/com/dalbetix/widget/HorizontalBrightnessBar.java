/*
 * Draws a horizontal track whose filled part shows a progress value within a fixed range, plus
 * dashed markers at two threshold values, and lets the user drag along the track to change the
 * value. The constructor reads the range, sizes and colors from attributes once, and onSizeChanged
 * then builds the back rectangle that touch mapping and drawing both depend on. Touch positions
 * pass through positionToProgress and updateProgress, which clamp, snap to the granularity, store
 * the progress and its fill fraction, redraw, and report to the listener. setProgress takes the
 * same path but passes no event, so the listener is not told.
 */
package com.dalbetix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalbetix.NumberUtils;
import com.dalbetix.R;

public class HorizontalBrightnessBar extends View {


    private final int backColor;
    /**
     * Track thickness in pixels, 8 by default; the back rectangle and both threshold lines are
     * this tall.
     */
    private final float backWidth;
    private final float backCornerRadius;

    private final int foreColor;
    /**
     * Thickness of the filled bar; drawTrack centers it vertically inside the back track.
     */
    private final float foreWidth;
    private final float foreCornerRadius;

    /**
     * Value on the minProgress..maxProgress scale; the initial attribute is used as given, while
     * every later change is clamped and snapped in updateProgress.
     */
    private float progress;
    private final float minProgress;
    /**
     * Lowest value that touch or setProgress can store, minProgress by default; it does not move
     * the scale's origin, so with range 0..100 and limit 20 the bar never fills less than one
     * fifth.
     */
    private final float minLimitProgress;
    private final float maxProgress;
    /**
     * Step size that progress snaps to, counted from minProgress; with min 0 and granularity 5,
     * only 0, 5, 10 and so on are stored.
     */
    private final float granularity;

    private float minThresholdProgress;
    private float maxThresholdProgress;
    private final int thresholdColor;
    private final float thresholdWidth;

    private Paint backPaint;
    private Paint forePaint;
    private Paint thresholdPaint;

    private RectF backRect;
    private RectF foreRect;

    /**
     * Width from the last onSizeChanged; the usable track width is this minus left and right
     * padding.
     */
    private float viewWidth;
    /**
     * 前景与宽度比值
     */
    private float progressFraction;
    private final boolean interactive = false;
    private OnProgressChangeListener progressListener;

    public HorizontalBrightnessBar(Context context) {
        this(context, null);
    }

    public HorizontalBrightnessBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HorizontalBrightnessBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalBrightnessBar);
        backWidth = ta.getDimension(R.styleable.HorizontalBrightnessBar_backWidth, 8);
        backColor = ta.getColor(R.styleable.HorizontalBrightnessBar_backColor, Color.WHITE);
        backCornerRadius = ta.getDimension(R.styleable.HorizontalBrightnessBar_backCornerRadius, 0);

        foreWidth = ta.getDimension(R.styleable.HorizontalBrightnessBar_foreWidth, 8);
        foreColor = ta.getColor(R.styleable.HorizontalBrightnessBar_foreColor, Color.BLACK);
        foreCornerRadius = ta.getDimension(R.styleable.HorizontalBrightnessBar_foreCornerRadius, 0);

        minProgress = ta.getFloat(R.styleable.HorizontalBrightnessBar_minProgress, 0);
        progress = ta.getFloat(R.styleable.HorizontalBrightnessBar_progress, 10);
        minLimitProgress = ta.getFloat(R.styleable.HorizontalBrightnessBar_minLimitProgress, minProgress);
        maxProgress = ta.getFloat(R.styleable.HorizontalBrightnessBar_maxProgress, 100);
        granularity = ta.getFloat(R.styleable.HorizontalBrightnessBar_granularity, 1);

        minThresholdProgress = ta.getFloat(R.styleable.HorizontalBrightnessBar_minThresholdProgress, 0);
        maxThresholdProgress = ta.getFloat(R.styleable.HorizontalBrightnessBar_maxThresholdProgress, 100);
        thresholdColor = ta.getColor(R.styleable.HorizontalBrightnessBar_thresholdColor, Color.YELLOW);
        thresholdWidth = ta.getDimension(R.styleable.HorizontalBrightnessBar_thresholdWidth, 1);

        // Initial fill fraction, taken from the raw attribute without clamping or snapping;
        // progress 10 on 0..100 gives 0.1.
        progressFraction = (progress - minProgress) / (maxProgress - minProgress);

        ta.recycle();

        initPaints(context);
    }

    private void initPaints(Context context) {
        // back
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(backColor);
        backPaint.setAntiAlias(true);

        //fore
        forePaint = new Paint();
        forePaint.setStyle(Paint.Style.FILL);
        forePaint.setColor(foreColor);
        forePaint.setAntiAlias(true);

        //threshold
        thresholdPaint = new Paint();
        thresholdPaint.setStyle(Paint.Style.STROKE);
        thresholdPaint.setStrokeWidth(thresholdWidth);
        thresholdPaint.setColor(thresholdColor);
        thresholdPaint.setAntiAlias(true);
        // Intervals of 15 px drawn and 5 px skipped, starting at phase 0, so threshold strokes
        // come out dashed.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{15, 5}, 0);
        thresholdPaint.setPathEffect(dashPathEffect);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks ancestors such as scrolling containers not to intercept, so a drag along the bar is
        // not taken over partway through.
        getParent().requestDisallowInterceptTouchEvent(true);
        float x = event.getX();
        float y = event.getY();
        boolean superResult = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.setPressed(true);
                // A press counts only when it starts inside the track; otherwise the superclass
                // result is returned, and if that is false, later MOVE and UP events are not
                // delivered.
                if (backRect.contains(x, y)) {
                    updateProgress(positionToProgress(x), event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves outside the track still update, because positionToProgress clamps x to the
                // track ends; dragging past the right edge gives maxProgress.
                updateProgress(positionToProgress(x), event);
                return true;
            case MotionEvent.ACTION_UP:
                this.setPressed(false);
                updateProgress(positionToProgress(x), event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                this.setPressed(false);
                break;
        }
        return superResult;
    }

    private void updateProgress(float value, MotionEvent event) {
        // Clamping comes before snapping; with limit 20, a value of 5 becomes 20 first.
        if (value < minLimitProgress) {
            value = minLimitProgress;
        } else if (value > maxProgress) {
            value = maxProgress;
        }

        // Snapping may land slightly above the value or below minLimitProgress. For example, with
        // min 0, granularity 10 and limit 5, a value of 5 rounds to 0 or 10, depending on
        // NumberUtils.roundToInt.
        this.progress = snapToGranularity(value, minProgress, maxProgress, granularity);
        this.progressFraction = (this.progress - minProgress) / (maxProgress - minProgress);

        invalidate();
        // Only touch-driven changes reach the listener, since setProgress passes a null event.
        if (progressListener != null && event != null) {
            progressListener.onProgressChanged(progress, minThresholdProgress, maxThresholdProgress, event);
        }
    }

    /**
     * 根据滚动位置计算出真正的进度
     */
    private float positionToProgress(float position) {
        float progress;
        // Maps x against the back rectangle from onSizeChanged, so it depends on layout having
        // run.
        float left = backRect.left;
        float right = backRect.right;

        if (position > right) {
            position = right;
        } else if (position < left) {
            position = left;
        }

        // Example: left 10, right 210 and x 110 give fraction 0.5, which on 0..100 becomes 50
        // before snapping.
        float fraction = (position - left) / (right - left);

        progress = fraction * (maxProgress - minProgress) + minProgress;
        progress = snapToGranularity(progress, minProgress, maxProgress, granularity);
        return progress;
    }

    private float snapToGranularity(float progress, float lowerBound, float upperBound, float granularity) {
        float newProgress = progress;

        if (newProgress < lowerBound) {
            newProgress = lowerBound;
        } else if (newProgress > upperBound) {
            newProgress = upperBound;
        }

        // Counts whole granularity steps from lowerBound and converts back: lower 0, granularity 5
        // and input 12 give 0 + roundToInt(2.4) * 5.
        return lowerBound + NumberUtils.roundToInt((newProgress - lowerBound) / granularity) * granularity;
    }

    public void setProgress(float progress) {
        updateProgress(progress, null);
    }

    /**
     * Stores the marker values without redrawing; they appear at the next draw, for example after
     * setProgress invalidates.
     */
    public void setThresholds(float min, float max) {
        this.minThresholdProgress = min;
        this.maxThresholdProgress = max;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Track first and thresholds second, so the dashed markers are painted over the bars.
        drawTrack(canvas);
        drawThresholds(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;

        // Reused on later size changes; it spans the padded width and is backWidth tall from the
        // top padding.
        if (backRect == null) {
            backRect = new RectF(getPaddingLeft(), getPaddingTop(),
                    viewWidth - getPaddingRight(), getPaddingTop() + backWidth);
        } else {
            backRect.set(getPaddingLeft(), getPaddingTop(),
                    viewWidth - getPaddingRight(), getPaddingTop() + backWidth);
        }
    }

    private void drawThresholds(Canvas canvas) {
        float width = viewWidth - getPaddingLeft() - getPaddingRight();
        // Threshold to x: with padded width 200, left padding 10 and range 0..100, a minimum
        // threshold of 20 lands at 0.2 * 200 + 10 = 50.
        float startX = (minThresholdProgress - minProgress) / (maxProgress - minProgress) * width + getPaddingLeft();

        float stopX = (maxThresholdProgress - minProgress) / (maxProgress - minProgress) * width + getPaddingLeft();
        // Only a threshold that progress has passed gets a marker; none is drawn while progress
        // lies between the thresholds or equals one.
        if (progress < this.minThresholdProgress) {
            canvas.drawLine(startX, getPaddingTop(), startX, getPaddingTop() + backWidth, thresholdPaint);
        }
        if (progress > this.maxThresholdProgress) {
            canvas.drawLine(stopX, getPaddingTop(), stopX, getPaddingTop() + backWidth, thresholdPaint);
        }
    }

    /**
     * 绘制后景和前景
     */
    private void drawTrack(Canvas canvas) {
        if (foreRect == null) {
            foreRect = new RectF();
        }

        // Centers the fill inside the track: back 8 and fore 4 give an offset of 2 below the top
        // padding.
        float top = getPaddingTop() + (backWidth - foreWidth) / 2;
        float width = viewWidth - getPaddingLeft() - getPaddingRight();

        foreRect.set(getPaddingLeft(), top, getPaddingLeft() + width * progressFraction, top + foreWidth);

        // Background first, so the fill covers it.
        canvas.drawRoundRect(backRect, backCornerRadius, backCornerRadius, backPaint);
        canvas.drawRoundRect(foreRect, foreCornerRadius, foreCornerRadius, forePaint);
    }

    public interface OnProgressChangeListener {
        /**
         * Receives the snapped progress, the current thresholds and the motion event that caused
         * the change.
         */
        void onProgressChanged(float progress, float minThreshold, float maxThreshold, MotionEvent event);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }
}
