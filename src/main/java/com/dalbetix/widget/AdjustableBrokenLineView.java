/*
 * Draws an interactive stepped line chart in which each row of segmentValues is a horizontal run
 * [startX, endX, y], and lets the user reshape it by touch. Measuring builds plotRect and a
 * bottom-to-top gradient shader, and every value-to-pixel conversion, hit test and draw step reads
 * plotRect, so nothing can be drawn or touched before onMeasure has run. onDraw paints grid and
 * labels, then the line with midpoint circles, then boundary circles on the bottom axis, then
 * up/down arrows and the add or delete bar. When the view is operational, onTouchEvent sends a
 * gesture to one of five targets: the delete bar, the add bar, an arrow, a boundary circle dragged
 * sideways, or a segment dragged up or down. It writes changes straight into the shared
 * segmentValues array and reports them through the listener interfaces. Three Handlers share the
 * view's state: one promotes pending long presses after 500 ms, one does the same for points, and
 * one hides the arrows after 3 s.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.dalbetix.NumberUtils;
import com.dalbetix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A custom View whose fields fall into three groups: configuration read once from XML attributes,
 * drawing objects built in the constructor, and per-gesture touch state that onTouchEvent sets on
 * ACTION_DOWN and clears on ACTION_UP or ACTION_CANCEL.
 */
public class AdjustableBrokenLineView extends View {
    private final String valueFormat = "%.1f";
    /**
     * Sentinel for "no index"; every hit test that finds nothing returns it, and the touch code
     * compares against it.
     */
    private final int noValueIndex = -1;
    private final int firstIndex = 1;
    private final int secondIndex = 2;
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one. It marks an x
     * value or bar position as unset, and the touch code compares the same fields directly against
     * Float.MIN_VALUE.
     */
    private final float unsetValue = Float.MIN_VALUE;
    private final Paint linePaint;
    private final Paint circleFillPaint;
    private final Paint circleStrokePaint;
    private final Paint linePointPaint;
    private final Paint axisPaint;
    private final Paint gridPaint;
    private final Paint xValuePaint;
    private final Paint xZeroPaint;
    private final Paint pointFillPaint;
    private final Paint pointStrokePaint;
    private final Paint yValuePaint;
    private final Paint yZeroPaint;
    private final Paint barPaint;
    private final Paint shadowPaint;
    private final Paint highlightPaint;
    /**
     * StaticLayout needs a TextPaint, so each label copies its real paint into this one with set()
     * just before building its layout.
     */
    private final TextPaint layoutPaint;
    private final Paint debugPaint;
    /**
     * A single RectF reused by every oval and circle drawn through the RectF overloads, so those
     * calls do not allocate a new rectangle.
     */
    private final RectF ovalBoundsRect;

