/*
 * Draws a horizontal hue slider: a gradient track running through 361 hues at one brightness, and
 * a white-ringed thumb filled with the color under it. onSizeChanged fixes the track and the thumb
 * position. onDraw lazily builds the gradient and recomputes currentColor from the thumb. The
 * touch handlers move the thumb either by the drag delta or to the finger, wrapping or clamping at
 * the ends. The stored hue runs 0 to 360 from left to right but mirrors the HSV hue, so
 * hueToColor, both setColor overloads and notifyHueChanged convert with 360 minus hue. Each user
 * move redraws the view and reports the HSV hue to the listener.
 */
package com.dalbetix.b.widget;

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
import com.dalbetix.b.utils.LightUtils;
import com.socks.library.KLog;

public class ColorSlider extends View {

    private float density = 1;
    /**
     * Brightness used for every gradient color and passed to colorSetV for the thumb fill; it is
     * read from cs_value before the gradient colors are built.
     */
    private float value = 1f;  // max 1, min 0
    /**
     * Thumb position in degrees from the track's left end; the HSV hue it shows is 360 minus this,
     * so 0 and 360 both show HSV hue 0/360 at opposite ends.
     */
    private float hue = 0f;  // max 360.0f, min 0
    /**
     * Anchor for relative dragging; while it is null, handleRelativeDrag ignores events.
     */
    private PointF touchDown;
    private RectF viewRect;
    private RectF trackRect;
    private float radius;
    private Paint fillPaint;
    private LinearGradient gradient;
    private Paint thumbPaint;
    private PointF thumbPoint;
    private int currentColor;
    private int[] colors;
    /**
     * Whether the thumb was last placed right of the track's midpoint; hueToPoint uses it to
     * decide which end shows hue 0/360.
     */
    private boolean rightHalf;
    private boolean touchEnabled;
    private boolean relativeDrag;
    private boolean wrapHue;
    private OnHueChangeListener hueListener;
    /**
     * Last MotionEvent action handled while touch is enabled; it starts at 1, the value of
     * MotionEvent.ACTION_UP.
     */
    private int eventAction = 1;

    private boolean handleTouchCancel = false;


    public ColorSlider(Context context) {
        this(context, null);
    }

    public ColorSlider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSlider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.density = getContext().getResources().getDisplayMetrics().density;

