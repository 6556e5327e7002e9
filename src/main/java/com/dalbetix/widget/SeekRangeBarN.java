/*
 * Draws a horizontal range slider with two round thumbs on a track, fixed min and max labels at
 * either end, and the current low and high values printed above the thumbs, and reports changes to
 * a ProgressChangeI listener. onSizeChanged lays out the labels and the track. Each onDraw then
 * runs updateRects, which clamps the current values and turns them into pixel rectangles through
 * valueToX. On ACTION_DOWN, getTouchTarget sorts a touch into a thumb or one of two jump zones;
 * ACTION_MOVE then drags the chosen thumb through xToValue, and ACTION_UP enforces minGap. Layout
 * must run before any draw or touch, because the rectangles start out null.
 */
package com.dalbetix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalbetix.R;

import java.math.BigDecimal;

public class SeekRangeBarN extends View {
    private float minValue;
    private float maxValue;
    private float curMinValue;
    private float curMaxValue;
    /**
     * Upper limit for the left thumb while dragging: ACTION_MOVE pins curMinValue to it once the
     * finger passes its x, and it also ends the MIN jump zone in getTouchTarget.
     */
    private float minMaxValue;
    /**
     * Lower limit for the right thumb while dragging, mirroring minMaxValue: ACTION_MOVE pins
     * curMaxValue to it, and it also starts the inner MAX jump zone.
     */
    private float maxMinValue;
    private final float barHeight;
    private final float indicatorRadius;
    private final float textPadding;
    private final int backColor;
    private final int foreColor;
    private final int valueColor;
    private final int minMaxTextColor;
    private final float valueTextSize;
    private Paint backPaint, forePaint, thumbPaint, textPaint, minMaxPaint;
    private RectF trackRect, barRect, leftThumbRect, rightThumbRect, minLabelRect, maxLabelRect, leftValueRect, rightValueRect;
    private float centerY;

    /**
     * Chosen once on ACTION_DOWN and read on every ACTION_MOVE, so a drag keeps moving the same
     * thumb even after the finger leaves that thumb's hit area.
     */
    private int touchTarget = TOUCHTYPE_NONE;
    private static final int TOUCHTYPE_NONE = 0;
    private static final int TOUCHTYPE_LEFT = 1;
    private static final int TOUCHTYPE_RIGHT = 2;
    private static final int TOUCHTYPE_MIN = 3;
    private static final int TOUCHTYPE_MAX = 4;

    private ProgressChangeI changeListener;
    /**
     * Step taken off the high value when updateRects finds the low value not below it; with unit
     * 1, a pair of 30 and 30 becomes 29 and 30.
     */
    private final float unit;
    /**
     * Smallest gap between the two values, restored on ACTION_UP; zero or less turns the check
     * off.
     */
    private final float minGap;


    public SeekRangeBarN(Context context) {
        this(context, null);
    }

