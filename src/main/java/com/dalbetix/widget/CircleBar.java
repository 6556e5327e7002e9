/*
 * Draws a ring-shaped value control that is also a ViewGroup hosting at most one centered child.
 * readAttributes fixes the range, angles, gradient and stroke sizes once. The first onMeasure
 * resolves a square size and derives from it the background, calibration, bar and button
 * rectangles and the shared sweep-gradient shader, which onDraw then paints. Touches on the ring
 * map the touch angle back to a quantized value, and the add and sub bitmaps step it by the
 * granularity. Each change recomputes the button rectangle, redraws and notifies an optional
 * listener; the range and visibility setters recompute the same geometry from the measured size.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalbetix.NumberUtils;
import com.dalbetix.R;

/**
 * An adjustable circle bar.
 */
public class CircleBar extends ViewGroup {

    /**
     * Processes event monitor for slide
     */
    public interface OnSliderValueListener {

        /**
         * Called when a scroller value changed.
         *
         * @param view  The current CircleBar.
         * @param event The current motion event.
         * @param value The current value.
         */
        void onValueChanged(CircleBar view, MotionEvent event, float value);
    }

    // the minimum value
    private float minValue;
    // the maximum value
    private float maxValue;
    // the rotation start angle
    private float startAngle;
    // the rotation sweep angle
    private float sweepAngle;
    // the gradient colors
    private int[] gradientColors;
    // the gradient positions
    private float[] gradientPositions;
    // the circle background color
    private int circleBgColor;
    // the current value
    private float curValue;
    // the value granularity
    private float granularity;
    // the number of calibration
    private int calibrationNum;
    // the calibration height
    private float calibrationHeight;
    // the calibration width
    private float calibrationWidth;
    // the position of calibration in the circle bar
    private int calibrationGravity;
    // the bar width, the bar is only drawn when it is not zero
    private float barWidth;
    // the bar height
    private float barHeight;
    // the bar color
    private int barColor;
    // the position of bar in the circle bar
    private int barGravity;
    /**
     * Stroke width of the background arc drawn under the bar over the whole range; zero skips that
     * arc in onDraw, and a width above the thickest stroke adds room through computeOffsets.
     */
    private float barBgWidth;
    /**
     * Color of the background arc, applied once to bgArcPaint in the constructor.
     */
    private int barBgColor;
    // the visibility of current value button
    private int curValueBtnVisible;
    // the width of the current value button
    private float curValueBtnWidth;
    // the height of the current value button
    private float curValueBtnHeight;
    // the radius of image button
    private float imgBtnRadius;
    /**
     * Touch handling needs this true, a non-zero button width and visibility flag 0; together with
     * addAndSubVisible it also turns on the add/sub bitmaps and the 3-degree extension at the bar
     * start.
     */
    private boolean curValueBtnTouchable;
    /**
     * Only matters while curValueBtnTouchable is true; both must hold for the add/sub bitmaps to
     * be drawn.
     */
    private boolean addAndSubVisible;
    /**
     * Checked at the start of every touch; when false, events are swallowed without changing the
     * value.
     */
    private boolean canControl = true;
    // indicate whether we have got the size of the view
    private boolean sizeResolved = false;
    // the resolved width
    private float resolvedWidth;
    // the resolved height
    private float resolvedHeight;
    /**
     * All paints are built once in the constructor from the attribute fields; barPaint,
     * calibrationPaint and curValueBtnPaint later share one sweep-gradient shader from
     * updateBarShader.
     */
    private final Paint fillPaint;
    private final Paint bgArcPaint;
    private final Paint barPaint;
    private final Paint calibrationPaint;
    private final Paint curValueBtnPaint;
    private final Paint bitmapPaint;
    // the rectangle to draw the background
    private RectF bgRect;
    // the rectangle to draw the calibration lines
    private RectF ringRect;
    /**
     * Bounds of the bar stroke, set by updateBarShader; onDraw insets it by half the bar height to
     * get arcRect, so the stroke is centered on the arc.
     */
    private RectF barRect;
    // the rectangle to draw the arcs
    private RectF arcRect;
    /**
     * Square around the button center whose half side equals curValueBtnHeight; it stays null
     * until the first onMeasure, so getCurValueBtnRect returns null before then.
     */
    private RectF curValueBtnRect;
    /**
     * Reused by computeOffsets so no array is allocated per call; callers must read both entries
     * before the next call overwrites them.
     */
    private final float[] offsetsBuffer = new float[2];
    /**
     * Kept for loading the add/sub drawables whenever the button rectangles are rebuilt.
     */
    private final Context context;
    // the maximum size of the child view
    private float contentRadius;
    /**
     * Hit area and draw position of the sub bitmap; touch tests read it, so it must be set by
     * updateButtonRects before the first event.
     */
    private RectF subBtnRect;
    /**
     * Same as subBtnRect, placed past the end of the sweep instead of before its start.
     */
    private RectF addBtnRect;
    // the area hit by the last down event
    private int touchType = TouchType.BAR.value;
    // the last value reported to the listener
    private float lastValue = Float.MIN_VALUE;
    /**
     * Drawable id for the sub image; readAttributes supplies a built-in default when the attribute
     * is absent.
     */
    private int subRes;
    private int addRes;
    /**
     * Rebuilt at the size of its rectangle on every updateButtonRects call; onDraw skips it once
     * it is recycled.
     */
    private Bitmap subBitmap;
    private Bitmap addBitmap;
    private OnSliderValueListener valueListener;
    private Path calibrationPath;

    /**
     * Chains to the attribute constructor with null attributes, so every setting takes its default
     * from readAttributes.
     */
    public CircleBar(Context context) {
        this(context, null);
    }