    /**
     * The data range of the plot. xValueToPixel and yValueToPixel clamp into these bounds, so
     * values outside the range are drawn on the plot edge.
     */
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    /**
     * Number of horizontal grid bands between minY and maxY; zero or less turns off both grid
     * lines and y labels.
     */
    private int ySegmentCount;
    /**
     * When true, the first band is firstYSegmentStep tall and the remaining ySegmentCount - 1
     * bands share the rest equally.
     */
    private boolean firstYSegmentSpecial;
    private float firstYSegmentStep;
    /**
     * Rows of [startX, endX, y], with x in minX..maxX and y in minY..maxY. Every loop skips rows
     * shorter than three. Adjacent rows share a boundary: row i's endX equals row i+1's startX,
     * and the drag code writes both entries together to keep it that way.
     */
    private float[][] segmentValues;
    /**
     * Snapping steps: dragged boundaries move in steps of xGranularity, and y values and arrow
     * taps move in steps of yGranularity.
     */
    private float xGranularity;
    private float yGranularity;
    /**
     * A band of y values. When all three are set, any y that falls between rangeMinValue and
     * rangeMaxValue is replaced by rangeFixValue, both at construction and after each edit.
     */
    private float rangeMinValue;
    private float rangeMaxValue;
    private float rangeFixValue;
    /**
     * Row whose up/down arrows are shown, or -1. A drag release sets it, and
     * deleteHighlightHandler clears it 3 s later.
     */
    private int highlightedSegmentIndex = -1;
    private int xGridColor;
    private float xGridHeight;
    private float xGridDashOn;
    private float xGridDashOff;
    private float xAxisHeight;
    private int xAxisColor;
    private float xAxisDashOn;
    private float xAxisDashOff;
    private float xValueSize;
    private int xValueColor;
    private float xValuePaddingTop;
    private float xZeroValueSize;
    private int xZeroValueColor;
    private float yValueSize;
    private int yValueColor;
    private float yValuePaddingRight;
    private float yZeroValueSize;
    private int yZeroValueColor;
    private float yValueMaxWidth;
    private boolean yValueMaxWidthApply;
    private float xValueCircleRadius;
    private float xValueCircleTouchMinRadius;
    private int xValueCircleColor;
    private float xValueCircleStrokeWidth;
    private int xValueCircleStrokeColor;
    private boolean drawFirstXValueCircle;
    private boolean drawLastXValueCircle;
    private float lineWidth;
    private float lineTxtSize;
    /**
     * Configured through attributes, but drawLines overwrites it on every draw with the pixel
     * position of x value 60. Half of it caps how wide each curved join between runs can be.
     */
    private float lineBufferWidth;
    /**
     * Colours of the background gradient, paired index by index with bgGradientPositions; the two
     * arrays must have equal length for LinearGradient and gradientAt.
     */
    @ColorInt
    private int[] bgGradientColors;
    private float[] bgGradientPositions;
    private float barWidth;
    private float barHeight;
    private boolean barCornerPath;
    /**
     * Gap between a midpoint circle and the arrows above and below it; it also widens the touch
     * band around a segment's line.
     */
    private float barSelfPadding;
    /**
     * Starting size of the add bar. drawAddBar replaces it with the drawable's intrinsic size, and
     * hitSelectedXValue tests against whatever size was last drawn.
     */
    private float addBarWidth = 280f;
    private float addBarHeight = 160f;
    private float lineCircleRadius;
    private float lineCircleStrokeWidth;
    /**
     * Row of a pressed midpoint circle that becomes selectedPointIndex once the 500 ms timer
     * fires, unless the finger moves past the slop or lifts first.
     */
    private int pendingPointIndex = -1;
    /**
     * Row whose delete bar is shown, or -1.
     */
    private int selectedPointIndex = -1;
    /**
     * Set on ACTION_DOWN when the press lands on the delete bar; ACTION_UP turns it into a delete
     * callback.
     */
    private int deleteSegmentIndex = -1;
    /**
     * X value of an add bar press, committed on ACTION_UP. ACTION_DOWN resets it to
     * Float.MIN_VALUE, which is the value the rest of the code treats as empty.
     */
    private float pendingAddValue = -1f;
    /**
     * Plot top and bottom that the current gradient shader was built for, so onMeasure rebuilds
     * the shader only when they change.
     */
    private float cachedGradientTop = 0f;
    private float cachedGradientBottom = 0f;
    /**
     * Drawing area inside padding and label space. It is null until updateLayoutRect first runs.
     */
    private RectF plotRect;
    /**
     * Defaults to false, so the view ignores all touches until setOperational(true) is called.
     */
    private boolean operational;
    /**
     * Row whose line was pressed; ACTION_MOVE then moves that row's y.
     */
    private int touchedSegmentIndex = -1;
    /**
     * Boundary index picked on the first sideways move of a circle drag. Moving it changes row i's
     * endX and row i+1's startX.
     */
    private int draggedSegmentIndex = -1;
    /**
     * Result of the arrow hit test, as [row, 1 for up or 2 for down]. After a hit it refers to the
     * same array as hitBarInfo, so the next hitBarTarget call rewrites it.
     */
    private int[] hitInfo = new int[]{-1, -1};
    /**
     * pressX/pressY and downX/downY are set to the same point on ACTION_DOWN. The long-press slop
     * checks use downX/downY, while the bar-press slop checks and the direction of a cluster drag
     * use pressX/pressY.
     */
    private float pressX;
    private float pressY;
    /**
     * Boundary indexes the user has dragged, with the most recent last. drawPoints draws them on
     * top in that order, and findAdjacentPoints and getPointRect search them newest first.
     */
    private final List<Integer> selectedPointIndexes = new ArrayList<>();
    private final int pressDelayMs = 500;
    /**
     * Movement in pixels, on either axis, that cancels a pending long press or a bar press.
     */
    private final int moveSlop = 30;
    private final int moveSlopY = 30;
    private float downX;
    private float downY;
    /**
     * Handler() with no Looper binds to the thread that builds the view. Its message hides the
     * arrows; scheduleDeleteHighlightClear posts it after 3 s.
     */
    private final Handler deleteHighlightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (highlightedSegmentIndex != -1) {
                highlightedSegmentIndex = -1;
                invalidate();
            }
        }
    };
    /**
     * X value under a press on a line, waiting 500 ms to become selectedXValue.
     */
    private float pendingXValue = unsetValue;
    /**
     * X value at which the add bar is shown, or unset.
     */
    private float selectedXValue = unsetValue;
    /**
     * Turns a pending x value into the shown add bar when the delayed message arrives. If the
     * pending value was cancelled first, nothing changes.
     */
    private final Handler xSelectHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (pendingXValue != unsetValue) {
                selectedXValue = pendingXValue;
                pendingXValue = unsetValue;
                invalidate();
            }
        }
    };
    /**
     * Turns a pending point into the shown delete bar when the delayed message arrives.
     */
    private final Handler pointSelectHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (pendingPointIndex != -1) {
                selectedPointIndex = pendingPointIndex;
                pendingPointIndex = -1;
                invalidate();
            }
        }
    };
    /**
     * Reused result array of hitBarTarget, created on the first call.
     */
    private int[] hitBarInfo;
    @DrawableRes
    private int addBarDownDrawableRes;
    @DrawableRes
    private int addBarUpDrawableRes;
    private float addBarPadding;
    private float deleteBarPadding;
    @DrawableRes
    private int deleteBarDownDrawableRes;
    @DrawableRes
    private int deleteBarUpDrawableRes;
    private float deleteBarWidth = 280f;
    private float deleteBarHeight = 160f;
    /**
     * Master switch for long-press add and delete; when false neither long press can start.
     */
    private boolean canBeAddedOrDeleted;
    private Drawable addBarDownDrawable;
    private Drawable addBarUpDrawable;
    private Drawable deleteBarDownDrawable;
    private Drawable deleteBarUpDrawable;
    /**
     * CornerPathEffect objects keyed by integer radius, so a given radius is built only once.
     */
    private Map<Integer, CornerPathEffect> cornerEffectCache;
    /**
     * List returned by findAdjacentPoints. Each call clears and refills it, so a caller that keeps
     * the result sees it change on the next call.
     */
    private final List<Integer> clusterBuffer = new ArrayList<>();
    /**
     * Label gradients keyed by the exact float y value. Only a repeated value reuses a gradient,
     * and each stored gradient keeps the pixel coordinates it was built with.
     */
    private final Map<Float, LinearGradient> gradientCache = new HashMap<>();
    private int lastSegmentIndex = -1;
    /**
     * Deleting needs more rows than canBeDeletedMinLen; adding needs fewer rows than
     * canBeAddedMaxLen.
     */
    private int canBeDeletedMinLen;
    private int canBeAddedMaxLen;
    /**
     * Overlapping boundary circles under the current press, in left-to-right order, or null when
     * the press did not start on a circle.
     */
    private List<Integer> clusterIndexes;
    private OnValueChange valueChangeListener;
    private OnClickAddSegmentListener addSegmentListener;
    private OnClickDeleteSegmentListener deleteSegmentListener;
    /**
     * Optional label formatters. Without them, labels use one decimal place in Locale.ENGLISH.
     */
    private SingleValueProxy xValueProxy;
    private SingleValueProxy yValueProxy;
    private LineValueProxy lineValueProxy;

    /**
     * Chains through the two-argument constructor to the three-argument one with no attributes, so
     * every default in initAttributes applies.
     */
    public AdjustableBrokenLineView(Context context) {
        this(context, null);
    }

    /**
     * Tests whether (x, y) falls inside the delete bar shown for selectedPointIndex. It uses the
     * same geometry as drawDeleteBar: the bar is centred on the row's midpoint, sits above the
     * circle by radius + stroke + deleteBarPadding, and flips below when it would cross the top
     * padding. Returns the row index on a hit, otherwise -1.
     */
    private int hitSelectedPoint(float x, float y) {
        if (selectedPointIndex != noValueIndex) {
            float pointX = Float.MIN_VALUE;
            float pointY = Float.MIN_VALUE;
            // Only rows from index 1 up qualify, matching drawDeleteBar, so row 0 never has a
            // hittable delete bar.
            if (selectedPointIndex > 0 && selectedPointIndex < segmentValues.length) {
                float[] segment = segmentValues[selectedPointIndex];
                pointX = (segment[0] + segment[1]) / 2f;
                pointY = segment[2];
            }
            if (pointX != Float.MIN_VALUE && pointY != Float.MIN_VALUE) {
                float centerX = xValueToPixel(pointX);
                float centerY = yValueToPixel(pointY);
                // Example with radius 20, stroke 2, padding 0, height 160, centre y 100 and top
                // padding 0: top is -60, and -60 - 22 is above 0, so the bar flips below and is
                // hit for y between 122 and 282.
                float adjustedTop = -(lineCircleRadius + lineCircleStrokeWidth + deleteBarPadding);
                float left = centerX - deleteBarWidth / 2f;
                float right = centerX + deleteBarWidth / 2f;
                float top = centerY - deleteBarHeight;
                float bottom = centerY;
                if (top + adjustedTop < getPaddingTop()) {
                    adjustedTop = lineCircleRadius + lineCircleStrokeWidth + deleteBarPadding;
                    top = centerY;
                    bottom = centerY + deleteBarHeight;
                }
                // Strict comparisons, so a touch exactly on the bar's edge misses.
                if (x > left && x < right && y > top + adjustedTop && y < bottom + adjustedTop) {
                    return selectedPointIndex;
                }
            }
        }
        return noValueIndex;
    }

    /**
     * Returns the first row, in array order, whose horizontal pixel span contains x and whose line
     * lies within halfHeight of y, or -1. With radius 20, stroke 2 and padding 2 the band is 23 px
     * above and below the line.
     */
    private int hitSegmentAt(float x, float y) {
        for (int i = 0; i < segmentValues.length; i++) {
            if (segmentValues[i].length >= 3) {
                float startX = xValueToPixel(segmentValues[i][0]);
                float endX = xValueToPixel(segmentValues[i][1]);
                float centerY = yValueToPixel(segmentValues[i][2]);
                float halfHeight = lineCircleRadius + lineCircleStrokeWidth / 2f + barSelfPadding;
                if (x >= startX && x <= endX && y >= centerY - halfHeight && y <= centerY + halfHeight) {
                    return i;
                }
            }
        }
        return noValueIndex;
    }

    /**
     * Finds the bottom-axis boundary circle under (x, y) and grows it into the run of circles that
     * overlap it. A circle sits at each row's endX, for rows 0 to length - 2. Returns the shared
     * clusterBuffer in left-to-right order, or null on a miss.
     */
    private List<Integer> findAdjacentPoints(float x, float y) {
        // The touch radius is never smaller than xValueCircleTouchMinRadius, so small circles stay
        // easy to hit.
        float hitRadius = Math.max(xValueCircleRadius, xValueCircleTouchMinRadius);
        int startIndex = noValueIndex;
        // Previously dragged circles are checked first, newest first, so the circle drawn on top
        // is found first.
        for (int i = selectedPointIndexes.size() - 1; i >= 0; i--) {
            int idx = selectedPointIndexes.get(i);
            if (segmentValues[idx].length >= 3) {
                float cx = xValueToPixel(segmentValues[idx][1]);
                // yValueToPixel(minY) is plotRect.bottom, the axis line on which the circles are
                // drawn.
                float cy = yValueToPixel(minY);
                if (Math.pow(x - cx, 2) + Math.pow(y - cy, 2) <= Math.pow(hitRadius, 2)) {
                    startIndex = idx;
                    break;
                }
            }
        }
        // This loop runs even after the first loop found a circle, so an undragged circle under
        // the finger replaces that result.
        for (int i = 0; i <= segmentValues.length - 2; i++) {
            if (!selectedPointIndexes.contains(i) && segmentValues[i].length >= 3) {
                float cx = xValueToPixel(segmentValues[i][1]);
                float cy = yValueToPixel(minY);
                if (Math.pow(x - cx, 2) + Math.pow(y - cy, 2) <= Math.pow(hitRadius, 2)) {
                    startIndex = i;
                    break;
                }
            }
        }
        if (startIndex == noValueIndex) {
            return null;
        }
        clusterBuffer.clear();
        clusterBuffer.add(startIndex);
        if (segmentValues[startIndex].length >= 3) {
            float cxStart = xValueToPixel(segmentValues[startIndex][1]);
            // A circle's extent includes half its stroke. With radius 16 and stroke 2 it spans 17
            // px each way, so neighbours join the cluster when their centres are at most 34 px
            // apart.
            float clusterLeft = cxStart - xValueCircleRadius - xValueCircleStrokeWidth / 2f;
            float clusterRight = cxStart + xValueCircleRadius + xValueCircleStrokeWidth / 2f;
            // Extend the cluster to the left while neighbouring circles overlap it
            int i = startIndex - 1;
            while (i >= 0) {
                if (segmentValues[i].length < 3) {
                    i--;
                    continue;
                }
                float cxi = xValueToPixel(segmentValues[i][1]);
                float neighborLeft = cxi - xValueCircleRadius - xValueCircleStrokeWidth / 2f;
                float neighborRight = cxi + xValueCircleRadius + xValueCircleStrokeWidth / 2f;
                if (!(neighborRight >= clusterLeft)) {
                    break;
                }
                // Inserting at the front keeps the list ordered left to right; ACTION_MOVE takes
                // the first entry for a leftward drag and the last for a rightward one.
                clusterBuffer.add(0, i);
                i--;
                clusterLeft = neighborLeft;
            }
            // Extend the cluster to the right while neighbouring circles overlap it
            i = startIndex + 1;
            // Stops at length - 2 because dragging boundary i also writes row i + 1, so the last
            // row's end cannot be a drag target.
            while (i <= segmentValues.length - 2) {
                if (segmentValues[i].length < 3) {
                    i++;
                    continue;
                }
                float cxi = xValueToPixel(segmentValues[i][1]);
                float neighborLeft = cxi - xValueCircleRadius - xValueCircleStrokeWidth / 2f;
                float neighborRight = cxi + xValueCircleRadius + xValueCircleStrokeWidth / 2f;
                if (!(neighborLeft <= clusterRight)) {
                    break;
                }
                clusterBuffer.add(i);
                i++;
                clusterRight = neighborRight;
            }
        }
        return clusterBuffer;
    }

    /**
     * Tests whether (x, y) falls inside the add bar shown at selectedXValue. The bar's y comes
     * from the row whose open interval contains that x, and it flips below the line when it would
     * cross the top padding, as in drawAddBar. Returns selectedXValue on a hit, otherwise
     * unsetValue.
     */
    private float hitSelectedXValue(float x, float y) {
        if (selectedXValue != unsetValue) {
            float pointY = Float.MIN_VALUE;
            for (int i = 0; i < segmentValues.length; i++) {
                if (segmentValues[i].length < 3) {
                    continue;
                }
                float startX = segmentValues[i][0];
                float endX = segmentValues[i][1];
                float valY = segmentValues[i][2];
                // Strict bounds: an x lying exactly on a boundary matches no row, so no bar is hit
                // there.
                if (selectedXValue > startX && selectedXValue < endX) {
                    pointY = valY;
                    break;
                }
            }
            if (selectedXValue != Float.MIN_VALUE && pointY != Float.MIN_VALUE) {
                float centerX = xValueToPixel(selectedXValue);
                float centerY = yValueToPixel(pointY);
                float adjustedTop = -addBarPadding;
                float left = centerX - addBarWidth / 2f;
                float right = centerX + addBarWidth / 2f;
                float top = centerY - addBarHeight;
                float bottom = centerY;
                if (top + adjustedTop < getPaddingTop()) {
                    adjustedTop = addBarPadding;
                    top = centerY;
                    bottom = centerY + addBarHeight;
                }
                if (x > left && x < right && y > top + adjustedTop && y < bottom + adjustedTop) {
                    return selectedXValue;
                }
            }
        }
        return unsetValue;
    }

    /**
     * Range replacement applies only when all three range attributes were given; any one left
     * unset turns it off.
     */
    private boolean isRangeEnabled() {
        return rangeMinValue != unsetValue && rangeMaxValue != unsetValue && rangeFixValue != unsetValue;
    }

    /**
     * True while an add or delete bar is shown; drags and arrow taps are ignored until the next
     * ACTION_DOWN clears it.
     */
    private boolean hasActiveSelection() {
        return selectedXValue != unsetValue || selectedPointIndex != noValueIndex;
    }

    private void notifyValueChanged() {
        if (valueChangeListener != null) {
            // The listener receives the live array, not a copy.
            valueChangeListener.onValuesChanged(this, segmentValues);
        }
    }

    /**
     * AT_MOST ignores the parent's limit and uses 290 px. UNSPECIFIED takes the larger of the
     * suggested minimum and the spec size. EXACTLY uses the spec size, so EXACTLY 400 gives 400.
     */
    private float measureHeight(float defaultHeight, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        float height = defaultHeight;
        switch (mode) {
            case MeasureSpec.AT_MOST:
                height = 290f;
                break;
            case MeasureSpec.UNSPECIFIED:
                height = Math.max(height, (float) specSize);
                break;
            case MeasureSpec.EXACTLY:
                height = specSize;
                break;
            default:
                break;
        }
        return height;
    }

    /**
     * Same rules as measureHeight, with 628 px for AT_MOST.
     */
    private float measureWidth(float defaultWidth, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        float width = defaultWidth;
        switch (mode) {
            case MeasureSpec.AT_MOST:
                width = 628f;
                break;
            case MeasureSpec.UNSPECIFIED:
                width = Math.max(width, (float) specSize);
                break;
            case MeasureSpec.EXACTLY:
                width = specSize;
                break;
            default:
                break;
        }
        return width;
    }

    /**
     * Reads every styled attribute into the fields, with defaults for any left out. It must run
     * before the constructor builds its paints, because their sizes and colours come from these
     * fields.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdjustableBrokenLineView);
        Resources resources = context.getResources();
        minX = typedArray.getFloat(R.styleable.AdjustableBrokenLineView_minX, 0f);
        maxX = typedArray.getFloat(R.styleable.AdjustableBrokenLineView_maxX, 1440f);
        minY = typedArray.getFloat(R.styleable.AdjustableBrokenLineView_minY, 0f);
        maxY = typedArray.getFloat(R.styleable.AdjustableBrokenLineView_maxY, 350f);
        ySegmentCount = typedArray.getInt(R.styleable.AdjustableBrokenLineView_ySegment, 4);
        firstYSegmentSpecial = typedArray.getBoolean(R.styleable.AdjustableBrokenLineView_firstYSegmentSpecial, false);
        // The default step is an equal share of the range; with 0..350 and 4 bands it is 87.5.
        firstYSegmentStep = typedArray.getFloat(R.styleable.AdjustableBrokenLineView_firstYSegmentStep, (maxY - minY) / ySegmentCount);
        int segValuesResId = typedArray.getResourceId(R.styleable.AdjustableBrokenLineView_segmentValues, 0);
        if (segValuesResId != 0) {
            // segmentValues is an array resource whose entries are references to further typed
            // arrays, each holding one row's floats.
            TypedArray arrayRes = resources.obtainTypedArray(segValuesResId);
            segmentValues = new float[arrayRes.length()][];
            for (int i = 0; i < segmentValues.length; i++) {
                TypedArray segArray = resources.obtainTypedArray(arrayRes.getResourceId(i, 0));
                segmentValues[i] = new float[segArray.length()];
                for (int j = 0; j < segmentValues[i].length; j++) {
                    float val = segArray.getFloat(j, 0f);
                    segmentValues[i][j] = val;
                }
            }
        } else {
            // The default covers 0..1440 with four rows 360 wide, all at y 0.
            segmentValues = new float[][]{
                    new float[]{0f, 360f, 0f},
                    new float[]{360f, 720f, 0f},
                    new float[]{720f, 1080f, 0f},
                    new float[]{1080f, 1440f, 0f}
            };
        }
        xGranularity = typedArray.getFloat(R.styleable.AdjustableBrokenLineView_xGranularity, 15f);
        yGranularity = typedArray.getFloat(R.styleable.AdjustableBrokenLineView_yGranularity, 5f);
        rangeMinValue = typedArray.getFloat(R.styleable.AdjustableBrokenLineView_rangMinValue, unsetValue);
        rangeMaxValue = typedArray.getFloat(R.styleable.AdjustableBrokenLineView_rangMaxValue, unsetValue);
        rangeFixValue = typedArray.getFloat(R.styleable.AdjustableBrokenLineView_rangFixValue, unsetValue);
        int gradColorsResId = typedArray.getResourceId(R.styleable.AdjustableBrokenLineView_bgGradientColors, 0);
        if (gradColorsResId > 0) {
            bgGradientColors = resources.getIntArray(gradColorsResId);
        } else {
            String[] defaultColors = new String[]{"#b23e57", "#81569a", "#815f96", "#2971ca"};
            bgGradientColors = new int[4];
            for (int i = 0; i < bgGradientColors.length; i++) {
                bgGradientColors[i] = Color.parseColor(defaultColors[i]);
            }
        }
        int gradPosResId = typedArray.getResourceId(R.styleable.AdjustableBrokenLineView_bgGradientPositions, 0);
        if (gradPosResId > 0) {
            // Positions are stored as strings and parsed one by one; a malformed entry throws
            // NumberFormatException.
            String[] posStrings = resources.getStringArray(gradPosResId);
            bgGradientPositions = new float[posStrings.length];
            for (int i = 0; i < bgGradientPositions.length; i++) {
                bgGradientPositions[i] = Float.parseFloat(posStrings[i]);
            }
        } else {
            // Four default positions for the four default colours, so the two arrays stay the same
            // length.
            bgGradientPositions = new float[]{0f, 0.19f, 0.47f, 1f};
        }
        xGridHeight = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xGridHeight, 2f);
        xGridColor = typedArray.getColor(R.styleable.AdjustableBrokenLineView_xGridColor, 0xFF444444);
        xGridDashOn = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xGridDashOnCap, 3f);
        xGridDashOff = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xGridDashOffCap, 1f);
        xAxisHeight = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xAxisHeight, 2f);
        xAxisColor = typedArray.getColor(R.styleable.AdjustableBrokenLineView_xAxisColor, 0xFF444444);
        xAxisDashOn = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xAxisDashOnCap, 1f);
        xAxisDashOff = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xAxisDashOffCap, 0f);
        xValueSize = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xValueSize, 12f);
        xValueColor = typedArray.getColor(R.styleable.AdjustableBrokenLineView_xValueColor, 0xFF444444);
        xValuePaddingTop = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xValuePaddingTop, 6f);
        xZeroValueSize = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xZeroValueSize, xValueSize);
        xZeroValueColor = typedArray.getColor(R.styleable.AdjustableBrokenLineView_xZeroValueColor, xValueColor);
        yValueSize = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_yValueSize, 12f);
        yValueMaxWidth = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_yValueMaxWidth, 12f);
        yValueMaxWidthApply = typedArray.getBoolean(R.styleable.AdjustableBrokenLineView_yValueMaxWidthApply, false);
        yValueColor = typedArray.getColor(R.styleable.AdjustableBrokenLineView_yValueColor, 0xFF444444);
        yValuePaddingRight = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_yValuePaddingRight, 6f);
        yZeroValueSize = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_yZeroValueSize, yValueSize);
        yZeroValueColor = typedArray.getColor(R.styleable.AdjustableBrokenLineView_yZeroValueColor, yValueColor);
        xValueCircleRadius = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xValueCircleRadius, 16f);
        xValueCircleTouchMinRadius = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xValueCircleTouchMinRadius, 16f);
        xValueCircleColor = typedArray.getColor(R.styleable.AdjustableBrokenLineView_xValueCircleColor, 0xFF444444);
        xValueCircleStrokeWidth = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_xValueCircleStrokeWidth, 2f);
        xValueCircleStrokeColor = typedArray.getColor(R.styleable.AdjustableBrokenLineView_xValueCircleStrokeColor, 0xFF444444);
        drawFirstXValueCircle = typedArray.getBoolean(R.styleable.AdjustableBrokenLineView_drawFirstXValueCircle, false);
        drawLastXValueCircle = typedArray.getBoolean(R.styleable.AdjustableBrokenLineView_drawLastXValueCircle, false);
        lineWidth = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_lineWidth, 4f);
        lineTxtSize = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_lineTxtSize, 12f);
        lineBufferWidth = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_lineBufferWidth, 20f);
        barWidth = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_barWidth, 6f);
        barHeight = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_barHeight, 6f);
        barCornerPath = typedArray.getBoolean(R.styleable.AdjustableBrokenLineView_barCornerPath, false);
        barSelfPadding = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_barSelfPadding, 2f);
        lineCircleRadius = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_lineCircleRadius, 20f);
        lineCircleStrokeWidth = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_lineCircleStrokeWidth, 2f);
        addBarDownDrawableRes = typedArray.getResourceId(R.styleable.AdjustableBrokenLineView_addBarDownDrawableRes, 0);
        addBarUpDrawableRes = typedArray.getResourceId(R.styleable.AdjustableBrokenLineView_addBarUpDrawableRes, 0);
        addBarPadding = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_addBarPadding, 0f);
        deleteBarPadding = typedArray.getDimension(R.styleable.AdjustableBrokenLineView_deleteBarPadding, 0f);
        deleteBarDownDrawableRes = typedArray.getResourceId(R.styleable.AdjustableBrokenLineView_deleteBarDownDrawableRes, 0);
        deleteBarUpDrawableRes = typedArray.getResourceId(R.styleable.AdjustableBrokenLineView_deleteBarUpDrawableRes, 0);
        canBeAddedOrDeleted = typedArray.getBoolean(R.styleable.AdjustableBrokenLineView_canBeAddedOrDeleted, false);
        canBeDeletedMinLen = typedArray.getInt(R.styleable.AdjustableBrokenLineView_canBeDeletedMinLen, 1);
        canBeAddedMaxLen = typedArray.getInt(R.styleable.AdjustableBrokenLineView_canBeAddedMaxLen, 8);
        if (cornerEffectCache == null) {
            cornerEffectCache = new HashMap<>();
        }
        typedArray.recycle();
    }

    /**
     * Removing earlier messages first means only the most recent edit's 3 s timer can hide the
     * arrows.
     */
    private void scheduleDeleteHighlightClear() {
        deleteHighlightHandler.removeCallbacksAndMessages(null);
        deleteHighlightHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    /**
     * Restarts the 500 ms long-press timer for a line press; it does nothing when no x value is
     * pending.
     */
    private void scheduleXSelect() {
        if (pendingXValue != unsetValue) {
            xSelectHandler.removeCallbacksAndMessages(null);
            xSelectHandler.sendEmptyMessageDelayed(0, 500L);
        }
    }

    /**
     * Restarts the 500 ms long-press timer for a midpoint circle press.
     */
    private void schedulePointSelect() {
        if (pendingPointIndex != unsetValue) {
            pointSelectHandler.removeCallbacksAndMessages(null);
            pointSelectHandler.sendEmptyMessageDelayed(0, 500L);
        }
    }

    /**
     * Clamps x into plotRect and maps it linearly onto minX..maxX. With left 40, right 640 and
     * range 0..1440, x 340 gives ratio 0.5 and value 720.
     */
    private float pixelToXValue(float x) {
        if (x < plotRect.left) {
            x = plotRect.left;
        } else if (x > plotRect.right) {
            x = plotRect.right;
        }
        float ratio = (x - plotRect.left) / (plotRect.right - plotRect.left);
        return ratio * (maxX - minX) + minX;
    }

    /**
     * The screen y axis points down, so plotRect.bottom maps to minY. With top 20, bottom 270 and
     * range 0..350, y 145 gives ratio (145 - 270) / (20 - 270) = 0.5 and value 175.
     */
    private float pixelToYValue(float y) {
        if (y < plotRect.top) {
            y = plotRect.top;
        } else if (y > plotRect.bottom) {
            y = plotRect.bottom;
        }
        float ratio = (y - plotRect.bottom) / (plotRect.top - plotRect.bottom);
        return ratio * (maxY - minY) + minY;
    }

    /**
     * Each bar drawable is loaded on first use and kept. If the loader returns null the field
     * stays null, so the load is tried again on each call.
     */
    private Drawable getAddBarDownDrawable() {
        if (addBarDownDrawable == null) {
            addBarDownDrawable = AdjustableBrokenLineUtils.loadDrawable(getContext(), addBarDownDrawableRes, addBarWidth, addBarHeight);
        }
        return addBarDownDrawable;
    }

    private Drawable getAddBarUpDrawable() {
        if (addBarUpDrawable == null) {
            addBarUpDrawable = AdjustableBrokenLineUtils.loadDrawable(getContext(), addBarUpDrawableRes, addBarWidth, addBarHeight);
        }
        return addBarUpDrawable;
    }

    private Drawable getDeleteBarDownDrawable() {
        if (deleteBarDownDrawable == null) {
            deleteBarDownDrawable = AdjustableBrokenLineUtils.loadDrawable(getContext(), deleteBarDownDrawableRes, deleteBarWidth, deleteBarHeight);
        }
        return deleteBarDownDrawable;
    }

    private Drawable getDeleteBarUpDrawable() {
        if (deleteBarUpDrawable == null) {
            deleteBarUpDrawable = AdjustableBrokenLineUtils.loadDrawable(getContext(), deleteBarUpDrawableRes, deleteBarWidth, deleteBarHeight);
        }
        return deleteBarUpDrawable;
    }

    /**
     * Full line height from the lowest to the highest glyph extent, used to reserve label space.
     */
    private float fontHeight(@NonNull Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    private float measureTextWidth(@NonNull Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * Clamps value into start..end, converts its offset into a whole number of granularity steps
     * with NumberUtils.roundToInt, and adds the steps back onto start. With 0..1440 and step 15,
     * 1500 clamps to 1440, which is 96 steps, giving 1440.
     */
    private float quantizeValue(float value, float start, float end, float granularity) {
        if (value < start) {
            value = start;
        } else if (value > end) {
            value = end;
        }
        float steps = NumberUtils.roundToInt((value - start) / granularity);
        return steps * granularity + start;
    }

    /**
     * Computes plotRect from the measured size minus padding and label room. The left side holds
     * the widest y label; the top holds half a y label, a point label or a midpoint circle; the
     * bottom holds an axis circle, its padding and an x label; the right holds half the max-x
     * label. It reads getMeasuredWidth/Height, so it must follow setMeasuredDimension.
     */
    private void updateLayoutRect() {
        int segmentCount = ySegmentCount;
        float maxYLabelWidth = 0f;
        if (segmentCount > 0) {
            // The shrink below changes yValuePaint's size in place and can repeat on later labels,
            // so the size is restored after the loop.
            yValuePaint.setTextSize(yValueSize);
            float rangeY;
            int segments;
            if (firstYSegmentSpecial) {
                rangeY = maxY - minY - firstYSegmentStep;
                segments = ySegmentCount - 1;
            } else {
                rangeY = maxY - minY;
                segments = ySegmentCount;
            }
            float step = rangeY / segments;
            int index = 0;
            // Walks the same ticks as drawLabels. With 0..350 and 4 bands the ticks are 0, 87.5,
            // 175, 262.5 and 350. With a special first step of 50 they are 0, 50, 150, 250 and
            // 350.
            for (float y = minY; y <= maxY; index++) {
                CharSequence label = yValueProxy != null ? yValueProxy.getLabel(this, index, y)
                        : String.format(Locale.ENGLISH, "%.1f", y);
                float textWidth = measureTextWidth(yValuePaint, label.toString());
                if (yValueMaxWidthApply && textWidth > yValueMaxWidth) {
                    // Scales the text size by the overflow ratio. A 24 px wide label with a 12 px
                    // limit is drawn at half size.
                    float ratio = yValueMaxWidth / textWidth;
                    yValuePaint.setTextSize(ratio * yValuePaint.getTextSize());
                    textWidth = measureTextWidth(yValuePaint, label.toString());
                }
                if (textWidth > maxYLabelWidth) {
                    maxYLabelWidth = textWidth;
                }
                if (index == 0 && firstYSegmentSpecial) {
                    y += firstYSegmentStep;
                } else {
                    y += step;
                }
            }
        }
        yValuePaint.setTextSize(yValueSize);
        float yLabelHeight = fontHeight(yValuePaint);
        float xLabelHeight = fontHeight(xValuePaint);
        CharSequence minXLabel = xValueProxy != null ? xValueProxy.getLabel(this, 0, minX)
                : String.format(Locale.ENGLISH, "%.1f", minX);
        // The min-x label is measured with xZeroPaint; the max-x label uses xValuePaint. Half of
        // each decides how much room is left at the left and right.
        float minXWidth = measureTextWidth(xZeroPaint, minXLabel.toString());
        CharSequence maxXLabel = xValueProxy != null ? xValueProxy.getLabel(this, 0, maxX)
                : String.format(Locale.ENGLISH, "%.1f", maxX);
        float maxXWidth = measureTextWidth(xValuePaint, maxXLabel.toString());
        float pointLabelHeight = fontHeight(linePointPaint);
        float topExtra = Math.max(yLabelHeight / 2f, pointLabelHeight);
        topExtra = Math.max(topExtra, lineCircleRadius + lineCircleStrokeWidth / 2f);
        // The left margin is whichever is wider: the widest y label plus its padding, or half the
        // first x label that hangs past the left edge.
        float leftExtra = maxYLabelWidth + yValuePaddingRight > 0f ? maxYLabelWidth + yValuePaddingRight : 0f;
        if (minXWidth / 2f > leftExtra) {
            leftExtra = minXWidth / 2f;
        }
        float bottomExtra = yLabelHeight / 2f > 0f ? yLabelHeight / 2f : 0f;
        if (xValueCircleRadius + xValuePaddingTop + xLabelHeight > bottomExtra) {
            bottomExtra = xValueCircleRadius + xValuePaddingTop + xLabelHeight;
        }
        float rightExtra = maxXWidth / 2f;
        float left = getPaddingLeft() + leftExtra;
        float top = getPaddingTop() + topExtra;
        float right = getMeasuredWidth() - getPaddingRight() - rightExtra;
        float bottom = getMeasuredHeight() - getPaddingBottom() - bottomExtra;
        if (plotRect == null) {
            plotRect = new RectF();
        }
        plotRect.set(left, top, right, bottom);
    }

    /**
     * Clamps value into start..end. If the range is active and the value lies inside it, the value
     * becomes rangeFixValue. Above the range, steps are counted from rangeMaxValue; otherwise from
     * start. With range 70..180, value 100 and step 5, a value of 190 gives 180 + 5 × 2 = 190, and
     * any value from 70 to 180 first becomes 100.
     */
    private float snapValue(float value, float start, float end, float step) {
        if (value < start) {
            value = start;
        } else if (value > end) {
            value = end;
        }
        boolean rangeActive = isRangeEnabled();
        if (rangeActive && value >= rangeMinValue && value <= rangeMaxValue) {
            value = rangeFixValue;
        }
        // Above the fixed range the steps are counted from the range's upper bound
        float result = rangeActive && value > rangeMaxValue
                ? rangeMaxValue + step * NumberUtils.roundToInt((value - rangeMaxValue) / step)
                : step * NumberUtils.roundToInt((value - start) / step) + start;
        return result;
    }

    /**
     * Drops a pending add-bar long press together with its delayed message, so the add bar will
     * not appear.
     */
    private void cancelXSelect() {
        if (pendingXValue != unsetValue) {
            xSelectHandler.removeCallbacksAndMessages(null);
            pendingXValue = unsetValue;
        }
    }

    /**
     * Drops a pending delete-bar long press together with its delayed message.
     */
    private void cancelPointSelect() {
        if (pendingPointIndex != unsetValue) {
            pointSelectHandler.removeCallbacksAndMessages(null);
            pendingPointIndex = noValueIndex;
        }
    }

    /**
     * Draws the add bar drawable centred on selectedXValue at the y of the row containing it. The
     * drawable's intrinsic size replaces addBarWidth/Height so that hitSelectedXValue matches what
     * is on screen.
     */
    private void drawAddBar(Canvas canvas) {
        if (selectedXValue == unsetValue) {
            return;
        }
        float valY = Float.MIN_VALUE;
        for (float[] segment : segmentValues) {
            if (segment.length < 3) {
                continue;
            }
            float startX = segment[0];
            float endX = segment[1];
            float segmentY = segment[2];
            if (selectedXValue > startX && selectedXValue < endX) {
                valY = segmentY;
                break;
            }
        }
        // Also covers the case where no row strictly contains the x value, which leaves valY at
        // its starting sentinel.
        if (selectedXValue == unsetValue || valY == unsetValue) {
            return;
        }
        Drawable drawable = getAddBarDownDrawable();
        if (drawable != null) {
            addBarWidth = drawable.getIntrinsicWidth();
            addBarHeight = drawable.getIntrinsicHeight();
        }
        float centerY = yValueToPixel(valY);
        float paddingOffset = -addBarPadding;
        float top = centerY - addBarHeight;
        // If the bar would rise past the top padding, the "up" drawable is used instead and placed
        // below the line by addBarPadding.
        if (top + paddingOffset < getPaddingTop()) {
            paddingOffset = addBarPadding;
            drawable = getAddBarUpDrawable();
            if (drawable != null) {
                addBarWidth = drawable.getIntrinsicWidth();
                addBarHeight = drawable.getIntrinsicHeight();
            }
        } else {
            // centerY becomes the bar's top, so the single setBounds call below serves both
            // placements.
            centerY = top;
        }
        float centerX = xValueToPixel(selectedXValue);
        float left = centerX - addBarWidth / 2f;
        if (drawable != null) {
            drawable.setBounds((int) left, (int) (centerY + paddingOffset), (int) (left + addBarWidth), (int) (centerY + addBarHeight + paddingOffset));
            drawable.draw(canvas);
        }
    }

    /**
     * Draws the dashed x axis, the horizontal grid, right-aligned y labels, and x labels at each
     * row boundary. The x labels are nudged right and then left so that neighbouring labels do not
     * overlap.
     */
    private void drawLabels(Canvas canvas) {
        // The dash pattern is rebuilt on every draw from the current on/off lengths.
        DashPathEffect dashEffect = new DashPathEffect(new float[]{xAxisDashOn, xAxisDashOff}, 0f);
        axisPaint.setPathEffect(dashEffect);
        float left = plotRect.left;
        float bottom = plotRect.bottom;
        float right = plotRect.right;
        Path axisPath = new Path();
        axisPath.moveTo(left, bottom);
        axisPath.lineTo(right, bottom);
        canvas.drawPath(axisPath, axisPaint);
        if (ySegmentCount > 0) {
            dashEffect = new DashPathEffect(new float[]{xGridDashOn, xGridDashOff}, 0f);
            gridPaint.setPathEffect(dashEffect);
            float gridRangeY;
            int segments;
            if (firstYSegmentSpecial) {
                gridRangeY = maxY - minY - firstYSegmentStep;
                segments = ySegmentCount - 1;
            } else {
                gridRangeY = maxY - minY;
                segments = ySegmentCount;
            }
            float stepY = gridRangeY / segments;
            float gridY = minY;
            Path gridPath = new Path();
            int idx = 0;
            // The step is added before each line is drawn, so the first grid line is one tick
            // above minY, where the axis already is. The pass that begins at maxY adds one more
            // line, which yValueToPixel clamps onto the top edge.
            while (gridY <= maxY) {
                if (idx == 0 && firstYSegmentSpecial) {
                    gridY += firstYSegmentStep;
                } else {
                    gridY += stepY;
                }
                float screenY = yValueToPixel(gridY);
                gridPath.moveTo(plotRect.left, screenY);
                gridPath.lineTo(plotRect.right, screenY);
                idx++;
            }
            canvas.drawPath(gridPath, gridPaint);
        }
        CharSequence yLabel;
        float labelValueY;
        float layoutWidth;
        StaticLayout staticLayout;
        if (ySegmentCount > 0) {
            float labelRangeY;
            int labelSegments;
            if (firstYSegmentSpecial) {
                labelRangeY = maxY - minY - firstYSegmentStep;
                labelSegments = ySegmentCount - 1;
            } else {
                labelRangeY = maxY - minY;
                labelSegments = ySegmentCount;
            }
            float labelStepY = labelRangeY / labelSegments;
            float currentY = minY;
            for (int idx = 0; currentY <= maxY; idx++) {
                Paint labelPaint;
                float labelTextSize;
                // Only the tick at exactly minY uses the zero paint and size; every later tick
                // uses the normal y paint.
                if (currentY == minY) {
                    labelPaint = yZeroPaint;
                    labelTextSize = yZeroValueSize;
                } else {
                    labelPaint = yValuePaint;
                    labelTextSize = yValueSize;
                }
                yLabel = yValueProxy != null ? yValueProxy.getLabel(this, idx, currentY)
                        : String.format(Locale.ENGLISH, "%.1f", currentY);
                labelValueY = yValueToPixel(currentY);
                labelPaint.setTextSize(labelTextSize);
                // Each label gets a box yValueMaxWidth wide ending yValuePaddingRight left of the
                // plot. Shifting by the box width minus the line width aligns the text to the
                // right edge.
                float labelX = plotRect.left - yValuePaddingRight - yValueMaxWidth;
                Paint.FontMetrics fm = labelPaint.getFontMetrics();
                // StaticLayout draws downward from its origin. Offsetting by fm.top minus half of
                // (top + bottom) centres the text vertically on the tick.
                float baseline = labelValueY + fm.top - (fm.top + fm.bottom) / 2f;
                layoutPaint.set(labelPaint);
                // StaticLayout.Builder exists from API 23; older devices use the constructor with
                // the same width, normal alignment and no extra spacing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    staticLayout = StaticLayout.Builder.obtain(yLabel, 0, yLabel.length(), layoutPaint, (int) yValueMaxWidth).build();
                } else {
                    staticLayout = new StaticLayout(yLabel, layoutPaint, (int) yValueMaxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                }
                canvas.save();
                canvas.translate(labelX + (yValueMaxWidth - staticLayout.getLineWidth(0)), baseline);
                staticLayout.draw(canvas);
                canvas.restore();
                if (idx == 0 && firstYSegmentSpecial) {
                    currentY += firstYSegmentStep;
                } else {
                    currentY += labelStepY;
                }
            }
        }
        // All x labels use xValuePaint at xValueSize, except the first row's start label.
        if (segmentValues.length > 0) {
            // Center of each segment's end label, pushed right so labels do not overlap
            float[] labelXPositions = new float[segmentValues.length];
            int i = 0;
            // First pass: each row's end label is centred on its boundary and pushed right by any
            // overlap with the start label before it.
            while (i < segmentValues.length) {
                if (segmentValues[i].length < 3) {
                    i++;
                    continue;
                }
                float startVal = segmentValues[i][0];
                float endVal = segmentValues[i][1];
                boolean hasNext = i < segmentValues.length - 1;
                xValuePaint.setTextSize(xValueSize);
                yLabel = xValueProxy != null ? xValueProxy.getLabel(this, i + 1, endVal)
                        : String.format(Locale.ENGLISH, "%.1f", endVal);
                labelValueY = xValueToPixel(endVal);
                float endLabelLeft = labelValueY - measureTextWidth(xValuePaint, yLabel.toString()) / 2f;
                yLabel = xValueProxy != null ? xValueProxy.getLabel(this, i, startVal)
                        : String.format(Locale.ENGLISH, "%.1f", startVal);
                // A row's start label sits where the previous row's end label was placed, since
                // the rows share the boundary. A stored 0 means no position was computed yet, so
                // the raw start pixel is used.
                float startCenterX = i > 0 && labelXPositions[i - 1] != 0f ? labelXPositions[i - 1] : xValueToPixel(startVal);
                float startLabelRight = startCenterX - measureTextWidth(xValuePaint, yLabel.toString()) / 2f + measureTextWidth(xValuePaint, yLabel.toString());
                // Example: if the end label's left edge is 300 and the start label's right edge is
                // 310, the label moves 10 px right. The last row is never pushed.
                labelXPositions[i] = labelValueY + (endLabelLeft < startLabelRight && hasNext ? startLabelRight - endLabelLeft : 0f);
                i++;
            }
            // Pull labels back to the left where they would overlap the following one
            for (int j = segmentValues.length - 2; j >= 0; j--) {
                if (segmentValues[j].length < 3) {
                    continue;
                }
                float startX = segmentValues[j][1];
                yLabel = xValueProxy != null ? xValueProxy.getLabel(this, j + 1, startX)
                        : String.format(Locale.ENGLISH, "%.1f", startX);
                float startCenterX = labelXPositions[j];
                float startLabelRight = startCenterX - measureTextWidth(xValuePaint, yLabel.toString()) / 2f + measureTextWidth(xValuePaint, yLabel.toString());
                float nextStartX = segmentValues[j + 1][1];
                yLabel = xValueProxy != null ? xValueProxy.getLabel(this, j + 1, nextStartX)
                        : String.format(Locale.ENGLISH, "%.1f", nextStartX);
                float nextCenterX = labelXPositions[j + 1];
                float nextLabelLeft = nextCenterX - measureTextWidth(xValuePaint, yLabel.toString()) / 2f;
                // The pass stops at the first pair that no longer overlaps, so labels further left
                // keep their first-pass positions.
                if (!(startLabelRight > nextLabelLeft)) break;
                // adjust is negative here, so label j moves left by exactly the overlap and ends
                // touching its right neighbour.
                float adjust = nextLabelLeft - startLabelRight;
                labelXPositions[j] = startCenterX + adjust;
            }
            for (int k = 0; k < segmentValues.length; k++) {
                if (segmentValues[k].length < 3) {
                    continue;
                }
                float startVal = segmentValues[k][0];
                float endVal = segmentValues[k][1];
                // Only row 0 draws its start label, at the unadjusted minX position; every row
                // then draws its end label at its computed centre.
                boolean drawStart = k > 0;
                if (!drawStart) {
                    xValuePaint.setTextSize(xValueSize);
                    yLabel = xValueProxy != null ? xValueProxy.getLabel(this, 0, startVal)
                            : String.format(Locale.ENGLISH, "%.1f", startVal);
                    labelValueY = xValueToPixel(startVal);
                    layoutWidth = labelValueY - measureTextWidth(xValuePaint, yLabel.toString()) / 2f;
                    // X labels hang below the axis by the circle radius plus xValuePaddingTop,
                    // clear of the boundary circles.
                    float labelYPos = plotRect.bottom + xValuePaddingTop + xValueCircleRadius;
                    layoutPaint.set(xValuePaint);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        staticLayout = StaticLayout.Builder.obtain(yLabel, 0, yLabel.length(), layoutPaint, (int) measureTextWidth(xValuePaint, yLabel.toString())).build();
                    } else {
                        staticLayout = new StaticLayout(yLabel, layoutPaint, (int) measureTextWidth(xValuePaint, yLabel.toString()), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                    }
                    canvas.save();
                    canvas.translate(layoutWidth, labelYPos);
                    staticLayout.draw(canvas);
                    canvas.restore();
                }
                xValuePaint.setTextSize(xValueSize);
                yLabel = xValueProxy != null ? xValueProxy.getLabel(this, k + 1, endVal)
                        : String.format(Locale.ENGLISH, "%.1f", endVal);
                float startCenterX = labelXPositions[k];
                layoutWidth = startCenterX - measureTextWidth(xValuePaint, yLabel.toString()) / 2f;
                float labelYPos = plotRect.bottom + xValuePaddingTop + xValueCircleRadius;
                layoutPaint.set(xValuePaint);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    staticLayout = StaticLayout.Builder.obtain(yLabel, 0, yLabel.length(), layoutPaint, (int) measureTextWidth(xValuePaint, yLabel.toString())).build();
                } else {
                    staticLayout = new StaticLayout(yLabel, layoutPaint, (int) measureTextWidth(xValuePaint, yLabel.toString()), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                }
                canvas.save();
                canvas.translate(layoutWidth, labelYPos);
                staticLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Builds one path for the whole line. Each row is a flat run that ends in a cubic curve into
     * the next row's run, so steps between rows are drawn as smooth S-bends. Afterwards it draws
     * each row's midpoint circle and value label.
     */
    private void drawLines(Canvas canvas) {
        float rectMinY;
        float rectMaxY;
        if (segmentValues.length > 0) {
            Path linePath = new Path();
            // Half of this pixel position caps every bend width, so where the plot starts affects
            // how wide bends are.
            lineBufferWidth = xValueToPixel(60f);
            rectMinY = -1f;
            rectMaxY = -1f;
            for (int i = 0; i < segmentValues.length; i++) {
                if (segmentValues[i].length < 3) {
                    continue;
                }
                float startX = xValueToPixel(segmentValues[i][0]);
                float endX = xValueToPixel(segmentValues[i][1]);
                float valY = yValueToPixel(segmentValues[i][2]);
                boolean hasPrev = i > 0
                        && segmentValues[i - 1].length >= 3;
                boolean hasNext = i < segmentValues.length - 1
                        && segmentValues[i + 1].length >= 3;
                float nextStartX = 0f;
                float nextEndX = 0f;
                float nextY = 0f;
                if (hasNext) {
                    nextStartX = xValueToPixel(segmentValues[i + 1][0]);
                    nextEndX = xValueToPixel(segmentValues[i + 1][1]);
                    nextY = yValueToPixel(segmentValues[i + 1][2]);
                }
                float[] control1 = null, control2 = null, end1 = null, end2 = null;
                // First row followed by another: the run starts at startX, stops cp1Dist before
                // the boundary, and curves to cp2Dist past the next row's start. Example: a 200 px
                // run with a 100 px cap stops 50 px before its end.
                if (!hasPrev && hasNext) {
                    float cp1Dist = (endX - startX) / 2f;
                    float bufferPx = lineBufferWidth / 2f;
                    if (cp1Dist > bufferPx) {
                        cp1Dist = bufferPx;
                    }
                    float cp2Dist = (nextEndX - nextStartX) / 2f;
                    float bufferPx2 = lineBufferWidth / 2f;
                    if (cp2Dist > bufferPx2) {
                        cp2Dist = bufferPx2;
                    }
                    control1 = new float[]{startX, valY};
                    control2 = new float[]{endX - cp1Dist, valY};
                    // Both control points lie beside the shared boundary, one at each row's
                    // height, which makes the S shape. The curve ends where the next row's moveTo
                    // begins, because both offsets are the same capped half width of the next row.
                    end1 = new float[]{endX + cp2Dist / 2f, valY};
                    end2 = new float[]{nextStartX - cp1Dist / 2f, nextY};
                    linePath.moveTo(control1[0], control1[1]);
                    linePath.lineTo(control2[0], control2[1]);
                    linePath.cubicTo(end1[0], end1[1], end2[0], end2[1], nextStartX + cp2Dist, nextY);
                } else if (hasPrev && hasNext) {
                    float avg = (endX - startX) / 2f;
                    float cp1Dist = avg;
                    float bufferPx = lineBufferWidth / 2f;
                    if (cp1Dist > bufferPx) {
                        cp1Dist = bufferPx;
                    }
                    float cp2Dist = (endX - startX) / 2f;
                    float bufferPx2 = lineBufferWidth / 2f;
                    if (cp2Dist > bufferPx2) {
                        cp2Dist = bufferPx2;
                    }
                    float avgNext = (nextEndX - nextStartX) / 2f;
                    float cp4Dist = avgNext;
                    float bufferPx3 = lineBufferWidth / 2f;
                    if (cp4Dist > bufferPx3) {
                        cp4Dist = bufferPx3;
                    }
                    control1 = new float[]{startX + cp1Dist, valY};
                    control2 = new float[]{endX - cp2Dist, valY};
                    end1 = new float[]{endX + cp4Dist / 2f, valY};
                    end2 = new float[]{nextStartX - cp2Dist / 2f, nextY};
                    linePath.moveTo(control1[0], control1[1]);
                    linePath.lineTo(control2[0], control2[1]);
                    linePath.cubicTo(end1[0], end1[1], end2[0], end2[1], nextStartX + cp4Dist, nextY);
                } else if (hasPrev && !hasNext) {
                    float cp1Dist = (endX - startX) / 2f;
                    float bufferPx = lineBufferWidth / 2f;
                    if (cp1Dist > bufferPx) {
                        cp1Dist = bufferPx;
                    }
                    control1 = new float[]{startX + cp1Dist, valY};
                    control2 = new float[]{endX, valY};
                    linePath.moveTo(control1[0], control1[1]);
                    linePath.lineTo(control2[0], control2[1]);
                } else if (!hasPrev && !hasNext) {
                    control1 = new float[]{startX, valY};
                    control2 = new float[]{endX, valY};
                    linePath.moveTo(control1[0], control1[1]);
                    linePath.lineTo(control2[0], control2[1]);
                }
                if (rectMinY == -1f && rectMaxY == -1f) {
                    rectMinY = valY;
                    rectMaxY = valY;
                } else {
                    if (valY < rectMinY) {
                        rectMinY = valY;
                    }
                    if (valY > rectMaxY) {
                        rectMaxY = valY;
                    }
                }
            }
            // linePaint carries the gradient shader set in onMeasure, so the line's colour depends
            // on its height.
            canvas.drawPath(linePath, linePaint);
        }
        if (segmentValues.length > 0) {
            for (int k = 0; k < segmentValues.length; k++) {
                if (segmentValues[k].length < 3) {
                    continue;
                }
                float startVal = segmentValues[k][0];
                float endVal = segmentValues[k][1];
                float valYVal = segmentValues[k][2];
                float startX = xValueToPixel(startVal);
                float endX = xValueToPixel(endVal);
                // The float drawOval overload exists from API 21; older devices fill the shared
                // RectF instead. Both draw the same circle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    float centerX = (startX + endX) / 2f;
                    // A white fill first, then the gradient stroke, so the line does not show
                    // through the circle.
                    canvas.drawOval(centerX - lineCircleRadius, yValueToPixel(valYVal) - lineCircleRadius, centerX + lineCircleRadius, yValueToPixel(valYVal) + lineCircleRadius, circleFillPaint);
                } else {
                    RectF r = ovalBoundsRect;
                    float centerX = (startX + endX) / 2f;
                    r.set(centerX - lineCircleRadius, yValueToPixel(valYVal) - lineCircleRadius, centerX + lineCircleRadius, yValueToPixel(valYVal) + lineCircleRadius);
                    canvas.drawOval(ovalBoundsRect, circleFillPaint);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    float centerX = (startX + endX) / 2f;
                    canvas.drawOval(centerX - lineCircleRadius, yValueToPixel(valYVal) - lineCircleRadius, centerX + lineCircleRadius, yValueToPixel(valYVal) + lineCircleRadius, circleStrokePaint);
                } else {
                    RectF stroke = ovalBoundsRect;
                    float centerX = (startX + endX) / 2f;
                    stroke.set(centerX - lineCircleRadius, yValueToPixel(valYVal) - lineCircleRadius, centerX + lineCircleRadius, yValueToPixel(valYVal) + lineCircleRadius);
                    canvas.drawOval(ovalBoundsRect, circleStrokePaint);
                }
                Paint.FontMetrics pointFm = linePointPaint.getFontMetrics();
                // Offsets the layout so the text's visual middle, half of ascent plus descent,
                // sits on the circle's centre.
                float pointLabelY = yValueToPixel(valYVal) + pointFm.top - (pointFm.ascent + pointFm.descent) / 2f;
                CharSequence pointLabel = lineValueProxy != null ? lineValueProxy.getLabel(this, k, startVal, valYVal)
                        : String.format(Locale.ENGLISH, "%.1f", valYVal);
                // Uses the slice of the background gradient behind the label. When gradientAt
                // returns null, the paint keeps whatever shader it had last.
                LinearGradient lg = gradientAt(valYVal);
                if (lg != null) {
                    linePointPaint.setShader(lg);
                }
                layoutPaint.set(linePointPaint);
                StaticLayout pointLayout;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pointLayout = StaticLayout.Builder.obtain(pointLabel, 0, pointLabel.length(), layoutPaint, (int) lineCircleRadius * 2).build();
                } else {
                    pointLayout = new StaticLayout(pointLabel, layoutPaint, (int) (lineCircleRadius * 2f), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                }
                canvas.save();
                // Centres the label's first line on the row's midpoint.
                canvas.translate((startX + endX) / 2f - pointLayout.getLineWidth(0) / 2f, pointLabelY);
                pointLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Draws the delete bar for selectedPointIndex, centred on the row's midpoint. It is placed
     * above the circle clear of its radius, stroke and deleteBarPadding, and flipped below using
     * the "up" drawable when it would cross the top padding. The drawn size is kept in
     * deleteBarWidth/Height for hitSelectedPoint.
     */
    private void drawDeleteBar(Canvas canvas) {
        if (selectedPointIndex == noValueIndex) {
            return;
        }
        float startX = Float.MIN_VALUE;
        float endX = Float.MIN_VALUE;
        float valY = Float.MIN_VALUE;
        if (selectedPointIndex >= 1 && selectedPointIndex < segmentValues.length) {
            startX = segmentValues[selectedPointIndex][0];
            endX = segmentValues[selectedPointIndex][1];
            valY = segmentValues[selectedPointIndex][2];
        }
        float centerX = (startX + endX) / 2f;
        // If row 0 or an out-of-range index is selected, nothing is read: both ends stay
        // Float.MIN_VALUE, their average is still Float.MIN_VALUE, and nothing is drawn.
        if (centerX == Float.MIN_VALUE || valY == Float.MIN_VALUE) {
            return;
        }
        float centerY = yValueToPixel(valY);
        float paddingOffset = -(lineCircleRadius + lineCircleStrokeWidth + deleteBarPadding);
        Drawable drawable = getDeleteBarDownDrawable();
        if (drawable != null) {
            deleteBarHeight = drawable.getIntrinsicHeight();
            deleteBarWidth = drawable.getIntrinsicWidth();
        }
        float top = centerY - deleteBarHeight;
        if (top + paddingOffset < getPaddingTop()) {
            paddingOffset = lineCircleRadius + lineCircleStrokeWidth + deleteBarPadding;
            drawable = getDeleteBarUpDrawable();
            if (drawable != null) {
                deleteBarHeight = drawable.getIntrinsicHeight();
                deleteBarWidth = drawable.getIntrinsicWidth();
            }
        } else {
            centerY = top;
        }
        float centerXPx = xValueToPixel(centerX);
        float left = centerXPx - deleteBarWidth / 2f;
        if (drawable != null) {
            drawable.setBounds((int) left, (int) (centerY + paddingOffset), (int) (left + deleteBarWidth), (int) (centerY + deleteBarHeight + paddingOffset));
            drawable.draw(canvas);
        }
    }

    /**
     * Draws filled triangles above and below the highlighted row's midpoint circle; the arrow
     * pointing past maxY or minY is left out. Taps on them are resolved by hitBarTarget with the
     * same geometry.
     */
    private void drawBarIndicators(Canvas canvas) {
        if (segmentValues.length <= 0 || highlightedSegmentIndex < 0 || highlightedSegmentIndex >= segmentValues.length || segmentValues[highlightedSegmentIndex].length < 3) {
            return;
        }
        float startX = segmentValues[highlightedSegmentIndex][0];
        float endX = segmentValues[highlightedSegmentIndex][1];
        float valY = segmentValues[highlightedSegmentIndex][2];
        float centerX = (startX + endX) / 2f;
        if (barCornerPath) {
            float diag = (float) Math.sqrt(Math.pow(barWidth, 2) + Math.pow(barHeight, 2));
            // The cast applies before the division, so this is integer division. A 6 × 6 bar has a
            // diagonal of 8.49, which becomes 8, and 8 / 10 gives radius 0.
            int cornerRadius = (int) diag / 10;
            CornerPathEffect cornerEffect = cornerEffectCache.get(cornerRadius);
            if (cornerEffect == null) {
                cornerEffect = new CornerPathEffect(cornerRadius);
                cornerEffectCache.put(cornerRadius, cornerEffect);
            }
            // The effect stays on barPaint after this, even if barCornerPath is later false.
            barPaint.setPathEffect(cornerEffect);
        }
        Path path;
        if (valY != maxY) {
            path = new Path();
            // Base corners sit barSelfPadding above the circle's top edge, and the apex is
            // barHeight higher.
            path.moveTo(xValueToPixel(centerX) - barWidth / 2f, yValueToPixel(valY) - lineCircleRadius - lineCircleStrokeWidth / 2f - barSelfPadding);
            path.lineTo(xValueToPixel(centerX), yValueToPixel(valY) - lineCircleRadius - lineCircleStrokeWidth / 2f - barSelfPadding - barHeight);
            path.lineTo(xValueToPixel(centerX) + barWidth / 2f, yValueToPixel(valY) - lineCircleRadius - lineCircleStrokeWidth / 2f - barSelfPadding);
            path.close();
            canvas.drawPath(path, barPaint);
        }
        if (valY != minY) {
            path = new Path();
            // Mirror of the up arrow: the base is below the circle and the apex is barHeight
            // lower.
            path.moveTo(xValueToPixel(centerX) - barWidth / 2f, yValueToPixel(valY) + lineCircleRadius + lineCircleStrokeWidth / 2f + barSelfPadding);
            path.lineTo(xValueToPixel(centerX), yValueToPixel(valY) + lineCircleRadius + lineCircleStrokeWidth / 2f + barSelfPadding + barHeight);
            path.lineTo(xValueToPixel(centerX) + barWidth / 2f, yValueToPixel(valY) + lineCircleRadius + lineCircleStrokeWidth / 2f + barSelfPadding);
            path.close();
            canvas.drawPath(path, barPaint);
        }
    }

    /**
     * Draws the boundary circles on the axis line. There is one at each row's endX except the last
     * (unless drawLastXValueCircle), and optionally one at row 0's start. Rows the user has
     * dragged are left out of the first loop and drawn afterwards.
     */
    private void drawPoints(Canvas canvas) {
        for (int i = 0; i < segmentValues.length; i++) {
            if (segmentValues[i].length < 3) {
                continue;
            }
            float startX = segmentValues[i][0];
            float endX = segmentValues[i][1];
            float valY = segmentValues[i][2];
            boolean hasPrev = i > 0;
            boolean hasNext = i < segmentValues.length - 1;
            if (!hasPrev && drawFirstXValueCircle) {
                float cx = xValueToPixel(startX);
                float cy = plotRect.bottom;
                // Fill with the circle colour, then stroke the outline with the stroke colour and
                // width.
                canvas.drawCircle(cx, cy, xValueCircleRadius, pointFillPaint);
                ovalBoundsRect.set(cx - xValueCircleRadius, cy - xValueCircleRadius, cx + xValueCircleRadius, cy + xValueCircleRadius);
                canvas.drawOval(ovalBoundsRect, pointStrokePaint);
            }
            if (!selectedPointIndexes.contains(i) && (hasNext || drawLastXValueCircle)) {
                float cx = xValueToPixel(endX);
                float cy = plotRect.bottom;
                canvas.drawCircle(cx, cy, xValueCircleRadius, pointFillPaint);
                ovalBoundsRect.set(cx - xValueCircleRadius, cy - xValueCircleRadius, cx + xValueCircleRadius, cy + xValueCircleRadius);
                canvas.drawOval(ovalBoundsRect, pointStrokePaint);
            }
        }
        // Points that were dragged are drawn last so they stay on top
        for (int i = 0; i < selectedPointIndexes.size(); i++) {
            int idx = selectedPointIndexes.get(i);
            if (segmentValues[idx].length < 3) {
                continue;
            }
            float cx = xValueToPixel(segmentValues[idx][1]);
            float cy = plotRect.bottom;
            canvas.drawCircle(cx, cy, xValueCircleRadius, pointFillPaint);
            ovalBoundsRect.set(cx - xValueCircleRadius, cy - xValueCircleRadius, cx + xValueCircleRadius, cy + xValueCircleRadius);
            canvas.drawOval(ovalBoundsRect, pointStrokePaint);
        }
    }

    public AdjustableBrokenLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read first. Segments are then clamped to the range, and paints are built from
     * the attribute values, so these steps must keep this order.
     */
    public AdjustableBrokenLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        if (isRangeEnabled()) {
            segmentValues = clampSegmentsToRange(rangeMinValue, rangeMaxValue, rangeFixValue);
        }
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        // linePaint, circleStrokePaint, linePointPaint and barPaint get no colour here; onMeasure
        // gives them the shared gradient shader.
        linePaint.setStrokeWidth(lineWidth);
        circleFillPaint = new Paint();
        circleFillPaint.setAntiAlias(true);
        circleFillPaint.setStyle(Paint.Style.FILL);
        circleFillPaint.setColor(Color.WHITE);
        circleStrokePaint = new Paint();
        circleStrokePaint.setAntiAlias(true);
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setStrokeWidth(lineCircleStrokeWidth);
        linePointPaint = new Paint();
        linePointPaint.setAntiAlias(true);
        linePointPaint.setStyle(Paint.Style.FILL);
        linePointPaint.setTextSize(lineTxtSize);
        layoutPaint = new TextPaint();
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(xAxisHeight);
        axisPaint.setColor(xAxisColor);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(xGridHeight);
        gridPaint.setColor(xGridColor);
        xValuePaint = new Paint();
        xValuePaint.setAntiAlias(true);
        xValuePaint.setStyle(Paint.Style.FILL);
        xValuePaint.setTextSize(xValueSize);
        xValuePaint.setColor(xValueColor);
        xZeroPaint = new Paint();
        xZeroPaint.setAntiAlias(true);
        xZeroPaint.setStyle(Paint.Style.FILL);
        xZeroPaint.setTextSize(xZeroValueSize);
        xZeroPaint.setColor(xZeroValueColor);
        pointFillPaint = new Paint();
        pointFillPaint.setAntiAlias(true);
        pointFillPaint.setStyle(Paint.Style.FILL);
        pointFillPaint.setColor(xValueCircleColor);
        pointStrokePaint = new Paint();
        pointStrokePaint.setAntiAlias(true);
        pointStrokePaint.setStyle(Paint.Style.STROKE);
        pointStrokePaint.setColor(xValueCircleStrokeColor);
        pointStrokePaint.setStrokeWidth(xValueCircleStrokeWidth);
        yValuePaint = new Paint();
        yValuePaint.setAntiAlias(true);
        yValuePaint.setStyle(Paint.Style.FILL);
        yValuePaint.setTextSize(yValueSize);
        yValuePaint.setColor(yValueColor);
        yZeroPaint = new Paint();
        yZeroPaint.setAntiAlias(true);
        yZeroPaint.setStyle(Paint.Style.FILL);
        yZeroPaint.setTextSize(yZeroValueSize);
        yZeroPaint.setColor(yZeroValueColor);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);
        debugPaint = new Paint();
        debugPaint.setStrokeWidth(2f);
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setColor(Color.RED);
        ovalBoundsRect = new RectF();
    }

    /**
     * Replaces every y inside min..max with fix, editing the rows in place, and returns the same
     * array, or null when there is none.
     */
    private float[][] clampSegmentsToRange(float min, float max, float fix) {
        if (segmentValues == null) {
            return segmentValues;
        }
        for (int i = 0; i < segmentValues.length; i++) {
            if (segmentValues[i].length >= 3) {
                float val = segmentValues[i][2];
                if (val >= min && val <= max) {
                    segmentValues[i][2] = fix;
                }
            }
        }
        return segmentValues;
    }

    /**
     * When adding is on and there are fewer rows than canBeAddedMaxLen, returns the snapped x
     * value under a press on any row's line band; otherwise returns Float.MIN_VALUE. Example: a
     * press at value 367 with step 15 snaps to a multiple of 15.
     */
    private float snapTouchValue(float x, float y) {
        if (canBeAddedOrDeleted && segmentValues.length < canBeAddedMaxLen) {
            for (float[] segment : segmentValues) {
                if (segment.length < 3) {
                    continue;
                }
                float startX = xValueToPixel(segment[0]);
                float endX = xValueToPixel(segment[1]);
                float centerY = yValueToPixel(segment[2]);
                float halfHeight = lineCircleRadius + lineCircleStrokeWidth / 2f + barSelfPadding;
                if (x >= startX && x <= endX && y >= centerY - halfHeight && y <= centerY + halfHeight) {
                    return quantizeValue(pixelToXValue(x), minX, maxX, xGranularity);
                }
            }
        }
        return Float.MIN_VALUE;
    }

    /**
     * When deleting is on and there are more rows than canBeDeletedMinLen, returns the first row
     * whose midpoint circle, treated as a square of half size radius + half stroke (21 px by
     * default), contains the press. Otherwise returns -1.
     */
    private int hitPointIndex(float x, float y) {
        if (canBeAddedOrDeleted && segmentValues.length > canBeDeletedMinLen) {
            for (int i = 0; i < segmentValues.length; i++) {
                if (segmentValues[i].length >= 3) {
                    float centerX = xValueToPixel((segmentValues[i][0] + segmentValues[i][1]) / 2f);
                    float centerY = yValueToPixel(segmentValues[i][2]);
                    float halfSize = lineCircleRadius + lineCircleStrokeWidth / 2f;
                    if (x >= centerX - halfSize && x <= centerX + halfSize && y >= centerY - halfSize && y <= centerY + halfSize) {
                        return i;
                    }
                }
            }
        }
        return noValueIndex;
    }

    /**
     * Checks only the highlighted row's two arrows, using the rectangles that bound the triangles
     * from drawBarIndicators. Returns [row, 1] for up, [row, 2] for down, or [-1, -1]. It returns
     * the shared hitBarInfo array.
     */
    private int[] hitBarTarget(float x, float y) {
        if (hitBarInfo == null) {
            hitBarInfo = new int[2];
        }
        if (segmentValues.length >= 0) {
            hitBarInfo[0] = -1;
            hitBarInfo[1] = -1;
            for (int i = 0; i < segmentValues.length; i++) {
                if (i != highlightedSegmentIndex || segmentValues[i].length < 3) {
                    continue;
                }
                float centerX = (xValueToPixel(segmentValues[i][0]) + xValueToPixel(segmentValues[i][1])) / 2f;
                float centerY = yValueToPixel(segmentValues[i][2]);
                float topTop = centerY - barSelfPadding - lineCircleRadius - lineCircleStrokeWidth / 2f - barHeight;
                float topBottom = centerY - barSelfPadding - lineCircleRadius - lineCircleStrokeWidth / 2f;
                float bottomTop = centerY + barSelfPadding + lineCircleRadius + lineCircleStrokeWidth / 2f;
                float bottomBottom = centerY + barSelfPadding + lineCircleRadius + lineCircleStrokeWidth / 2f + barHeight;
                if (x >= centerX - barWidth / 2f && x <= centerX + barWidth / 2f) {
                    if (y >= topTop && y <= topBottom) {
                        hitBarInfo[0] = i;
                        hitBarInfo[1] = 1;
                        break;
                    }
                    if (y >= bottomTop && y <= bottomBottom) {
                        hitBarInfo[0] = i;
                        hitBarInfo[1] = 2;
                        break;
                    }
                }
            }
        } else {
            hitBarInfo[0] = -1;
            hitBarInfo[1] = -1;
        }
        return hitBarInfo;
    }

    /**
     * Clamps into minX..maxX and maps linearly across plotRect. With range 0..1440, left 40 and
     * right 640, value 720 maps to 340. It needs plotRect, which exists only after
     * updateLayoutRect has run.
     */
    public float xValueToPixel(float xVal) {
        if (xVal < minX) {
            xVal = minX;
        } else {
            if (xVal > maxX) {
                xVal = maxX;
            }
        }
        float ratio = (xVal - minX) / (maxX - minX);
        float startX = plotRect.left;
        float totalWidth = plotRect.right - plotRect.left;
        return totalWidth * ratio + startX;
    }

    /**
     * Inverted mapping: minY lands on plotRect.bottom. With 0..350, top 20 and bottom 270, value
     * 175 maps to 145.
     */
    public float yValueToPixel(float yVal) {
        if (yVal < minY) {
            yVal = minY;
        } else {
            if (yVal > maxY) {
                yVal = maxY;
            }
        }
        float ratio = (yVal - minY) / (maxY - minY);
        float startY = plotRect.bottom;
        float totalHeight = plotRect.top - plotRect.bottom;
        return totalHeight * ratio + startY;
    }

    public float getBarHeight() {
        return barHeight;
    }

    public float getBarSelfPadding() {
        return barSelfPadding;
    }

    /**
     * For the first valid row, a rectangle barWidth wide centred on the midpoint, covering
     * barHeight above a line barSelfPadding above the row's y. Returns null when there are no
     * valid rows.
     */
    public Rect getBarUpRect() {
        for (float[] segment : segmentValues) {
            if (segment.length < 3) {
                continue;
            }
            float centerX = (xValueToPixel(segment[0]) + xValueToPixel(segment[1])) / 2f;
            float centerY = yValueToPixel(segment[2]);
            float top = centerY - barSelfPadding - barHeight;
            return new Rect((int) (centerX - barWidth / 2f), (int) top, (int) (centerX + barWidth / 2f), (int) (centerY - barSelfPadding));
        }
        return null;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /**
     * Bounds of the first valid row's midpoint circle, including half its stroke, truncated to
     * whole pixels.
     */
    public Rect getFirstBarRect() {
        for (float[] segment : segmentValues) {
            if (segment.length < 3) {
                continue;
            }
            float centerX = (xValueToPixel(segment[0]) + xValueToPixel(segment[1])) / 2f;
            float centerY = yValueToPixel(segment[2]);
            return new Rect((int) (centerX - lineCircleRadius - lineCircleStrokeWidth / 2f), (int) (centerY - lineCircleRadius - lineCircleStrokeWidth / 2f), (int) (centerX + lineCircleRadius + lineCircleStrokeWidth / 2f), (int) (centerY + lineCircleRadius + lineCircleStrokeWidth / 2f));
        }
        return null;
    }

    /**
     * A band 2 × barSelfPadding tall around the first valid row's line. Its right edge is four
     * fifths of the end pixel, so an end at 300 gives 240.
     */
    public Rect getFirstLineRect() {
        for (float[] segment : segmentValues) {
            if (segment.length < 3) {
                continue;
            }
            float startX = xValueToPixel(segment[0]);
            float endX = xValueToPixel(segment[1]);
            float centerY = yValueToPixel(segment[2]);
            return new Rect((int) startX, (int) (centerY - barSelfPadding), (int) (endX * 4f / 5f), (int) (centerY + barSelfPadding));
        }
        return null;
    }

    /**
     * Bounds, including half the stroke, of the boundary circle at the first valid row's end on
     * the axis line.
     */
    public Rect getFirstPoint() {
        for (float[] segment : segmentValues) {
            if (segment.length < 3) {
                continue;
            }
            float centerX = xValueToPixel(segment[1]);
            float centerY = yValueToPixel(minY);
            return new Rect((int) (centerX - xValueCircleRadius - xValueCircleStrokeWidth / 2f), (int) (centerY - xValueCircleRadius - xValueCircleStrokeWidth / 2f), (int) (centerX + xValueCircleRadius + xValueCircleStrokeWidth / 2f), (int) (centerY + xValueCircleRadius + xValueCircleStrokeWidth / 2f));
        }
        return null;
    }

    public float getLineCircleRadius() {
        return lineCircleRadius;
    }

    public float getLineCircleStrokeWidth() {
        return lineCircleStrokeWidth;
    }

    /**
     * Like getFirstLineRect, but for the last valid row and covering its full width.
     */
    public Rect getLineRect() {
        for (int i = segmentValues.length - 1; i >= 0; i--) {
            if (segmentValues[i].length < 3) {
                continue;
            }
            float startX = xValueToPixel(segmentValues[i][0]);
            float endX = xValueToPixel(segmentValues[i][1]);
            float centerY = yValueToPixel(segmentValues[i][2]);
            return new Rect((int) startX, (int) (centerY - barSelfPadding), (int) endX, (int) (centerY + barSelfPadding));
        }
        return null;
    }

    public float getLineTxtSize() {
        return lineTxtSize;
    }

    /**
     * Bounds of a boundary circle on the axis. The first undragged circle is preferred; otherwise
     * the most recently dragged one is used; null when neither exists.
     */
    public Rect getPointRect() {
        Rect rect = null;
        for (int i = selectedPointIndexes.size() - 1; i >= 0; i--) {
            int idx = selectedPointIndexes.get(i);
            if (segmentValues[idx].length < 3) {
                continue;
            }
            float centerX = xValueToPixel(segmentValues[idx][1]);
            float centerY = yValueToPixel(minY);
            rect = new Rect((int) (centerX - xValueCircleRadius), (int) (centerY - xValueCircleRadius), (int) (centerX + xValueCircleRadius), (int) (centerY + xValueCircleRadius));
            break;
        }
        for (int i = 0; i <= segmentValues.length - 2; i++) {
            if (selectedPointIndexes.contains(i)) continue;
            if (segmentValues[i].length >= 3) {
                float centerX = xValueToPixel(segmentValues[i][1]);
                float centerY = yValueToPixel(minY);
                return new Rect((int) (centerX - xValueCircleRadius), (int) (centerY - xValueCircleRadius), (int) (centerX + xValueCircleRadius), (int) (centerY + xValueCircleRadius));
            }
        }
        return rect;
    }

    public float getRangeFixValue() {
        return rangeFixValue;
    }

    public float getRangeMaxValue() {
        return rangeMaxValue;
    }

    public float getRangeMinValue() {
        return rangeMinValue;
    }

    /**
     * Returns the live array, so a caller's edits show on the next redraw.
     */
    public float[][] getSegmentValues() {
        return segmentValues;
    }

    /**
     * For the first valid row, the combined span of both arrows: barWidth wide, from the top of
     * the up arrow to the bottom of the down arrow.
     */
    public Rect getUpDownRect() {
        for (float[] segment : segmentValues) {
            if (segment.length < 3) {
                continue;
            }
            float centerX = (xValueToPixel(segment[0]) + xValueToPixel(segment[1])) / 2f;
            float centerY = yValueToPixel(segment[2]);
            return new Rect((int) (centerX - barWidth / 2f), (int) (centerY - lineCircleRadius - lineCircleStrokeWidth / 2f - barSelfPadding - barHeight), (int) (centerX + barWidth / 2f), (int) (centerY + lineCircleRadius + lineCircleStrokeWidth / 2f + barSelfPadding + barHeight));
        }
        return null;
    }

    public float getxMinValueSize() {
        return xZeroValueSize;
    }

    public float getxValueSize() {
        return xValueSize;
    }

    public float getyMinValueSize() {
        return yZeroValueSize;
    }

    public float getyValueSize() {
        return yValueSize;
    }

    /**
     * Builds (and caches) the part of the background gradient that lies behind the label of a point at the given value.
     */
    public LinearGradient gradientAt(float yValue) {
        LinearGradient cached = gradientCache.get(yValue);
        if (cached != null) {
            return cached;
        }
        float centerY = yValueToPixel(yValue);
        float labelHeight = fontHeight(linePointPaint) / 2f;
        float startY = centerY + labelHeight;
        float endY = centerY - labelHeight;
        float startPos;
        if (startY >= plotRect.bottom) {
            startPos = bgGradientPositions[0];
        } else {
            if (startY <= plotRect.top) {
                startPos = bgGradientPositions[bgGradientPositions.length - 1];
            } else {
                // Example with positions 0..1: a startY halfway between bottom and top gives
                // startPos 0.5.
                startPos = bgGradientPositions[0] + (startY - plotRect.bottom) / (plotRect.top - plotRect.bottom) * (bgGradientPositions[bgGradientPositions.length - 1] - bgGradientPositions[0]);
            }
        }
        float endPos;
        if (endY >= plotRect.bottom) {
            endPos = bgGradientPositions[0];
        } else {
            if (endY <= plotRect.top) {
                endPos = bgGradientPositions[bgGradientPositions.length - 1];
            } else {
                endPos = bgGradientPositions[0] + (endY - plotRect.bottom) / (plotRect.top - plotRect.bottom) * (bgGradientPositions[bgGradientPositions.length - 1] - bgGradientPositions[0]);
            }
        }
        int startIdx = Integer.MIN_VALUE;
        int endIdx = Integer.MIN_VALUE;
        List<Integer> intermediateIndices = null;
        for (int i = 0; i < bgGradientPositions.length; i++) {
            float pos = bgGradientPositions[i];
            // Despite their names, startIdx and endIdx hold ARGB colours. Integer.MIN_VALUE marks
            // one as not found yet.
            if (startIdx == Integer.MIN_VALUE && startPos <= pos) {
                if (i == 0) {
                    startIdx = bgGradientColors[i];
                } else {
                    float pos1 = bgGradientPositions[i];
                    float pos0 = bgGradientPositions[i - 1];
                    int col1 = bgGradientColors[i];
                    int col0 = bgGradientColors[i - 1];
                    int a1 = Color.alpha(col1);
                    int r1 = Color.red(col1);
                    int g1 = Color.green(col1);
                    int b1 = Color.blue(col1);
                    int a0 = Color.alpha(col0);
                    int r0 = Color.red(col0);
                    int g0 = Color.green(col0);
                    int b0 = Color.blue(col0);
                    // Blends each channel by the fraction between the two stops. With stops 0.19
                    // and 0.47 and startPos 0.33, frac is 0.5, so each channel is halfway between
                    // the two colours.
                    float frac = (startPos - pos0) / (pos1 - pos0);
                    int blendA = a0 + (int) ((a1 - a0) * frac);
                    int blendR = r0 + (int) ((r1 - r0) * frac);
                    int blendG = g0 + (int) ((g1 - g0) * frac);
                    int blendB = b0 + (int) ((b1 - b0) * frac);
                    startIdx = Color.argb(blendA, blendR, blendG, blendB);
                }
            }
            // Once the start colour is known, each stop is recorded as an intermediate until one
            // reaches endPos, which supplies the end colour and ends the loop.
            if (startIdx != Integer.MIN_VALUE) {
                if (endPos <= pos) {
                    if (i == 0) {
                        endIdx = bgGradientColors[i];
                    } else {
                        float pos1 = bgGradientPositions[i];
                        float pos0 = bgGradientPositions[i - 1];
                        int col1 = bgGradientColors[i];
                        int col0 = bgGradientColors[i - 1];
                        int a1 = Color.alpha(col1);
                        int r1 = Color.red(col1);
                        int g1 = Color.green(col1);
                        int b1 = Color.blue(col1);
                        int a0 = Color.alpha(col0);
                        int r0 = Color.red(col0);
                        int g0 = Color.green(col0);
                        int b0 = Color.blue(col0);
                        float fracEnd = (endPos - pos0) / (pos1 - pos0);
                        int blendA = a0 + (int) ((a1 - a0) * fracEnd);
                        int blendR = r0 + (int) ((r1 - r0) * fracEnd);
                        int blendG = g0 + (int) ((g1 - g0) * fracEnd);
                        int blendB = b0 + (int) ((b1 - b0) * fracEnd);
                        endIdx = Color.argb(blendA, blendR, blendG, blendB);
                    }
                    break;
                }
                if (intermediateIndices == null) {
                    intermediateIndices = new ArrayList<>();
                }
                intermediateIndices.add(i);
            }
        }
        if (startIdx == Integer.MIN_VALUE || endIdx == Integer.MIN_VALUE) {
            return null;
        }
        // The colour list is the start colour, the recorded stops, then the end colour, with stop
        // positions in the same order.
        int extraColors = intermediateIndices == null ? 0 : intermediateIndices.size();
        float[] stops = new float[extraColors + 2];
        int[] colors = new int[extraColors + 2];
        stops[0] = startPos;
        colors[0] = startIdx;
        stops[stops.length - 1] = endPos;
        colors[colors.length - 1] = endIdx;
        if (intermediateIndices != null) {
            for (int i = 0; i < intermediateIndices.size(); i++) {
                int idx = intermediateIndices.get(i);
                stops[i + 1] = bgGradientPositions[idx];
                colors[i + 1] = bgGradientColors[idx];
            }
        }
        LinearGradient lg = new LinearGradient(0f, startY, 0f, endY, colors, stops, Shader.TileMode.CLAMP);
        gradientCache.put(yValue, lg);
        return lg;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view renders into a hardware layer while attached, and the layer is released on
        // detach.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        setLayerType(View.LAYER_TYPE_NONE, null);
        super.onDetachedFromWindow();
    }

    /**
     * Later steps paint over earlier ones, so the add and delete bars always sit above the line,
     * circles and arrows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLabels(canvas);
        drawLines(canvas);
        drawPoints(canvas);
        drawBarIndicators(canvas);
        drawAddBar(canvas);
        drawDeleteBar(canvas);
    }

    /**
     * Measures with measureWidth/measureHeight, then builds plotRect, then rebuilds the shared
     * gradient only if the plot's top or bottom moved. The gradient runs from bottom to top with
     * the configured colours and positions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = (int) measureHeight((float) getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension((int) measureWidth((float) getSuggestedMinimumWidth(), widthMeasureSpec), measuredHeight);
        updateLayoutRect();
        // Both cached edges start at 0, so the first measure builds the shader unless the plot
        // happens to span exactly 0 to 0.
        if (cachedGradientTop != plotRect.top || cachedGradientBottom != plotRect.bottom) {
            LinearGradient lg = new LinearGradient(0f, plotRect.bottom, 0f, plotRect.top, bgGradientColors, bgGradientPositions, Shader.TileMode.CLAMP);
            linePaint.setShader(lg);
            circleStrokePaint.setShader(lg);
            linePointPaint.setShader(lg);
            barPaint.setShader(lg);
            cachedGradientTop = plotRect.top;
            cachedGradientBottom = plotRect.bottom;
        }
    }

    /**
     * Handles one gesture at a time. ACTION_DOWN records what was pressed and starts any
     * long-press timer. ACTION_MOVE cancels timers past the slop or applies a drag. ACTION_UP
     * commits a bar tap, arrow tap or drag and reports it. Returning false on ACTION_DOWN makes
     * the framework stop delivering the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While not operational, every event is refused so it can reach views beneath.
        if (!operational) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                pressX = x;
                pressY = y;
                // A press on a midpoint circle takes priority over a press on a line; only one
                // long-press timer can run.
                int pointIdx = hitPointIndex(x, y);
                float xVal = snapTouchValue(x, y);
                // A long press on a point or on a line shows the delete or add bar after a delay
                if (pointIdx != noValueIndex) {
                    pendingPointIndex = pointIdx;
                    schedulePointSelect();
                } else if (xVal != Float.MIN_VALUE) {
                    pendingXValue = xVal;
                    scheduleXSelect();
                }
                // Resets the bar-press state, so only the bar hit by this press can act on
                // ACTION_UP.
                deleteSegmentIndex = -1;
                pendingAddValue = Float.MIN_VALUE;
                boolean consumedDown = true;
                // Hit priority is: delete bar, add bar, arrows, boundary circles, then segment
                // line. If none is hit, the press is not consumed.
                int pointHit = hitSelectedPoint(x, y);
                if (pointHit != -1) {
                    deleteSegmentIndex = pointHit;
                } else {
                    float xHit = hitSelectedXValue(x, y);
                    if (xHit != Float.MIN_VALUE) {
                        pendingAddValue = xHit;
                    } else {
                        int[] barHit = hitBarTarget(x, y);
                        if (barHit[0] != -1) {
                            hitInfo = barHit;
                        } else {
                            clusterIndexes = findAdjacentPoints(x, y);
                            if (clusterIndexes == null) {
                                int segmentHit = hitSegmentAt(x, y);
                                if (segmentHit == -1) {
                                    consumedDown = false;
                                } else {
                                    touchedSegmentIndex = segmentHit;
                                }
                            }
                        }
                    }
                }
                boolean needsRedraw = false;
                // Pressing any segment line hides the arrows of the highlighted row.
                if (hitSegmentAt(x, y) != -1 && highlightedSegmentIndex != -1) {
                    highlightedSegmentIndex = -1;
                    needsRedraw = true;
                }
                // Any press hides a shown add or delete bar after its hit was recorded above. If a
                // long-press timer fires while the finger is still down, the new bar makes
                // hasActiveSelection true and blocks drags and arrow taps for the rest of the
                // gesture.
                if (selectedXValue != Float.MIN_VALUE) {
                    selectedXValue = Float.MIN_VALUE;
                    needsRedraw = true;
                }
                if (selectedPointIndex != noValueIndex) {
                    selectedPointIndex = noValueIndex;
                    needsRedraw = true;
                }
                if (needsRedraw) {
                    invalidate();
                }
                return consumedDown;
            case MotionEvent.ACTION_MOVE:
                boolean consumedMove = true;
                // A pending long press blocks every drag until the finger moves more than 30 px on
                // either axis, which cancels the long press. Only later moves then reach the drag
                // code.
                if (pendingPointIndex != noValueIndex) {
                    if (x - downX < -moveSlop || x - downX > moveSlop || y - downY < -moveSlopY || y - downY > moveSlopY) {
                        cancelPointSelect();
                    }
                } else {
                    if (pendingXValue != Float.MIN_VALUE) {
                        if (x - downX < -moveSlop || x - downX > moveSlop || y - downY < -moveSlopY || y - downY > moveSlopY) {
                            cancelXSelect();
                        }
                    } else {
                        if (deleteSegmentIndex != noValueIndex) {
                            if (x - pressX < -moveSlop || x - pressX > moveSlop || y - pressY < -moveSlopY || y - pressY > moveSlopY) {
                                deleteSegmentIndex = -1;
                            }
                        } else {
                            if (pendingAddValue != Float.MIN_VALUE) {
                                if (x - pressX < -moveSlop || x - pressX > moveSlop || y - pressY < -moveSlopY || y - pressY > moveSlopY) {
                                    pendingAddValue = Float.MIN_VALUE;
                                }
                            } else if (hitInfo[0] == noValueIndex || hasActiveSelection()) {
                                if (clusterIndexes != null) {
                                    if (draggedSegmentIndex == noValueIndex) {
                                        int target = noValueIndex;
                                        // For one circle, that circle is dragged. For a cluster,
                                        // the first move left of the press picks the leftmost and
                                        // a move right picks the rightmost. A purely vertical move
                                        // picks none, so the choice is tried again on the next
                                        // move.
                                        if (clusterIndexes.size() == 1) {
                                            target = clusterIndexes.get(0);
                                        } else if (clusterIndexes.size() >= 2) {
                                            if (x < pressX) {
                                                target = clusterIndexes.get(0);
                                            } else if (x > pressX) {
                                                target = clusterIndexes.get(clusterIndexes.size() - 1);
                                            }
                                        }
                                        if (target != noValueIndex) {
                                            draggedSegmentIndex = target;
                                            // Moving the index to the end of the list draws it on
                                            // top and makes it the first hit-test candidate from
                                            // now on.
                                            if (selectedPointIndexes.contains(draggedSegmentIndex)) {
                                                selectedPointIndexes.remove((Integer) draggedSegmentIndex);
                                            }
                                            selectedPointIndexes.add(draggedSegmentIndex);
                                        }
                                    }
                                    if (draggedSegmentIndex == noValueIndex) {
                                        return false;
                                    }
                                    // Example with step 15: a finger at value 367 gives a multiple
                                    // of 15. The boundary is accepted only strictly inside the two
                                    // rows' outer ends, so neither row shrinks to zero width. Both
                                    // rows are written so the shared boundary stays equal.
                                    float targetX = quantizeValue(pixelToXValue(x), minX, maxX, xGranularity);
                                    float low = segmentValues[draggedSegmentIndex][0];
                                    // Row draggedSegmentIndex + 1 always exists, because cluster
                                    // indexes stop at length - 2.
                                    float high = segmentValues[draggedSegmentIndex + 1][1];
                                    if (targetX > low && targetX < high) {
                                        segmentValues[draggedSegmentIndex][1] = targetX;
                                        segmentValues[draggedSegmentIndex + 1][0] = targetX;
                                        invalidate();
                                    }
                                } else {
                                    if (touchedSegmentIndex == noValueIndex || hasActiveSelection()) {
                                        return false;
                                    }
                                    // The finger's y is snapped to yGranularity and passed through
                                    // the range replacement, so a row can jump straight to
                                    // rangeFixValue.
                                    float newVal = snapValue(pixelToYValue(y), minY, maxY, yGranularity);
                                    segmentValues[touchedSegmentIndex][2] = newVal;
                                    if (isRangeEnabled()) {
                                        segmentValues = clampSegmentsToRange(rangeMinValue, rangeMaxValue, rangeFixValue);
                                    }
                                    invalidate();
                                }
                            }
                        }
                    }
                }
                return consumedMove;
            case MotionEvent.ACTION_UP:
                boolean consumedUp = true;
                // Lifting before the 500 ms timer fires cancels the long press, so a short tap on
                // a circle or line does nothing.
                if (pendingPointIndex != noValueIndex) {
                    cancelPointSelect();
                    pendingPointIndex = noValueIndex;
                } else {
                    if (pendingXValue != Float.MIN_VALUE) {
                        cancelXSelect();
                        pendingXValue = Float.MIN_VALUE;
                    } else if (deleteSegmentIndex != noValueIndex) {
                        // The view leaves the rows unchanged; the listener gets the array and row
                        // index and must apply the deletion, for example through setSegmentValues.
                        if (deleteSegmentListener != null) {
                            deleteSegmentListener.onSegmentDeleted(this, segmentValues, deleteSegmentIndex);
                        }
                        deleteSegmentIndex = -1;
                        invalidate();
                        selectedPointIndex = -1;
                    } else if (pendingAddValue != Float.MIN_VALUE) {
                        // As with delete, the listener gets the snapped x value under the bar and
                        // must split the row itself.
                        if (addSegmentListener != null) {
                            addSegmentListener.onSegmentAdded(this, segmentValues, pendingAddValue);
                        }
                        pendingAddValue = Float.MIN_VALUE;
                        invalidate();
                        selectedXValue = Float.MIN_VALUE;
                    } else if (hitInfo[0] != noValueIndex && !hasActiveSelection()) {
                        // An up tap adds one yGranularity and a down tap subtracts one before
                        // snapping. Example with step 5: y 120 becomes 125 or 115.
                        int direction = 0;
                        if (hitInfo[1] == 1) {
                            direction = 1;
                        } else if (hitInfo[1] == 2) {
                            direction = -1;
                        }
                        segmentValues[hitInfo[0]][2] = snapValue(segmentValues[hitInfo[0]][2] + direction * yGranularity, minY, maxY, yGranularity);
                        if (isRangeEnabled()) {
                            segmentValues = clampSegmentsToRange(rangeMinValue, rangeMaxValue, rangeFixValue);
                            float newVal = segmentValues[hitInfo[0]][2];
                            // A value that lands inside the range is shown as rangeFixValue, so
                            // its arrows are hidden.
                            if (newVal >= rangeMinValue && newVal <= rangeMaxValue) {
                                highlightedSegmentIndex = -1;
                            }
                        }
                        invalidate();
                        notifyValueChanged();
                        // Each arrow tap restarts the 3 s timer, so the arrows stay while the user
                        // keeps tapping.
                        scheduleDeleteHighlightClear();
                    } else if (clusterIndexes != null) {
                        notifyValueChanged();
                    } else if (touchedSegmentIndex != noValueIndex && !hasActiveSelection()) {
                        float finalVal = segmentValues[touchedSegmentIndex][2];
                        if (isRangeEnabled() && finalVal >= rangeMinValue && finalVal <= rangeMaxValue) {
                            highlightedSegmentIndex = -1;
                        } else {
                            highlightedSegmentIndex = touchedSegmentIndex;
                            scheduleDeleteHighlightClear();
                        }
                        invalidate();
                        notifyValueChanged();
                    } else {
                        consumedUp = false;
                    }
                }
                // The per-gesture drag targets are cleared whichever branch ran.
                touchedSegmentIndex = -1;
                draggedSegmentIndex = -1;
                clusterIndexes = null;
                return consumedUp;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops all pending and pressed state without committing or
                // notifying.
                cancelPointSelect();
                cancelXSelect();
                deleteSegmentIndex = -1;
                pendingAddValue = Float.MIN_VALUE;
                touchedSegmentIndex = -1;
                draggedSegmentIndex = -1;
                clusterIndexes = null;
                return true;
            default:
                return false;
        }
    }

    /**
     * Label text affects the margins, so the plot rectangle is recomputed before redrawing.
     */
    public void setLineValueProxy(LineValueProxy proxy) {
        lineValueProxy = proxy;
        updateLayoutRect();
        invalidate();
    }

    public void setOnClickAddSegmentListener(OnClickAddSegmentListener listener) {
        addSegmentListener = listener;
    }

    public void setOnClickDeleteSegmentListener(OnClickDeleteSegmentListener listener) {
        deleteSegmentListener = listener;
    }

    public void setOnValueChange(OnValueChange listener) {
        valueChangeListener = listener;
    }

    public void setOperational(boolean operational) {
        this.operational = operational;
    }

    /**
     * Keeps the caller's array itself, and range replacement edits its rows in place. The
     * dragged-circle list is cleared because its indexes refer to the old rows.
     */
    public void setSegmentValues(float[][] segmentValues) {
        this.segmentValues = segmentValues;
        if (isRangeEnabled()) {
            this.segmentValues = clampSegmentsToRange(rangeMinValue, rangeMaxValue, rangeFixValue);
        }
        selectedPointIndexes.clear();
        invalidate();
    }

    /**
     * X labels: index 0 is row 0's start and index k + 1 is row k's end. For margin sizing, both
     * minX and maxX are requested with index 0.
     */
    public void setxValueProxy(SingleValueProxy proxy) {
        xValueProxy = proxy;
        updateLayoutRect();
        invalidate();
    }

    /**
     * Y labels: the index counts ticks upward from 0 at minY.
     */
    public void setyValueProxy(SingleValueProxy proxy) {
        yValueProxy = proxy;
        updateLayoutRect();
        invalidate();
    }

    /**
     * Formats a midpoint label from the row index, the row's start x and its y value.
     */
    public interface LineValueProxy {
        CharSequence getLabel(AdjustableBrokenLineView view, int index, float segmentStart, float value);
    }

    /**
     * Formats one axis label from its index and value; the returned text is measured and drawn
     * through StaticLayout.
     */
    public interface SingleValueProxy {
        CharSequence getLabel(AdjustableBrokenLineView view, int index, float value);
    }

    /**
     * Called on a tap of the delete bar with the live rows and the selected row's index.
     */
    public interface OnClickDeleteSegmentListener {
        void onSegmentDeleted(AdjustableBrokenLineView view, float[][] segmentValues, int deletedIndex);
    }

    /**
     * Called on a tap of the add bar with the live rows and the snapped x value where the bar was
     * shown.
     */
    public interface OnClickAddSegmentListener {
        void onSegmentAdded(AdjustableBrokenLineView view, float[][] segmentValues, float addedValue);
    }

    /**
     * Called after an arrow tap, a vertical segment drag or a boundary drag ends, with the live
     * rows.
     */
    public interface OnValueChange {
        void onValuesChanged(AdjustableBrokenLineView view, float[][] segmentValues);
    }
}
