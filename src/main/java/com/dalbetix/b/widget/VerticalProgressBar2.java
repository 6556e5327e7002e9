/*
 * Implements a vertical slider view made of a rounded track, a fixed-width progress fill, a round
 * thumb with a stroked ring, and an optional value label. The constructor reads styled attributes
 * into fields and paints. onMeasure sizes the view, and onDraw rebuilds every rectangle from
 * progressFraction before drawing. Touches map a y position back to a value through setProgress,
 * which clamps it, updates progressFraction, redraws and notifies the listener.
 * progressFromPosition reads trackRect, which exists only after the first onDraw.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;

/**
 * 竖直进度条
 *
 * 说明：控件分为三个区域，分别为背景条，进度条，进度球。
 *      背景条：一个实心圆角矩形。
 *      进度条：在背景条上的一个实心圆角矩形，宽度固定，长度随进度变化。
 *      进度球：最顶层，可随触摸在背景条的两端之间滑动。
 */
public class VerticalProgressBar2 extends View {
    // 默认值
    private final float defaultRadius = 8.0f;
    private final int defaultBorderColor = 0xFFFFFFFF;
    private final float defaultBorderWidth = 0.0f;
    private final int defaultTrackColor = 0xFFFFFFFF;
    private final float defaultPaddingStart = 0.0f;
    private final float defaultPaddingEnd = 0.0f;
    private final float defaultProgressRadius = 4.0f;
    private final float defaultProgressWidth = 8.0f;
    private final int defaultOutlineColor = 0xFF000000;
    private final float defaultOutlineWidth = 0.0f;
    private final int defaultProgressColor = 0xFF000000;
    private final float defaultTextPaddingA = 0.0f;
    private final float defaultTextPaddingB = 0.0f;
    private final float defaultThumbRadius = 4.0f;
    private final float defaultThumbHeight = 8.0f;
    private final int defaultThumbColor = 0xFFFFFFFF;
    private final float defaultStrokeWidth = 2.0f;
    private final int defaultArcColor = 0xFFFFFFFF;
    private final float defaultArcInset = 0.0f;
    private final float defaultArcOffset = 0.0f;
    private final int defaultTextColor = 0xFF444444;
    private final float defaultTextSize = 12.0f;
    private final float defaultTextMargin = 0.0f;
    /**
     * Java format string that prints the integer padded to two characters plus a literal percent
     * sign, e.g. 5 becomes " 5%" and 20 becomes "20%".
     */
    private final String defaultTextFormat = "%2d%%";
    private final boolean defaultShowTextFlag = true;
    private final boolean defaultEnabledFlag = true;
    private final boolean defaultFlagOff = false;
    private final float defaultProgress = 20.0f;
    private final float defaultMinProgress = 0.0f;
    private final float defaultMaxProgress = 100.0f;
    private final float defaultMaxLimit = 200.0f;
    private final float defaultStep = 1.0f;
    private final boolean defaultFromBottomFlag = true;

    // 条的宽度
    private float barWidth;
    // 条的颜色
    private int activeColor;
    // 边框的宽度
    private float borderWidth;
    // 边框的颜色
    private int borderColor;
    // 顶部间距
    private float paddingStart;
    // 底部的间距
    private float paddingEnd;
    // 条的圆角半径
    private float trackRadius;
    // 进度条宽度
    private float secondaryWidth;
    // 进度条颜色
    private int trackColor;
    // 进度条边框宽度
    private float outlineWidth;
    // 进度条边框颜色
    private int outlineColor;
    // 进度条顶部间距
    private float progressPaddingA;
    // 进度条底部间距
    private float progressPaddingB;
    // 进度条圆角半径
    private float progressRadiusValue;
    // 进度球半径，同时是进度条两端的留白
    private float edgePadding;
    // 进度球颜色
    private int thumbColor;
    // 进度球的画笔宽度
    private float arcStrokeWidth;
    // 进度球描边的颜色
    private int arcColor;
    // 绘制弧时的矩形边距，暂时不用
    private float arcInset;
    // 绘制弧时的偏距，暂时不用
    private float arcOffset;
    // 文字字号
    private float textSize;
    // 文字的边距
    private float textMargin;
    // 文字颜色
    private int textColor;
    // 文字的处理格式
    private String textFormat;
    // 是否显示文字
    private boolean showText;
    // 当前的进度
    private float progress;
    // 进度条的最小值
    private float minProgress;
    // 进度条的最大值
    private float maxProgress;
    // 增量步长
    private float step;
    // 是否启用
    private boolean enabled;
    // 禁用时颜色
    private int disabledColor;
    // 起始位置是否在左
    private boolean startFromLeft;
    // 进度是否从底部开始
    private boolean fromBottom;

