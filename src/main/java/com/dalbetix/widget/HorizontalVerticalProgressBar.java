/*
 * Draws a custom slider-style progress bar that runs horizontally or vertically. It paints a
 * rounded track, a foreground filled up to the current value, a circular indicator with an
 * outline, and an optional value label. The constructor reads styled attributes and builds the
 * paints, onMeasure sizes the view, and onDraw rebuilds every rectangle through updateLayout from
 * progressRatio before painting. Touches flow through onTouchEvent, touchToProgress,
 * snapToGranularity and then updateProgress, which stores progress and progressRatio, redraws, and
 * notifies the listener. touchToProgress reads backRect, so it relies on at least one draw having
 * run.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalbetix.NumberUtils;
import com.dalbetix.R;
import com.dalbetix.vibriate.DefaultGraduateVibrateAgent;
import com.dalbetix.vibriate.GraduateVibrateAgent;

public class HorizontalVerticalProgressBar extends View {

/**
 * Compared only against 1: the value 1 selects the vertical layout, and every other value,
 * including the default 0, selects the horizontal one.
 */
private int orientation; // 水平/垂直

private final int defaultOrientation = 0;

// 属性
private float backWidth;           // 底图宽度
private int backColor;             // 底图颜色
private float backStrokeWidth;             // 底图描边宽度
private int backStrokeColor;             // 底图描边颜色
private float backStrokeDashWidth;         // 底图描边虚线宽度
private float backStrokeDashGap;           // 底图描边虚线间隔
private float backCornerRadius;            // 底图圆角半径

private float foreWidth;           // 前景宽度
private int foreColor;             // 前景颜色
private float foreStrokeWidth;             // 前景描边宽度
private int foreStrokeColor;             // 前景描边颜色
private float foreStrokeDashWidth;         // 前景描边虚线宽度
private float foreStrokeDashGap;           // 前景描边虚线间隔
private float foreCornerRadius;            // 前景圆角半径

private float indicatorRadius;             // 指示器半径
private int indicatorColor;             // 指示器颜色
private float indicatorStrokeWidth;             // 指示器描边宽度
private int indicatorStrokeColor;             // 指示器描边颜色
private float indicatorStrokeDashWidth;    // 指示器描边虚线宽度
private float indicatorStrokeDashGap;      // 指示器描边虚线间隔

private float txtSize;             // 文字大小
private float txtMargin;           // 文字间距
private int txtColor;              // 文字颜色
private String txtFormat;         // 文字格式化
private boolean hasTxt;             // 是否有中间文字显示
private final int defaultTxtColor = Color.DKGRAY;
private final float defaultTxtSize = 12;
/**
 * Used when the txtFormat attribute is absent; it prints the value with no decimals followed by a
 * percent sign, so 42.6 becomes "43%".
 */
private final String defaultTxtFormat = "%.0f%%";

private float progress;            // 进度
private float minProgress;          // 最小进度
private float maxProgress;             // 最大进度
private float granularity;          // 粒度，对touch/drag位置进行抽样的步长
private boolean enable;           // 是否启用
private int disableColor;             // 禁用颜色
private int disableBgColor;           // 禁用背景颜色
/**
 * Lower bound that progress is clamped to before snapping, both in the constructor and in
 * updateProgress; with maxThresholdProgress it can narrow the settable span inside
 * minProgress..maxProgress.
 */
private float minThresholdProgress;
private float maxThresholdProgress; // 可设置的最大进度值
/**
 * Fraction 0..1 of minProgress..maxProgress. updateLayout places the foreground end and the
 * indicator from this field, not from progress, so the two must change together as updateProgress
 * does.
 */
private float progressRatio;           // 最新选择的进度占进度条的比例
private int txtGravity;             // 文字位相对于进度条的位置

/**
 * TypedArray.getDimension returns these defaults unchanged when an attribute is absent, so these
 * sizes are raw pixels, not dp.
 */
private final float defaultBackWidth = 8;
private final int defaultBackColor = 0xffffffff;
private final float defaultBackStrokeWidth = 0;
private final int defaultBackStrokeColor = 0xffffffff;
private final float defaultBackStrokeDashWidth = 0;
private final float defaultBackStrokeDashGap = 0;
private final float defaultBackCornerRadius = 4;
private final float defaultForeWidth = 8;
private final int defaultForeColor = Color.BLACK;
private final float defaultForeStrokeWidth = 0;
private final int defaultForeStrokeColor = Color.BLACK;
private final float defaultForeStrokeDashWidth = 0;
private final float defaultForeStrokeDashGap = 0;
private final float defaultForeCornerRadius = 4;
private final float defaultIndicatorRadius = 8;
private final int defaultIndicatorColor = 0xffffffff;
private final float defaultIndicatorStrokeWidth = 2;
private final int defaultIndicatorStrokeColor = 0xffffffff;
private final float defaultIndicatorStrokeDashWidth = 0;
private final float defaultIndicatorStrokeDashGap = 0;
private final float defaultTxtMargin = 0;
private static final int TXT_GRAVITY_TOP = 0x3;
private static final int TXT_GRAVITY_LEFT = 0x2;
/**
 * Horizontal bars test txtGravity against TXT_GRAVITY_TOP and vertical ones against
 * TXT_GRAVITY_LEFT. The default LEFT value therefore puts a horizontal bar in the bottom band with
 * its text above it.
 */
