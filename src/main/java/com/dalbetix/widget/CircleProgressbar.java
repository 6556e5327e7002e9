/*
 * Text view that draws a ring behind its text: a full background circle and a foreground arc sized
 * by progress, kept within 0 to 100. Progress is set directly, or tickRunnable moves it by step
 * every 25 ms, up or down by progressType, telling the listener each time and stopping once
 * progress leaves the range. setProgressType resets progress to that type's starting end.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalbetix.R;

public class CircleProgressbar extends AppCompatTextView {
    private final RectF arcBounds = new RectF();
    private final int backColor;
    private final int foreColor;
    private Paint backPaint, forePaint;
    private final float indicatorRadius;
    private int progress = 100;
    private float step = 1f;
    private OnCountdownProgressListener countdownListener;
    private ProgressType progressType = ProgressType.COUNT_BACK;

    public interface OnCountdownProgressListener {
        void onProgress(int what);
    }

    public enum ProgressType {
        COUNT,
        COUNT_BACK
    }

    private final Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            // Dropping any other pending post of this runnable keeps repeated posts from stacking
            // up.
            removeCallbacks(this);
            switch (progressType) {
                case COUNT:
                    // progress is an int, so the compound update truncates: from 100 with a step
                    // of 2.5 it becomes 97.
                    progress += step;
                    break;
                case COUNT_BACK:
                    progress -= step;
                    break;
            }
            if (progress >= 0 && progress <= 100) {
                if (countdownListener != null) {
                    // The listener gets progress divided by ten steps, e.g. 90 with step 1 reports
                    // 9.
                    countdownListener.onProgress((int) (progress / (step * 10)));
                }
                invalidate();
                postDelayed(tickRunnable, 25);
            } else {
                // Out of range: pull progress back to the nearest bound and skip rescheduling,
                // which ends the ticking.
                progress = clampProgress(progress);
            }
        }
    };

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colors and stroke width come from the CircleProgressbar styleable, else fixed defaults;
        // the default width of 20 is in pixels.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressbar);
        this.backColor = attributes.getColor(R.styleable.CircleProgressbar_backColor, 0xffddeaff);
        this.foreColor = attributes.getColor(R.styleable.CircleProgressbar_foreColor, 0xff2876f8);
        this.indicatorRadius = attributes.getDimension(R.styleable.CircleProgressbar_indicatorRadius, 20);
        attributes.recycle();
        initPaints();
    }

    private void initPaints() {
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(indicatorRadius);
        backPaint.setColor(backColor);
        forePaint = new Paint();
        forePaint.setAntiAlias(true);
        forePaint.setStyle(Paint.Style.STROKE);
        forePaint.setStrokeWidth(indicatorRadius);
        forePaint.setColor(foreColor);
    }

    /**
     * 重置进度
     */
    private void resetProgress() {
        switch (progressType) {
            case COUNT:
                progress = 0;
                break;
            case COUNT_BACK:
                progress = 100;
                break;
        }
    }

    private int clampProgress(int prg) {
        if (prg > 100) {
            prg = 100;
        } else if (prg < 0) {
            prg = 0;
        }
        return prg;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Angles start at 12 o'clock (-90) and negative sweeps run counterclockwise; e.g. progress
        // 25 sweeps -90 degrees, a quarter ring.
        canvas.drawArc(arcBounds, -90, -360, false, backPaint);
        canvas.drawArc(arcBounds, -90, progress * -360 / 100f, false, forePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float x = w / 2f;
        final float y = h / 2f;
        // The ring fits the shorter side, inset by the full stroke width; e.g. 200x100 with a 20
        // px stroke gives radius 30 and bounds 70,20 to 130,80.
        final float radius = w > h ? y - indicatorRadius : x - indicatorRadius;
        arcBounds.set(x - radius, y - radius, x + radius, y + radius);
    }

    public void setCountdownProgressListener(OnCountdownProgressListener listener) {
        this.countdownListener = listener;
    }

    public void setProgress(int progress) {
        this.progress = clampProgress(progress);
        invalidate();
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        resetProgress();
        invalidate();
    }

    public void setTimeMillis(int timeMillis) {
        // The per-tick change is 2.5 divided by timeMillis, e.g. 5 gives 0.5; 0 gives infinity
        // rather than an exception, since the division is float.
        step = (2.5f / timeMillis);
        invalidate();
    }
}