    public SeekRangeBarN(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SeekRangeBarN(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes not set in XML fall back to the defaults here; values are read raw, so
        // nothing checks that min is below max or that the current values lie inside the range
        // until updateRects clamps them on draw.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SeekRangeBarN);
        minValue = ta.getFloat(R.styleable.SeekRangeBarN_minValue, -10.0f);
        maxValue = ta.getFloat(R.styleable.SeekRangeBarN_maxValue, 100.0f);
        curMinValue = ta.getFloat(R.styleable.SeekRangeBarN_curMinValue, 20.0f);
        curMaxValue = ta.getFloat(R.styleable.SeekRangeBarN_curMaxValue, 30.0f);
        backColor = ta.getColor(R.styleable.SeekRangeBarN_backColor, 0xffddeaff);
        foreColor = ta.getColor(R.styleable.SeekRangeBarN_foreColor, 0xff2876f8);
        valueColor = ta.getColor(R.styleable.SeekRangeBarN_valueColor, 0xff2876f8);
        barHeight = ta.getDimension(R.styleable.SeekRangeBarN_barHeight, 10.0f);
        indicatorRadius = ta.getDimension(R.styleable.SeekRangeBarN_indicatorRadius, 20.0f);
        textPadding = ta.getDimension(R.styleable.SeekRangeBarN_textPadding, 20.0f);
        unit = ta.getFloat(R.styleable.SeekRangeBarN_unit, 1.0f);
        minGap = ta.getFloat(R.styleable.SeekRangeBarN_minGap, 1.0f);
        valueTextSize = ta.getDimension(R.styleable.SeekRangeBarN_valueTextSize, 30f);
        minMaxTextColor = ta.getColor(R.styleable.SeekRangeBarN_minMaxTextColor, 0xff7a7a7a);
        minMaxValue = ta.getFloat(R.styleable.SeekRangeBarN_minMaxValue, 20.0f);
        maxMinValue = ta.getFloat(R.styleable.SeekRangeBarN_maxMinValue, 30.0f);
        ta.recycle();
        // The paints need valueTextSize and the colors read above, so they are built only after
        // the attributes are loaded.
        initPaints();
    }

    /**
     * Clamps value into [minValue, maxValue], then maps it linearly onto the track; with min -10,
     * max 100 and a track starting at x=50 with width 550, value 20 gives 30 * 5 + 50 = 200.
     */
    private float valueToX(float value) {
        if (value < minValue) {
            value = minValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        float width = trackRect.width();
        float res = (value - minValue) * (width / (maxValue - minValue)) + trackRect.left;
        return res;
    }

    /**
     * Inverse of valueToX: an x at or beyond either end of the track gives minValue or maxValue,
     * and inside the track the offset from minValue is truncated by the int cast; with the same
     * track, x=203 gives 30.6, cut to 30, plus -10 = 20.
     */
    private float xToValue(float x) {
        float res;
        if (x <= trackRect.left) {
            res = minValue;
        } else if (x >= trackRect.right) {
            res = maxValue;
        } else {
            res = (int) ((x - trackRect.left) / trackRect.width() * (maxValue - minValue)) + minValue;
        }
        // Guards again so the result stays inside the range.
        if (res < minValue) {
            res = minValue;
        }
        if (res > maxValue) {
            res = maxValue;
        }
        return res;
    }

    /**
     * Rounds half up through BigDecimal, so 202.5 becomes 203; touch x values pass through this
     * before xToValue.
     */
    private int roundToInt(double x) {
        BigDecimal bigDecimal = new BigDecimal(x);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    private void initPaints() {
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setColor(backColor);

        forePaint = new Paint();
        forePaint.setAntiAlias(true);
        forePaint.setStyle(Paint.Style.FILL);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        forePaint.setColor(foreColor);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(valueColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(valueColor);
        textPaint.setTextSize(valueTextSize);

        minMaxPaint = new Paint();
        minMaxPaint.setAntiAlias(true);
        minMaxPaint.setStyle(Paint.Style.FILL);
        minMaxPaint.setColor(minMaxTextColor);
        minMaxPaint.setTextSize(valueTextSize);
    }

    /**
     * Called from onSizeChanged and from each onDraw; it rebuilds the thumb, value-label and bar
     * rectangles from the current values, so values set by setCurValues or by a drag take effect
     * only here.
     */
    private void updateRects() {
        if (leftThumbRect == null) {
            leftThumbRect = new RectF();
        }
        if (rightThumbRect == null) {
            rightThumbRect = new RectF();
        }
        if (leftValueRect == null) {
            leftValueRect = new RectF();
        }
        if (rightValueRect == null) {
            rightValueRect = new RectF();
        }
        if (barRect == null) {
            barRect = new RectF();
        }

        // Raises curMinValue to minValue and lowers curMaxValue to maxValue; the opposite ends are
        // not clamped here, though valueToX still clamps their pixel positions.
        if (curMinValue < minValue) {
            curMinValue = minValue;
        }
        if (curMaxValue > maxValue) {
            curMaxValue = maxValue;
        }
        // Keeps the low value strictly below the high one by moving the low value down by unit.
        if (curMinValue >= curMaxValue) {
            curMinValue = curMaxValue - unit;
        }

        float leftTrackX = valueToX(curMinValue);
        // The thumb is a square of side 2 * indicatorRadius centered on the value's x at centerY,
        // drawn as an oval so it shows as a circle.
        leftThumbRect.set(leftTrackX - indicatorRadius, centerY - indicatorRadius, leftTrackX + indicatorRadius, centerY + indicatorRadius);
        // The value text box is centered over the thumb, its bottom sits textPadding above the
        // thumb top, and its height is the measured text height; drawValueLabels uses its left and
        // bottom as the text origin.
        leftValueRect.set(
                leftTrackX - (textPaint.measureText(String.valueOf(curMinValue)) / 2),
                centerY - indicatorRadius - textPadding - getTextHeight(String.valueOf(curMinValue)),
                leftTrackX + (textPaint.measureText(String.valueOf(curMinValue)) / 2),
                centerY - indicatorRadius - textPadding
        );
        float rightTrackX = valueToX(curMaxValue);
        rightThumbRect.set(rightTrackX - indicatorRadius, centerY - indicatorRadius, rightTrackX + indicatorRadius, centerY + indicatorRadius);
        rightValueRect.set(
                rightTrackX - (textPaint.measureText(String.valueOf(curMaxValue)) / 2),
                centerY - indicatorRadius - textPadding - getTextHeight(String.valueOf(curMaxValue)),
                rightTrackX + (textPaint.measureText(String.valueOf(curMaxValue)) / 2),
                centerY - indicatorRadius - textPadding
        );
        // The highlighted bar runs from the low thumb's center to the high thumb's center,
        // barHeight thick.
        barRect.set(leftTrackX, centerY - barHeight / 2, rightTrackX, centerY + barHeight / 2);
    }

    /**
     * Returns the pixel height of the text's tight bounds in textPaint, with 30 as a fallback for
     * null or empty text.
     */
    private int getTextHeight(String text) {
        if (TextUtils.isEmpty(text)) {
            return 30;
        } else {
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            return rect.height();
        }
    }

    private void drawTrack(Canvas canvas) {
        canvas.drawRect(trackRect, backPaint);
    }

    private void drawBar(Canvas canvas) {
        canvas.drawRect(barRect, forePaint);
    }

    private void drawThumbs(Canvas canvas) {
        canvas.drawOval(leftThumbRect, thumbPaint);
        canvas.drawOval(rightThumbRect, thumbPaint);
    }


    private void drawValueLabels(Canvas canvas) {
        canvas.drawText(String.valueOf(minValue), minLabelRect.left, maxLabelRect.bottom, minMaxPaint);
        canvas.drawText(String.valueOf(maxValue), maxLabelRect.left, maxLabelRect.bottom, minMaxPaint);
        canvas.drawText(String.valueOf(curMinValue), leftValueRect.left, leftValueRect.bottom, textPaint);
        canvas.drawText(String.valueOf(curMaxValue), rightValueRect.left, rightValueRect.bottom, textPaint);
    }

    /**
     * Layers are drawn back to front: track, then the highlighted bar over it, then the thumbs,
     * then the labels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateRects();
        drawTrack(canvas);
        drawBar(canvas);
        drawThumbs(canvas);
        drawValueLabels(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Vertical center shared by the track, bar, thumbs and labels.
        centerY = h / 2f;
        // The min label box starts at the left padding and is as wide as the min text plus four
        // textPadding; its right edge is where the track starts.
        minLabelRect = new RectF(getPaddingLeft(), centerY - getTextHeight(String.valueOf(minValue)) / 2f, getPaddingLeft() + textPaint.measureText(String.valueOf(minValue)) + textPadding * 4, centerY + getTextHeight(String.valueOf(minValue)) / 2f);
        // The max label box mirrors this from the right padding; the track ends textPadding before
        // its left edge.
        maxLabelRect = new RectF(w - getPaddingRight() - textPaint.measureText(String.valueOf(maxValue)) - textPadding * 4, centerY - getTextHeight(String.valueOf(maxValue)) / 2f, w - getPaddingRight(), centerY + getTextHeight(String.valueOf(maxValue)) / 2f);
        trackRect = new RectF(minLabelRect.right, centerY - barHeight / 2, maxLabelRect.left - textPadding, centerY + barHeight / 2);
        // barRect starts as the full track, and the updateRects call right after narrows it to the
        // span between the thumbs.
        barRect = new RectF(minLabelRect.right, centerY - barHeight / 2, maxLabelRect.left - textPadding, centerY + barHeight / 2);
        updateRects();
    }

    /**
     * Returns 1 (left thumb), 2 (right thumb), TOUCHTYPE_MIN, TOUCHTYPE_MAX or 0 (none); the
     * literals equal TOUCHTYPE_LEFT, TOUCHTYPE_RIGHT and TOUCHTYPE_NONE.
     */
    public int getTouchTarget(MotionEvent event) {
        // Vertical band for every zone, from indicatorRadius above the left value text to
        // indicatorRadius below the left thumb; both thumbs share centerY, so the left thumb's
        // rectangles serve for both.
        float top = leftValueRect.top - indicatorRadius;
        float bottom = leftThumbRect.bottom + indicatorRadius;

        // Each thumb's hit area is its circle's box widened by indicatorRadius on both sides.
        float xL = leftThumbRect.left - indicatorRadius;
        float xR = leftThumbRect.right + indicatorRadius;

        float xR_L = rightThumbRect.left - indicatorRadius;
        float xR_R = rightThumbRect.right + indicatorRadius;

        // The tests run in order, so where the widened thumb areas overlap, the left thumb wins.
        if (((event.getY() >= top) && (event.getY() <= bottom)) && (
                (event.getX() >= xL) && (event.getX() <= xR))) {
            return 1;
        } else if (((event.getY() >= top) && (event.getY() <= bottom)) && (
                (event.getX() >= xR_L) && (event.getX() <= xR_R))) {
            return 2;
        } else if (((event.getY() >= top) && (event.getY() <= bottom)) && (
                (((event.getX() >= 0) && (event.getX() < leftThumbRect.left))) || (
                ((event.getX() > leftThumbRect.right) && (event.getX() <= valueToX(minMaxValue)))))) {
            // MIN zone: from x 0 up to the left thumb, or from the left thumb up to the x of
            // minMaxValue.
            return TOUCHTYPE_MIN;
        } else if (((event.getY() >= top) && (event.getY() <= bottom)) && (
                (((event.getX() > valueToX(maxMinValue)) && (event.getX() < rightThumbRect.left))) || (
                ((event.getX() > rightThumbRect.right) && (event.getX() <= trackRect.right))))) {
            // MAX zone: from the x of maxMinValue up to the right thumb, or from the right thumb
            // to the track's right end.
            return TOUCHTYPE_MAX;
        } else {
            return 0;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_DOWN a tap in a jump zone moves the matching value straight to the touch
        // point, and the listener is told even when the touch hits a thumb or nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            touchTarget = getTouchTarget(event);

            if (touchTarget == TOUCHTYPE_MIN) {
                if (event.getX() < 0 || event.getX() <= trackRect.left) {
                    curMinValue = xToValue(trackRect.left);// 当 x <= 轨道左侧时，设置最小值
                } else if (event.getX() > trackRect.right) {
                    curMinValue = xToValue(trackRect.right);// 当 x > 轨道右侧时，设置为最大值
                } else {
                    // Nothing here stops the low value from passing the high one; updateRects
                    // pushes it back below on the next draw.
                    curMinValue = xToValue(roundToInt(event.getX()));// 当 x 处于中间时，计算对应的值
                }
            } else if (touchTarget == TOUCHTYPE_MAX) {
                if (event.getX() < trackRect.right) {
                    curMaxValue = xToValue(roundToInt(event.getX()));// 当 x < 轨道右侧时，计算对应的值
                } else if (event.getX() >= trackRect.right) {
                    curMaxValue = xToValue(trackRect.right);// 当 x >= 轨道右侧时，设置为最大值
                }
            }
            notifyListener();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // On ACTION_MOVE only a thumb target moves a value; drags that started in a jump zone
            // or on nothing change nothing but still notify.
            if (touchTarget == TOUCHTYPE_LEFT) {
                if (event.getX() < 0 || event.getX() <= trackRect.left) {
                    curMinValue = xToValue(trackRect.left);
                } else {
                    // Past the x of minMaxValue the low value sticks to minMaxValue; with
                    // minMaxValue 20, the left thumb cannot be dragged above 20.
                    if (event.getX() >= valueToX(minMaxValue)) {
                        curMinValue = minMaxValue;
                    } else {
                        curMinValue = xToValue(roundToInt(event.getX()));
                        // If the drag reaches or passes the high value, the high value is pulled
                        // to it, capped at maxValue, which is what xToValue(trackRect.right)
                        // returns; updateRects then drops the low value by unit so the two stay
                        // apart.
                        if (curMaxValue - curMinValue <= 0) {
                            curMaxValue = Math.min(curMinValue, xToValue(trackRect.right));
                        }
                    }
                }
            } else if (touchTarget == TOUCHTYPE_RIGHT) {
                // Left of the x of maxMinValue the high value sticks to maxMinValue, mirroring the
                // left thumb's cap.
                if (event.getX() < valueToX(maxMinValue)) {
                    curMaxValue = maxMinValue;
                } else {
                    if (event.getX() > trackRect.right) {
                        curMaxValue = xToValue(trackRect.right);
                    } else {
                        curMaxValue = xToValue(roundToInt(event.getX()));
                        // Mirror of the left case: the low value is pushed to meet the high one,
                        // but not below minValue.
                        if (curMaxValue - curMinValue <= 0) {
                            curMinValue = Math.max(curMaxValue, xToValue(trackRect.left));
                        }
                    }
                }
            }
            notifyListener();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On ACTION_UP the gap is widened to minGap by raising the high value, and if that
            // reaches maxValue the pair is shifted down instead; with minGap 1 and maxValue 100,
            // 20 and 20.5 become 20 and 21, while 99.5 and 100 become 99 and 100.
            if (minGap > 0) {
                if (curMaxValue < curMinValue + minGap) {
                    curMaxValue = curMinValue + minGap;
                    if (curMaxValue >= maxValue) {
                        curMaxValue = maxValue;
                        curMinValue = maxValue - minGap;
                    }
                    notifyListener();
                }
            }
        }
        // Every event is consumed, so the view keeps receiving the move and up events of each
        // gesture it sees begin.
        return true;
    }

    /**
     * Stores the new bounds and redraws; the label boxes and track are measured only in
     * onSizeChanged, so their widths keep following the previous min and max texts until the size
     * changes again.
     */
    public void setRange(float minValue, float minMaxValue, float maxValue, float maxMinValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.minMaxValue = minMaxValue;
        this.maxMinValue = maxMinValue;
        invalidate();
    }

    public void setProgressChangeI(ProgressChangeI changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Takes the pair as given without notifying the listener; updateRects clamps it to the range
     * and keeps the low value below the high one on the next draw.
     */
    public void setCurValues(float curMinValue, float curMaxValue) {
        this.curMinValue = curMinValue;
        this.curMaxValue = curMaxValue;
        invalidate();
    }

    /**
     * Reports the pair first and then schedules a redraw, so the listener sees the values before
     * updateRects has clamped them.
     */
    private void notifyListener() {
        if (changeListener != null) {
            changeListener.onValueChanged(curMinValue, curMaxValue);
        }
        invalidate();
    }

    /**
     * Callback receiving the low and high values after each touch event that may change them.
     */
    public interface ProgressChangeI {
        void onValueChanged(float min, float max);
    }
}