private final int defaultTxtGravity = TXT_GRAVITY_LEFT;
// 水平方向：从右端开始
private static final int PROGRESS_START_GRAVITY_OPPOSITE = 0x2;
// 垂直方向：从底端开始
private static final int PROGRESS_START_GRAVITY_BOTTOM = 0x3;
// 默认：水平方向从左端开始，垂直方向从顶端开始
private final int defaultProgressStartGravity = 0x4;

private final boolean defaultHasTxt = false;
private final float defaultProgress = 20;
private final float defaultMinProgress = 0;
private final float defaultMaxProgress = 100;
private final float defaultWrapWidth = 200;
private final float defaultGranularity = 1;
private final boolean defaultEnable = true;
private boolean vibrateEnabled = false;

/**
 * Vertical bars compare this against PROGRESS_START_GRAVITY_BOTTOM and horizontal ones against
 * PROGRESS_START_GRAVITY_OPPOSITE; any other value, such as the default 4, fills from the top or
 * the left.
 */
private int progressStartGravity;
// 渲染
private Paint backPaint;
private Paint forePaint;
private Paint indicatorPaint;
private Paint indicatorStrokePaint;
private Paint txtPaint;

// 绘图布局，确定每部分的位置、大小
private RectF backRect;           // 背景
/**
 * These rectangles stay null until the first onDraw runs updateLayout. isTouchOnBar tolerates
 * that, but touchToProgress reads backRect directly.
 */
private RectF foreRect;           // 前景
private RectF indicatorRect;      // 指示器
private RectF indicatorStrokeRect;// 指示器描边
private RectF txtRect;            // 文字区域

// 进度变化监听器
private OnProgressChangeListener progressChangeListener;
/**
 * When false, a disabled bar draws no text even if hasTxt is set; onDraw checks both.
 */
private boolean showTxtWhenDisabled;
/**
 * When set, formats the label in layout, measuring and drawing in place of txtFormat.
 */
private ShowTxtProxy showTxtProxy;
/**
 * Created by setVibrate and used on each ACTION_MOVE while vibrateEnabled is true.
 */
private GraduateVibrateAgent vibrateAgent;

public HorizontalVerticalProgressBar(Context context) throws Exception {
	this(context, null);
}

public HorizontalVerticalProgressBar(Context context, AttributeSet attrs) throws Exception {
	this(context, attrs, 0);
}

/**
 * Reads every styled attribute and clamps progress into the threshold range. It throws when either
 * range is empty or inverted, then derives progressRatio and gives the five paints their enabled
 * or disabled colors.
 */
public HorizontalVerticalProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Exception {
	super(context, attrs, defStyleAttr);
	
	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalVerticalProgressBar);
	orientation = a.getInt(R.styleable.HorizontalVerticalProgressBar_orientation,
			defaultOrientation);
	backWidth = a.getDimension(R.styleable.HorizontalVerticalProgressBar_backWidth, defaultBackWidth);
	backColor = a.getColor(R.styleable.HorizontalVerticalProgressBar_backColor, defaultBackColor);
	backStrokeWidth = a.getDimension(R.styleable.HorizontalVerticalProgressBar_backStrokeWidth, defaultBackStrokeWidth);
	backStrokeColor = a.getColor(R.styleable.HorizontalVerticalProgressBar_backStrokeColor, defaultBackStrokeColor);
	backStrokeDashWidth = a.getDimension(R.styleable.HorizontalVerticalProgressBar_backStrokeDashWidth, defaultBackStrokeDashWidth);
	backStrokeDashGap = a.getDimension(R.styleable.HorizontalVerticalProgressBar_backStrokeDashGap, defaultBackStrokeDashGap);
	backCornerRadius = a.getDimension(R.styleable.HorizontalVerticalProgressBar_backCornerRadius, defaultBackCornerRadius);

	foreWidth = a.getDimension(R.styleable.HorizontalVerticalProgressBar_foreWidth, defaultForeWidth);
	foreColor = a.getColor(R.styleable.HorizontalVerticalProgressBar_foreColor, defaultForeColor);
	foreStrokeWidth = a.getDimension(R.styleable.HorizontalVerticalProgressBar_foreStrokeWidth, defaultForeStrokeWidth);
	foreStrokeColor = a.getColor(R.styleable.HorizontalVerticalProgressBar_foreStrokeColor, defaultForeStrokeColor);
	foreStrokeDashWidth = a.getDimension(R.styleable.HorizontalVerticalProgressBar_foreStrokeDashWidth, defaultForeStrokeDashWidth);
	foreStrokeDashGap = a.getDimension(R.styleable.HorizontalVerticalProgressBar_foreStrokeDashGap, defaultForeStrokeDashGap);
	foreCornerRadius = a.getDimension(R.styleable.HorizontalVerticalProgressBar_foreCornerRadius, defaultForeCornerRadius);

	indicatorRadius = a.getDimension(R.styleable.HorizontalVerticalProgressBar_indicatorRadius, defaultIndicatorRadius);
	indicatorColor = a.getColor(R.styleable.HorizontalVerticalProgressBar_indicatorColor, defaultIndicatorColor);
	indicatorStrokeWidth = a.getDimension(R.styleable.HorizontalVerticalProgressBar_indicatorStrokeWidth, defaultIndicatorStrokeWidth);
	indicatorStrokeColor = a.getColor(R.styleable.HorizontalVerticalProgressBar_indicatorStrokeColor, defaultIndicatorStrokeColor);
	indicatorStrokeDashWidth = a.getDimension(R.styleable.HorizontalVerticalProgressBar_indicatorStrokeDashWidth, defaultIndicatorStrokeDashWidth);
	indicatorStrokeDashGap = a.getDimension(R.styleable.HorizontalVerticalProgressBar_indicatorStrokeDashGap, defaultIndicatorStrokeDashGap);

	txtSize = a.getDimension(R.styleable.HorizontalVerticalProgressBar_txtTextSize, defaultTxtSize);
	txtMargin = a.getDimension(R.styleable.HorizontalVerticalProgressBar_txtMargin, defaultTxtMargin);
	txtColor = a.getColor(R.styleable.HorizontalVerticalProgressBar_txtColor, defaultTxtColor);
	txtFormat = a.getString(R.styleable.HorizontalVerticalProgressBar_txtFormat);
	hasTxt = a.getBoolean(R.styleable.HorizontalVerticalProgressBar_hasTxt, defaultHasTxt);
	// getString yields null when the attribute is absent, hence this fallback after reading.
	if (txtFormat == null) txtFormat = defaultTxtFormat;

	progress = a.getFloat(R.styleable.HorizontalVerticalProgressBar_progress, defaultProgress);
	minProgress = a.getFloat(R.styleable.HorizontalVerticalProgressBar_minProgress, defaultMinProgress);
	maxProgress = a.getFloat(R.styleable.HorizontalVerticalProgressBar_maxProgress, defaultMaxProgress);
	granularity = a.getFloat(R.styleable.HorizontalVerticalProgressBar_granularity, defaultGranularity);
	enable = a.getBoolean(R.styleable.HorizontalVerticalProgressBar_enable, defaultEnable);
	// Disabled colors chain their defaults: disableColor falls back to backColor, and
	// disableBgColor falls back to disableColor. With neither set, a disabled bar draws every part
	// in backColor.
	disableColor = a.getColor(R.styleable.HorizontalVerticalProgressBar_disableColor, backColor);
	disableBgColor = a.getColor(R.styleable.HorizontalVerticalProgressBar_disableBgColor, disableColor);

	minThresholdProgress = a.getFloat(R.styleable.HorizontalVerticalProgressBar_minThresholdProgress, defaultMinProgress);
	maxThresholdProgress = a.getFloat(R.styleable.HorizontalVerticalProgressBar_maxThresholdProgress, defaultMaxProgress);
	// Clamping here uses the threshold bounds, not minProgress and maxProgress, and runs before
	// the range checks below.
	if (progress < minThresholdProgress) {
		progress = minThresholdProgress;
	} else if (progress > maxThresholdProgress) {
		progress = maxThresholdProgress;
	}
	// Equal bounds are rejected as well, because progressRatio divides by maxProgress -
	// minProgress.
	if (maxProgress <= minProgress) {
		throw new Exception("maxProgress不能比minProgress小");
	}
	if (maxThresholdProgress <= minThresholdProgress) {
		throw new Exception("maxThresholdProgress不能比minThresholdProgress小");
	}

	// Example: the default progress 20 in the range 0..100 gives a ratio of 0.2. Unlike
	// updateProgress, no granularity snapping is applied here.
	progressRatio = (progress - minProgress) / (maxProgress - minProgress);
	
	txtGravity = a.getInt(R.styleable.HorizontalVerticalProgressBar_txtGravity, defaultTxtGravity);
	
	progressStartGravity = a.getInt(R.styleable.HorizontalVerticalProgressBar_progressStartGravity,
			defaultProgressStartGravity);
	
	// The TypedArray must be recycled after its last read; every attribute has already been copied
	// into fields above.
	a.recycle();

	if (backPaint == null) {
		backPaint = new Paint();
	}
	backPaint.setStyle(Paint.Style.FILL);
	// Each paint takes its normal color when enabled and a disabled color otherwise; setEnable
	// repeats the same choices when the state flips.
	backPaint.setColor(enable ? backColor : disableBgColor);
	backPaint.setAntiAlias(true);

	if (forePaint == null) {
		forePaint = new Paint();
	}
	forePaint.setStyle(Paint.Style.FILL);
	forePaint.setColor(enable ? foreColor : disableColor);
	forePaint.setAntiAlias(true);

	if (indicatorPaint == null) {
		indicatorPaint = new Paint();
	}
	indicatorPaint.setStyle(Paint.Style.FILL);
	indicatorPaint.setColor(enable ? indicatorColor : disableColor);
	indicatorPaint.setAntiAlias(true);

	if (indicatorStrokePaint == null) {
		indicatorStrokePaint = new Paint();
	}
	indicatorStrokePaint.setStyle(Paint.Style.STROKE);
	// This paint draws only an outline of this width; updateLayout insets indicatorStrokeRect by
	// half of it.
	indicatorStrokePaint.setStrokeWidth(indicatorStrokeWidth);
	indicatorStrokePaint.setColor(enable ? indicatorStrokeColor : disableColor);
	indicatorStrokePaint.setAntiAlias(true);

	if (txtPaint == null) {
		txtPaint = new Paint();
	}
	txtPaint.setColor(enable ? txtColor : disableColor);
	txtPaint.setAntiAlias(true);
	txtPaint.setTextSize(txtSize);

	if (vibrateEnabled) {
		vibrateAgent = DefaultGraduateVibrateAgent.create(context);
	}
}