        fillPaint = new Paint();
        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ColorSlider, 0, 0);
        touchEnabled = a.getBoolean(R.styleable.ColorSlider_cs_touchEnabled, true);
        relativeDrag = a.getBoolean(R.styleable.ColorSlider_cs_relativeDrag, true);
        wrapHue = a.getBoolean(R.styleable.ColorSlider_cs_wrapHue, true);
        value = a.getFloat(R.styleable.ColorSlider_cs_value, value);
        a.recycle();

        // Must run after value is read from the attributes, since every gradient color uses it as
        // brightness; changing value later does not rebuild the colors.
        buildHueColors();
        currentColor = hueToColor(hue);
    }

    private void buildHueColors() {
        // Index 0 holds HSV hue 360 and index 360 holds hue 0, so the gradient's left-to-right
        // order matches the mirrored stored hue. Example: index 240 holds HSV hue 120.
        colors = new int[361];
        int count = 0;
        for (int i = colors.length - 1; i >= 0; i--, count++) {
            float[] hsv = new float[]{(float) i, 1f, value};
            colors[count] = Color.HSVToColor(hsv);
        }
    }

    private int hueToColor(float hue) {
        // Mirrors the stored hue back to HSV at full saturation and brightness; a stored hue of
        // 240 gives HSV hue 120.
        float[] hsv = new float[]{360f - hue, 1f, 1.0f};
        return (Color.HSVToColor(hsv));
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public int getEventAction() {
        return eventAction;
    }

    private PointF hueToPoint(float hue) {
        if (trackRect == null) return null;
        // 0 and 360 name the same color at opposite ends; rightHalf keeps the thumb on the side
        // where it last sat.
        if (hue == 0.0f || hue == 360.0f) hue = rightHalf ? 360.0f : 0.0f;
        float sliderWidth = trackRect.width();
        PointF point = new PointF();
        point.y = 0f;
        // Linear map: with trackRect.left 30 and width 300, hue 240 gives x = 30 + 200 = 230. y
        // stays 0 because onDraw centers the thumb vertically itself.
        point.x = (sliderWidth * hue / 360.0f) + trackRect.left;
        return point;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The gradient is built on the first draw after each size change, so the shader matches
        // the current track bounds.
        if (gradient == null) {
            gradient = new LinearGradient(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom, colors, null, Shader.TileMode.CLAMP);
        }

        fillPaint.setShader(gradient);
        canvas.drawRect(trackRect, fillPaint);

        // thumbPoint can be null here after setColor runs before layout, because hueToPoint
        // returns null without a track.
        if (thumbPoint == null) thumbPoint = hueToPoint(hue);
        thumbPaint.setColor(Color.WHITE);
        // Outer white circle; the colored circle drawn next is 2dp smaller, which leaves a white
        // ring.
        canvas.drawCircle(thumbPoint.x, viewRect.bottom / 2f, radius, thumbPaint);

        // The color comes from the drawn x position rather than from hue, and is then passed
        // together with value through LightUtils.colorSetV.
        currentColor = hueToColor(xToHue(thumbPoint.x));
        currentColor = LightUtils.INSTANCE.colorSetV(currentColor, value);
        thumbPaint.setColor(shiftAlpha(currentColor));
        canvas.drawCircle(thumbPoint.x, viewRect.bottom / 2f, radius - (2 * density), thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewRect = new RectF();
        viewRect.left = 0;
        viewRect.right = w;
        viewRect.top = 0;
        viewRect.bottom = h;
        // Integer division, so h = 61 gives 30. The track is inset by this radius on both sides so
        // the thumb circle fits at either end.
        radius = h / 2;

        // Example: h = 60 gives radius 30 and trackHeight 24, so the track runs from 30 - 12 = 18
        // to 42, centered on the thumb.
        int trackHeight = NumberUtils.roundToInt(h / 2.5);

        trackRect = new RectF();
        trackRect.left = radius;
        trackRect.right = w - trackRect.left;
        trackRect.top = (h / 2) - (trackHeight / 2);
        trackRect.bottom = trackRect.top + trackHeight;
        gradient = null;
        // Recomputed from hue, so the thumb keeps its hue rather than its pixel position across
        // size changes.
        thumbPoint = hueToPoint(hue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Set only when no gesture is active, so in relative mode the down event has a
                // zero delta and the thumb stays where it is.
                if (touchDown == null) {
                    touchDown = new PointF(event.getX(), event.getY());
                }
                eventAction = event.getAction();
                if (relativeDrag) {
                    handleRelativeDrag(event);
                } else {
                    // In absolute mode the thumb jumps to the finger's x.
                    handleTouchMove(event);
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                eventAction = event.getAction();
                if (relativeDrag) {
                    handleRelativeDrag(event);
                } else {
                    handleTouchMove(event);
                }
                // Updated after the move, so each move applies only the distance covered since the
                // previous event.
                touchDown = new PointF(event.getX(), event.getY());
                return true;

            case MotionEvent.ACTION_UP:
                KLog.b("action up.");
                eventAction = event.getAction();
                if (relativeDrag) {
                    handleRelativeDrag(event);
                } else {
                    handleTouchMove(event);
                }
                touchDown = null;
                return true;

            case MotionEvent.ACTION_CANCEL:
                if (handleTouchCancel) {
                    eventAction = event.getAction();
                    if (relativeDrag) {
                        handleRelativeDrag(event);
                    } else {
                        handleTouchMove(event);
                    }
                }
                touchDown = null;

                KLog.b("action cancel.");
                return true;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setHandlerFortouchCancel(boolean handlerFortouchCancel) {
        this.handleTouchCancel = handlerFortouchCancel;
    }

    public void setColor(float[] hsv) {
        // Only the hue component is used; saturation and brightness are ignored, and the listener
        // is not notified.
        if (hsv.length != 3) return;

        float h = hsv[0];

        // Converted to the mirrored stored form: HSV hue 120 becomes 240.
        hue = 360f - h;
        currentColor = hueToColor(hue);

        thumbPoint = hueToPoint(hue);

        invalidate();
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = 360f - hsv[0];
        currentColor = hueToColor(hue);

        thumbPoint = hueToPoint(hue);

        invalidate();
    }


    private void handleRelativeDrag(MotionEvent ev) {
        if (touchDown == null)
            return;

        float currentPosX = ev.getX();
        // The delta is measured from the previous event, not from the start of the gesture.
        float deltaX = currentPosX - touchDown.x;
        moveBy(deltaX);
    }

    private void handleTouchMove(MotionEvent ev) {
        float newX = ev.getX();
        if (wrapHue) {
            // Java's % keeps the sign of the dividend, so a negative result is shifted up by one
            // width. With left 30 and width 300, x 20 gives -10 and then 320; x 340 gives 10 + 30
            // = 40; an x exactly at the right end maps to the left end.
            newX = (newX - trackRect.left) % (trackRect.right - trackRect.left) + trackRect.left;
            if (newX < trackRect.left) newX += (trackRect.right - trackRect.left);
        } else {
            if (newX < trackRect.left) newX = trackRect.left;
            else if (newX > trackRect.right) newX = trackRect.right;
        }
        if (newX < trackRect.left || newX > trackRect.right) return;

        // This relies on thumbPoint being non-null, which onSizeChanged sets once the track
        // exists.
        thumbPoint = new PointF(newX, thumbPoint.y);

        hue = xToHue(thumbPoint.x);

        // Recorded so that a later hueToPoint call for 0/360 puts the thumb on this side.
        updateRightHalf(newX);

        currentColor = hueToColor(hue);
        invalidate();
        notifyHueChanged();
    }

    /**
     * Shifts the thumb by offset pixels, using the same wrap or clamp rules as handleTouchMove,
     * then updates hue, redraws and notifies the listener. Layout must have run first.
     */
    public void moveBy(float offset) {
        float newX = thumbPoint.x + offset;
        if (wrapHue) {
            newX = (newX - trackRect.left) % (trackRect.right - trackRect.left) + trackRect.left;
            if (newX < trackRect.left) newX += (trackRect.right - trackRect.left);
        } else {
            if (newX < trackRect.left) newX = trackRect.left;
            else if (newX > trackRect.right) newX = trackRect.right;
        }
        if (newX < trackRect.left || newX > trackRect.right) return;

        thumbPoint = new PointF(newX, thumbPoint.y);

        hue = xToHue(thumbPoint.x);

        updateRightHalf(newX);

        currentColor = hueToColor(hue);
        invalidate();
        notifyHueChanged();
    }

    /**
     * Clamps x to the track, then maps it linearly: with left 30 and width 300, x 180 gives 150 /
     * 300 of 360, which is 180.
     */
    private float xToHue(float x) {
        float w = trackRect.width();
        if (x < trackRect.left) {
            x = 0.0f;
        } else if (x > trackRect.right) {
            x = w;
        } else {
            x -= trackRect.left;
        }
        return 360.0f * x / w;
    }


    private void notifyHueChanged() {
        // Reports the HSV hue, the mirror of the stored hue, rounded: a stored 240 is reported as
        // 120.
        if (hueListener != null) hueListener.onHueChange(NumberUtils.roundToInt(360.0f - hue));

    }

    private void updateRightHalf(float x) {
        // Midpoint test; an x exactly at the midpoint counts as the left half.
        rightHalf = x > (trackRect.right + trackRect.left) / 2;
    }

    private int shiftAlpha(int currentColor) {
        // For an opaque color, subtracting 0x1000000 changes only the alpha byte, from 0xFF to
        // 0xFE.
        return currentColor - 0x1000000;
    }

    public void setOnColorChangeListener(OnHueChangeListener onHueChangeListener) {
        this.hueListener = onHueChangeListener;
    }

    /**
     * Receives the HSV hue, from 0 to 360, after each user move.
     */
    public interface OnHueChangeListener {
        void onHueChange(int hue);
    }
}
