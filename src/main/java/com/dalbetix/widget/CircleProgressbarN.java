/*
 * Text view that draws a countdown ring whose arc shrinks from 100 to 0 toward a wall-clock
 * deadline, driven by a ValueAnimator. startCountdown runs one span of totalMinutes;
 * startTwoPhaseCountdown, with type set to 2 through setType beforehand, alternates firstMinutes
 * and secondMinutes spans, starting the other each time one ends. Both store the deadline and go
 * through resumeCountdown, which can be called again after cancelAnimation to pick up from the
 * clock.
 */
package com.dalbetix.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalbetix.R;

import java.util.Locale;

public class CircleProgressbarN extends AppCompatTextView {
    private final RectF arcBounds = new RectF();
    private final int backColor;
    private final int foreColor;
    private Paint backPaint, forePaint;
    private final float indicatorRadius;
    private float progress = 100f;
    private long endTimeMillis;
    /**
     * 1 runs a single countdown; 2 alternates two phases, as checked in resumeCountdown and
     * onAnimationUpdate.
     */
    private int type = 1;
    private int firstMinutes;
    private int secondMinutes;
    private int totalMinutes;
    /**
     * Phase 1 uses firstMinutes and any other value uses secondMinutes.
     */
    private int phase;
    private OnCountdownProgressListener countdownListener;
    ValueAnimator animator;

    public interface OnCountdownProgressListener {
        void onProgress(float what);
    }

    public CircleProgressbarN(Context context) {
        this(context, null);
    }

    public CircleProgressbarN(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressbarN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressbar);
        this.backColor = attributes.getColor(R.styleable.CircleProgressbar_backColor, 0xffddeaff);
        this.foreColor = attributes.getColor(R.styleable.CircleProgressbar_foreColor, 0xff2876f8);
        this.indicatorRadius = attributes.getDimension(R.styleable.CircleProgressbar_indicatorRadius, 18);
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
        forePaint.setStrokeCap(Paint.Cap.ROUND);
        forePaint.setStrokeWidth(indicatorRadius);
        forePaint.setColor(foreColor);
    }

    /**
     * 开始动画
     *
     * @param time
     */
    private void startAnimation(long time, int minutes) {
        // One animator is reused: cancel it and drop its old listener before reconfiguring, so a
        // restart from inside an update callback leaves no stale listener.
        if (animator == null) {
            animator = new ValueAnimator();
        } else {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        // Animates from time/100 down to 0 linearly over time ms; e.g. 10 minutes gives 6000 to 0
        // over 600000 ms.
        animator.setFloatValues((float) time / (float) 100, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(time);
        animator.addUpdateListener(animation -> onAnimationUpdate(minutes, animation));
        animator.start();
    }

    private void onAnimationUpdate(int minutes, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Turns the value into percent of the full phase by dividing by minutes*6, rounded to one
        // decimal: 10 minutes with 5 left starts at 3000/60 = 50. The rounding lets the check
        // below skip redraws and listener calls until the shown value changes.
        float p = Float.parseFloat(String.format(Locale.ENGLISH, "%.1f", (value / ((float) (minutes * 60 * 10) / (float) 100))));
        if (p != progress) {
            progress = p;
            if (countdownListener != null) {
                countdownListener.onProgress(progress);
            }
            invalidate();
        }
        // When a two-phase span runs out, start the other phase at full length.
        if (value == 0 && type == 2) {
            if (phase == 1) {
                phase = 2;
                startAnimation(secondMinutes * 60 * 1000L, secondMinutes);
            } else {
                phase = 1;
                startAnimation(firstMinutes * 60 * 1000L, firstMinutes);
            }
        }
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void resumeCountdown() {
        final long currentTimeMillis = System.currentTimeMillis();
        final long remainingTime = endTimeMillis - currentTimeMillis;
        // A deadline already passed starts nothing and leaves the ring as it is.
        if (remainingTime <= 0) {
            return;
        }
        if (type == 2) {
            if (phase == 1) {
                // Runs the shorter of the remaining time and the phase length, so the ring starts
                // partly drained when less than a phase is left.
                if (remainingTime > firstMinutes * 60 * 1000L) {
                    startAnimation(firstMinutes * 60 * 1000L, firstMinutes);
                } else {
                    startAnimation(remainingTime, firstMinutes);
                }
            } else {
                if (remainingTime > secondMinutes * 60 * 1000L) {
                    startAnimation(secondMinutes * 60 * 1000L, secondMinutes);
                } else {
                    startAnimation(remainingTime, secondMinutes);
                }
            }
        } else {
            if (remainingTime > totalMinutes * 60 * 1000L) {
                startAnimation(totalMinutes * 60 * 1000L, totalMinutes);
            } else {
                startAnimation(remainingTime, totalMinutes);
            }
        }
    }

    public void startCountdown(int totalMinutes, long endTimeMillis) {
        this.totalMinutes = totalMinutes;
        this.endTimeMillis = endTimeMillis;
        resumeCountdown();
    }

    public void startTwoPhaseCountdown(int firstMinutes, int secondMinutes, int phase, long endTimeMillis) {
        this.firstMinutes = firstMinutes;
        this.secondMinutes = secondMinutes;
        this.phase = phase;
        this.endTimeMillis = endTimeMillis;
        resumeCountdown();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, -90, -360, false, backPaint);
        // Positive sweeps run clockwise from 12 o'clock, so the arc's end retreats toward the top
        // as progress falls.
        canvas.drawArc(arcBounds, -90, 360 * progress / 100f, false, forePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float x = w / 2f;
        final float y = h / 2f;
        // Inset by half the stroke, since a stroke is centred on its path, so the ring's outer
        // edge meets the shorter side; e.g. 100x100 with 18 px gives bounds 9 to 91.
        final float radius = w > h ? y - indicatorRadius / 2f : x - indicatorRadius / 2f;
        arcBounds.set(x - radius, y - radius, x + radius, y + radius);
    }

    public void setCountdownProgressListener(OnCountdownProgressListener listener) {
        this.countdownListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }
}