/**
 * Maps a touch point to a snapped progress value along the bar's axis. The coordinate is clamped
 * to backRect's ends inset by indicatorRadius, turned into a 0..1 ratio measured from the start
 * end, scaled into minProgress..maxProgress, and snapped. Example: a horizontal bar starting at
 * the left with backRect 10..210 and radius 8 gives the span 18..202. Then x = 110 yields ratio
 * 0.5, which is progress 50 for the range 0..100 with granularity 1.
 */
private float touchToProgress(float x, float y) {
	float startPos, endPos;
	float progressRatio;
	// Only the coordinate on the bar's axis matters; the other one is ignored.
	if (orientation == 1) {
		if (progressStartGravity == PROGRESS_START_GRAVITY_BOTTOM) {
			// 进度条从底端开始
			startPos = backRect.bottom - indicatorRadius;
			endPos = backRect.top + indicatorRadius;
			if (y > startPos) {
				y = startPos;
			}
			else if (y < endPos) {
				y = endPos;
			}
		}
		else {
			// 进度条从顶端开始
			startPos = backRect.top + indicatorRadius;
			endPos = backRect.bottom - indicatorRadius;
			if (y < startPos) {
				y = startPos;
			}
			else if (y > endPos) {
				y = endPos;
			}
		}
		progressRatio = (y - startPos) / (endPos - startPos);
	}
	else {
		if (progressStartGravity == PROGRESS_START_GRAVITY_OPPOSITE) {
			// 进度条从右端开始
			startPos = backRect.right - indicatorRadius;
			// Same mirroring for a right start: the denominator is negative, so the ratio grows as
			// x moves left.
			endPos = backRect.left + indicatorRadius;
			if (x > startPos) {
				x = startPos;
			}
			else if (x < endPos) {
				x = endPos;
			}
		}
		else {
			// 进度条从左端开始
			startPos = backRect.left + indicatorRadius;
			endPos = backRect.right - indicatorRadius;
			if (x < startPos) {
				x = startPos;
			}
			else if (x > endPos) {
				x = endPos;
			}
		}
		progressRatio = (x - startPos) / (endPos - startPos);
	}
	// The locals progressRatio and progress shadow the fields, which stay untouched here.
	// Threshold bounds are not applied here; updateProgress clamps to them afterwards.
	float rangeSize = maxProgress - minProgress;
	float progress = rangeSize * progressRatio + minProgress;
	progress = snapToGranularity(progress, minProgress, maxProgress, granularity);
	return progress;
}

/**
 * 根据控件尺寸和进度计算背景、前景、指示器及文字的区域
 */
