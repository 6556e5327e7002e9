/*
 * Draws a rounded track and a rounded fill rectangle whose top edge follows the clamped progress,
 * redrawing whenever the progress is set.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A rounded vertical track filled from the bottom by the progress, a fraction from 0 to 1.
 */
public class VerticalProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by both draws, so onDraw allocates nothing per frame.
     */
    private final RectF rect = new RectF();
    private float progress;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE0E0E0);
        progressPaint.setColor(0xFFFFB400);
    }

    public void setProgress(float progress) {
        // Clamped, so 1.3 draws a full bar and -0.2 an empty one; invalidate schedules the redraw.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Half the width as corner radius gives semicircular ends when the bar is taller than
        // wide.
        float radius = w / 2;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The fill spans from h minus h times progress down to the bottom: with h 200 and progress
        // 0.25 it covers 150 to 200.
        rect.set(0, h - h * progress, w, h);
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