    // 进度百分比，其它计算需要使用
    private float progressFraction;

    // 相关矩形，辅助视图进行迭加
    private RectF trackRect;
    private RectF progressRect;
    private RectF thumbRect;
    private RectF arcRect;
    private RectF textRect;

    // 画笔
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private Paint arcPaint;
    private Paint textPaint;

    // 进度改变监听器
    private OnProgressChangeListener progressListener;
    // 文字格式化处理
    private ShowTxtProxy textProxy;


    /**
     * Every constructor declares Exception because the three-argument one throws when maxProgress
     * is not greater than minProgress.
     */
    public VerticalProgressBar2(Context context) throws Exception {
        this(context, null);
    }

    public VerticalProgressBar2(Context context, AttributeSet attrs) throws Exception {
        this(context, attrs, 0);
    }

    public VerticalProgressBar2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Exception {
        super(context, attrs, defStyleAttr);

        // 按属性在样式中的下标读取
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalProgressBar2);
        // getDimension returns pixels for a set attribute but returns the float fallback
        // unchanged, so an unset bar width is 8 px rather than 8 dp.
        barWidth = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_barWidth, defaultRadius);
        activeColor = typedArray.getColor(R.styleable.VerticalProgressBar2_vpb_activeColor, defaultBorderColor);
        borderWidth = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_borderWidth, defaultBorderWidth);
        borderColor = typedArray.getColor(R.styleable.VerticalProgressBar2_vpb_borderColor, defaultTrackColor);
        paddingStart = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_paddingStart, defaultPaddingStart);
        paddingEnd = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_paddingEnd, defaultPaddingEnd);
        trackRadius = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_trackRadius, defaultProgressRadius);
        secondaryWidth = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_secondaryWidth, defaultProgressWidth);
        trackColor = typedArray.getColor(R.styleable.VerticalProgressBar2_vpb_trackColor, defaultOutlineColor);
        outlineWidth = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_outlineWidth, defaultOutlineWidth);
        outlineColor = typedArray.getColor(R.styleable.VerticalProgressBar2_vpb_outlineColor, defaultProgressColor);
        progressPaddingA = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_progressPaddingA, defaultTextPaddingA);
        progressPaddingB = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_progressPaddingB, defaultTextPaddingB);
        progressRadiusValue = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_progressRadius, defaultThumbRadius);
        edgePadding = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_edgePadding, defaultThumbHeight);
        thumbColor = typedArray.getColor(R.styleable.VerticalProgressBar2_vpb_thumbColor, defaultThumbColor);
        arcStrokeWidth = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_arcStrokeWidth, defaultStrokeWidth);
        arcColor = typedArray.getColor(R.styleable.VerticalProgressBar2_vpb_arcColor, defaultArcColor);
        arcInset = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_arcInset, defaultArcInset);
        arcOffset = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_arcOffset, defaultArcOffset);
        textSize = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_textSize, defaultTextSize);
        textMargin = typedArray.getDimension(R.styleable.VerticalProgressBar2_vpb_textMargin, defaultTextMargin);
        textColor = typedArray.getColor(R.styleable.VerticalProgressBar2_vpb_textColor, defaultTextColor);
        textFormat = typedArray.getString(R.styleable.VerticalProgressBar2_vpb_textFormat);
        // The label is hidden unless the attribute turns it on, since the fallback here is false.
        showText = typedArray.getBoolean(R.styleable.VerticalProgressBar2_vpb_showText, defaultFlagOff);
        // A missing format string falls back to the integer-percent format, so the text can always
        // be produced without a proxy.
        textFormat = (textFormat == null) ? defaultTextFormat : textFormat;
        progress = typedArray.getFloat(R.styleable.VerticalProgressBar2_vpb_progress, defaultProgress);
        minProgress = typedArray.getFloat(R.styleable.VerticalProgressBar2_vpb_minProgress, defaultMinProgress);
        maxProgress = typedArray.getFloat(R.styleable.VerticalProgressBar2_vpb_maxProgress, defaultMaxProgress);
        step = typedArray.getFloat(R.styleable.VerticalProgressBar2_vpb_step, defaultStep);
        enabled = typedArray.getBoolean(R.styleable.VerticalProgressBar2_vpb_enabled, defaultEnabledFlag);
        // If no disabled color is given, the active track color is reused, so disabling changes
        // nothing visible unless this attribute is set.
        disabledColor = typedArray.getColor(R.styleable.VerticalProgressBar2_vpb_disabledColor, activeColor);
        // The value is clamped before the range is validated, so an inverted range still throws
        // just below.
        if (progress < minProgress) {
            progress = minProgress;
        } else if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (maxProgress <= minProgress) {
            throw new Exception("maxProgress不能比minProgress小");
        }
        // Example: progress 20 in the range 0..100 gives a fraction of 0.2; layout and drawing use
        // only this fraction, not the raw value.
        progressFraction = (progress - minProgress) / (maxProgress - minProgress);
        // Both layout flags default to true: the bar column sits on the left and the fill grows
        // from the bottom.
        startFromLeft = typedArray.getBoolean(R.styleable.VerticalProgressBar2_vpb_startFromLeft, defaultEnabledFlag);
        fromBottom = typedArray.getBoolean(R.styleable.VerticalProgressBar2_vpb_fromBottom, defaultEnabledFlag);
        // Recycling releases the TypedArray, so every attribute read must come before this call.
        typedArray.recycle();

        // Each paint takes its normal or disabled color from the enabled flag; setEnable later
        // recolors the same five paints.
        if (trackPaint == null) {
            trackPaint = new Paint();
        }
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(enabled ? activeColor : disabledColor);
        trackPaint.setAntiAlias(true);
        if (progressPaint == null) {
            progressPaint = new Paint();
        }
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(enabled ? trackColor : disabledColor);
        progressPaint.setAntiAlias(true);
        if (thumbPaint == null) {
            thumbPaint = new Paint();
        }
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(enabled ? thumbColor : disabledColor);
        thumbPaint.setAntiAlias(true);
        if (arcPaint == null) {
            arcPaint = new Paint();
        }
        // The ring is stroked rather than filled, and its stroke width also sets how far arcRect
        // is inset inside the thumb.
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcStrokeWidth);
        arcPaint.setColor(enabled ? arcColor : disabledColor);
        arcPaint.setAntiAlias(true);
        if (textPaint == null) {
            textPaint = new Paint();
        }
        textPaint.setColor(enabled ? textColor : disabledColor);
        textPaint.setTextSize(textSize);
    }

    /**
     * Replaces textFormat when set. onDraw calls it with the current progress, and measureWidth
     * calls it with maxProgress to reserve label width.
     */
    public interface ShowTxtProxy {
        /**
         * 格式化显示的文字
         * @param progress 进度值
         * @return 显示的文字
         */
        String formatText(float progress);
    }

    /**
     * Called synchronously from setProgress, so it fires for each touch DOWN, MOVE and UP that
     * changes the position, even when the value repeats.
     */
    public interface OnProgressChangeListener {
        /**
         * 进度改变时回调，在请求重绘之后调用。
         *
         * @param progress 当前进度值
         */
        void onProgressChanged(float progress);
    }

    /**
     * 根据触摸的位置，反推出当前的进度值
     *
     * 说明：绘制时的一些位置计算颠倒过来而已
     *
     * @param y 触摸位置
     * @return 进度值
     */
    private float progressFromPosition(float y) {
        // Inverts the vertical layout: y is clamped into the thumb's travel range, turned into a
        // 0..1 fraction, then scaled linearly into minProgress..maxProgress.
        float fraction = 0f;
        float min = minProgress;
        float max = maxProgress;
        // Example in bottom-up mode with a track from 0 to 200 and edgePadding 10: the range is
        // 190 (value 0) to 10 (value 1). Touching y=100 gives (100-190)/(10-190) = 0.5, which is
        // 50 on a 0..100 scale.
        if (fromBottom) {
            float rectY0 = trackRect.bottom - edgePadding;
            float rectYX = trackRect.top + edgePadding;

            if (y > rectY0) {
                y = rectY0;
            } else if (y < rectYX) {
                y = rectYX;
            }

            fraction = (y - rectY0) / (rectYX - rectY0);
        } else {
            // In top-down mode the fraction runs from 0 at the track top to 1 at the track bottom,
            // using the full track height without the edgePadding margins.
            float rectY0 = trackRect.top;
            float rectYX = trackRect.bottom;

            if (y < rectY0) {
                y = rectY0;
            } else if (y > rectYX) {
                y = rectYX;
            }

            fraction = (y - rectY0) / (rectYX - rectY0);
        }
        float valueProgress = min + fraction * (max - min);
        return valueProgress;
    }

    /**
     * 更新位置矩形
     * 说明：相关控件是根据它来定位
     *
     * @param width 宽度
     * @param height 高度
     */
    private void updateRects(float width, float height) {
        // 首次调用时创建矩形对象
        if (trackRect == null) {
            // The rectangles are created once and then overwritten on every draw, so onDraw
            // allocates no new rectangles.
            trackRect = new RectF();
        }
        if (progressRect == null) {
            progressRect = new RectF();
        }
        if (thumbRect == null) {
            thumbRect = new RectF();
        }
        if (arcRect == null) {
            arcRect = new RectF();
        }
        if (textRect == null) {
            textRect = new RectF();
        }

        // 容器的宽度
        float maxWidth = barWidth > secondaryWidth ? barWidth : secondaryWidth;
        // 球的直径较大时以球为准
        maxWidth = (edgePadding * 2 > maxWidth) ? edgePadding * 2 : maxWidth;

        float trackX1, trackX2;
        float progressX1, progressX2;
        float thumbX1, thumbX2;
        float textX1, textX2;
        // Every element is centered in a column as wide as the widest of track, fill and thumb.
        // Example: bar 8, fill 6, thumb diameter 16 gives a column of 16, with the track offset by
        // 4 and the fill by 5.
        if (startFromLeft) {
            // 条在左，主条背景，居中于容器
            trackX1 = getPaddingLeft() + (maxWidth - barWidth)/2.f;
            trackX2 = trackX1 + barWidth;
            // 条在左，进度条，居中于容器
            progressX1 = getPaddingLeft() + (maxWidth - secondaryWidth)/2.f;
            progressX2 = progressX1 + secondaryWidth;
            // 条在左，进度球，居中于容器
            thumbX1 = getPaddingLeft() + (maxWidth - edgePadding * 2)/2.f;
            thumbX2 = thumbX1 + edgePadding * 2;
            // 条在左，文字在容器右侧
            textX1 = getPaddingLeft() + maxWidth + textMargin;
            // The label fills the space from textMargin past the column to the right content edge.
            textX2 = width - getPaddingRight();
        } else {
            // 条在右，主条背景，居中于容器
            trackX1 = width - getPaddingRight() - (maxWidth - barWidth)/2.f - barWidth;
            trackX2 = trackX1 + barWidth;
            // 条在右，进度条，居中于容器
            progressX1 = width - getPaddingRight() - (maxWidth - secondaryWidth)/2.f - secondaryWidth;
            progressX2 = progressX1 + secondaryWidth;
            // 条在右，进度球，居中于容器
            thumbX1 = width - getPaddingRight() - (maxWidth - edgePadding * 2)/2.f - edgePadding * 2;
            thumbX2 = thumbX1 + edgePadding * 2;
            // 条在右，文字在容器左侧
            textX1 = getPaddingLeft();
            // Mirrored case: the column hugs the right content edge, and the label ends textMargin
            // before the column.
            textX2 = width - getPaddingRight() - maxWidth - textMargin;
        }

        // The track always spans the whole content height, whatever the progress.
        float trackY1 = getPaddingTop();
        float trackY2 = height - getPaddingBottom();
        // 文字高度
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Full line height from the top to the bottom font metrics; it is used to center the label
        // on the thumb.
        float txtHeight = fm.bottom - fm.top;

        float progressY1;
        float progressY2;
        float thumbY1;
        float thumbY2;
        float textY1;
        float textY2;
        // 计算总的可走长度
        float totalHeight = height - getPaddingTop() - getPaddingBottom() - edgePadding * 2;
        // The thumb center moves between these two limits, which keep the whole thumb inside the
        // content area; totalHeight is the distance between them.
        float middleTop = getPaddingTop() + edgePadding;
        float middleBottom = height - getPaddingBottom() - edgePadding;
        // Example with height 200, no padding and edgePadding 10: totalHeight is 180 and
        // middleBottom is 190. At fraction 0.2 the thumb center is at 154, the thumb spans
        // 144..164 and the fill spans 144..200.
        if (fromBottom) {
            // 进度条从底部开始，进度条矩形
            progressY2 = height - getPaddingBottom();
            // The fill is 2*edgePadding longer than the travel distance, so its far end always
            // lines up with the thumb's outer edge, even at fraction 0.
            progressY1 = progressY2 - edgePadding - totalHeight * progressFraction - edgePadding;
            // 进度条从底部开始，进度球矩形
            thumbY2 = middleBottom - totalHeight * progressFraction + edgePadding;
            thumbY1 = middleBottom - totalHeight * progressFraction - edgePadding;

            // The label box is vertically centered on the thumb center, so the text moves with the
            // thumb.
            textY2 = middleBottom - totalHeight * progressFraction + txtHeight/2;
            textY1 = middleBottom - totalHeight * progressFraction - txtHeight/2;
        } else {
            // 进度条从顶部开始，进度条矩形
            progressY1 = getPaddingTop();
            // Top-down mirror of the same rule: the fill starts at the top content edge and ends
            // at the thumb's lower edge.
            progressY2 = progressY1 + edgePadding + totalHeight * progressFraction + edgePadding;
            // 进度条从顶部开始，进度球矩形
            thumbY1 = middleTop + totalHeight * progressFraction - edgePadding;
            thumbY2 = middleTop + totalHeight * progressFraction + edgePadding;

            textY1 = middleTop + totalHeight * progressFraction - txtHeight/2;
            textY2 = middleTop + totalHeight * progressFraction + txtHeight/2;
        }

        trackRect.set(trackX1, trackY1, trackX2, trackY2);
        progressRect.set(progressX1, progressY1, progressX2, progressY2);
        thumbRect.set(thumbX1, thumbY1, thumbX2, thumbY2);

        // A stroke is drawn centered on its path, so shrinking the oval by half the stroke width
        // keeps the whole ring inside thumbRect.
        arcRect.set(thumbX1 + arcStrokeWidth/2,
                thumbY1 + arcStrokeWidth/2,
                thumbX2 - arcStrokeWidth/2,
                thumbY2 - arcStrokeWidth/2);

        // The label box width comes from the column layout and its height from the font, so it may
        // be narrower or taller than the text.
        textRect.set(textX1, textY1, textX2, textY2);
    }

    /**
     * 测量高度
     *
     * @param suggestedHeight 建议的最小高度
     * @param heightMeasureSpec 高度描述
     * @return 高度
     */
    private float measureHeight(float suggestedHeight, int heightMeasureSpec) {
        // Both EXACTLY and AT_MOST take the spec size, so the bar fills the height it is offered.
        // Only UNSPECIFIED can fall back to the suggested minimum.
        float height = suggestedHeight;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            height = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // AT_MOST takes the full height the parent allows.
            height = specSize;
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            height = Math.max(height, specSize);
        }
        return height;
    }

    /**
     * 测量宽度
     *
     * @param suggestedWidth 建议的最小宽度
     * @param widthMeasureSpec 宽度描述
     * @return 宽度
     */
    private float measureWidth(float suggestedWidth, int widthMeasureSpec) {
        float width = suggestedWidth;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the content width is the column width, plus textMargin and the label
            // width when text is shown.
            width = barWidth > secondaryWidth ? barWidth : secondaryWidth;
            width = (edgePadding * 2 > width) ? edgePadding * 2 : width;
            if (showText) {
                String text;
                if (textProxy != null) {
                    // The label is measured at maxProgress, on the view that the largest value
                    // gives the widest text, e.g. "100%".
                    text = textProxy.formatText(maxProgress);
                } else {
                    text = String.format(textFormat, (int)maxProgress);
                }
                float tw = textPaint.measureText(text);
                width += textMargin + tw;
            }
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            width = Math.max(width, specSize);
        }
        return width;
    }

    /**
     * 触摸是否在条上（背景条、进度球所在竖直范围或文字区域）
     *
     * @param x 触摸位置
     * @param y 触摸位置
     * @return 是否在条上
     */
    private boolean isTouchOnBar(float x, float y) {
        // All three rectangles are null until the first draw, so every touch before that counts as
        // off the bar.
        boolean trackRegion = false;
        boolean thumbRegion = false;
        boolean textRegion = false;

        if (trackRect != null) trackRegion = trackRect.contains(x, y);
        if (arcRect != null) {
            // Counts any touch inside the thumb's horizontal extent along the full track height,
            // so a thumb wider than the track widens the hit area.
            thumbRegion = (x >= arcRect.left && x <= arcRect.right
                    && y >= trackRect.top && y <= trackRect.bottom);
        }
        if (textRect != null) textRegion = textRect.contains(x, y);
        return trackRegion || thumbRegion ||textRegion;
    }

    /**
     * 获取当前进度值
     *
     * @return 当前进度值
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 绘制
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rectangles are rebuilt on every draw from the measured size and the current
        // progressFraction, so setProgress only needs to invalidate.
        updateRects(getMeasuredWidth(), getMeasuredHeight());

        // Paint order sets the layering: track at the bottom, then the fill, the filled thumb, its
        // ring, and the label on top.
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint);
        canvas.drawRoundRect(progressRect, progressRadiusValue, progressRadiusValue, progressPaint);
        canvas.drawOval(thumbRect, thumbPaint);
        canvas.drawArc(arcRect,0F, 360F, false, arcPaint);

        if (showText) {
            String text;
            if (textProxy != null) {
                text = textProxy.formatText(progress);
            } else {
                // The int cast truncates, e.g. 37.9 shows as "37%".
                text = String.format(textFormat, (int)progress);
            }

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // fm.top is negative, so subtracting it moves the baseline down until the tallest
            // glyph top touches textRect.top.
            float y = textRect.top - fm.top;
            float x = textRect.left;
            if (!startFromLeft) {
                // With the column on the right, the text is right-aligned against the column side
                // of the label box.
                x = textRect.right - textPaint.measureText(text);
            }
            canvas.drawText(text, x, y, textPaint);
        }
    }

    /**
     * 测量
     *
     * @param widthMeasureSpec 宽度描述
     * @param heightMeasureSpec 高度描述
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float measureHeight = measureHeight(getSuggestedMinimumHeight(), heightMeasureSpec);
        float measuredWidth = measureWidth(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The float sizes are truncated toward zero when converted to whole pixels.
        setMeasuredDimension((int)measuredWidth, (int)measureHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 触摸
     *
     * @param event 触摸事件类
     * @return 是否消费事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不可用时返回父类的处理
        if (!enabled) return super.onTouchEvent(event);

        // 获取触摸位置
        float x = event.getX();
        float y = event.getY();

        // 父类的处理结果
        boolean superInterceptEvent = super.onTouchEvent(event);

        // 按下和抬起只处理在条上的事件
        switch (event.getAction()) {
            // super.onTouchEvent has already run for every event, so its click and press handling
            // still happen. Its result is returned whenever the bar itself does not take the
            // event.
            case MotionEvent.ACTION_DOWN:
                // Consuming DOWN is what makes the later MOVE and UP events of the gesture reach
                // this view.
                if (!isTouchOnBar(x, y)) return superInterceptEvent;
                setProgress(progressFromPosition(y));
                return true;

            // MOVE updates the value even outside the bar, so a drag can overshoot and the value
            // clamps at the ends.
            case MotionEvent.ACTION_MOVE:
                // 返回true，拖动时可以不在条上
                setProgress(progressFromPosition(y));
                return true;

            case MotionEvent.ACTION_UP:
                // Releasing off the bar leaves the value from the last MOVE unchanged.
                if (!isTouchOnBar(x, y)) return superInterceptEvent;
                setProgress(progressFromPosition(y));
                return true;

            default:
        }

        return superInterceptEvent;
    }

    /**
     * 设置是否启用
     *
     * @param enable 是否启用
     */
    public void setEnable(boolean enable) {
        // Repeating the current state returns early and skips the redraw. Otherwise all five
        // paints switch between their own colors and disabledColor.
        if (enabled == enable) return;

        enabled = enable;
        trackPaint.setColor(enable ? activeColor : disabledColor);
        progressPaint.setColor(enable ? trackColor : disabledColor);
        thumbPaint.setColor(enable ? thumbColor : disabledColor);
        arcPaint.setColor(enable ? arcColor : disabledColor);
        textPaint.setColor(enable ? textColor : disabledColor);
        invalidate();
    }

    /**
     * 设置进度改变监听
     * @param listener 监听对象
     */
    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        progressListener = listener;
    }

    /**
     * 设置当前的值，并更新视图
     *
     * @param progress 当前值
     */
    public void setProgress(float progress) {
        // 要确定最大值与最小值
        if (maxProgress <= minProgress) {
            // The range is rechecked on every call; if it is invalid, the value, the view and the
            // listener are all left untouched.
            Log.d("VerticalProgressBar2", "maxProgress必须必minProgress大");
            return;
        }

        // Out-of-range input is clamped, e.g. 130 on a 0..100 bar becomes 100, and the listener
        // receives the clamped value.
        if (progress < minProgress) {
            progress = minProgress;
        } else if (progress > maxProgress) {
            progress = maxProgress;
        }
        this.progress = progress;

        // The redraw is only requested here; onDraw rebuilds the rectangles from this fraction
        // later.
        progressFraction = (progress - minProgress) / (maxProgress - minProgress);
        invalidate();

        // The listener runs after invalidate, on every call, whether or not the value changed.
        if (progressListener != null) {
            progressListener.onProgressChanged(progress);
        }
    }

    /**
     * 设置文字格式化接口
     *
     * @param proxy 文字格式化接口
     */
    public void setShowTxtProxy(ShowTxtProxy proxy) {
        // Neither redraws nor remeasures, so the new text appears at the next draw, and the
        // measured width catches up only on the next layout pass.
        textProxy = proxy;
    }

}
