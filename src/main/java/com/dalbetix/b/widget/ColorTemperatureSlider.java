/*
 * Draws a horizontal color-temperature slider: a two-color gradient track, plus a white-ringed
 * thumb filled with the interpolated color at its position. Temperature runs from maxTemp at the
 * track's left end down to minTemp at its right, and temperatureToPoint and pointToTemperature are
 * the two directions of that linear map. onSizeChanged places the track and the thumb. Dragging
 * feeds pixel deltas into moveBy, which clamps the thumb, recomputes temperature and color,
 * redraws and notifies the listener. The touch handlers, temperatureToPoint and moveBy all
 * reassign dragPoint.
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

public class ColorTemperatureSlider extends View {
    private float density = 1;
    private RectF boundsRect;
    private RectF trackRect;
    /**
     * Anchor for the next drag delta. temperatureToPoint and moveBy also set it to the thumb's
     * position, so an ACTION_DOWN after either one measures from the thumb and moves the thumb
     * under the finger.
     */
    PointF dragPoint;
    private PointF thumbPoint;
    private float radius;
    private Paint fillPaint;
    private LinearGradient gradient;
    private Paint thumbPaint;
    /**
     * Gradient ends: coolColor sits at the left (maxTemp) end and warmColor at the right (minTemp)
     * end.
     */
    private int warmColor, coolColor;
    private float minTemp = 0, maxTemp = 100;
    /**
     * Starts at 0, which places the thumb at the right end until a temperature is set.
     */
    private float temperature = 0;
    private int currentColor;
    private ArgbEvaluator evaluator;
    private boolean touchEnabled = true;
    private int noColor = -1;
    private OnColorTemperatureChangeListener listener;


    public ColorTemperatureSlider(Context context) {
        this(context, null);
    }

    public ColorTemperatureSlider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTemperatureSlider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // endColor feeds warmColor and startColor feeds coolColor; the defaults come from the
        // app's color resources.
        warmColor = a.getColor(R.styleable.ColorTemperatureSlider_endColor, getResources().getColor(R.color.temperature_min_color));
        coolColor = a.getColor(R.styleable.ColorTemperatureSlider_startColor, getResources().getColor(R.color.temperature_max_color));
        touchEnabled = a.getBoolean(R.styleable.ColorTemperatureSlider_touchEnabled, true);
        a.recycle();

    }

    private PointF temperatureToPoint(float temp) {
        PointF pointF = new PointF();
        // Side effect: the drag anchor moves to the computed point.
        dragPoint = pointF;
        pointF.y = boundsRect.bottom / 2;
        // Higher temperatures sit further left. With left 30 and width 400, temp 25 gives 75 * 400
        // / 100 + 30 = 330.
        pointF.x = (maxTemp - temp) * (trackRect.right - trackRect.left) / (maxTemp - minTemp) + trackRect.left;
        return pointF;
    }

    /**
     * Inverse of temperatureToPoint, clamped so that left of the track gives maxTemp and right of
     * it gives minTemp. With left 30 and width 400, x 330 gives 100 + 300 * -100 / 400 = 25.
     */
    private float pointToTemperature(PointF pointF) {
        float temp;
        if (pointF.x < trackRect.left) temp = maxTemp;
        else if (pointF.x < trackRect.left || pointF.x > trackRect.right)
            temp = pointF.x > trackRect.right ? minTemp : minTemp;
        else
            temp = maxTemp + (pointF.x - trackRect.left) * (minTemp - maxTemp) / (trackRect.right - trackRect.left);
        return temp;
    }

    private int pointToColor(PointF pointF) {
        // ArgbEvaluator blends by the fraction across the track: the left end (fraction 0) gives
        // coolColor and the right end (fraction 1) gives warmColor. The boxed result is unboxed to
        // an int color.
        return (Integer) evaluator.evaluate((pointF.x - trackRect.left) / (trackRect.right - trackRect.left), coolColor, warmColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradient == null) {
            // Built once per layout; its left-to-right order matches the blend used by
            // pointToColor.
            gradient = new LinearGradient(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom, coolColor, warmColor, Shader.TileMode.CLAMP);
        }
        fillPaint.setShader(gradient);
        canvas.drawRect(trackRect, fillPaint);
        thumbPaint.setColor(Color.WHITE);
        if (thumbPoint == null) thumbPoint = temperatureToPoint(temperature);
        canvas.drawCircle(thumbPoint.x, boundsRect.bottom / 2, radius, thumbPaint);
        // A zero color is treated as not yet computed.
        if (currentColor == 0) {
            currentColor = pointToColor(thumbPoint);
        }
        thumbPaint.setColor(currentColor);
        // The inner radius drops a truncated 2dp, so at density 1.5 the white ring is 3px wide.
        canvas.drawCircle(thumbPoint.x, boundsRect.bottom / 2, radius - (int) (2 * density), thumbPaint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        boundsRect = new RectF();
        boundsRect.left = 0;
        boundsRect.right = w;
        boundsRect.top = 0;
        boundsRect.bottom = h;

        // Integer division; the track is inset by this amount on each side so the thumb fits at
        // both ends.
        radius = h / 2;

        // Truncated rather than rounded: h = 60 gives a track height of 24, with top 18 and bottom
        // 42.
        int trackHeight = (int) (h / 2.5);

        trackRect = new RectF();
        trackRect.left = radius;
        trackRect.right = w - trackRect.left;
        trackRect.top = (h / 2) - (trackHeight / 2);
        trackRect.bottom = trackRect.top + trackHeight;
        gradient = null;
        // Through temperatureToPoint, this also resets dragPoint to the thumb.
        thumbPoint = temperatureToPoint(temperature);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (dragPoint == null) {
                    // Set only if nothing has anchored the drag yet; a fresh anchor at the finger
                    // gives a zero first delta.
                    dragPoint = new PointF(event.getX(), (int) event.getY());
                }
                handleDrag(event);
                return true;

            case MotionEvent.ACTION_MOVE:
                handleDrag(event);
                // Re-anchored after each move, so each event moves the thumb by its own step.
                dragPoint = new PointF(event.getX(), (int) event.getY());
                return true;

            case MotionEvent.ACTION_UP:
                // Cleared before handleDrag, which therefore returns at once; the release position
                // does not move the thumb.
                dragPoint = null;
                KLog.b("action up.");
                handleDrag(event);
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture without moving the thumb.
                dragPoint = null;
                KLog.b("action cancel.");
                return true;

            default:
                break;
        }
        return super.onTouchEvent(event);


    }

    private void handleDrag(MotionEvent ev) {
        if (dragPoint == null) return;
        float currentPosX = ev.getX();
        float deltaX = currentPosX - dragPoint.x;
        KLog.b("距离" + deltaX);
        // The delta is truncated toward zero, so a step of 0.9px between events has no effect.
        moveBy((int) deltaX);
    }


    /**
     * A move that would leave the track is clamped to the nearest end. thumbPoint.x
     * is read before the null check below, so this throws if called before the first draw.
     */
    public void moveBy(float offsetx) {
        float newX = thumbPoint.x + offsetx;
        newX = Math.max(trackRect.left, Math.min(newX, trackRect.right));

        // Temperature units per pixel, used only when thumbPoint is null: 100 / 400 = 0.25 on a
        // 400px track.
        float distance = (maxTemp - minTemp) / (trackRect.right - trackRect.left);
        if (thumbPoint == null) {
            thumbPoint = temperatureToPoint(temperature + (distance * offsetx));
        } else {
            // Keeps the thumb's y; only x follows the drag.
            thumbPoint = new PointF(newX, thumbPoint.y);
        }

        temperature = pointToTemperature(thumbPoint);
        // This also sets dragPoint to the thumb; ACTION_MOVE then replaces it with the finger
        // position.
        currentColor = pointToColor(dragPoint = thumbPoint);

        invalidate();
        // callback
        if (listener != null) listener.onTemperatureChange(temperature, currentColor);
    }

    /**
     * The color last computed by moveBy, setTemperature or onDraw; it is 0 before the first draw.
     */
    public int getColor() {
        return currentColor;
    }

    public void setOnColorTemperatureChangeListener(OnColorTemperatureChangeListener onColorTemperatureChangeListener) {
        this.listener = onColorTemperatureChangeListener;
    }

    public interface OnColorTemperatureChangeListener {
        void onTemperatureChange(float temperature, int color);
    }

    /**
     * Only values in (minTemp, maxTemp] that differ from the current one are accepted. The thumb
     * and its color follow the new value once the slider has been laid out.
     */
    public void setTemperature(int temperature) {
        if (temperature > minTemp && temperature <= maxTemp && temperature != this.temperature) {
            this.temperature = temperature;
            if (trackRect != null) {
                thumbPoint = temperatureToPoint(this.temperature);
                // Recomputed here because onDraw only fills currentColor while it is 0.
                currentColor = pointToColor(thumbPoint);
            }
            invalidate();
        }
    }

}
