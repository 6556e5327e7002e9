/*
 * Draws a color-temperature slider whose track has three segments. The left segment blends
 * startColor to midColor for maxTemp down to highTemp, the middle one is a plain midColor band
 * down to lowTemp, and the right one blends midColor to darkColor down to minTemp. onSizeChanged
 * sizes each segment in proportion to its temperature range, and temperatureToPoint and
 * pointToTemperature map piecewise through the same segments, so temperature falls linearly from
 * left to right. Touch deltas go through handleDrag into moveBy, which clamps the thumb,
 * recomputes temperature and color, redraws and notifies a listener of ColorTemperatureSlider's
 * interface. onDraw recomputes the thumb color on every draw.
 */
package com.dalbetix.b.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.socks.library.KLog;

public class ColorTemperatureSliderOfColdLight extends View {
    private float density = 1;
    private RectF rightRect;
    /**
     * Here this covers the whole view bounds, unlike in ColorTemperatureSlider; half its bottom
     * gives the thumb's vertical center.
     */
    private RectF trackRect;
    /**
     * Anchor for drag deltas; it is null between gestures, so the first ACTION_DOWN gives a zero
     * delta. moveBy also sets it to the thumb.
     */
    PointF touchPoint;
    private PointF thumbPoint;
    private float radius;
    private Paint fillPaint;
    private LinearGradient leftGradient;
    private LinearGradient midGradient;
    private LinearGradient rightGradient;
    private Paint thumbPaint;
    private int darkColor, midColor, startColor;
    private float minTemp = 0, maxTemp = 100;
    /**
     * highTemp and lowTemp are the segment boundaries as temperatures; temperature starts at 0,
     * which is the right end.
     */
    private float highTemp, lowTemp, temperature = 0;
    private int currentColor;
    private ColorTemperatureSlider.OnColorTemperatureChangeListener listener;
    private ArgbEvaluator evaluator;
    private boolean touchEnabled = true;
    private RectF leftRect, midRect;
    private int noColor = -1;

    public ColorTemperatureSliderOfColdLight(Context context) {
        this(context, null);
    }

    public ColorTemperatureSliderOfColdLight(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTemperatureSliderOfColdLight(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        this.density = context.getResources().getDisplayMetrics().density;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        evaluator = new ArgbEvaluator();
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ColorTemperatureSlider, 0, 0);
        darkColor = a.getColor(R.styleable.ColorTemperatureSlider_endColor, getResources().getColor(R.color.temperature_cold_min_color));
        startColor = a.getColor(R.styleable.ColorTemperatureSlider_startColor, getResources().getColor(R.color.temperature_cold_max_color));
        midColor = a.getColor(R.styleable.ColorTemperatureSlider_midColor, getResources().getColor(R.color.temperature_cold_middle_color));
        // The mappings divide by maxTemp - highTemp, highTemp - lowTemp and lowTemp - minTemp, so
        // they need minTemp < lowTemp < highTemp < maxTemp.
        highTemp = a.getInt(R.styleable.ColorTemperatureSlider_highTemp, 75);
        lowTemp = a.getInt(R.styleable.ColorTemperatureSlider_lowTemp, 60);
        touchEnabled = a.getBoolean(R.styleable.ColorTemperatureSlider_touchEnabled, true);
        a.recycle();
    }

    private PointF temperatureToPoint(float temp) {
        PointF pointF = new PointF();
        // h / 2, the vertical center of the view.
        pointF.y = trackRect.bottom / 2;
        if (temp > highTemp) {
            // With the example layout (left 30 to 130, middle to 190, right to 430), temp 90 gives
            // 10 * 100 / 25 + 30 = 70.
            pointF.x = (maxTemp - temp) * (leftRect.right - leftRect.left) / (maxTemp - highTemp) + leftRect.left;
        } else if (temp <= highTemp && temp >= lowTemp) {
            // Temp 70 gives 5 * 60 / 15 + 130 = 150; exactly highTemp lands on midRect.left, the
            // shared boundary.
            pointF.x = (highTemp - temp) * (midRect.right - midRect.left) / (highTemp - lowTemp) + midRect.left;
        } else if (temp < lowTemp) {
            // Temp 30 gives 30 * 240 / 60 + 190 = 310.
            pointF.x = (lowTemp - temp) * (rightRect.right - rightRect.left) / (lowTemp - minTemp) + rightRect.left;
        }
        return pointF;
    }

