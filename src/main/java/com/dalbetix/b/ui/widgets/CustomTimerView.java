/*
 * A square dial view where the user drags pairs of thumbs around a ring to pick time ranges; it
 * shows their summed length as text and reports changes through CustomTimerI. Ranges live in
 * angles as degrees clockwise from 12 o'clock: an even index starts a range and the next odd index
 * ends it. setCustomTimer fills angles from minutes at a quarter degree per minute, and
 * getCustomTimerMinList turns them back into minutes in 30-minute steps. onSizeChanged must run
 * before drawing, since it lays out the rectangles, gradient and bitmaps that onDraw reads.
 * Pressing a thumb selects it, move events turn it in limited steps, and release snaps it to a 7.5
 * degree grid and fires onTimerChanged; onTimerChanging and vibration fire from onDraw whenever
 * the shown total changes.
 */
package com.dalbetix.b.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.dalbetix.vibriate.DefaultGraduateVibrateAgent;
import com.dalbetix.vibriate.GraduateVibrateAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomTimerView extends View {
    private final float density;
    private final float strokeWidth;
    /**
     * Colours come from XML attributes or the defaults in the constructor; unitColor also tints
     * the thin ring inside the background gradient.
     */
    private final int gradientColor, arcColor, unitColor, valueColor;

    private Paint backgroundPaint, thumbPaint, arcPaint, bitmapPaint;
    private TextPaint unitPaint, valuePaint;

    private RectF arcRect, valueRect, unitRect, handleRect, backgroundRect;
    private Bitmap backgroundBitmap, handleBitmap, startThumbBitmap, endThumbBitmap;
    /**
     * Degrees clockwise from the top, in pairs of start and end. Values stay unsnapped while a
     * thumb is dragged and are snapped to 7.5 degree steps on release.
     */
    private List<Float> angles;
    private float radius;
    private float centerX, centerY;
    private CustomTimerI listener;
    /**
     * Set to 16dp in onSizeChanged; it is the radius of each white thumb disc and half the side of
     * its square hit box.
     */
    private float thumbRadius;
    private GraduateVibrateAgent vibrateAgent;
    private boolean vibrateEnabled = true;

    public CustomTimerView(Context context) {
        this(context, null);
    }

    public CustomTimerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before initPaints, which passes this field to the vibration agent;
        // drawValueText later reads it for string resources.
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTimerView, 0, 0);
        // Defaults apply when the layout omits an attribute; for example, 38dp of stroke is 114px
        // at density 3.
        strokeWidth = a.getDimension(R.styleable.CustomTimerView_ctv_strokeWidth, density * 38);
        gradientColor = a.getColor(R.styleable.CustomTimerView_ctv_gradientColor, 0xFFF6F8F6);
        arcColor = a.getColor(R.styleable.CustomTimerView_ctv_arcColor, 0xFF1FDB89);
        unitColor = a.getColor(R.styleable.CustomTimerView_ctv_unitColor, 0xFF7E7E7E);
        valueColor = a.getColor(R.styleable.CustomTimerView_ctv_valueColor, 0xFF102B01);
        a.recycle();
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // Copies anti-aliasing and fill style before backgroundPaint gets its shader in
        // onSizeChanged, so thumbs stay plain white.
        thumbPaint = new Paint(backgroundPaint);
        thumbPaint.setColor(Color.WHITE);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);

        unitPaint = new TextPaint();
        unitPaint.setAntiAlias(true);
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setColor(unitColor);
        unitPaint.setTextSize(15 * density);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        // Copying unitPaint carries over centre alignment; only colour and size are overridden.
        valuePaint = new TextPaint(unitPaint);
        valuePaint.setColor(valueColor);
        valuePaint.setTextSize(50 * density);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        vibrateAgent = DefaultGraduateVibrateAgent.create(context);
    }

    private void loadBitmaps() {
        backgroundBitmap = loadScaledBitmap(R.drawable.bg_custom_timer_bitmap_background, backgroundRect.width(), backgroundRect.height());
        handleBitmap = loadScaledBitmap(R.drawable.bg_custom_timer_bitmap_handle, handleRect.width(), handleRect.height());
        startThumbBitmap = loadScaledBitmap(R.drawable.bg_custom_timer_thumb_bitmap_start, handleRect.width() / 3, handleRect.height() / 3);
        endThumbBitmap = loadScaledBitmap(R.drawable.bg_custom_timer_thumb_bitmap_end, handleRect.width() / 3, handleRect.height() / 3);
    }

    private Bitmap loadScaledBitmap(int resId, float desiredWidth, float desiredHeight) {
        Bitmap bitmap = decodeScaledBitmap(resId, desiredWidth, desiredHeight);
        // Makes a mutable ARGB_8888 copy; extractThumbnail then crops and scales it to exactly the
        // requested size, truncated to whole pixels.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return ThumbnailUtils.extractThumbnail(copy, (int) desiredWidth, (int) desiredHeight);
    }

    private Bitmap decodeScaledBitmap(int resId, float desiredWidth, float desiredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        int inSampleSize = 1;

        while ((float) options.outWidth / inSampleSize > desiredWidth || (float) options.outHeight / inSampleSize > desiredHeight) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size from the width spec for both sides, so the view is always square.
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // The circle fits the shorter side, which for the square view from onMeasure is half the
        // width.
        radius = w > h ? (h * 0.5f) : (w * 0.5f);

        float[] hsl = new float[3];
        Color.colorToHSV(unitColor, hsl);
        // White fills out to 73.3% of the radius, then a hard step to unitColor at alpha 16 fades
        // into gradientColor by 78%, which holds to the edge. At a 150px radius the ring runs from
        // about 110px to 117px.
        RadialGradient radialGradient = new RadialGradient(
                centerX, centerY, radius, new int[]{
                0xFFFFFFFF,
                0xFFFFFFFF,
                Color.HSVToColor(16, hsl),
                gradientColor,
                gradientColor,}, new float[]{
                0.00f, 0.733f, 0.733f, 0.78f, 1f}, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(radialGradient);
        // Inset by half the stroke so the thick arc stays inside the view; its centre line lies at
        // radius minus half the stroke, the same track computeThumbPosition places thumbs on.
        arcRect = new RectF(
                strokeWidth / 2,
                strokeWidth / 2,
                w - strokeWidth / 2,
                h - strokeWidth / 2);
        // The value text band runs from 40dp above the centre to 10dp below it, and the unit band
        // sits in the 20dp under that.
        valueRect = new RectF(0, centerY - 4 * density * 10, w, centerY + 10 * density);
        unitRect = new RectF(0, valueRect.bottom, w, valueRect.bottom + 20 * density);

        thumbRadius = 16 * density;
        // A 32dp square centred horizontally just under the unit text.
        handleRect = new RectF(
                centerX - thumbRadius,
                unitRect.bottom,
                centerX + thumbRadius,
                unitRect.bottom + thumbRadius * 2);

        backgroundRect = new RectF(
                strokeWidth,
                strokeWidth * 1f,
                w - strokeWidth,
                h - strokeWidth);

        // Needs backgroundRect and handleRect set above, and reloads every bitmap on each size
        // change.
        loadBitmaps();
    }
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (!hitThumb(event.getX(), event.getY())) {
                    // Thumbs are tested first, so a thumb lying over the handle wins.
                    if (isTouchingHandle(event.getX(), event.getY())) {
                        if (listener != null) listener.onHandleClick();
                        return super.onTouchEvent(event);
                    }
                    // A press on empty space clears any selection and leaves the event to the
                    // default View handling.
                    selectedIndex = -1;
                    dragging = false;
                    return super.onTouchEvent(event);
                }
                dragging = true;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // fall through: a press on a thumb is handled like a move
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Signed degrees from the last point to this one around the centre, positive
                    // for clockwise. On the press itself both points are equal, so the delta is 0,
                    // isMoveBlocked returns false and the press only selects the thumb.
                    float angle = angleBetween(
                            new PointF(centerX, centerY),
                            new PointF(lastTouchX, lastTouchY),
                            new PointF(event.getX(), event.getY()));
                    if (isMoveBlocked(angle)) {
                        // The remainder keeps each step under 7.5 degrees and keeps its sign: a 10
                        // degree delta adds 2.5 and a -9 delta adds -1.5.
                        addToSelectedAngle(angle % 7.5f);
                        // The last point only advances when a step is applied, so a refused move
                        // keeps measuring from the same place.
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                    }
                    return true;
                }
                // a move without a drag ends the gesture like an up
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                return super.onTouchEvent(event);
        }
        // Every end of gesture lands here: the dragged thumb snaps to the grid, the selection
        // clears and the listener gets the final minute list.
        snapSelectedAngle();
        selectedIndex = -1;
        dragging = false;
        if (listener != null) listener.onTimerChanged(getCustomTimerMinList());
        setPressed(false);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Later calls paint over earlier ones, so arcs cover the background and thumbs cover the
        // arcs.
        drawBackgroundCircle(canvas);
        drawBackgroundBitmap(canvas);
        drawValueText(canvas);
        drawHandle(canvas);
        drawArcs(canvas);
        drawStartThumbs(canvas);
        drawEndThumbs(canvas);
    }

    private void drawBackgroundCircle(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
    }

    private void drawArcs(Canvas canvas) {
        if (angles != null && !angles.isEmpty()) {
            // Pairs (0,1), (2,3) and so on each draw one arc; a trailing start with no end gets a
            // thumb but no arc.
            for (int i = 1; i < angles.size(); i += 2) {
                float angle1 = angles.get(i - 1);
                float angle2 = angles.get(i);
                // Canvas angles start at 3 o'clock, so 90 is taken off to start from the top. A
                // range of 330 to 30 gives start 240 and sweep -300 + 360 = 60.
                float startAngle = angle1 - 90;
                float sweepAngle = angle2 - angle1;
                if (sweepAngle < 0) sweepAngle += 360;
                canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
            }
        }
    }

    private void drawBackgroundBitmap(Canvas canvas) {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, backgroundRect.left, backgroundRect.top, bitmapPaint);
        }
    }

    private void computeThumbPosition(float angle) {
        // Java's remainder keeps the sign, so -30 becomes -30 here and 330 after the next step.
        angle %= 360f;
        if (angle < 0) angle += 360f;
        float trackRadius = radius - strokeWidth / 2f;
        double x, y;
        // All four branches come down to x = centerX + r·sin(a) and y = centerY − r·cos(a). For
        // example, 90 gives the right edge and 180 gives the bottom.
        if (angle <= 90f) {
            x = centerX + trackRadius * Math.sin(Math.toRadians(angle));
            y = centerY - trackRadius * Math.cos(Math.toRadians(angle));
        } else if (angle <= 180f) {
            x = centerX + trackRadius * Math.cos(Math.toRadians(angle - 90));
            y = centerY + trackRadius * Math.sin(Math.toRadians(angle - 90));
        } else if (angle <= 270f) {
            x = centerX - trackRadius * Math.sin(Math.toRadians(angle - 180));
            y = centerY + trackRadius * Math.cos(Math.toRadians(angle - 180));
        } else {
            x = centerX - trackRadius * Math.cos(Math.toRadians(angle - 270));
            y = centerY - trackRadius * Math.sin(Math.toRadians(angle - 270));
        }
        // The result goes into the shared thumbPoint, so each caller must read it before the next
        // call.
        thumbPoint.set((float) x, (float) y);
    }

    /**
     * Scratch output of computeThumbPosition, reused by drawing and hit testing.
     */
    PointF thumbPoint = new PointF();

    private void drawStartThumbs(Canvas canvas) {
        if (startThumbBitmap == null || startThumbBitmap.isRecycled()) return;
        if (angles != null && !angles.isEmpty()) {
            for (int i = 0; i < angles.size(); i += 2) {
                float angle = angles.get(i);
                computeThumbPosition(angle);
                canvas.drawCircle(thumbPoint.x, thumbPoint.y,thumbRadius, thumbPaint);
                // The bitmap is a third of handleRect's 2·thumbRadius width, so shifting by
                // thumbRadius/3, half its size, centres it on the thumb.
                canvas.drawBitmap(startThumbBitmap, thumbPoint.x - thumbRadius / 3, thumbPoint.y - thumbRadius / 3, bitmapPaint);
            }
        }
    }

    private void drawEndThumbs(Canvas canvas) {
        if (endThumbBitmap == null || endThumbBitmap.isRecycled()) return;
        if (angles != null && !angles.isEmpty() && angles.size() >= 2) {
            for (int i = 1; i < angles.size(); i += 2) {
                float angle = angles.get(i);
                computeThumbPosition(angle);
                canvas.drawCircle(thumbPoint.x, thumbPoint.y,thumbRadius, thumbPaint);
                canvas.drawBitmap(endThumbBitmap, thumbPoint.x - thumbRadius / 3, thumbPoint.y - thumbRadius / 3, bitmapPaint);
            }
        }
    }

    private void drawHandle(Canvas canvas) {
        if (handleBitmap != null && !handleBitmap.isRecycled()) {
            canvas.drawBitmap(handleBitmap, handleRect.left, handleRect.top, bitmapPaint);
        }
    }

    private float computeTotalValue() {
        if (angles != null && !angles.isEmpty() && angles.size() >= 2) {
            float total = 0;
            for (int i = 1; i < angles.size(); i += 2) {
                float angle1 = angles.get(i - 1);
                float angle2 = angles.get(i);
                // Each end is rounded to the nearest grid step, for example 40 to 37.5 and 41.5 to
                // 45.
                angle1 = Math.round(angle1 / 7.5) * 7.5f;
                angle2 = Math.round(angle2 / 7.5) * 7.5f;
                float diff = angle2 - angle1;
                if (diff < 0) {
                    // A range that crosses the top wraps: 330 to 30 counts as 60. Equal ends count
                    // as 0, not a full turn.
                    diff += 360;
                }
                total += diff;
            }
            // Whole 7.5 degree steps count 0.5 each, so a total of 90 degrees is 12 steps and
            // shows 6.
            return (int) (total / 7.5f) * 0.5f;
        }
        return 0.0f;
    }

    /**
     * Starts at -1, so the first draw always fires onTimerChanging and vibrates.
     */
    private float lastValue = -1;

    private void drawValueText(Canvas canvas) {
        float totalValue = computeTotalValue();
        // Drawing drives the callbacks: any redraw after the rounded total changes, including one
        // from setCustomTimer, notifies the listener and vibrates once.
        if (totalValue != lastValue) {
            lastValue = totalValue;
            if (listener != null) {
                listener.onTimerChanging(getCustomTimerMinList());
            }
            if (vibrateEnabled) {
                vibrateAgent.vibrate();
            }
        }
        String valueStr = formatValue(totalValue);
        // Only a total of exactly 1 uses the singular string.
        String unitStr = totalValue == 1 ? context.getString(R.string.apps_minute) : context.getString(R.string.apps_minutes);

        canvas.save();
        // The centred text's baseline is drawn half the font's full height below the top of its
        // band.
        canvas.translate(valueRect.left + valueRect.width() / 2, getTextHeight(valuePaint) / 2);
        canvas.drawText(valueStr, valueRect.left, valueRect.top, valuePaint);
        canvas.restore();

        canvas.save();
        canvas.translate(unitRect.left + unitRect.width() / 2, getTextHeight(unitPaint) / 2);
        canvas.drawText(unitStr, unitRect.left, unitRect.top, unitPaint);
        canvas.restore();
    }

    private float getTextHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line extent including padding, from top to bottom of the font metrics.
        return fm.bottom - fm.top;
    }

    private void addToSelectedAngle(float deltaAngle) {
        if (selectedIndex != -1 && angles != null && !angles.isEmpty() && selectedIndex < angles.size()) {
            float currentAngle = angles.get(selectedIndex);
            float newAngle = currentAngle + deltaAngle;
            angles.set(selectedIndex, newAngle);
        }
        invalidate();
    }

    private float getNextAngleInList() {
        if (selectedIndex != -1 && angles != null && !angles.isEmpty()) {
            // Neighbours wrap around the list, so the last entry's next is the first and the first
            // entry's previous is the last.
            return selectedIndex == angles.size() - 1 ? angles.get(0) : angles.get(selectedIndex + 1);
        }
        return -1f;
    }

    private float getPreAngleInList() {
        if (selectedIndex != -1 && angles != null && !angles.isEmpty()) {
            return selectedIndex == 0 ? angles.get(angles.size() - 1) : angles.get(selectedIndex - 1);
        }
        return -1f;
    }

    /**
     * Angles are brought into [0, 360) and then rounded to the nearest multiple of 7.5, with a
     * result of 360 wrapping to 0.
     */
    private float snapAngle(float angle) {
        angle = normalizeAngle(angle);
        return Math.round(angle / 7.5) * 7.5f % 360f;
    }

    private float normalizeAngle(float angle) {
        angle %= 360f;
        return angle < 0 ? 360f + angle : angle;
    }

    // Returns true when the selected thumb may move one step without landing on a neighbour.
    private boolean isMoveBlocked(float angle) {
        boolean blocked = true;
        if (angle != 0 && selectedIndex != -1) {
            if (angles != null && !angles.isEmpty() && selectedIndex < angles.size()) {
                float currentAngle = angles.get(selectedIndex);
                // Any motion is treated as one 7.5 degree grid step in its direction.
                angle = (angle > 0) ? 7.5f : ((angle < 0) ? -7.5f : angle);
                // Starts from the snapped position, so the test is on grid points even while the
                // thumb is between them.
                float newAngle = snapAngle(currentAngle) + angle;
                float nextAngle = getNextAngleInList();
                float preAngle = getPreAngleInList();
                newAngle = normalizeAngle(newAngle);
                nextAngle = normalizeAngle(nextAngle);
                preAngle = normalizeAngle(preAngle);
                // For example, a thumb at 30 moving clockwise next to one at 37.5 gives 37.5,
                // matches, and is refused. Neighbours are compared unsnapped, so only exact
                // matches block.
                blocked = (nextAngle != -1) && (newAngle == nextAngle || newAngle == preAngle);
            }
        }
        return !blocked;
    }

    private void snapSelectedAngle() {
        if (selectedIndex != -1 && angles != null && !angles.isEmpty() && selectedIndex < angles.size()) {
            // Snapping uses rounding, while getCustomTimerMinList truncates; after this step both
            // give the same minutes.
            float snappedAngle = snapAngle(angles.get(selectedIndex));
            angles.set(selectedIndex, snappedAngle);
        }
        invalidate();
    }

    private boolean hitThumb(float x, float y) {
        if (angles != null && !angles.isEmpty()) {
            // The first thumb whose box contains the point wins, so when thumbs overlap the lowest
            // index is selected.
            for (int i = 0; i < angles.size(); i++) {
                float angle = angles.get(i);
                computeThumbPosition(angle);
                if (x >= thumbPoint.x - thumbRadius && x <= thumbPoint.x + thumbRadius
                        && y >= thumbPoint.y - thumbRadius && y <= thumbPoint.y + thumbRadius) {
                    selectedIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTouchingHandle(float x, float y) {
        return x >= handleRect.left && x <= handleRect.right
                && y >= handleRect.top && y <= handleRect.bottom;
    }

    private DecimalFormat decimalFormat;

    public String formatValue(double value) {
        // Created lazily; "0.#" shows at most one decimal, so 6.0 prints as "6" and 6.5 as "6.5".
        if (decimalFormat == null) decimalFormat = new DecimalFormat("0.#");
        return decimalFormat.format(new BigDecimal(value));
    }

    private float minuteToAngle(int minute) {
        // Negative minutes become 0. At 0.25 degrees per minute, 120 minutes is 30 degrees and
        // 1440 is a full turn.
        minute = minute <= 0 ? 0 : minute;
        return 1f / 4f * minute;
    }

    public void setCustomTimer(List<Integer> minList) {
        if (angles != null && !angles.isEmpty()) {
            // Reuses a non-empty list; a null or empty input leaves angles empty, which draws no
            // thumbs or arcs.
            angles.clear();
        } else {
            angles = new ArrayList<>();
        }
        if (minList != null && !minList.isEmpty()) {
            for (int min : minList) {
                float finalAngle = minuteToAngle(min);
                angles.add(finalAngle);
            }
        }
        invalidate();
    }

    public List<Integer> getCustomTimerMinList() {
        List<Integer> minList = new ArrayList<>();
        if (angles != null && !angles.isEmpty()) {
            for (float angle : angles) {
                // Truncates down to the grid rather than rounding: 37.4 degrees becomes 30 and so
                // 120 minutes. Results are always multiples of 30.
                float tempAngle = (int) (angle / 7.5f) * 7.5f;
                minList.add((int) (tempAngle * 4));
            }
        }
        return minList;
    }

    /**
     * Finds the unsigned angle with the law of cosines on the two distances from the centre and
     * the chord between the points. From top (0,-100) to right (100,0) about (0,0) this gives cos
     * 0, so 90 degrees.
     */
    public float angleBetween(PointF center, PointF start, PointF end) {
        float x1 = start.x - center.x;
        float y1 = start.y - center.y;
        float x2 = end.x - center.x;
        float y2 = end.y - center.y;
        float distanceStartCenterSquared = x1 * x1 + y1 * y1;
        float distanceEndCenterSquared = x2 * x2 + y2 * y2;
        // Because screen y grows downward, a positive cross product means clockwise; in the
        // example above it is 10000.
        boolean clockwise = ((x1 * y2) - (y1 * x2)) > 0;
        float distanceBetweenStartEndSquared = (end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y);
        double result = (distanceStartCenterSquared + distanceEndCenterSquared - distanceBetweenStartEndSquared) / (2 * Math.sqrt(distanceStartCenterSquared) * Math.sqrt(distanceEndCenterSquared));
        // Float rounding can push the cosine slightly past ±1, which would make acos return NaN.
        if (result > 1) result = 1;
        if (result < -1) result = -1;
        result = Math.acos(result);
        return (float) (clockwise ? Math.toDegrees(result) : -Math.toDegrees(result));
    }

    private final Context context;
    private boolean dragging = false;
    private float lastTouchX, lastTouchY;
    /**
     * Index into angles of the thumb being dragged, or -1 when none is selected.
     */
    private int selectedIndex = -1;

    /**
     * onHandleClick fires on a press inside the handle square, onTimerChanging from drawing
     * whenever the total changes, and onTimerChanged at the end of every gesture.
     */
    public interface CustomTimerI {
        void onHandleClick();
        void onTimerChanging(List<Integer> list);
        void onTimerChanged(List<Integer> list);
    }

    public void setCustomTimerI(CustomTimerI l) {
        listener = l;
    }

    public void setIsVibrate(boolean isVibrate) {
        // Read only in drawValueText, so it affects the next change of the shown total.
        vibrateEnabled = isVibrate;
    }
}
