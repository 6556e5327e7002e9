/*
 * Draws a round gauge made of four parts: a text line across a top band, sixty tick marks around a
 * circle below it, a pie wedge centered on the top of that circle whose half-width follows
 * switchValue, and a bitmap pointer that a looping ValueAnimator swings back and forth. setValue
 * stores the values and restarts the animation, and each animator update rounds the value to one
 * decimal and redraws only when that rounded value changes. onSizeChanged must run before drawing,
 * because it lays out the top, fan and inner rectangles in that order and builds the pointer
 * bitmap that onDraw uses. Angles follow Canvas, where -90 degrees points straight up.
 */
package com.dalbetix.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dalbetix.R;

import java.util.Locale;

/**
 * 自定义圆形显示条
 */
public class SwitchCircleBar extends View {

    private float curTemValue;
    private float switchValue;
    /**
     * Ceiling for switchValue in setValue; 3.5 by default, changed with setSwitchValueMax.
     */
    private float switchValueMax = 3.5f;
    private RectF topRect;
    private RectF fanRect;
    private RectF innerRect;
    private Paint fanPaint;
    private final Context context;


    private int calibrationColor;
    private float calibrationWidth;
    private float calibrationHeight;
    private float switchTextSize;
    private int fanColor;

    private int textFanColor;
    private Bitmap thumbBitmap;
    private boolean firstValue = true;
    private Path calibrationPath;
    private ValueAnimator animator;
    /**
     * Latest animator value, rounded to one decimal; the pointer angle is derived from it on each
     * draw.
     */
    private float animatedValue = 0f;
    /**
     * Value covered by one tick: the scope value divided by the 60 ticks, so the full circle spans
     * the scope value; the default of 40 gives about 0.667 per tick.
     */
    private float scope;
    private formatTextInterface textFormatter;

    public SwitchCircleBar(Context context) {
        this(context, null);
    }