    /**
     * Inverse piecewise map; an x on a boundary matches the earlier segment, which yields the same
     * temperature. x 310 gives 60 + 120 * -60 / 240 = 30, and positions outside the track give
     * maxTemp or minTemp.
     */
    private float pointToTemperature(PointF pointF) {
     float temp;
        if (pointF.x < leftRect.left) temp = maxTemp;
        else if (pointF.x >= leftRect.left && pointF.x <= leftRect.right) {
            temp = maxTemp + (pointF.x - leftRect.left) * (highTemp - maxTemp) / (leftRect.right - leftRect.left);
        } else if (pointF.x >= midRect.left && pointF.x <= midRect.right) {
            temp = highTemp + (pointF.x - midRect.left) * (lowTemp - highTemp) / (midRect.right - midRect.left);
        } else if (pointF.x >= rightRect.left && pointF.x <= rightRect.right) {
            temp = lowTemp + (pointF.x - rightRect.left) * (minTemp - lowTemp) / (rightRect.right - rightRect.left);
        } else {
            if (pointF.x > rightRect.right)
                temp = minTemp;
            else temp = minTemp;
        }
        return temp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (leftGradient == null) {
            leftGradient = new LinearGradient(leftRect.left, leftRect.top, leftRect.right, leftRect.bottom, startColor, midColor, Shader.TileMode.CLAMP);
        }
        if (midGradient == null) {
            // Both ends are midColor, so the middle band is a single flat color.
            midGradient = new LinearGradient(midRect.left, midRect.top, midRect.right, midRect.bottom, midColor, midColor, Shader.TileMode.CLAMP);
        }
        if (rightGradient == null) {
            rightGradient = new LinearGradient(rightRect.left, rightRect.top, rightRect.right, rightRect.bottom, midColor, darkColor, Shader.TileMode.CLAMP);
        }

        fillPaint.setShader(leftGradient);
        canvas.drawRect(leftRect, fillPaint);

        fillPaint.setShader(midGradient);
        canvas.drawRect(midRect, fillPaint);

        fillPaint.setShader(rightGradient);
        canvas.drawRect(rightRect, fillPaint);

        thumbPaint.setColor(Color.WHITE);
        if (thumbPoint == null) thumbPoint = temperatureToPoint(temperature);
        canvas.drawCircle(thumbPoint.x, trackRect.bottom / 2, radius, thumbPaint);
        // The test on the left boundary is strict, so an x exactly at leftRect.right falls to the
        // middle band, which gives the same midColor there.
        if (thumbPoint.x < leftRect.right) {
            currentColor = (Integer) evaluator.evaluate((thumbPoint.x - leftRect.left) / (leftRect.right - leftRect.left), startColor, midColor);
        } else if (thumbPoint.x >= midRect.left && thumbPoint.x <= midRect.right) {
            // The fraction makes no difference because both ends are midColor.
            currentColor = (Integer) evaluator.evaluate((thumbPoint.x - midRect.left) / (midRect.right - midRect.left), midColor, midColor);
        } else currentColor = (Integer) evaluator.evaluate((thumbPoint.x - rightRect.left) / (rightRect.right - rightRect.left), midColor, darkColor);
        thumbPaint.setColor(currentColor);
        canvas.drawCircle(thumbPoint.x, trackRect.bottom / 2, radius - (2 * density), thumbPaint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackRect = new RectF();
        trackRect.left = 0f;
        trackRect.right = w;
        trackRect.top = 0f;
        trackRect.bottom = h;

        // Float division here, unlike the other sliders: h = 60 gives a radius of 30 and a track
        // height of 24.
        radius = h / 2f;
        float trackHeight = h / 2.5f;

        leftRect = new RectF();
        leftRect.left = radius;
        // Segment boundaries are proportional to temperature over the width minus both radii. With
        // w=460, h=60, and the defaults, the usable width is 400 and leftRect.right is 130. The
        // radius offset is added, so the boundaries are shifted by leftRect.left.
        leftRect.right = radius + ((float) w - 2 * radius) * (highTemp - maxTemp) / (minTemp - maxTemp);
        leftRect.top = (h / 2f) - (trackHeight / 2f);
        leftRect.bottom = leftRect.top + trackHeight;

        midRect = new RectF();
        midRect.left = leftRect.right;
        // Same formula for lowTemp: 30 + 400 * 40 / 100 = 190. Each segment then spans 4px per
        // degree (100px for 25, 60 for 15, 240 for 60), which keeps the overall map linear.
        midRect.right = radius + ((float) w - 2 * radius) * (lowTemp - maxTemp) / (minTemp - maxTemp);
        midRect.top = (h / 2f) - (trackHeight / 2f);
        midRect.bottom = midRect.top + trackHeight;

        rightRect = new RectF();
        rightRect.left = midRect.right;
        // A fixed right end, equal to the formula's value at minTemp.
        rightRect.right = w - radius;
        rightRect.top = (h / 2f) - (trackHeight / 2f);
        rightRect.bottom = rightRect.top + trackHeight;
        // The next onDraw rebuilds all three shaders.
        leftGradient = midGradient = rightGradient = null;
        // The thumb keeps its temperature, not its old pixel x.
        thumbPoint = temperatureToPoint(temperature);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchPoint == null) {
                    // Set only when no anchor exists; after ACTION_UP or ACTION_CANCEL it is null,
                    // so the down event gives a zero delta.
                    touchPoint = new PointF(event.getX(), event.getY());
                }
                handleDrag(event);
                return true;

            case MotionEvent.ACTION_MOVE:
                handleDrag(event);
                // Re-anchored after each move, so deltas are measured per event.
                touchPoint = new PointF(event.getX(), event.getY());
                return true;

            case MotionEvent.ACTION_UP:
                // Cleared first, so the following handleDrag returns without moving the thumb.
                touchPoint = null;
                KLog.b("action up.");
                handleDrag(event);
                return true;

            case MotionEvent.ACTION_CANCEL:
                touchPoint = null;
                KLog.b("action cancel.");
                return true;

            default:
                break;
        }
        return super.onTouchEvent(event);


    }

    private void handleDrag(MotionEvent ev) {
        if (touchPoint == null) return;
        float currentPosX = ev.getX();
        float deltaX = currentPosX - touchPoint.x;
        KLog.b("距离" + deltaX);
        // Unlike ColorTemperatureSlider, the float delta is passed on without truncation.
        moveBy(deltaX);
    }


    /**
     * A move outside the combined segments is clamped to the nearest end. thumbPoint must already be set,
     * meaning drawn at least once, or reading thumbPoint.x throws.
     */
    public void moveBy(float offsetX) {
        float newX = thumbPoint.x + offsetX;
        // Clamped to the span of all three segments, for example 30 to 430.
        newX = Math.max(leftRect.left, Math.min(newX, rightRect.right));
        // Degrees per pixel over the whole track, negative because temperature falls to the right:
        // -100 / 400 = -0.25. It is used only when thumbPoint is null.
        float distance = (minTemp - maxTemp) / (rightRect.right - leftRect.left);
        if (thumbPoint == null) thumbPoint = temperatureToPoint(temperature + (distance * offsetX));
        else thumbPoint = new PointF(newX, thumbPoint.y);
        temperature = pointToTemperature(thumbPoint);
        // The anchor becomes the thumb position; ACTION_MOVE then replaces it with the finger
        // position.
        touchPoint = thumbPoint;
        // Same segment choice and blend as onDraw, so getColor is current before the redraw
        // happens.
        if (touchPoint.x < leftRect.right) {
            currentColor = (Integer) evaluator.evaluate((touchPoint.x - leftRect.left) / (leftRect.right - leftRect.left), startColor, midColor);
        } else if (touchPoint.x >= midRect.left && touchPoint.x <= midRect.right) {
            currentColor = (Integer) evaluator.evaluate((touchPoint.x - midRect.left) / (midRect.right - midRect.left), midColor, midColor);
        } else
            currentColor = (Integer) evaluator.evaluate((touchPoint.x - rightRect.left) / (rightRect.right - rightRect.left), midColor, darkColor);
        invalidate();
        // The listener receives the new temperature and the blended color.
        if (listener != null) listener.onTemperatureChange(temperature, currentColor);
    }

    /**
     * Updated by moveBy and by every onDraw; it is 0 before either runs.
     */
    public int getColor() {
        return currentColor;
    }

    public void setOnColorTemperatureChangeListener(ColorTemperatureSlider.OnColorTemperatureChangeListener onColorTemperatureChangeListener) {
        this.listener = onColorTemperatureChangeListener;
    }

    /**
     * Accepts only values in (minTemp, maxTemp] that differ from the current one, so 0 is
     * rejected. The thumb moves at once if it is already placed, otherwise at layout or first
     * draw, and onDraw recomputes its color.
     */
    public void setTemperature(int temperature) {
        if (temperature > minTemp && temperature <= maxTemp && temperature != this.temperature) {
            this.temperature = temperature;
            if (thumbPoint != null) thumbPoint = temperatureToPoint(this.temperature);
            invalidate();
        }
    }

}