private void updateLayout(float width, float height, float progress) {

	// The rectangles are allocated once and reused, since this runs on every onDraw.
	if (backRect == null) {
		backRect = new RectF();
	}
	if (foreRect == null) {
		foreRect = new RectF();
	}
	if (indicatorRect == null) {
		indicatorRect = new RectF();
	}
	if (indicatorStrokeRect == null) {
		indicatorStrokeRect = new RectF();
	}
	if (txtRect == null) {
		txtRect = new RectF();
	}

	float maxWidth;

	// 设置背景、前景、指示器的左右上下
	float backLeft, backTop, backRight, backBottom;
	float foreLeft, foreTop, foreRight, foreBottom;
	float indicatorLeft, indicatorTop, indicatorRight, indicatorBottom;
	float txtLeft, txtTop, txtRight, txtBottom;
	float workSpaceLeft, workSpaceTop, workSpaceRight, workSpaceBottom;
	float workSpaceWidth, workSpaceHeight;
	float txtWidth, txtHeight;

	// 计算偏移位置
	maxWidth = backWidth > foreWidth ? backWidth : foreWidth;
	maxWidth = indicatorRadius * 2 > maxWidth ? indicatorRadius * 2 : maxWidth;

	// The label is measured even when hasTxt is false, so txtRect is always valid. Horizontal bars
	// use its width and vertical bars its height. The progress parameter only feeds this label;
	// the geometry comes from the progressRatio field.
	String progressStr = null;
	if (showTxtProxy != null) {
		progressStr = showTxtProxy.formatProgress(progress);
	}
	else {
		progressStr = formatText(progress);
	}
	txtWidth = getTextWidth(txtPaint, progressStr);
	txtHeight = getTextHeight(txtPaint);

	if (orientation == 1) {
		// 文字放在左或右
		if (txtGravity == TXT_GRAVITY_LEFT) {
			// The bar hugs the left padding, and the text column takes the rest of the width to
			// its right after txtMargin.
			backLeft = getPaddingLeft() + (maxWidth - backWidth) / 2;
			backRight = backLeft + backWidth;
			foreLeft = getPaddingLeft() + (maxWidth - foreWidth) / 2;
			foreRight = foreLeft + foreWidth;
			indicatorLeft = getPaddingLeft() + (maxWidth - indicatorRadius * 2) / 2;
			indicatorRight = indicatorLeft + indicatorRadius * 2;

			txtLeft = getPaddingLeft() + maxWidth + txtMargin;
			txtRight = width - getPaddingRight();
		}
		else {
			// Mirrored: the bar hugs the right padding, and the text column ends txtMargin before
			// it.
			backLeft = width - getPaddingRight() - (maxWidth - backWidth) / 2 - backWidth;
			backRight = backLeft + backWidth;
			foreLeft = width - getPaddingRight() - (maxWidth - foreWidth) / 2 - foreWidth;
			foreRight = foreLeft + foreWidth;
			indicatorLeft = width - getPaddingRight() - (maxWidth - indicatorRadius * 2) / 2 - indicatorRadius * 2;
			indicatorRight = indicatorLeft + indicatorRadius * 2;

			txtLeft = getPaddingLeft();
			txtRight = width - getPaddingRight() - maxWidth - txtMargin;
		}

		// 计算总长，排除了padding
		workSpaceHeight = height - getPaddingTop() - getPaddingBottom() - indicatorRadius * 2;

		// The axis is inset by indicatorRadius at both ends, so the indicator circle stays inside
		// the padding at zero and at full progress; the track spans this whole inset length.
		workSpaceTop  = getPaddingTop() + indicatorRadius;
		workSpaceBottom = height - getPaddingBottom() - indicatorRadius;
		backTop = workSpaceTop;
		backBottom = workSpaceBottom;

		if (progressStartGravity == PROGRESS_START_GRAVITY_BOTTOM) {
			// 进度条从底端开始
			foreBottom = workSpaceBottom;
			// Example: a workspace of 8..208 (length 200) with ratio 0.25 puts the foreground top
			// at 158 and centres the indicator and text there.
			foreTop = workSpaceBottom - workSpaceHeight * progressRatio;
			indicatorTop = workSpaceBottom - workSpaceHeight * progressRatio - indicatorRadius;
			indicatorBottom = workSpaceBottom - workSpaceHeight * progressRatio + indicatorRadius;
			txtTop = workSpaceBottom - workSpaceHeight * progressRatio - txtHeight / 2.0f;
			txtBottom= workSpaceBottom - workSpaceHeight * progressRatio + txtHeight / 2.0f;
		}
		else {
			// 进度条从顶端开始
			foreBottom = workSpaceTop + workSpaceHeight * progressRatio;
			// With the same numbers, a top start puts foreBottom at 8 + 50 = 58.
			foreTop = workSpaceTop;
			indicatorTop = workSpaceTop + workSpaceHeight * progressRatio - indicatorRadius;
			indicatorBottom = workSpaceTop + workSpaceHeight * progressRatio + indicatorRadius;
			txtTop = workSpaceTop + workSpaceHeight * progressRatio - txtHeight / 2.0f;
			txtBottom = workSpaceTop + workSpaceHeight * progressRatio + txtHeight / 2.0f;
		}

		// Text centred on the indicator is pushed back inside the view's own bounds 0..height,
		// ignoring padding, when it would overflow an end.
		if (txtTop < 0) {
			txtTop = 0;
			txtBottom = txtHeight;
		}
		else if (txtBottom > height) {
			txtTop = height - txtHeight;
			txtBottom = height;
		}
	}
	else {
		// 文字放在上或下
		if (txtGravity == TXT_GRAVITY_TOP) {
			// The bar takes the top band, and the text area lies below it after txtMargin.
			backTop= getPaddingTop() + (maxWidth - backWidth) / 2;
			backBottom = backTop + backWidth;

			foreTop = getPaddingTop() + (maxWidth - foreWidth) / 2;
			foreBottom = foreTop + foreWidth;

			indicatorTop = getPaddingTop() + (maxWidth - indicatorRadius * 2) / 2;
			indicatorBottom = indicatorTop + indicatorRadius * 2;

			txtTop = getPaddingTop() + maxWidth + txtMargin;
			txtBottom = height - getPaddingBottom();
		}
		else {
			// The bar takes the bottom band, and the text area lies above it, ending txtMargin
			// before the band.
			backTop = height - getPaddingBottom() - (maxWidth - backWidth) / 2 - backWidth;
			backBottom = backTop + backWidth;
			foreTop = height - getPaddingBottom() - (maxWidth - foreWidth) / 2 - foreWidth;
			foreBottom = foreTop + foreWidth;
			indicatorTop = height - getPaddingBottom() - (maxWidth - indicatorRadius * 2) / 2 - indicatorRadius * 2;
			indicatorBottom = indicatorTop + indicatorRadius * 2;
			txtTop = getPaddingTop();
			txtBottom = height - getPaddingBottom() - maxWidth - txtMargin;
		}

		// Example: width 216, no padding and radius 8 give a workspace of 8..208 with width 200.
		workSpaceWidth = width - getPaddingLeft() - getPaddingRight() - indicatorRadius * 2;
		workSpaceLeft = getPaddingLeft() + indicatorRadius;
		workSpaceRight = width - getPaddingRight() - indicatorRadius;
		backLeft = workSpaceLeft;
		backRight = workSpaceRight;

		if (progressStartGravity == PROGRESS_START_GRAVITY_OPPOSITE) {
			// 进度条从右端开始
			foreRight = workSpaceRight;
			foreLeft = workSpaceRight - workSpaceWidth * progressRatio;
			indicatorLeft = workSpaceRight - workSpaceWidth * progressRatio - indicatorRadius;
			indicatorRight = workSpaceRight - workSpaceWidth * progressRatio + indicatorRadius;
			txtLeft = workSpaceRight - workSpaceWidth * progressRatio - txtWidth / 2.0f;
			txtRight = workSpaceRight - workSpaceWidth * progressRatio + txtWidth / 2.0f;
		}
		else {
			// 进度条从左端开始
			foreRight = workSpaceLeft + workSpaceWidth * progressRatio;
			foreLeft = workSpaceLeft;
			indicatorLeft = workSpaceLeft + workSpaceWidth * progressRatio - indicatorRadius;
			indicatorRight = workSpaceLeft + workSpaceWidth * progressRatio + indicatorRadius;
			txtLeft = workSpaceLeft + workSpaceWidth * progressRatio - txtWidth / 2.0f;
			txtRight= workSpaceLeft + workSpaceWidth * progressRatio + txtWidth / 2.0f;
		}

		// Keeps the label inside 0..width, ignoring padding, so it does not run off either end.
		if (txtLeft < 0) {
			txtLeft = 0;
			txtRight = txtWidth;
		}
		else if (txtRight > width) {
			txtLeft = width - txtWidth;
			txtRight= width;
		}
	}
	backRect.set(backLeft, backTop, backRight, backBottom);
	foreRect.set(foreLeft, foreTop, foreRight, foreBottom);
	indicatorRect.set(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
	// The rectangle is inset by half the stroke width because a stroke is centred on its path;
	// without the inset, half the outline would spill outside indicatorRect.
	indicatorStrokeRect.set(indicatorLeft + indicatorStrokeWidth / 2, indicatorTop + indicatorStrokeWidth / 2,
			indicatorRight - indicatorStrokeWidth / 2, indicatorBottom - indicatorStrokeWidth / 2);
	txtRect.set(txtLeft, txtTop, txtRight, txtBottom);
}


private float getTextHeight(@NonNull Paint paint) {
	Paint.FontMetrics fm = paint.getFontMetrics();
	// This is the full line height from the font's top to bottom extents; fm.top is negative, so
	// the difference is a positive size.
	return fm.bottom - fm.top;
}

private float getTextWidth(@NonNull Paint paint, String str) {
	return paint.measureText(str);
}

/**
 * 将进度限制在最小值与最大值之间，并按granularity步长对齐
 *
 * @param progress 进度值
 * @param minValue 最小值
 * @param maxValue 最大值
 * @param granularity 步长
 * @return 对齐后的进度值
 */
private float snapToGranularity(float progress, float minValue, float maxValue, float granularity) {
	// Clamps first, then counts whole steps from minValue rather than from zero. Example: minValue
	// 10, granularity 5 and progress 25 give (25 - 10) / 5 = 3 steps, so 3 * 5 + 10 = 25; the grid
	// is 10, 15, 20 and so on.
	if (progress < minValue) progress = minValue;
	else if (progress > maxValue) progress = maxValue;

	progress -= minValue;
	return NumberUtils.roundToInt(progress / granularity) * granularity + minValue;
}

private String formatText(float text) {
	// Any 'd' in the format, as in "%d%%", switches to an int argument, because %d rejects a
	// float. The cast truncates, so 42.9 prints as 42.
	if (txtFormat.contains("d")) {
		return String.format(txtFormat, (int) text);
	}
	else {
		return String.format(txtFormat, text);
	}
}

/**
 * UNSPECIFIED takes the larger of the suggested minimum and the spec size, and EXACTLY takes the
 * spec size.
 */
private float measureHeight(float defaultHeight, int heightMeasureSpec) {
	int specMode = MeasureSpec.getMode(heightMeasureSpec);
	float specSize = MeasureSpec.getSize(heightMeasureSpec);

	float result = defaultHeight;
	switch (specMode) {
		case MeasureSpec.UNSPECIFIED: {
			result = Math.max(defaultHeight, specSize);
		}
		break;
		// For wrap_content, a horizontal bar is as tall as the padding plus the band thickness,
		// plus the text line when text is shown. A vertical bar takes the full height the parent
		// allows.
		case MeasureSpec.AT_MOST: {
			if (orientation == 1) {
				result = specSize;
			}
			else {
				// Example: padding of 4 at top and bottom and a band of 16 give 24 without text;
				// with text, txtMargin and the font's line height are added.
				float maxWidth = foreWidth > backWidth ? foreWidth : backWidth;
				maxWidth = indicatorRadius * 2 > maxWidth ? indicatorRadius * 2 : maxWidth;
				if (!hasTxt) {
					result = getPaddingTop() + maxWidth + getPaddingBottom();
				}
				else {
					float txtHeight = getTextHeight(txtPaint);
					result = getPaddingTop() + maxWidth + txtMargin
							+ txtHeight + getPaddingBottom();
				}

			}
		}
		break;
		case MeasureSpec.EXACTLY: {
			result = specSize;
		}
		break;
	}
	return result;
}

/**
 * Mirrors measureHeight, except that the wrap-content width depends on orientation.
 */
private float measureWidth(float defaultWidth, int widthMeasureSpec) {
	int specMode = MeasureSpec.getMode(widthMeasureSpec);
	float specSize = MeasureSpec.getSize(widthMeasureSpec);

	float result = defaultWidth;
	switch (specMode) {
		case MeasureSpec.UNSPECIFIED: {
			result = Math.max(defaultWidth, specSize);
		}
		break;
		case MeasureSpec.AT_MOST: {
			if (orientation == 1) {
				// A vertical bar's wrap width is the padding plus the band, txtMargin and a text
				// column. The column is as wide as the label for maxProgress.
				float maxWidth = foreWidth > backWidth ? foreWidth : backWidth;
				maxWidth = indicatorRadius * 2 > maxWidth ? indicatorRadius * 2 : maxWidth;
				if (!hasTxt) {
					result = getPaddingLeft() + maxWidth + getPaddingRight();
				}
				else {
					String progressStr = null;
					if (showTxtProxy != null) {
						progressStr = showTxtProxy.formatProgress(maxProgress);
					}
					else {
						progressStr = formatText(maxProgress);
					}
					float textWidth = getTextWidth(txtPaint, progressStr);
					result = getPaddingLeft() + maxWidth + txtMargin
							+ textWidth + getPaddingRight();
				}
			}
			else {
				// A horizontal bar's wrap width is the fixed 200 raw pixels of defaultWrapWidth,
				// whatever the AT_MOST limit is.
				result = defaultWrapWidth;
			}
		}
		break;
		case MeasureSpec.EXACTLY: {
			result = specSize;
		}
		break;
	}
	return result;
}

/**
 * Neither invalidates nor requests layout, so the new format shows on the next draw or measure;
 * formats containing 'd' receive an int, as formatText shows.
 */
public void setTxtFormat(String format) {
	txtFormat = format;
}

/** 是否在滑动/触摸位置 */
private boolean isTouchOnBar(float x, float y) {
	// A hit is the union of five regions. Each test stays false while the rectangles are null
	// before the first draw, so the method then returns false.
	boolean returnVal = false;

	boolean inBack = false;
	boolean inIndicator = false;
	boolean inTxt = false;
	boolean inProgress = false;
	boolean inTxtOrPaddingBound = false;

	if (backRect != null) {
		inBack = backRect.contains(x, y);
	}
	if (indicatorRect != null) {
		// This test is inclusive on all four edges, unlike RectF.contains, which excludes the
		// right and bottom edges.
		inIndicator = x >= indicatorRect.left
				&& x <= indicatorRect.right
				&& y >= indicatorRect.top
				&& y <= indicatorRect.bottom;
	}
	if (txtRect != null) {
		inTxt = txtRect.contains(x, y);
	}

	// This region spans the track's horizontal extent and the indicator's vertical extent.
	if (backRect != null && indicatorRect != null) {
		float minVisibleX = backRect.left;
		float maxVisibleX = backRect.right;
		float minVisibleY = indicatorRect.top;
		float maxVisibleY = indicatorRect.bottom;
		inProgress = x > minVisibleX && x < maxVisibleX && y > minVisibleY && y < maxVisibleY;
	}

	// For a vertical bar the band runs the track's length and covers the text column plus the
	// txtMargin gap next to the bar, so touches beside the bar also count.
	if (orientation == 1) {
		if (txtRect != null && backRect != null) {
			float left, right;
			float top, bottom;
			top = backRect.top;
			bottom = backRect.bottom;
			if (txtGravity == TXT_GRAVITY_LEFT) {
				left = txtRect.left - txtMargin;
				right = txtRect.right;
			}
			else {
				left = txtRect.left;
				right = txtRect.right + txtMargin;
			}
			inTxtOrPaddingBound = x > left && x < right && y > top && y < bottom;
		}
	}
	else {
		// For a horizontal bar the band runs the track's length and covers the text row plus the
		// txtMargin gap between it and the bar.
		if (txtRect != null && backRect != null) {
			float left, right;
			float top, bottom;
			left = backRect.left;
			right = backRect.right;
			if (txtGravity == TXT_GRAVITY_TOP) {
				top = txtRect.top - txtMargin;
				bottom = txtRect.bottom;
			}
			else {
				top = txtRect.top;
				bottom = txtRect.bottom + txtMargin;
			}
			inTxtOrPaddingBound = x > left && x < right && y > top && y < bottom;
		}
	}
	returnVal = inBack || inIndicator || inTxt || inProgress || inTxtOrPaddingBound;
	return returnVal;
}

public int getOrientation() {
	return orientation;
}

public float getProgress() {
	return progress;
}

/**
 * Raises min to at least 0 and lowers max to at most 100. Neither progress nor progressRatio is
 * recomputed, so the bar keeps its old position until the next updateProgress.
 */
public void setProgressRange(float min, float max) {
	if (max <= min) {
		Log.d("VerticalProgressBar2", "maxProgress必须必minProgress大");
		return;
	}
	minProgress = Math.max(min, 0);
	maxProgress = Math.min(max, 100);
}

/**
 * Clamps to the threshold range, snaps to granularity within minProgress..maxProgress, recomputes
 * progressRatio and schedules a redraw.
 */
public void updateProgress(float progress, MotionEvent event) {
	if (maxProgress <= minProgress) {
		Log.d("VerticalProgressBar2", "maxProgress必须必minProgress大");
		return;
	}
	if (maxThresholdProgress <= minThresholdProgress) {
		Log.d("VerticalProgressBar2", "maxThresholdProgress必须必minThresholdProgress大");
		return;
	}
	if (progress < minThresholdProgress) {
		progress = minThresholdProgress;
	} else if (progress > maxThresholdProgress) {
		progress = maxThresholdProgress;
	}
	this.progress = snapToGranularity(progress, minProgress, maxProgress, granularity);
	float sumProgress = maxProgress - minProgress;
	progressRatio = (this.progress - minProgress) / (sumProgress);
	// invalidate only schedules a redraw; onDraw then rebuilds the layout from the new
	// progressRatio.
	invalidate();
	// A null event, as setProgress passes, updates silently; only touch-driven changes reach the
	// listener.
	if (progressChangeListener != null && event != null) {
		progressChangeListener.onProgressChanged(this.progress, event);
	}
}

@Override
protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);

	// The layout is recomputed from the measured size on every draw, which is what moves the
	// foreground and indicator after a progress change.
	float w = getMeasuredWidth(); // 控件宽度
	float h = getMeasuredHeight(); // 控件高度
	updateLayout(w, h, progress);

	// Order matters: the track first, then the foreground over it, then the indicator fill, then
	// its outline on top.
	canvas.drawRoundRect(backRect, backCornerRadius, backCornerRadius, backPaint);
	canvas.drawRoundRect(foreRect, foreCornerRadius, foreCornerRadius, forePaint);
	canvas.drawOval(indicatorRect, indicatorPaint);

	canvas.drawArc(indicatorStrokeRect, 0, 360, false, indicatorStrokePaint);
	// 绘制文字
	if (hasTxt && (enable || showTxtWhenDisabled)) {
		String progressStr = null;
		if (showTxtProxy != null) {
			progressStr = showTxtProxy.formatProgress(progress);
		}
		else {
			progressStr = formatText(progress);
		}
		float txtWidth = getTextWidth(txtPaint, progressStr);
		float txtHeight = getTextHeight(txtPaint);
		
		float x, y;
		
		Paint.FontMetrics fm = txtPaint.getFontMetrics();
		if (orientation == 1) {
			x = txtRect.left;
			// Subtracting fm.top, which is negative, moves the baseline down so the top of the
			// glyphs meets txtRect.top.
			y = txtRect.top - fm.top;
		}
		else {
			// In horizontal layout txtRect is exactly txtWidth wide, so this places the text at
			// its left edge.
			x = txtRect.left + (txtRect.right - txtRect.left - txtWidth) / 2;
			y = txtRect.top - fm.top;
		}
		canvas.drawText(progressStr, x, y, txtPaint);
	}
}

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// The setMeasuredDimension call below replaces whatever super.onMeasure set; the suggested
	// minimums only serve as defaults for UNSPECIFIED.
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	float w = getSuggestedMinimumWidth();
	float h = getSuggestedMinimumHeight();
	w = measureWidth(w, widthMeasureSpec);
	h = measureHeight(h, heightMeasureSpec);
	// Fractional sizes are truncated to whole pixels.
	setMeasuredDimension((int) w, (int) h);
}

