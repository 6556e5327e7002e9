/*
 * A ConstraintLayout whose background color can be faded from its current color to a new one over
 * 200 ms with a decelerating curve, or set at once to a blend of two colors at a given fraction.
 * Every path ends in setBackgroundColor, which records the shown color so the next fade starts
 * from it. The view starts fading to white as soon as it is constructed.
 */
package com.dalbetix.b.utils.imageViewer;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class BackgroundView extends ConstraintLayout {
    public static final Long animationDuration = 200L;
    private int backgroundColor = 0;
    private ValueAnimator animator = null;
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    {
        // Runs after the field initializers because it follows them in the source. If it came
        // before them, those initializers would later reset animator to null and backgroundColor
        // to 0. The first fade therefore starts from 0, which is transparent.
        animateToColor(Color.WHITE);
    }

    public BackgroundView(@NonNull Context context) {
        this(context, null);
    }

    private void updateColor(int from, int to, ValueAnimator animator) {
        blendColor((Float) animator.getAnimatedValue(), from, to);
    }

    /**
     * 为背景色添加动画
     */
    public void animateToColor(int to) {
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(animationDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        // The start color is read once per call, so each frame blends between fixed endpoints even
        // though setBackgroundColor keeps changing backgroundColor.
        final int from = backgroundColor;
        animator.addUpdateListener(valueAnimator -> updateColor(from, to, valueAnimator));
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * 混合两个颜色
     */
    public void blendColor(float fraction, int from, int to) {
        // A fraction of 0 gives from and 1 gives to; values in between interpolate each ARGB
        // channel.
        setBackgroundColor((Integer) argbEvaluator.evaluate(fraction, from, to));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the running fade so it does not keep recoloring a detached view.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Keeping this field in sync lets animateToColor start from whatever color was last set,
        // including colors set from outside.
        backgroundColor = color;
    }

    public BackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BackgroundView(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