    /**
     * Sets barRect to the padded box, inset by the offset and, when the bar is thinner than the
     * thickest stroke, by the width difference according to barGravity. It then normalizes the
     * angles and builds the gradient. Example: maxStrokeWidth 20 and barHeight 8 give diff 12;
     * gravity 1 insets by 12, gravity 3 by nothing, any other value by 6.
     */
    private void updateBarShader(final float w, final float h, float maxStrokeWidth, float offsets) {
        float left;
        float top;
        float right;
        float bottom;
        // The bar is the thickest stroke, so it already fills the ring width and gravity has no
        // effect.
        if (maxStrokeWidth == barHeight) {
            left = getPaddingLeft() + offsets;
            top = getPaddingTop() + offsets;
            right = w - getPaddingRight() - offsets;
            bottom = h - getPaddingBottom() - offsets;
        } else {
            float diff = maxStrokeWidth - barHeight;
            if (this.barGravity != 3) {
                if (this.barGravity == 1) {
                    left = getPaddingLeft() + diff + offsets;
                    top = getPaddingTop() + diff + offsets;
                    right = w - getPaddingRight() - diff - offsets;
                    bottom = h - getPaddingBottom() - diff - offsets;
                } else {
                    // Any gravity other than 1 and 3 splits the spare width evenly on both sides.
                    diff /= 2.0f;
                    left = getPaddingLeft() + diff + offsets;
                    top = getPaddingTop() + diff + offsets;
                    right = w - getPaddingRight() - diff - offsets;
                    bottom = h - getPaddingBottom() - diff - offsets;
                }
            } else {
                left = getPaddingLeft() + offsets;
                top = getPaddingTop() + offsets;
                right = w - getPaddingRight() - offsets;
                bottom = h - getPaddingBottom() - offsets;
            }
        }
        if (barRect == null) {
            barRect = new RectF();
        }
        barRect.set(left, top, right, bottom);

        // transform the start angle to be valid
        if (startAngle > 360) {
            // Java's % keeps the dividend's sign, so 400 becomes 40; an exact 360 is not above 360
            // and is left unchanged.
            startAngle = startAngle % 360;
        } else if (startAngle < 0) {
            // -30 % 360 is -30, and adding 360 gives 330, bringing negative angles into the
            // positive range.
            startAngle = (startAngle % 360) + 360;
        }
        // if sweep angle not be valid ,change the size of sweep angle
        if (sweepAngle < 0) {
            // Clamping to 0..360 keeps xSpan a fraction, so the gradient stops stay within 0..1.
            sweepAngle = 0;
        }
        if (sweepAngle > 360) {
            sweepAngle = 360;
        }
        // Squeezes the gradient stops into the swept fraction of the circle: with sweep 270, xSpan
        // is 0.75 and a stop at 0.47 moves to 0.3525, so the whole color ramp spans only the bar.
        float xSpan = sweepAngle / 360f;
        float[] positions = new float[gradientPositions.length];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = gradientPositions[i] * xSpan;
        }
        // SweepGradient starts at the positive x axis, so the rotation matrix below turns stop 0
        // to startAngle, lining the ramp up with the bar start.
        final SweepGradient sweepGradient = new SweepGradient(barRect.centerX(), barRect.centerY(), gradientColors, positions);
        Matrix gradientMatrix = new Matrix();
        gradientMatrix.setRotate(startAngle, barRect.centerX(), barRect.centerY());
        sweepGradient.setLocalMatrix(gradientMatrix);
        // The bar, the value button and the ticks share this shader, so each one is colored by its
        // angle and never by its own paint color.
        barPaint.setShader(sweepGradient);
        curValueBtnPaint.setShader(sweepGradient);
        calibrationPaint.setShader(sweepGradient);
    }

    /**
     * Sets ringRect, the outer edge of the tick marks, with the same inset rules as the bar but
     * driven by calibrationHeight and calibrationGravity; onDraw draws each tick inward from this
     * edge, and touch tests use its center and width.
     */
    private void updateRingRect(float w, float h, float maxStrokeWidth, float offset) {
        float left;
        float top;
        float right;
        float bottom;
        if (this.calibrationHeight == maxStrokeWidth) {
            left = ((float) getPaddingLeft()) + offset;
            top = ((float) getPaddingTop()) + offset;
            right = (w - ((float) getPaddingRight())) - offset;
            bottom = (h - ((float) getPaddingBottom())) - offset;
        } else {
            float diff = maxStrokeWidth - this.calibrationHeight;
            if (this.calibrationGravity != 3) {
                if (this.calibrationGravity == 1) {
                    left = ((float) getPaddingLeft()) + diff + offset;
                    top = ((float) getPaddingTop()) + diff + offset;
                    right = (w - ((float) getPaddingRight())) - diff - offset;
                    bottom = (h - ((float) getPaddingBottom())) - diff - offset;
                } else {
                    diff /= 2.0f;
                    left = ((float) getPaddingLeft()) + diff + offset;
                    top = ((float) getPaddingTop()) + diff + offset;
                    right = (w - ((float) getPaddingRight())) - diff - offset;
                    bottom = (h - ((float) getPaddingBottom())) - diff - offset;
                }
            } else {
                left = ((float) getPaddingLeft()) + offset;
                top = ((float) getPaddingTop()) + offset;
                right = (w - ((float) getPaddingRight())) - offset;
                bottom = (h - ((float) getPaddingBottom())) - offset;
            }
        }
        if (this.ringRect == null) {
            this.ringRect = new RectF();
        }
        this.ringRect.set(left, top, right, bottom);
    }

    /**
     * The background oval depends only on the padding and the offset, so it covers the full ring
     * area whatever the stroke widths are.
     */
    private void updateBgRect(float w, float h, float maxStrokeWidth, float offset) {
        float left = ((float) getPaddingLeft()) + offset;
        float top = ((float) getPaddingTop()) + offset;
        float right = (w - ((float) getPaddingRight())) - offset;
        float bottom = (h - ((float) getPaddingBottom())) - offset;
        if (this.bgRect == null) {
            this.bgRect = new RectF();
        }
        this.bgRect.set(left, top, right, bottom);
    }

    /**
     * Works out how far the ring must move inward, above and below, so that a value button taller
     * than the strokes (visibility flag 0 or 4) and a background arc wider than them still fit.
     * Each side takes the larger need, clamped at zero. Example: button height 30 with a centered
     * 20 stroke gives 15 - 10 = 5 on each side.
     */
    private float[] computeOffsets() {
        float maxStrokeWidth = Math.max(this.calibrationHeight, this.barHeight);
        float curValueTopOffset = 0.0f, curValueBottomOffset = 0.0f, bgTopOffset = 0.0f, bgBottomOffset = 0.0f;

        // Other flag values reserve no room for the button, so both button offsets stay zero.
        if (this.curValueBtnVisible == 0 || this.curValueBtnVisible == 4) {
            if (this.barHeight != maxStrokeWidth) {
                if (this.barGravity == 3) {
                    // Gravity 3 puts the bar at the outer edge. With button height 30, max stroke
                    // 20 and bar 8: top is 15 - 16 = -1, clamped to 0, and bottom is 15 - 4 = 11.
                    curValueTopOffset = (this.curValueBtnHeight / 2.0f) - (maxStrokeWidth - (this.barHeight / 2.0f));
                    curValueBottomOffset = (this.curValueBtnHeight / 2.0f) - (this.barHeight / 2.0f);
                } else if (this.barGravity == 1) {
                    curValueTopOffset = (this.curValueBtnHeight / 2.0f) - this.barHeight / 2.0f;
                    curValueBottomOffset = (this.curValueBtnHeight / 2.0f) - (maxStrokeWidth - this.barHeight / 2.0f);
                } else {
                    curValueTopOffset = this.curValueBtnHeight / 2.0f - maxStrokeWidth / 2.0f;
                    curValueBottomOffset = curValueTopOffset;
                }
            } else {
                curValueTopOffset = this.curValueBtnHeight / 2.0f - maxStrokeWidth / 2.0f;
                curValueBottomOffset = curValueTopOffset;
            }

            if (curValueTopOffset < 0) {
                curValueTopOffset = 0;
            }
            if (curValueBottomOffset < 0) {
                curValueBottomOffset = 0;
            }
        }

        // The background arc is centered on the ring, so it needs half of its extra width on each
        // side: 24 against 20 gives 2; a narrower arc gives a negative value that is clamped to 0
        // below.
        if (this.barBgWidth > 0) {
            if (barBgWidth > maxStrokeWidth) {
                bgTopOffset = bgBottomOffset = this.barBgWidth / 2.0f - maxStrokeWidth / 2.0f;
            } else if (barBgWidth == maxStrokeWidth) {
                bgTopOffset = bgBottomOffset = 0;
            } else {
                bgTopOffset = bgBottomOffset = this.barBgWidth / 2.0f - maxStrokeWidth / 2.0f;
            }

            if (bgTopOffset < 0) {
                bgTopOffset = 0;
            }

            if (bgBottomOffset < 0) {
                bgBottomOffset = 0;
            }
        }

        // The update methods use only index 0 as their inset; measureSize and onMeasure add both
        // indexes to the size.
        offsetsBuffer[0] = Math.max(curValueTopOffset, bgTopOffset);
        offsetsBuffer[1] = Math.max(curValueBottomOffset, bgBottomOffset);
        return offsetsBuffer;
    }

    /**
     * Places the button on the bar's middle line at the current value's angle. The radius is half
     * the content height, minus topOffset, minus the distance from the ring's outer edge to the
     * bar middle. Example: content 200, topOffset 5, bar as thickest stroke 20 gives 100 - 5 - 10
     * = 85; at angle 90 the center is (padLeft + 100, padTop + 185). The content height serves
     * both axes, so the view is taken as square.
     */
    private void updateCurValueBtnRect(float w, float h, float maxStrokeWidth, float topOffset) {
        float contentHeight = h - getPaddingTop() - getPaddingBottom();
        float offsets = 0;
        if (barHeight != maxStrokeWidth) {
            if (barGravity != 3) {
                if (barGravity == 1) {
                    // With gravity 1 the bar sits on the inner side, so its middle lies
                    // maxStrokeWidth - barHeight/2 inside the outer edge.
                    offsets = contentHeight / 2 - topOffset - (maxStrokeWidth - barHeight / 2);
                } else {
                    // Any other gravity centers the bar, so its middle is half the thickest stroke
                    // inside the outer edge.
                    offsets = contentHeight / 2 - topOffset - maxStrokeWidth / 2;
                }
            } else {
                // Gravity 3 puts the bar at the outer edge, so its middle is only half its own
                // height inside.
                offsets = contentHeight / 2 - topOffset - barHeight / 2;
            }

        } else {
            offsets = contentHeight / 2 - topOffset - barHeight / 2;
        }

        float angle = valueToAngle(curValue);
        // Screen y grows downward, so rising angles move clockwise from 3 o'clock, the same
        // convention drawArc uses.
        double centerX = getPaddingLeft() + contentHeight / 2 + offsets * Math.cos(Math.toRadians(angle));
        double centerY = getPaddingTop() + contentHeight / 2 + offsets * Math.sin(Math.toRadians(angle));
        // The rectangle extends curValueBtnHeight in every direction, so its side is twice the
        // button height.
        float left = (float) (centerX - curValueBtnHeight);
        float top = (float) (centerY - curValueBtnHeight);
        float right = (float) (centerX + curValueBtnHeight);
        float bottom = (float) (centerY + curValueBtnHeight);
        if (this.curValueBtnRect == null) {
            this.curValueBtnRect = new RectF();
        }
        this.curValueBtnRect.set(left, top, right, bottom);
    }

    /**
     * Uses the same radius as updateCurValueBtnRect and puts the sub button 20 degrees before the
     * bar start and the add button 20 degrees after its end. Each box has a half side of 2/5 of
     * the button height plus imgBtnRadius: height 30 and radius 10 give 12 + 10 = 22, a 44-pixel
     * square. Both bitmaps are then decoded again at the box sizes.
     */
    private void updateButtonRects(float w, float h, float maxStrokeWidth, float topOffset) {
        float contentHeight = h - getPaddingTop() - getPaddingBottom();
        float offsets = 0;
        if (barHeight != maxStrokeWidth) {
            if (barGravity != 3) {
                if (barGravity == 1) {
                    offsets = contentHeight / 2 - topOffset - (maxStrokeWidth - barHeight / 2);
                } else {
                    offsets = contentHeight / 2 - topOffset - maxStrokeWidth / 2;
                }
            } else {
                offsets = contentHeight / 2 - topOffset - barHeight / 2;
            }

        } else {
            offsets = contentHeight / 2 - topOffset - barHeight / 2;
        }
        // sub
        float angle1 = startAngle - 20;
        double centerX1 = getPaddingLeft() + contentHeight / 2 + Math.cos(Math.toRadians(angle1)) * offsets;
        double centerY1 = getPaddingTop() + contentHeight / 2 + Math.sin(Math.toRadians(angle1)) * offsets;
        float leftDeep = (float) (centerX1 - curValueBtnHeight * 2 / 5 - imgBtnRadius);
        float topDeep = (float) (centerY1 - curValueBtnHeight * 2 / 5 - imgBtnRadius);
        float rightDeep = (float) (centerX1 + curValueBtnHeight * 2 / 5 + imgBtnRadius);
        float bottomDeep = (float) (centerY1 + curValueBtnHeight * 2 / 5 + imgBtnRadius);
        if (this.subBtnRect == null) {
            this.subBtnRect = new RectF();
        }
        this.subBtnRect.set(leftDeep, topDeep, rightDeep, bottomDeep);
        // add
        float angle2 = startAngle + sweepAngle + 20;
        // cos and sin give the same point either way, so this wrap only keeps the angle within
        // 0..360.
        if (angle2 > 360) {
            angle2 = angle2 % 360;
        }
        double centerX2 = getPaddingLeft() + contentHeight / 2 + Math.cos(Math.toRadians(angle2)) * offsets;
        double centerY2 = getPaddingTop() + contentHeight / 2 + offsets * Math.sin(Math.toRadians(angle2));
        float leftDeep1 = (float) (centerX2 - curValueBtnHeight * 2 / 5 - imgBtnRadius);
        float topDeep1 = (float) (centerY2 - curValueBtnHeight * 2 / 5 - imgBtnRadius);
        float rightDeep1 = (float) (centerX2 + curValueBtnHeight * 2 / 5 + imgBtnRadius);
        float bottomDeep1 = (float) (centerY2 + curValueBtnHeight * 2 / 5 + imgBtnRadius);
        if (this.addBtnRect == null) {
            this.addBtnRect = new RectF();
        }
        this.addBtnRect.set(leftDeep1, topDeep1, rightDeep1, bottomDeep1);
        // Runs on every geometry update, even when the buttons are hidden, so subRes and addRes
        // must always name decodable drawables.
        subBitmap = createThumbnail(subRes, subBtnRect.width(), subBtnRect.height());
        addBitmap = createThumbnail(addRes, addBtnRect.width(), addBtnRect.height());
    }

    /**
     * Clamps into [min, max], then snaps to the nearest whole number of granularity steps above
     * min. Example: min 0, max 100, step 30, value 100 gives 3.33 steps, and rounding gives 90, so
     * the top end can be unreachable when the range is not a multiple of the step. A zero
     * granularity returns the clamped value unchanged.
     */
    private float quantize(float val, float min, float max, float granularity) {
        if (val < min) {
            val = min;
        } else if (val > max) {
            val = max;
        }

        if (granularity == 0) {
            return val;
        }

        return NumberUtils.roundToInt((val - min) / granularity) * granularity + min;
    }

    /**
     * The copy yields a mutable ARGB_8888 bitmap, and extractThumbnail then scales and
     * center-crops it to exactly the truncated integer width and height.
     */
    private Bitmap createThumbnail(int res, float width, float height) {
        return ThumbnailUtils.extractThumbnail(
                decodeSampledBitmap(res, width, height).copy(Bitmap.Config.ARGB_8888, true), (int) width, (int) height);
    }

    /**
     * The first decode with inJustDecodeBounds only reads the image size into options.
     */
    private Bitmap decodeSampledBitmap(int res, float width, float height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), res, options);
        int inSampleSize = 1;
        // Doubles the sample size until both sides fit the box: a 200x200 image for a 44-pixel box
        // tries 1, 2 (100), 4 (50) and stops at 8 (25).
        while (options.outWidth / inSampleSize > width || options.outHeight / inSampleSize > height) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;

        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeResource(context.getResources(), res);
    }

    /**
     * Inclusive bounds test in view-local coordinates; addBtnRect must already be set by
     * onMeasure.
     */
    private boolean isInAddArea(float x, float y) {
        return x >= addBtnRect.left
                && x <= addBtnRect.right
                && y >= addBtnRect.top
                && y <= addBtnRect.bottom;
    }

    /**
     * Compares the touch distance from the ring center with the inner edge of the ticks. The local
     * contentRadius holds the ring diameter, not the field of the same name. Example: ring width
     * 300 and calibrationHeight 10 give a threshold of 140, so with the 50-pixel allowance any
     * distance from 90 outward passes, including points outside the ring.
     */
    private boolean isInRingArea(float x, float y) {
        float radius = (float) Math.sqrt((ringRect.centerX() - x) * (ringRect.centerX() - x) + (ringRect.centerY() - y) * (ringRect.centerY() - y));
        float contentRadius = ringRect.right - ringRect.left;
        return radius + 50 >= contentRadius / 2 - calibrationHeight;
    }

    /**
     * Same inclusive test as isInAddArea, against subBtnRect.
     */
    private boolean isInSubArea(float x, float y) {
        return x >= subBtnRect.left
                && x <= subBtnRect.right
                && y >= subBtnRect.top
                && y <= subBtnRect.bottom;
    }

    /**
     * Sizes each axis from its spec. EXACTLY takes the spec size; UNSPECIFIED takes the larger of
     * the suggested minimum and the spec size; AT_MOST sizes the ring around the child. The
     * smaller content side then sets both dimensions, so the view is always square inside its
     * padding. Returns a new two-entry array of width and height.
     */
    private float[] measureSize(float portraitLandscapeWidth, float portraitLandscapeHeight, int widthMeasureSpec, int heightMeasureSpec) {
        float resLandscapeWidth = portraitLandscapeWidth;
        float resLandscapeHeight = portraitLandscapeHeight;
        int childViewMeasuredWidth = 0;
        int childViewMeasuredHeight = 0;
        View child = null;

        if (getChildCount() > 0) {
            child = getChildAt(0);
        }

        int landscapeWidthMeasureSpec = MeasureSpec.getMode(widthMeasureSpec);
        float landscapeWidthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        int portraitLandscapeMeasureSpec = MeasureSpec.getMode(heightMeasureSpec);
        float portraitLandscapeMeasureSize = MeasureSpec.getSize(heightMeasureSpec);
        float maxStrokeWidth = Math.max(calibrationHeight, barHeight);
        // Unlike the other callers, this thickest-stroke figure also counts the button height and
        // the background arc width.
        maxStrokeWidth = Math.max(maxStrokeWidth, curValueBtnHeight);
        maxStrokeWidth = Math.max(maxStrokeWidth, barBgWidth);
        float[] offsets = computeOffsets();
        switch (landscapeWidthMeasureSpec) {
            case MeasureSpec.EXACTLY:
                resLandscapeWidth = landscapeWidthMeasureSize;
                break;

            case MeasureSpec.UNSPECIFIED:
                resLandscapeWidth = Math.max(portraitLandscapeWidth, landscapeWidthMeasureSize);
                break;

            case MeasureSpec.AT_MOST:
                // suppose that is square
                if (child != null) {
                    childViewMeasuredWidth = child.getMeasuredWidth();
                }
                // A square child of side s needs a circle of diameter s times the square root of
                // 2: a child 100 wide, max stroke 30 and no offsets or padding give 141.4 + 60 =
                // 201.4.
                resLandscapeWidth = getPaddingLeft() + (float) (childViewMeasuredWidth * Math.sqrt(2)) + offsets[0] + 2 * maxStrokeWidth + offsets[1] + getPaddingRight();
                break;

            default:
                break;
        }

        switch (portraitLandscapeMeasureSpec) {
            case MeasureSpec.EXACTLY:
                resLandscapeHeight = portraitLandscapeMeasureSize;
                break;

            case MeasureSpec.UNSPECIFIED:
                resLandscapeHeight = Math.max(portraitLandscapeHeight, portraitLandscapeMeasureSize);
                break;

            case MeasureSpec.AT_MOST:
                // suppose that is square
                if (child != null) {
                    childViewMeasuredHeight = child.getMeasuredHeight();
                }
                resLandscapeHeight = getPaddingTop() + (float) (childViewMeasuredHeight * Math.sqrt(2)) + offsets[0] + 2 * maxStrokeWidth + offsets[1] + getPaddingBottom();
                break;

            default:
                break;
        }

        // Squares the result: 300x200 with no padding becomes 200x200.
        float res = Math.min(resLandscapeWidth - getPaddingLeft() - getPaddingRight(), resLandscapeHeight - getPaddingTop() - getPaddingBottom());
        float w = getPaddingLeft() + res + getPaddingRight();
        float h = getPaddingTop() + res + getPaddingBottom();
        return new float[]{w, h};
    }

    /**
     * Must run before the constructor builds its paints, since they read the stroke widths and
     * colors set here.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleBar);
        final Resources resources = context.getResources();
        minValue = a.getFloat(R.styleable.CircleBar_minValue, 0.0f);
        maxValue = a.getFloat(R.styleable.CircleBar_maxValue, 100.0f);
        // Both angles are read as integers, so fractional degrees in XML are lost; updateBarShader
        // normalizes them later.
        startAngle = a.getInt(R.styleable.CircleBar_startScopeAngle, 0);
        sweepAngle = a.getInt(R.styleable.CircleBar_sweepScopeAngle, 360);

        // get the gradient colors while init
        int colorsResId = a.getResourceId(R.styleable.CircleBar_sweepGradientColors, 0);
        // With no color array, six default colors are used, fully transparent at both ends and
        // matching the six default positions below.
        if (colorsResId <= 0) {
            String[] defaultColors = new String[]{"#00000000", "#b23e57", "#81569a", "#815f96", "#2971ca", "#00000000"};
            gradientColors = new int[defaultColors.length];
            for (int index = 0; index < gradientColors.length; index++) {
                gradientColors[index] = Color.parseColor(defaultColors[index]);
            }
        } else {
            // A custom array is wrapped in transparent entries at both ends, so three resource
            // colors become five gradient colors.
            int[] tempColors = resources.getIntArray(colorsResId);
            gradientColors = new int[tempColors.length + 2];
            gradientColors[0] = Color.parseColor("#00000000");
            gradientColors[gradientColors.length - 1] = Color.parseColor("#00000000");
            for (int index = 0; index < tempColors.length; index++) {
                gradientColors[index + 1] = tempColors[index];
            }
        }

        // get the gradient positions while init
        int positionsResId = a.getResourceId(R.styleable.CircleBar_sweepGradientPositions, 0);

        // Positions are parsed from a string array, and the first and last are repeated so the
        // count matches the wrapped colors: "0","0.5","1" becomes 0,0,0.5,1,1. SweepGradient needs
        // equal lengths, so both arrays must hold the same count, and an empty positions array
        // fails on index 0.
        if (positionsResId > 0) {
            String[] tempPositions = resources.getStringArray(positionsResId);
            gradientPositions = new float[tempPositions.length + 2];
            gradientPositions[0] = Float.parseFloat(tempPositions[0]);
            gradientPositions[gradientPositions.length - 1] = Float.parseFloat(tempPositions[tempPositions.length - 1]);
            for (int index = 0; index < tempPositions.length; index++) {
                gradientPositions[index + 1] = Float.parseFloat(tempPositions[index]);
            }
        } else {
            float[] defaultPositions = new float[]{0f, 0f, 0.19f, 0.47f, 1f, 1f};
            gradientPositions = defaultPositions;
        }

        granularity = a.getFloat(R.styleable.CircleBar_granularity, 0f);
        // Granularity is read first, so the starting value is already clamped and snapped with the
        // range read just above.
        curValue = quantize(a.getFloat(R.styleable.CircleBar_curValue, 0f), this.minValue, this.maxValue, granularity);
        calibrationNum = a.getInt(R.styleable.CircleBar_calibrationNum, 90);
        calibrationHeight = a.getDimension(R.styleable.CircleBar_calibrationHeight, 0.0f);
        calibrationWidth = a.getDimension(R.styleable.CircleBar_calibrationWidth, 0.0f);
        calibrationGravity = a.getInteger(R.styleable.CircleBar_calibrationGravity, 0);
        barWidth = a.getDimension(R.styleable.CircleBar_barWidth, 0.0f);
        barHeight = a.getDimension(R.styleable.CircleBar_barHeight, 0.0f);
        barColor = a.getColor(R.styleable.CircleBar_barColor, 0xFFFFFFFF);
        barGravity = a.getInteger(R.styleable.CircleBar_barGravity, 0);
        barBgWidth = a.getDimension(R.styleable.CircleBar_barBgWidth, 0.0f);
        barBgColor = a.getColor(R.styleable.CircleBar_barBgColor, 0xFFFFFFFF);
        // The default flag 4 reserves room for the button in computeOffsets, but onDraw and
        // onTouchEvent act on the button only when the flag is 0.
        curValueBtnVisible = a.getInteger(R.styleable.CircleBar_curValueBtnVisible, 4);
        curValueBtnWidth = a.getDimension(R.styleable.CircleBar_curValueBtnWidth, 0.0f);
        curValueBtnHeight = a.getDimension(R.styleable.CircleBar_curValueBtnHeight, 0.0f);
        imgBtnRadius = a.getDimension(R.styleable.CircleBar_imgBtnRadius, 0.0f);
        circleBgColor = a.getColor(R.styleable.CircleBar_circleBgColor, Color.TRANSPARENT);
        curValueBtnTouchable = a.getBoolean(R.styleable.CircleBar_curValueBtnTouchable, false);
        addAndSubVisible = a.getBoolean(R.styleable.CircleBar_addAndSubVisible, true);

        // init add and sub button
        subRes = a.getResourceId(R.styleable.CircleBar_subRes, R.drawable.icon_mts_200_21);
        addRes = a.getResourceId(R.styleable.CircleBar_addRes, R.drawable.icon_mts_200_22);
        // Released only after every attribute has been read; the array must not be used
        // afterwards.
        a.recycle();
    }

    /**
     * Clamps into the range and maps it linearly onto the sweep. Example: range 0..100, start 135
     * and sweep 270 put value 50 at 135 + 135 = 270. When min equals max the 0/0 division yields
     * NaN.
     */
    private float valueToAngle(float value) {
        if (value < minValue) {
            value = minValue;
        } else if (value > maxValue) {
            value = maxValue;
        }

        return (float) ((value - minValue) / (maxValue - minValue) * sweepAngle + startAngle);
    }

    /**
     * Same mapping carried out in double after the float subtraction; onDraw uses it for tick
     * positions, which are fed straight to the trig calls.
     */
    private double valueToAngleExact(float value) {
        if (value < minValue) {
            value = minValue;
        } else if (value > maxValue) {
            value = maxValue;
        }

        return (double) (value - minValue) / (maxValue - minValue) * sweepAngle + startAngle;
    }

    /**
     * Children added without params fill the parent on both axes.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
    }

    /**
     * Inflated children get the superclass params, so margins declared in XML are not parsed here.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    /**
     * Wraps foreign params as MarginLayoutParams; onLayout reads no margins, so they do not move
     * the child.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    /**
     * Gets the center coordinate in x-axis and y-axis of ths CircleBar.
     *
     * @return The center coordinate in x-axis and y-axis of ths CircleBar.
     */
    public float[] getCenterXY() {
        // Center of the padded box in parent coordinates: getX and getY include translation, and
        // the measured size is used, so it reads 0-based sizes before the first measure.
        float centerX = getX() + (getPaddingLeft() + getMeasuredWidth() - getPaddingRight()) / 2.0f;
        float centerY = getY() + (getPaddingTop() + getMeasuredHeight() - getPaddingBottom()) / 2.0f;
        return new float[]{centerX, centerY};
    }

    /**
     * Gets the rectangle of current value button.
     *
     * @return The rectangle of current value button.
     */
    public Rect getCurValueBtnRect() {
        // Shifts the local rectangle into parent coordinates, truncating each edge to an int.
        if (this.curValueBtnRect != null) {
            return new Rect((int) (getX() + curValueBtnRect.left),
                    (int) (getY() + curValueBtnRect.top),
                    (int) (getX() + curValueBtnRect.right),
                    (int) (getY() + curValueBtnRect.bottom));
        }

        return null;
    }

    /**
     * Sets the value from min to max.
     *
     * @param minValue The minimum value.
     * @param maxValue The maximum value.
     */
    public void setValueRange(float minValue, float maxValue) {
        // Recomputes ring, bar, button geometry and the gradient from the measured size; curValue
        // is not re-quantized here, and drawing clamps it through valueToAngle. Called before the
        // first measure, it builds the rectangles from a zero size.
        this.minValue = minValue;
        this.maxValue = maxValue;
        final float w = getMeasuredWidth();
        final float h = getMeasuredHeight();
        float offsets = Math.max(calibrationHeight, this.barHeight);
        float[] offset = computeOffsets();
        updateRingRect(w, h, offsets, offset[0]);
        updateBarShader(w, h, offsets, offset[0]);
        updateCurValueBtnRect(w, h, offsets, offset[0]);
        updateButtonRects(w, h, offsets, offset[0]);
        invalidate();
    }

    /**
     * Paints back to front: background oval, background arc, ticks, value bar, value button, then
     * the add/sub bitmaps. It relies on bgRect, barRect and ringRect from the first onMeasure.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // draw background circle area
        canvas.drawOval(this.bgRect, this.fillPaint);
        // The arc rectangle is barRect inset by half the bar height, so the stroke is centered on
        // the bar's middle line; this arc always spans from min to max.
        if (this.barBgWidth != 0) {
            float accessThickWidth = this.barHeight / 2;
            if (arcRect == null) {
                this.arcRect = new RectF(barRect.left + accessThickWidth, barRect.top + accessThickWidth,
                        barRect.right - accessThickWidth, barRect.bottom - accessThickWidth);
            } else {
                this.arcRect.set(barRect.left + accessThickWidth, barRect.top + accessThickWidth,
                        barRect.right - accessThickWidth, barRect.bottom - accessThickWidth);
            }

            float startArcAngle = valueToAngle(minValue);
            float endAngle = valueToAngle(maxValue);

            // background arc line of bar
            canvas.drawArc(arcRect, startArcAngle, endAngle - startArcAngle, false, this.bgArcPaint);
        }

        // Draws calibrationNum ticks at equal value steps starting at min and excluding max: 90
        // ticks over 0..100 step by 1.111, the last at 98.89. Each runs from the ring's outer edge
        // inward by calibrationHeight.
        if (this.calibrationWidth != 0 && this.calibrationHeight != 0) {
            final float centerX = (this.ringRect.left + this.ringRect.right) / 2.0f;
            final float centerY = (this.ringRect.top + this.ringRect.bottom) / 2.0f;
            final float radius = (this.ringRect.right - this.ringRect.left) / 2.0f;
            double angle;
            int calibrationCount = this.calibrationNum;
            if (this.calibrationPath != null) {
                this.calibrationPath.reset();
            }
            for (int index = 0; index < calibrationCount; index++) {
                angle = valueToAngleExact(this.minValue + index * (maxValue - minValue) / calibrationCount);
                final float startX = (float) (centerX + (radius) * Math.cos(Math.toRadians(angle)));
                final float startY = (float) (centerY + (radius) * Math.sin(Math.toRadians(angle)));
                final float endX = (float) (centerX + (radius - this.calibrationHeight) * Math.cos(Math.toRadians(angle)));
                final float endY = (float) (centerY + (radius - this.calibrationHeight) * Math.sin(Math.toRadians(angle)));
                if (this.calibrationPath == null) {
                    this.calibrationPath = new Path();
                }

                this.calibrationPath.moveTo(startX, startY);
                this.calibrationPath.lineTo(endX, endY);
                canvas.drawLine(startX, startY, endX, endY, this.calibrationPaint);
            }
        }

        // Draws the filled part of the bar from the angle of min to the angle of the current
        // value.
        if (this.barWidth != 0) {
            float accessThickWidth = this.barHeight / 2;
            if (arcRect == null) {
                this.arcRect = new RectF(barRect.left + accessThickWidth, barRect.top + accessThickWidth,
                        barRect.right - accessThickWidth, barRect.bottom - accessThickWidth);
            } else {
                this.arcRect.set(barRect.left + accessThickWidth, barRect.top + accessThickWidth,
                        barRect.right - accessThickWidth, barRect.bottom - accessThickWidth);
            }

            float startArcAngle = valueToAngle(minValue);
            float curArcAngle = 0;
            // With the touch buttons shown, the bar starts 3 degrees early; at exactly min the end
            // moves back too, so the sweep there is zero rather than 3 degrees.
            if (this.curValueBtnTouchable && this.addAndSubVisible) {
                startArcAngle = startArcAngle - 3;
            }

            if (curValue == minValue && this.curValueBtnTouchable && this.addAndSubVisible) {
                curArcAngle = valueToAngle(this.curValue) - 3;
            } else {
                curArcAngle = valueToAngle(this.curValue);
            }

            float endAngle = curArcAngle;

            // drawing ring
            canvas.drawArc(arcRect, startArcAngle, endAngle - startArcAngle, false, this.barPaint);
        }

        // Draws the button as a short arc in the button paint at the current value's angle.
        if (curValueBtnWidth != 0 && curValueBtnHeight != 0) {
            if (curValueBtnVisible == 0) {
                float currentArcAngle = valueToAngle(this.curValue);
                // Converts the button width to degrees over a circumference built on the arcRect
                // diagonal: a 200x200 rectangle gives diagonal 282.8 and circumference 888.6, so
                // width 30 spans 12.15 degrees. arcRect comes from a block above, so barBgWidth or
                // barWidth must be non-zero.
                float sweepArcAngle = (float) ((curValueBtnWidth * 360) / (Math.sqrt(Math.pow(arcRect.width(), 2) + Math.pow(arcRect.height(), 2)) * Math.PI));
                canvas.drawArc(arcRect, currentArcAngle - sweepArcAngle / 2, sweepArcAngle, false, this.curValueBtnPaint);
            }
        }

        // drawing input button
        if (this.curValueBtnTouchable && this.addAndSubVisible) {
            if (!subBitmap.isRecycled()) {
                canvas.drawBitmap(subBitmap, subBtnRect.left, subBtnRect.top, bitmapPaint);
            }

            if (!addBitmap.isRecycled()) {
                canvas.drawBitmap(addBitmap, addBtnRect.left, addBtnRect.top, bitmapPaint);
            }
        }
    }

    /**
     * Centers the first child in the padded box at its measured size; any further children are
     * never laid out.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View label = null;
        if (getChildCount() > 0) {
            label = getChildAt(0);
        }

        if (label != null) {
            int labelWidth = label.getMeasuredWidth();
            int labelHeight = label.getMeasuredHeight();
            float offsetW = this.getPaddingLeft() + (this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight()
                    - labelWidth) / 2.0f;
            float offsetH = this.getPaddingTop() + (this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom()
                    - labelHeight) / 2.0f;
            label.layout((int) offsetW, (int) offsetH, (int) (offsetW + labelWidth),
                    (int) (offsetH + labelHeight));
        }
    }

    /**
     * Children are measured first so measureSize can read the child's size. The size is resolved
     * only once, and later passes reuse it whatever their specs say. Geometry and contentRadius
     * are computed only on a pass that starts unresolved, and setters rebuild the geometry
     * afterwards.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final boolean prePortraitLandscapeVisibleState = this.sizeResolved;
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (!sizeResolved) {
            final float[] sizeResult = measureSize(getSuggestedMinimumWidth(), getSuggestedMinimumHeight(), widthMeasureSpec, heightMeasureSpec);
            final float newWidth = sizeResult[0];
            final float newHeight = sizeResult[1];
            if (newWidth > 0 && newHeight > 0) {
                this.sizeResolved = true;
                this.resolvedWidth = newWidth;
                this.resolvedHeight = newHeight;
            }
        }
        setMeasuredDimension((int) this.resolvedWidth, (int) this.resolvedHeight);

        if (!prePortraitLandscapeVisibleState) {
            float offsets = Math.max(calibrationHeight, this.barHeight);
            float[] offset = computeOffsets();
            updateBgRect(resolvedWidth, resolvedHeight, offsets, offset[0]);
            updateRingRect(resolvedWidth, resolvedHeight, offsets, offset[0]);
            updateBarShader(resolvedWidth, resolvedHeight, offsets, offset[0]);
            updateCurValueBtnRect(resolvedWidth, resolvedHeight, offsets, offset[0]);
            updateButtonRects(resolvedWidth, resolvedHeight, offsets, offset[0]);

            // the side of the largest square that fits inside the ring
            this.contentRadius = (float) ((resolvedWidth - getPaddingLeft() - offset[0]
                    - 2 * Math.max(calibrationHeight, this.barHeight) - offset[1] - getPaddingRight()) / Math.sqrt(2));
        }

        View label = null;
        if (getChildCount() > 0) {
            label = getChildAt(0);
        }

        // A child larger than contentRadius on either axis is measured again; getChildMeasureSpec
        // with a positive size gives an exact spec, capping the overflowing axis, while the other
        // axis keeps its layout param.
        if (label != null) {

            float w = label.getMeasuredWidth();
            float h = label.getMeasuredHeight();
            if ((w > this.contentRadius) || (h > this.contentRadius)) {
                LayoutParams lp = label.getLayoutParams();
                int childWidthMeasureSpec;
                int childHeightMeasureSpec;
                if (w > this.contentRadius) {
                    childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, (int) this.contentRadius);
                } else {
                    childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
                }

                if (h > this.contentRadius) {
                    childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, (int) this.contentRadius);
                } else {
                    childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
                }
                label.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    /**
     * Returns true in every case, so the view keeps receiving the whole gesture even when the
     * touch is ignored.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean isValueChanged = false;
        if (this.curValueBtnTouchable && this.curValueBtnWidth != 0 && this.curValueBtnVisible == 0) {
            if (canControl) {
                float x, y;
                x = event.getX();
                y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Ring touches count only outside both button boxes, and add is tested
                        // before sub, so it wins where the boxes overlap.
                        if (isInRingArea(x, y) && !isInAddArea(x, y) && !isInSubArea(x, y)) {
                            touchType = TouchType.BAR.value;
                        } else if (isInAddArea(x, y)) {
                            touchType = TouchType.ADD.value;
                        } else if (isInSubArea(x, y)) {
                            touchType = TouchType.SUB.value;
                        } else {
                            touchType = TouchType.EMPTY.value;
                        }
                        break;
                    // A drag that began on add or sub changes nothing; for ring and empty touches
                    // there is no break, so MOVE runs the UP code below.
                    case MotionEvent.ACTION_MOVE:
                        if (touchType == TouchType.ADD.value || touchType == TouchType.SUB.value) {
                            break;
                        }
                    case MotionEvent.ACTION_UP:
                        if (touchType == TouchType.ADD.value) {
                            // the maximum limitation
                            if (curValue < maxValue) {
                                curValue = curValue + granularity;
                            }
                            isValueChanged = true;
                        } else if (touchType == TouchType.SUB.value) {
                            // the minimum limitation
                            if (curValue > minValue) {
                                curValue = curValue - granularity;
                            }
                            isValueChanged = true;
                        } else if (touchType == TouchType.BAR.value) {
                            // The center comes from the content height on both axes, matching the
                            // square layout from measureSize.
                            float height = getMeasuredHeight();
                            height -= getPaddingTop();
                            height -= getPaddingBottom();
                            float centreX = getPaddingLeft() + height / 2;
                            float centreY = getPaddingTop() + height / 2;
                            // atan returns -90..90 degrees, and the branches below map the result
                            // to 0..360 clockwise. A touch 10 left and 10 above center gives
                            // atan(1) = 45, plus 180, so 225. When x equals centreX the division
                            // gives an infinity, and atan yields plus or minus 90.
                            double angle = Math.toDegrees(Math.atan((y - centreY) / (x - centreX)));
                            if (y >= centreY && x >= centreX) {
                                // the arc tangent already gives the angle here
                            } else if ((y >= centreY && x < centreX) || (y <= centreY && x < centreX)) {
                                angle += 180;
                            } else if (y < centreY && x >= centreX) {
                                // the arc tangent is negative here, shift it into [0, 360)
                                angle += 360;
                            }

                            // Measured from the bar start, so 0 is startAngle; the steps below
                            // wrap it into [0, 360).
                            double circleAngle = angle - startAngle;

                            // normalize the angle into [0, 360)
                            if (circleAngle >= 0) {
                                circleAngle = circleAngle % 360;
                            } else {
                                circleAngle = (circleAngle % 360) + 360;
                            }
                            // if is in complement area, it will not accept value
                            isValueChanged = true;
                            // The gap outside the sweep is split: the first twentieth after the
                            // end snaps to the end, the last twentieth before the start snaps to
                            // 0, and the rest is ignored. With sweep 270 the gap is 90, so 273
                            // becomes 270, 357 becomes 0 and 300 is dropped.
                            if (circleAngle > this.sweepAngle) {
                                if (circleAngle < this.sweepAngle + (360 - this.sweepAngle) / 20) {
                                    circleAngle = this.sweepAngle;
                                } else if (circleAngle > 360 - (360 - this.sweepAngle) / 20) {
                                    circleAngle = 0;
                                } else {
                                    isValueChanged = false;
                                }
                            }

                            if (isValueChanged) {
                                // Maps the angle linearly back to the range: 135 of a 270 sweep
                                // over 0..100 gives 50 before quantizing.
                                float value = (float) (this.minValue + (circleAngle / this.sweepAngle)
                                        * (this.maxValue - this.minValue));
                                this.curValue = quantize(value, this.minValue, this.maxValue, granularity);
                            }
                        }

                        // check if the value has changed
                        boolean mChanged = (event.getAction() == MotionEvent.ACTION_MOVE) && (this.curValue != this.lastValue);
                        boolean fromUp = event.getAction() == MotionEvent.ACTION_UP;
                        if (touchType != TouchType.EMPTY.value && (mChanged || fromUp || isValueChanged)) {
                            // Only the button position depends on the value, so the other
                            // rectangles are left as they are.
                            updateCurValueBtnRect(getMeasuredWidth(), getMeasuredHeight(),
                                    Math.max(calibrationHeight, barHeight), computeOffsets()[0]);
                            invalidate();
                            if (valueListener != null) {
                                this.valueListener.onValueChanged(this, event, this.curValue);
                            }
                            lastValue = this.curValue;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Sets the flag indicates whether allows dragging the bar.
     *
     * @param controllable true if allows dragging the bar, false otherwise.
     */
    public void setCanControlable(boolean controllable) {
        // Takes effect from the next touch event; drawing does not depend on this flag.
        this.canControl = controllable;
        invalidate();
    }

    /**
     * Sets the circle background color.
     *
     * @param color The circle background color.
     */
    public void setCircleBgColor(int color) {
        // The paint is updated as well, since onDraw reads only fillPaint and never the field.
        this.circleBgColor = color;
        this.fillPaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the given bar color.
     *
     * @param color The bar color.
     */
    public void setCurBarColor(int color) {
        this.barColor = color;
        invalidate();
    }

    /**
     * Sets the current value.
     *
     * @param value The current value.
     */
    public void setCurValue(float value) {
        // Snaps the value and moves the button without notifying the listener, which is called
        // only from touch handling.
        this.curValue = quantize(value, this.minValue, this.maxValue, granularity);
        updateCurValueBtnRect(getMeasuredWidth(), getMeasuredHeight(),
                Math.max(calibrationHeight, barHeight), computeOffsets()[0]);
        invalidate();
    }

    /**
     * Sets the visibility of the current value button.
     *
     * @param visibility The visibility of the current value button.
     */
    public void setCurValueBtnVisible(int visibility) {
        // The flag changes the offsets, so ring, bar and button geometry are rebuilt; the measured
        // size stays as first resolved because onMeasure does not resolve it again.
        this.curValueBtnVisible = visibility;
        final float w = getMeasuredWidth();
        final float h = getMeasuredHeight();
        float offsets = Math.max(calibrationHeight, this.barHeight);
        float[] offset = computeOffsets();
        updateRingRect(w, h, offsets, offset[0]);
        updateBarShader(w, h, offsets, offset[0]);
        updateCurValueBtnRect(w, h, offsets, offset[0]);
        updateButtonRects(w, h, offsets, offset[0]);
        invalidate();
    }

    /**
     * Sets the max value.
     *
     * @param maxValue The max value.
     */
    public void setMaxValue(float maxValue) {
        // Keeps the current minimum and recomputes geometry through setValueRange.
        this.setValueRange(this.minValue, maxValue);
    }

    /**
     * Sets the min value.
     *
     * @param minValue The min value.
     */
    public void setMinValue(float minValue) {
        // Keeps the current maximum and recomputes geometry through setValueRange.
        this.setValueRange(minValue, this.maxValue);
    }

    /**
     * Sets Slider Value listener. The listener will be invoke while processing user's slide actions.
     *
     * @param l The listener to handle slide actions.
     */
    public void setOnSliderValueListener(OnSliderValueListener l) {
        // Replaces any earlier listener; null stops notifications.
        this.valueListener = l;
    }

    /**
     * Chains with style 0, so only the given attributes and built-in defaults apply.
     */
    public CircleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before any paint is built, since the paints copy the stroke widths and
     * colors.
     */
    public CircleBar(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(context, attrs);
        // A ViewGroup skips onDraw by default, so drawing must be enabled for the ring to appear.
        setWillNotDraw(false);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(circleBgColor);
        this.fillPaint.setStyle(Paint.Style.FILL);
        // background arc line of bar
        bgArcPaint = new Paint();
        bgArcPaint.setTextSize(0f);
        bgArcPaint.setAntiAlias(true);
        bgArcPaint.setColor(barBgColor);
        bgArcPaint.setStrokeWidth(barBgWidth);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);
        // ring
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barHeight);
        barPaint.setStyle(Paint.Style.STROKE);
        // calibration
        calibrationPaint = new Paint();
        calibrationPaint.setAntiAlias(true);
        calibrationPaint.setStrokeWidth(calibrationWidth);
        // drawLine ignores the fill style and uses the stroke width, so each tick is
        // calibrationWidth thick.
        calibrationPaint.setStyle(Paint.Style.FILL);
        // current value button
        curValueBtnPaint = new Paint();
        curValueBtnPaint.setAntiAlias(true);
        curValueBtnPaint.setStyle(Paint.Style.STROKE);
        curValueBtnPaint.setStrokeWidth(curValueBtnHeight);
        // add & sub
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
    }

    /**
     * Classifies the area hit by ACTION_DOWN; only the int value is kept in touchType and compared
     * on later events.
     */
    private enum TouchType {
        BAR(0), ADD(1), SUB(2), EMPTY(3);

        /**
         * The int stored in touchType; each constant has a distinct value, so comparisons identify
         * the area.
         */
        public int value;

        TouchType(int value) {
            this.value = value;
        }
    }
}