@Override
protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	super.onSizeChanged(w, h, oldw, oldh);
}

@Override
public boolean onTouchEvent(MotionEvent event) {

	// A disabled bar keeps only base View behaviour and never changes progress.
	if (!enable) {
		return super.onTouchEvent(event);
	}

	float x = event.getX();
	float y = event.getY();

	// Base handling runs first for every action, and its result is returned whenever the bar
	// ignores an event.
	boolean returnVal = super.onTouchEvent(event);

	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			setPressed(true);
			// Only ACTION_DOWN checks the hit area. After that, MOVE and UP update progress
			// wherever the finger is, clamped by touchToProgress.
			if (!isTouchOnBar(x, y)) {
				return returnVal;
			}
			updateProgress(touchToProgress(x, y), event);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float progress = touchToProgress(x, y);
			updateProgress(progress, event);
			// vibrateAgent is non-null here because setVibrate creates it before it sets the flag.
			if (vibrateEnabled) {
				vibrateAgent.vibrate();
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			setPressed(false);
			updateProgress(touchToProgress(x, y), event);
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			return returnVal;
		default:
			return returnVal;
	}

	// Returning true consumes DOWN, MOVE and UP, so the rest of the gesture keeps arriving here.
	return true;
}

public void setEnable(boolean enable) {

	// The paints are recoloured only on an actual change, and the colour choices mirror the
	// constructor.
	if (this.enable != enable) {
		this.enable = enable;

		backPaint.setColor(enable ? backColor : disableBgColor);
		forePaint.setColor(enable ? foreColor : disableColor);
		indicatorPaint.setColor(enable ? indicatorColor : disableColor);
		indicatorStrokePaint.setColor(enable ? indicatorStrokeColor : disableColor);
		txtPaint.setColor(enable ? txtColor : disableColor);

		invalidate();
	}
}