    public SwitchCircleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchCircleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        fanPaint = new Paint();
        calibrationPath = new Path();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchCircleBar);
        Resources res = context.getResources();
        switchValue = ta.getFloat(R.styleable.SwitchCircleBar_switchValue, 1.0f);
        curTemValue = ta.getFloat(R.styleable.SwitchCircleBar_curTemValue, 20.0f);
        calibrationColor = ta.getColor(R.styleable.SwitchCircleBar_calibrationColor, Color.GRAY);
        calibrationHeight = ta.getDimension(R.styleable.SwitchCircleBar_calibrationHeight, 0f);
        calibrationWidth = ta.getDimension(R.styleable.SwitchCircleBar_calibrationWidth, 0f);
        // switchTextSize also sets the top band's height (twice the size) and the fan's side
        // insets.
        switchTextSize = ta.getDimensionPixelSize(R.styleable.SwitchCircleBar_switchTextSize, 16);
        scope = ta.getFloat(R.styleable.SwitchCircleBar_scopeValue, 40.0f) / 60.0f;
        fanColor = ta.getColor(R.styleable.SwitchCircleBar_fanColor, res.getColor(R.color.BBSolar_shortButtonBackgroundColor));
        textFanColor = ta.getColor(R.styleable.SwitchCircleBar_textFanColor, res.getColor(R.color.BBSolar_primaryColor));
        ta.recycle();
    }

    /**
     * Top band for the text, spanning the padded width and twice switchTextSize in height.
     */
    private void computeTopRect(int w) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = w - getPaddingRight();
        float bottom = top + switchTextSize * 2;
        if (topRect == null) {
            topRect = new RectF();
        }
        topRect.set(left, top, right, bottom);
    }

    /**
     * The fan area sits under the top band, inset by switchTextSize on the left and right; its
     * width sets the circle's radius.
     */
    private void computeFanRect(int w, int h) {
        float left = getPaddingLeft() + switchTextSize;
        float top = topRect.bottom;
        float right = w - getPaddingRight() - switchTextSize;
        float bottom = h - getPaddingBottom();
        if (fanRect == null) {
            fanRect = new RectF();
        }
        fanRect.set(left, top, right, bottom);
    }

    /**
     * The inner area is the fan area shrunk vertically by calibrationHeight at top and bottom; the
     * pointer bitmap is sized and placed from it.
     */
    private void computeInnerRect() {
        float left = fanRect.left;
        float top = fanRect.top + calibrationHeight;
        float right = fanRect.right;
        float bottom = fanRect.bottom - calibrationHeight;
        if (innerRect == null) {
            innerRect = new RectF();
        }
        innerRect.set(left, top, right, bottom);
    }

    /**
     * Maps a value to a Canvas angle at 6 degrees per tick, starting from -90; with scope 40/60,
     * value 1 gives 1 / 0.667 * 6 - 90 = -81, so plus and minus 1 span -99 to -81.
     */
    private float valueToAngle(float value) {
        float rotationAngle = 6;    //旋转角度
        float startingOffset = 90f;
        return value / scope * rotationAngle - startingOffset;
    }

    /**
     * Tick i sits at i * 6 - 90 degrees, so 60 ticks fill the full circle starting at the top.
     */
    private float indexToAngle(float index) {
        float rotationAngle = 6;
        final float startingOffset = 90f;
        float angle = index * rotationAngle - startingOffset;
        return angle;
    }

    private void drawCalibration(Canvas canvas) {
        // Without a tick width or length, there is nothing to draw.
        if (calibrationWidth == 0f || calibrationHeight == 0f) {
            return;
        }
        int tickCount = 60;//刻度数
        // Both radii are half the fan width, so each tick starts on the circle's edge and runs
        // calibrationHeight inward toward the center.
        float radius = (fanRect.right - fanRect.left) / 2;
        float centerX = (fanRect.left + fanRect.right) / 2;
        float centerY = (fanRect.top + fanRect.bottom) / 2;
        float circleRadius = (fanRect.right - fanRect.left) / 2;
        fanPaint.setColor(calibrationColor);
        fanPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fanPaint.setAntiAlias(true);
        fanPaint.setStrokeWidth(calibrationWidth);
        calibrationPath.reset();
        for (float i = 0; i < tickCount; i++) {
            float angle = indexToAngle(i);
            float startX = (float) (centerX + circleRadius * Math.cos(Math.toRadians(angle)));
            float startY = (float) (centerY + circleRadius * Math.sin(Math.toRadians(angle)));
            float endX = (float) (centerX + (radius - calibrationHeight) * Math.cos(Math.toRadians(angle)));
            float endY = (float) (centerY + (radius - calibrationHeight) * Math.sin(Math.toRadians(angle)));
            // calibrationPath is never drawn; only drawLine produces output.
            calibrationPath.moveTo(startX, startY);
            calibrationPath.lineTo(endX, endY);
            canvas.drawLine(startX, startY, endX, endY, fanPaint);
        }
    }

    private void drawFan(Canvas canvas) {
        // No wedge is drawn when either value is zero; setValue turns a negative switchValue into
        // 0.5 but lets 0 through.
        if (curTemValue == 0f || switchValue == 0f) {
            return;
        }
        fanPaint.setColor(fanColor);
        fanPaint.setStrokeWidth(calibrationWidth);
        fanPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fanPaint.setAntiAlias(true);
        float startAngle = valueToAngle(-switchValue);
        float endAngle = valueToAngle(switchValue);
        // With useCenter true, the arc closes through the center, giving a pie slice from
        // -switchValue to +switchValue around the top.
        canvas.drawArc(fanRect, startAngle, endAngle - startAngle, true, fanPaint);
    }

    private Bitmap getBitmapById() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_mts_200_20);
    }

    /**
     * Copies the resource bitmap into a mutable ARGB_8888 one, then
     * ThumbnailUtils.extractThumbnail scales and center-crops it to the requested size.
     */
    private Bitmap createThumbnail(float thumbWidth, float thumbHeight) {
        Bitmap bitmap = getBitmapById();
        Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return ThumbnailUtils.extractThumbnail(mutable, (int) thumbWidth, (int) thumbHeight);
    }

    private void drawThumb(Canvas canvas) {
        // Skips drawing when the bitmap is recycled; thumbBitmap itself is created only in
        // onSizeChanged.
        if (thumbBitmap.isRecycled()) {
            return;
        }
        fanPaint.setAntiAlias(true);
        canvas.save();
        // Adding 89.5 turns the -90-based angle into a rotation about the fan center that is near
        // zero at the top; with switchValue 1 and animatedValue 0 the angle is -99, so the canvas
        // turns 9.5 degrees counter-clockwise.
        float degree = getDegreeByPointValue() + 89.5f;
        canvas.rotate(degree, fanRect.centerX(), fanRect.centerY());
        // The bitmap's left edge is calibrationHeight left of center, about half its width, and
        // its top is half a tick length below the inner top, so it hangs from the top toward the
        // center before rotation.
        canvas.drawBitmap(thumbBitmap, innerRect.centerX() - calibrationHeight, innerRect.top + calibrationHeight / 2, fanPaint);
        canvas.restore();
    }

    /**
     * Offsetting by switchValue makes animatedValue 0 point at the wedge's start edge,
     * -switchValue.
     */
    private float getDegreeByPointValue() {
        return valueToAngle(animatedValue - switchValue);
    }

    /**
     * The text comes only from textFormatter; without one, an empty string is drawn.
     */
    private void drawText(Canvas canvas) {
        fanPaint.setColor(textFanColor);
        fanPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fanPaint.setAntiAlias(true);
        fanPaint.setTextSize(switchTextSize);
        String text = "";
        if (textFormatter != null) {
            text = textFormatter.formatText(curTemValue, switchValue);
        }
        // 测量文本
        float textWidth = fanPaint.measureText(text);

        // 计算绘制位置
        float x = topRect.left + (topRect.width() - textWidth) / 2;
        // The baseline is half the band height plus 5 pixels, counted from the view's top edge.
        float y = (topRect.bottom - topRect.top) / 2;

        // 绘制文本
        canvas.drawText(text, x, y + 5, fanPaint);
    }

    /**
     * 提供给外部可以调用的方法，主要用于形参传入
     */
    public void setValue(float curTemValue, float switchValue) {
        // The first call always applies. A later call with an unchanged switchValue only takes
        // the new curTemValue and redraws, leaving the running animation as it is.
        if (firstValue) {
            firstValue = false;
        } else if (switchValue == this.switchValue) {
            this.curTemValue = curTemValue;
            invalidate();
            return;
        }
        this.curTemValue = curTemValue;
        // Negative input becomes 0.5, and larger input is capped at switchValueMax; with the
        // default cap, 5 becomes 3.5.
        if (switchValue < 0) {
            this.switchValue = 0.5f;
        } else {
            this.switchValue = Math.min(switchValue, switchValueMax);
        }
        startAnimation();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // fanPaint is shared by every step, so it is reset once per frame and each step sets its
        // own color, style and size.
        fanPaint.reset();
        drawText(canvas);
        drawCalibration(canvas);
        // The wedge is drawn after the ticks so it covers them, and the pointer goes last, on top.
        drawFan(canvas);

        drawThumb(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeTopRect(w);
        computeFanRect(w, h);
        computeInnerRect();
        // The bitmap is calibrationHeight * 2 + 2 wide and half the inner height plus 2 tall; it
        // is rebuilt on each size change.
        thumbBitmap = createThumbnail(calibrationHeight * 2 + 2, innerRect.height() / 2 + 2);
    }

    /**
     * Any running animator is ended before a new one replaces it, so only one keeps updating
     * animatedValue.
     */
    private void startAnimation() {
        // 正在运行的动画先结束，再重新开始
        if (null != animator && animator.isRunning()) {
            animator.end();
        }
        // Animates up to twice switchValue minus 0.1, then reverses, forever, taking 1.5 seconds
        // each way; since the pointer subtracts switchValue, that end value points at switchValue
        // - 0.1.
        animator = ValueAnimator.ofFloat(switchValue * 2 - 0.1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(1500);
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void pauseAnimation() {
        if (null != animator && animator.isRunning()) {
            animator.pause();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void resumeAnimation() {
        // Only a paused animator is resumed.
        if (null != animator && animator.isPaused()) {
            animator.resume();
        }
    }

    /**
     * 动画数值变化时刷新
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        // Formatting with Locale.ENGLISH keeps '.' as the separator so Float.parseFloat can read
        // the string back; a redraw happens only when the one-decimal value changes, so 0.88 and
        // then 0.92 both give 0.9 and cause a single redraw.
        float animatorValue = (float) animation.getAnimatedValue();
        String formattedString = String.format(Locale.ENGLISH, "%.1f", animatorValue); // 保留一位小数的 float 数字
        if (animatedValue == Float.parseFloat(formattedString)) {
            return;
        }
        animatedValue = Float.parseFloat(formattedString);
        invalidate();
    }

    /**
     * Supplies the top text from curTemValue and switchValue on each draw.
     */
    public interface formatTextInterface {
        String formatText(float curTemValue, float switchValue);
    }

    public void setFormatTextInterface(formatTextInterface formatTextInterface) {
        this.textFormatter = formatTextInterface;
    }

    public void cancelAnimation() {
        // 提前结束动画
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    /**
     * Negative scope becomes 0; the value is stored per tick, so setScope(30) gives 0.5 and
     * switchValue 1 then spans 12 degrees on each side of the top; nothing is redrawn until the
     * next invalidate.
     */
    public void setScope(int scope) {
        if (scope < 0) {
            scope = 0;
        }
        this.scope = scope / 60.0f;
    }

    /**
     * Affects only later setValue calls; the current switchValue is not clamped again.
     */
    public void setSwitchValueMax(float switchValueMax) {
        this.switchValueMax = switchValueMax;
    }
}
