/*
 * Draws a scan disc with a radial gradient fill, an optional sweep-gradient wedge and a solid
 * inner disc, and spins the whole view by animating its rotation. onSizeChanged derives the centre
 * and radii, and both it and setColors rebuild the shaders from the current geometry and colours.
 * XML attributes supply the colours and the time for one turn.
 */
package com.dalbetix.b.widget.ma151;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;

public class AlarmScanView extends View {
    private float outerRadius;//绘制布局的尺寸
    private float centerX, centerY;//绘制的中心布局

    private Paint centerPaint;
    private Paint gradientPaint;
    private Paint sweepPaint;

    private float innerRadius;//绘制的内部正圆尺寸

    private ObjectAnimator rotationAnimator;

    private boolean ringEnabled = true;
    private boolean centerEnabled = true;
    private int primaryColor;
    private int secondaryColor;
    /**
     * Milliseconds per full turn; it is read only when startRotation creates the animator.
     */
    private int duration;


    public AlarmScanView(Context context) {
        this(context, null);
    }

    public AlarmScanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AlarmScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AlarmScanView, 0, 0);
        primaryColor = ta.getColor(R.styleable.AlarmScanView_scanPrimaryColor, 0x2876F8);
        secondaryColor = ta.getColor(R.styleable.AlarmScanView_scanSecondaryColor, 0x192876F8);
        duration = ta.getInt(R.styleable.AlarmScanView_scanDuration, 3000);
        ta.recycle();
        initPaints();
    }

    private void initPaints() {
        centerPaint = new Paint();
        centerPaint.setColor(primaryColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);

        sweepPaint = new Paint();
        sweepPaint.setAntiAlias(true);
        sweepPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 是否需要绘制外层扫描圈
     */
    public void setRingEnabled(boolean ringEnabled) {
        this.ringEnabled = ringEnabled;
        invalidate();
    }

    public void setColors(int secondaryColor, int primaryColor) {
        this.secondaryColor = secondaryColor;
        this.primaryColor = primaryColor;
        updateShaders();
        invalidate();
    }

    public void startRotation() {
        // Returning early stops repeated starts from stacking animators.
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            return;
        }
        // Animates View.setRotation, so the whole view turns about its pivot, from 0 to 360
        // degrees at a steady speed with endless restarts.
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setDuration(duration);
        rotationAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes an animator that exists but is not running, such as one cancelled on detach.
        if (rotationAnimator != null && !rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAll(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // The outer radius is half the smaller side; for example 200x100 gives centre (100, 50),
        // outer 50 and inner 18.
        if (w > h) {
            outerRadius = centerY;
        } else {
            outerRadius = centerX;
        }
        // The inner disc is 0.36 of the outer radius, which lies inside the white core that the
        // radial gradient keeps up to 0.64.
        innerRadius = outerRadius * 18 / 50;
        updateShaders();
    }

    public void setDuration(int duration) {
        // Has no effect on an animator that already exists.
        this.duration = duration;
    }

    private void updateShaders() {
        float[] hsv = new float[3];
        // HSV form lets Color.HSVToColor make copies of the primary colour with alpha 0x66 and
        // 0x36.
        Color.colorToHSV(primaryColor, hsv);
        // With outer 50, the disc is white out to 32 px, switches hard to translucent primary,
        // fades to the secondary colour by 37 px, and stays secondary to the edge.
        RadialGradient gradient = new RadialGradient(
                centerX, centerY, outerRadius,
                new int[]{0xffffffff, 0xffffffff, Color.HSVToColor(0x66, hsv), Color.HSVToColor(0x36, hsv), secondaryColor, secondaryColor},
                new float[]{0, 0.64f, 0.64f, 0.67f, 0.74f, 1f},
                Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);

        // Transparent (0) for the first 87.5% of the turn, or 315 degrees, then ramps from the
        // secondary to the primary colour over the last 45 degrees, forming the bright wedge.
        SweepGradient sweepGradient = new SweepGradient(
                centerX, centerY,
                new int[]{0, 0, secondaryColor, primaryColor},
                new float[]{0, 0.875f, 0.875f, 1f}
        );
        sweepPaint.setShader(sweepGradient);
    }

    private void drawAll(Canvas canvas) {
        // Draw order matters: the gradient fill goes first, the wedge over it, and the inner disc
        // on top.
        canvas.drawCircle(centerX, centerY, outerRadius, gradientPaint);
        if (ringEnabled) {
            canvas.drawCircle(centerX, centerY, outerRadius, sweepPaint);
        }
        if (centerEnabled) {
            // Reset on each draw because setColors changes primaryColor without updating this
            // paint.
            centerPaint.setColor(primaryColor);
            canvas.drawCircle(centerX, centerY, innerRadius, centerPaint);
        }
    }
}