/**
 * Applies from the next update; the current progress is not re-snapped.
 */
public void setGranularity(float granularity) {
	this.granularity = granularity;
}

public void setHasTxtForDisable(boolean hasTxtForDisable) {
	showTxtWhenDisabled = hasTxtForDisable;

	invalidate();
}

public void setOnProgressChangeListener(OnProgressChangeListener listener) {
	progressChangeListener = listener;
}

/**
 * Calls requestLayout because measureWidth and measureHeight size the two orientations
 * differently.
 */
public void setOrientation(int orientation) {
	if (this.orientation != orientation) {
		this.orientation = orientation;
		requestLayout();
	}
}

public void setProgress(float progress) {
	updateProgress(progress, null);
}

public void setShowTxtProxy(ShowTxtProxy proxy) {
	showTxtProxy = proxy;
}

/**
 * The agent is created before the flag is set, so onTouchEvent never sees the flag on without an
 * agent. Turning vibration off keeps the agent for reuse.
 */
public void setVibrate(boolean enabled) {
	if (enabled && vibrateAgent == null) {
		vibrateAgent = DefaultGraduateVibrateAgent.create(getContext());
	}
	vibrateEnabled = enabled;
}

/**
 * Called by updateProgress with the snapped value, and only when a MotionEvent is present, that
 * is, for touch-driven changes.
 */
public interface OnProgressChangeListener {
	void onProgressChanged(float progress, MotionEvent event);
}

/**
 * The returned strings replace formatText wherever the label is measured or drawn, including the
 * wrap width measured at maxProgress.
 */
public interface ShowTxtProxy {
	String formatProgress(float progress);
}
}
