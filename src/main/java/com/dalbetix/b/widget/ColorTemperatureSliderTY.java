/*
 * Draws a horizontal track of gradient segments, one per pair of adjacent boundary colors, with a
 * round thumb whose position maps piecewise-linearly to a temperature value. onSizeChanged lays
 * out the segments with widths in proportion to the temperature differences and places the thumb
 * from the current temperature. onDraw caches one gradient per segment and paints the thumb in the
 * color under it. Touches move the thumb either by the finger's travel since the last event or
 * straight to the touch x, then recompute temperature and color and report both to the listener.
 * The conversion helpers and touch handlers need the segments that the first size change builds.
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

import com.dalbetix.NumberUtils;
import com.dalbetix.b.R;
import com.socks.library.KLog;

public class ColorTemperatureSliderTY extends View
{
    /**
     * Colors at the segment boundaries; must match temperatures in length, or onSizeChanged builds
     * no segments.
     */
    private int[]   colors;
    /**
     * Temperature at each boundary; the defaults run from 100 down to 1, and setTemperature treats
     * the first entry as the maximum and the last as the minimum.
     */
    private float[] temperatures;
    private float   density = 1.0f;

    private Paint  fillPaint;
    private Paint  thumbPaint;
    private RectF  boundsRect;
    /**
     * One rectangle per adjacent pair of boundaries, laid out left to right by onSizeChanged;
     * segment i runs from colors[i] to colors[i+1].
     */
    private RectF  segments[];
    /**
     * Centre of the thumb; null until the first size change or draw places it.
     */
    private PointF thumbPoint;
    /**
     * Half the view height; also the horizontal inset of the track, so the thumb circle fits at
     * both ends.
     */
    private float  radius;

    private int    currentColor;
    private float  temperature;
    /**
     * Color of the thumb's outer ring, read from the noColor attribute.
     */
    private int    noColor = Color.WHITE;
    /**
     * Last action recorded by onTouchEvent for DOWN, MOVE or UP; CANCEL leaves it unchanged.
     */
    private int eventAction  = MotionEvent.ACTION_UP;
    private ArgbEvaluator evaluator;
    private LinearGradient gradients[];

    private ColorTemperatureSlider.OnColorTemperatureChangeListener listener;

    /**
     * Position of the previous touch event, the reference for relative moves; cleared on UP and
     * CANCEL.
     */
    private PointF touchStart;
    /**
     * When true, touches move the thumb by the finger's travel; when false, the thumb jumps to the
     * touch x.
     */
    private boolean touchEnabled;

    public ColorTemperatureSliderTY(Context context) throws Exception
    {
        this(context, null);
    }

    public ColorTemperatureSliderTY(Context context, @Nullable AttributeSet attrs) throws Exception
    {
        this(context, attrs, 0);
    }

    public ColorTemperatureSliderTY(Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Exception
    {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Finds the first segment whose x range holds the point (segment 0 if none does) and
     * interpolates its two end colors with ArgbEvaluator by the point's fraction across it. For
     * example, x a quarter of the way across segment 2 gives a color 25% of the way from colors[2]
     * to colors[3]. ArgbEvaluator returns an Integer, so the first branch is the one taken.
     */
    private int pointToColor(PointF pointF)
    {
        int sIndex = 0;
        for (int i = 0; i < segments.length; i++)
        {
            RectF segment = segments[i];
            if (pointF.x >= segment.left && pointF.x <= segment.right)
            {
                sIndex = i;
                break;
            }
        }

        RectF segment = segments[sIndex];

        float ratio = (pointF.x - segment.left) / (segment.right - segment.left);
        Object evaluate = evaluator.evaluate(ratio, colors[sIndex], colors[sIndex+1]);

        int color;
        if (evaluate instanceof Integer)
        {
            color = (int) evaluate;
        }
        else  if (evaluate instanceof Float)
        {
            color = NumberUtils.roundToInt((float) evaluate);
        }
        else if (evaluate instanceof Double)
        {
            color = NumberUtils.roundToInt((double) evaluate);
        }
        else
        {
            color = (int) evaluate;
        }
        return color;
    }

    /**
     * Inverse of pointToTemperature: picks the first segment whose temperature range, in either
     * order, holds the value, then puts x at the same fraction across that segment. With the
     * defaults, 100 maps to segment 0's left edge and 1 to segment 2's right edge, since an offset
     * of -59 over a span of -59 is a ratio of 1. A boundary value such as 75 lands on the right
     * edge of the earlier segment. A value outside every range uses segment 0 and lands outside
     * it.
     */
    private PointF temperatureToPoint(float temperature)
    {
        PointF pointF = new PointF();
        pointF.y = boundsRect.bottom / 2;

        int index = 0;
        for (int i = 0; i < segments.length; i++)
        {
            boolean increase = temperatures[i + 1] > temperatures[i];
            float min = increase ? temperatures[i] : temperatures[i + 1];
            float max = increase ? temperatures[i+1] : temperatures[i];
            if (temperature >= min && temperature <= max)
            {
                index = i;
                break;
            }
        }

        RectF segment = segments[index];

        float offset = (temperature - temperatures[index]);
        pointF.x = offset * (segment.right - segment.left) / (temperatures[index + 1] - temperatures[index]) + segment.left;

        return pointF;
    }

    /**
     * With no break, the last segment whose x range holds the point wins, so a shared edge
     * resolves to the start of the later segment; both give the same temperature there. An x
     * outside every segment uses segment 0. Example with the defaults: x halfway across segment 1
     * gives 75 + 0.5 × (60 − 75) = 67.5.
     */
    private float pointToTemperature(PointF point)
    {
        int index = 0;
        float x = point.x;

        for (int i = 0; i < segments.length; i++)
        {
            RectF segment = segments[i];
            if (x >= segment.left && x <= segment.right)
            {
                index = i;
            }
        }

        RectF segment = segments[index];
        float ratio = (x - segment.left) / (segment.right - segment.left);
        float pointWidth = ratio * (temperatures[index+1] - temperatures[index]);

        return temperatures[index] + pointWidth;
    }

    /**
     * Reads only the noColor and touchEnabled attributes; the boundary colors and temperatures are
     * set here in code. The second color appears twice, so the middle segment is one flat color.
     * The thumb starts at the first temperature.
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs) throws Exception
    {
        // Pixels per dp, used for the 2 dp ring around the thumb.
        density = context.getResources().getDisplayMetrics().density;

        // Fill paint
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        evaluator = new ArgbEvaluator();

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ColorTemperatureSlider,
                0, 0);

        colors = new int[]{
                getResources().getColor(R.color.v1_colorTemperature_1),
                getResources().getColor(R.color.v1_colorTemperature_2),
                getResources().getColor(R.color.v1_colorTemperature_2),
                getResources().getColor(R.color.v1_colorTemperature_3)};
        temperatures = new float[]{100, 75, 60, 1};

        noColor = a.getColor(R.styleable.ColorTemperatureSlider_noColor, getResources().getColor(R.color.v1_white));
        touchEnabled = a.getBoolean(R.styleable.ColorTemperatureSlider_touchEnabled, true);

        a.recycle();

        if (colors.length != temperatures.length)
        {
            throw new Exception("");
        }

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(noColor);

        temperature = temperatures[0];
    }

    /**
     * Absolute mode: the thumb jumps to the touch x, clamped between the first segment's left and
     * the last segment's right. Temperature and color are then derived from that point before the
     * redraw and the listener call. Needs thumbPoint and segments from onSizeChanged.
     */
    private void handleDrag(MotionEvent event)
    {
        float x = event.getX();

        float right = segments[segments.length - 1].right;
        float left = segments[0].left;
        if (x > right)
        {
            x = right;
        }
        else if (x < left)
        {
            x = left;
        }


        thumbPoint = new PointF(x, thumbPoint.y);
        temperature = pointToTemperature(thumbPoint);
        currentColor = pointToColor(thumbPoint);

        invalidate();
        if (listener != null)
        {
            listener.onTemperatureChange(temperature, currentColor);
        }
    }

    /**
     * Relative mode: moves the thumb by the x distance from the previous touch event. onTouchEvent
     * resets touchStart after each MOVE, so each call applies only the new travel. Does nothing
     * until a DOWN has set touchStart.
     */
    private void onTouchMove(MotionEvent event)
    {
        if(touchStart != null) {
            float x = touchStart.x;
            float dis = event.getX() - x;
            moveBy(dis);
        }
    }

    /**
     * 根据滑动变化量更改滑杆所在的位置。
     */
    public void moveBy(float dis) {
        // 当前位置
        float x = thumbPoint.x + dis;

        // 边界检测
        float right = segments[segments.length - 1].right;
        float left = segments[0].left;
        // Clamping keeps the thumb on the track; a 500 px drag from near the left edge stops at
        // the last segment's right edge.
        if (x > right)
        {
            x = right;
        }
        else if (x < left)
        {
            x = left;
        }

        thumbPoint = new PointF(x, thumbPoint.y);
        temperature = pointToTemperature(thumbPoint);
        currentColor = pointToColor(thumbPoint);

        invalidate();
        if (listener != null)
        {
            listener.onTemperatureChange(temperature, currentColor);
        }
    }

    public int getColor()
    {
        return currentColor;
    }

    /**
     * Lets callers tell whether the latest change came from a press, a drag or a release.
     */
    public int getEventAction()
    {
        return eventAction;
    }

    public float getTemperature()
    {
        return temperature;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Shaders are built on the first draw after each size change, or when the segment count
        // changes.
        if (gradients == null || gradients.length != segments.length)
        {
            // Each segment gets its own horizontal gradient from its left boundary color to its
            // right one, clamped at the ends.
            gradients = new LinearGradient[segments.length];
            for (int i = 0; i < gradients.length; i++)
            {
                RectF segment = segments[i];
                gradients[i] = new LinearGradient(segment.left, segment.top, segment.right, segment.bottom, colors[i], colors[i + 1], Shader.TileMode.CLAMP);
            }
        }
        for (int i = 0; i < gradients.length; i++)
        {
            Shader shader = gradients[i];
            fillPaint.setShader(shader);
            canvas.drawRect(segments[i], fillPaint);
        }

        // Covers a draw before the thumb has been placed; temperatureToPoint needs the segments
        // built in onSizeChanged.
        if (thumbPoint == null)
        {
            thumbPoint = temperatureToPoint(temperature);
        }
        // The thumb is two circles: a full-radius one in noColor and, on top, one 2 dp smaller in
        // the color under the thumb, leaving a 2 dp ring. The color is recomputed on each draw, so
        // it also follows setTemperature.
        thumbPaint.setColor(noColor);
        canvas.drawCircle(thumbPoint.x, boundsRect.bottom / 2, radius, thumbPaint);
        currentColor = pointToColor(thumbPoint);
        thumbPaint.setColor(currentColor);
        canvas.drawCircle(thumbPoint.x, boundsRect.bottom / 2, radius - 2 * density, thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        boundsRect = new RectF();
        boundsRect.left = 0;
        boundsRect.right = w;
        boundsRect.top = 0;
        boundsRect.bottom = h;
        radius = h / 2f;
        // The track is 40% of the view height and is centred vertically.
        float segmentHeight = h / 2.5f;

        // With arrays of unequal length no segments are built, and segments keeps its previous
        // value.
        if (colors.length != temperatures.length)
        {
            return;
        }

        segments = new RectF[colors.length - 1];
        for (int i = 0; i < segments.length; i++)
        {
            RectF rect = new RectF();
            segments[i] = rect;
            if (i == 0)
            {
                rect.left = radius;
            }
            else
            {
                rect.left = segments[i - 1].right;
            }

            // Each segment's width is its share of the total temperature span, taken from the
            // width left after the radius inset on both sides. Example with w 300, h 40 and the
            // defaults: the track runs from 20 to 280; segment 0 is 260 × (75 − 100) / (1 − 100) ≈
            // 65.7 wide, segment 1 ≈ 39.4 and segment 2 ≈ 154.9.
            rect.right = rect.left + (w - 2 * radius) * ((temperatures[i + 1] - temperatures[i])) / (temperatures[temperatures.length - 1] - temperatures[0]);
            rect.top = boundsRect.bottom / 2 - segmentHeight / 2;
            rect.bottom = rect.top + segmentHeight;
        }
        // Drops cached gradients, whose coordinates belong to the old segments, and places the
        // thumb again for the new width.
        gradients = null;
        thumbPoint = temperatureToPoint(temperature);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
                eventAction = action;

                if (touchEnabled)
                {
                    onTouchMove(event);
                }
                else
                {
                    handleDrag(event);
                }
                // Stored after the move, so the next MOVE measures only the travel since this
                // event.
                touchStart = new PointF(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_DOWN:
                // Keeps an existing start point. In relative mode a fresh DOWN gives zero travel,
                // so the thumb stays put but the listener still receives the current values.
                if (touchStart == null)
                {
                    touchStart = new PointF(event.getX(), event.getY());
                }
                eventAction = action;

                if (touchEnabled)
                {
                    onTouchMove(event);
                }
                else
                {
                    handleDrag(event);
                }
                return true;
            // Cancel only drops the reference point; the thumb stays where it is and the listener
            // is not called.
            case MotionEvent.ACTION_CANCEL:
                touchStart = null;
                KLog.b("action cancel.");
                return true;
            case MotionEvent.ACTION_UP:
                KLog.b("action up.");
                eventAction = action;

                // The release applies one last move, so the final position reaches the listener
                // before touchStart is cleared.
                if (touchEnabled)
                {
                    onTouchMove(event);
                }
                else
                {
                    handleDrag(event);
                }

                touchStart = null;
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Replaces the boundary colors without a new layout or redraw. Cached gradients keep the old
     * colors until the next size change, while the thumb color uses the new array on the next
     * draw. The array must match temperatures in length.
     */
    public void setColorArray(int[] colors)
    {
        this.colors = colors;
    }

    /**
     * Resolves each resource id to a color, with the same effects as setColorArray.
     */
    public void setColorResArray(int[] colorRes)
    {
        this.colors = new int[colorRes.length];
        for (int i = 0; i < colors.length; i++)
        {
            colors[i] = getResources().getColor(colorRes[i]);
        }
    }

    public void setOnColorTemperatureChangeListener(ColorTemperatureSlider.OnColorTemperatureChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Ignores values outside the range from the last to the first temperature (1 to 100 with the
     * defaults) and values equal to the current one. Before layout only the value is stored, and
     * onSizeChanged places the thumb from it. The listener is not called.
     */
    public void setTemperature(int temperature)
    {
        if (temperature < temperatures[temperatures.length - 1] || temperature > temperatures[0])
        {
            return;
        }
        if (temperature == this.temperature)
        {
            return;
        }

        this.temperature = temperature;
        if (boundsRect != null && segments != null)
        {
            thumbPoint = temperatureToPoint(temperature);
        }
        invalidate();
    }

    /**
     * Segments follow the new array only on the next size change; setTemperature expects the first
     * entry to be the largest and the last the smallest.
     */
    public void setTemperatureArray(float[] temperatures)
    {
        this.temperatures = temperatures;
    }

}
