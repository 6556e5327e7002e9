/*
 * Draws a centre icon and, while the animator runs, three rings that grow from rippleStartRadius
 * to the outer radius and fade as they grow. start creates one infinite two-second animator that
 * drives phase from 0 to 1 and redraws on each frame. stop, also called on detach, cancels the
 * animator and resets phase so only the icon remains. The setters take effect on the next draw.
 */
package com.dalbetix.b.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * A centre icon with rings that grow out of it while the animation runs. The two ripple drawables
 * take turns as the rings.
 */
public class RippleImageView extends View {
    private static final int RING_COUNT = 3;
    private Drawable centerIcon;
    private Drawable[] rippleDrawables;
    private int rippleSize;
    private int rippleStartRadius;
    private int centerRadius;
    private float phase;
    private ValueAnimator animator;

    public RippleImageView(Context context) {
        this(context, null);
    }

    public RippleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleSize(int size, int startRadius) {
        this.rippleSize = size;
        this.rippleStartRadius = startRadius;
        invalidate();
    }

    public void setCenterRadius(int radius) {
        this.centerRadius = radius;
        invalidate();
    }

    public void setRippleDrawables(int first, int second) {
        // Ring i uses drawable i % 2, so with three rings the first and third share the first
        // drawable.
        rippleDrawables = new Drawable[]{ContextCompat.getDrawable(getContext(), first), ContextCompat.getDrawable(getContext(), second)};
        invalidate();
    }

    public void setCenterIcon(int resId) {
        centerIcon = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void start() {
        // A running animator is reused, so repeated calls do not stack animations.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    public void startAnim() {
        start();
    }

    public void stopAnim() {
        stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here ends the infinite animator when the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // rippleSize is a diameter, so halve it; without one, rings reach the nearer edge of the
        // view.
        int maxRadius = rippleSize > 0 ? rippleSize / 2 : Math.min(cx, cy);
        if (animator != null && rippleDrawables != null) {
            for (int i = 0; i < RING_COUNT; i++) {
                // Rings are spread a third of a cycle apart. For example, at phase 0.5 ring 2 is
                // at (0.5 + 0.667) % 1 ≈ 0.167, so it sits near the start radius with alpha about
                // 212.
                float fraction = (phase + i / (float) RING_COUNT) % 1f;
                int radius = (int) (rippleStartRadius + (maxRadius - rippleStartRadius) * fraction);
                Drawable ring = rippleDrawables[i % rippleDrawables.length];
                if (ring == null) {
                    continue;
                }
                ring.setBounds(cx - radius, cy - radius, cx + radius, cy + radius);
                ring.setAlpha((int) (255 * (1f - fraction)));
                ring.draw(canvas);
            }
        }
        if (centerIcon != null) {
            // The icon's half size is half the smaller of centerRadius and the ring radius. With
            // centerRadius 80 and maxRadius 100 it spans 80 pixels.
            int radius = centerRadius > 0 ? Math.min(centerRadius, maxRadius) / 2 : maxRadius / 2;
            centerIcon.setBounds(cx - radius, cy - radius, cx + radius, cy + radius);
            centerIcon.draw(canvas);
        }
    }
}
