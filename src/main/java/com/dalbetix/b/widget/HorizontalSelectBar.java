/*
 * Draws a horizontal bar between minValue and maxValue that movable cursor values split into
 * segments. It adds number-and-unit labels for both ends and each cursor, dividers, triangular
 * handles below the bar, an optional current-value dot with a trend arrow and label, and an
 * optional trend line. The constructor reads all styling into fields and Paints. onMeasure splits
 * the height into top, middle and bottom bands and fills the RectF fields in a fixed order, which
 * onDraw then paints. With arrowsEnabled, touches drag cursors, nudge the active cursor by one
 * granularity step or toggle segments, then re-lay out, redraw and notify the listener.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalbetix.NumberUtils;
import com.dalbetix.b.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HorizontalSelectBar extends View {

    /**
     * Returns the handle rectangle of the highest-index cursor, converted by int casts that drop
     * the fraction (a left of 57.9 becomes 57). Gives null when arrowsEnabled is false or there
     * are no cursors; cursorRects is filled only by layoutCursorValues while arrows are enabled.
     */
    public Rect getLastArrowRect() {
        if (arrowsEnabled) {
            if (cursorRects.length > 0) {
                RectF rectF = cursorRects[cursorRects.length - 1];
                return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            }
        }
        return null;
    }

    /**
     * Supplies the text shown for a value. Layout and onDraw read index 0 as the number and index
     * 1 as the unit, measuring and drawing them side by side on one baseline, so the returned
     * array needs at least two entries. Separate proxies can serve the minimum, maximum and cursor
     * labels; defaultTextProxy is used for any that is not set.
     */
    public interface ShowTxtProxy {
        /**
         * @param value 要显示的数值
         * @return 数值为String[0], 计量单位为String[1]
         */
        String[] formatValue(float value);
    }

    /**
     * Supplies the trend label for the current direction; layoutTrendText measures the returned
     * string to size and centre the trend block, and onDraw calls the proxy again to draw it.
     */
    public interface ShowTrendTxtProxy {
        /**
         * @param isRising true:上升,false:下降
         * @return 要显示的描述字符串
         */
        String formatTrend(boolean isRising);
    }

    /**
     * Receives the state after a change made by touch: an accepted arrow nudge, the release of a
     * dragged cursor, or a segment toggle. cursorValues and selectedIndexs are the view's own
     * arrays rather than copies, so writing to them changes what the view shows at its next layout
     * and draw.
     */
    public interface OnSelectedChangeListener {
        void onSelectedChanged(float minValue, float maxValue, float[] cursorValues, boolean[] selectedIndexs);
    }

    public HorizontalSelectBar(Context context) {
        this(context, null);
    }

    public HorizontalSelectBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets every index sentinel to -1 and creates resetHandler before reading attributes. The
     * Handler is built with the no-argument constructor, so it binds to the Looper of the thread
     * constructing the view; its only job is to clear activeCursorIndex and redraw once
     * scheduleArrowReset's delay runs out.
     */
    public HorizontalSelectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedCursorIndex = -1;
        pendingArrowIndex = -1;
        selectedArrowIndexes = new int[]{-1, -1};
        activeCursorIndex = -1;
        selectedIndexList = new ArrayList<>();
        tipVisible = false;
        //延时到期后取消当前激活的游标
        resetHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any message clears the active cursor; the check skips a needless redraw when no
                // cursor is active, for instance when the delayed reset arrives after a new drag
                // has already cleared it.
                if (activeCursorIndex != -1) {
                    activeCursorIndex = -1;
                    invalidate();
                }
            }
        };
        // Must run here, before any measuring: getTextHeight and the layout methods dereference
        // the Paints, Paths and arrays that this call creates.
        initFromAttributes(context, attrs);
    }

    // region 参数集合
    // BaseParams->
    /**
     * 进度条的最小值
     */
    private float minValue;
    /**
     * 进度条的最大值
     */
    private float maxValue;
    /**
     * 游标滑竿间的最小间距,由此阈值限制游标的移动
     */
    private float minGap;
    /**
     * 游标值最小精度递进单位, 值的变化只能是该单位的倍数
     */
    private float granularity;
    /**
     * 游标布局方式
     */
    private int cursorStepMode;
    /**
     * Equals the literal -1 used elsewhere for "no cursor" or "no segment", so comparisons against
     * either form behave the same.
     */
    private final int NO_INDEX = -1;
    /**
     * Default for cursorStepMode when the attribute is absent.
     */
    private final int MODE_ONE = 1;
    private final int MODE_TWO = 2;
    /**
     * 进度条高度
     */
    private float barHeight;
    /**
     * 进度条圆角半径
     */
    private float barRadius;
    /**
     * 进度条背景色
     */
    private int barBackgroundColor;
    /**
     * 选中段的颜色
     */
    private int segmentSelectedColor;
    /**
     * 选中段提示标志的颜色
     */
    private int segmentTipColor;
    /**
     * 段高度
     */
    private float segmentHeight;
    /**
     * 选中段与未选中段相邻一侧的圆角半径
     */
    private float segmentSpacing;
    /**
     * 选中段时是否显示提示标志
     */
    private boolean tipEnabled;
    /**
     * 提示标志框粗细
     */
    private float tipStrokeWidth;
    /**
     * 提示标志的尺寸
     */
    private float tipSize;
    /**
     * 提示标志消失的延时毫秒数
     */
    private int tipDismissDelay;
    /**
     * 最大值数字的文字颜色
     */
    private int maxValueColor;
    /**
     * 最大值数字的文字的大小
     */
    private float maxValueTextSize;
    /**
     * 最大值单位的文字颜色
     */
    private int maxUnitColor;
    /**
     * 最大值单位的文字的大小
     */
    private float maxUnitTextSize;
    /**
     * 最小值数字的文字颜色
     */
    private int minValueColor;
    /**
     * 最小值数字的文字的大小
     */
    private float minValueTextSize;
    /**
     * 最小值单位的文字颜色
     */
    private int minUnitColor;
    /**
     * 最小值单位的文字的大小
     */
    private float minUnitTextSize;
    /**
     * 最大值数字和单位的垂直位置, 取值为 {@link Gravity#TOP}, {@link Gravity#CENTER_VERTICAL} 或 {@link Gravity#BOTTOM}
     */
    private int maxValueGravity;
    /**
     * 最小值数字和单位的垂直位置, 取值为 {@link Gravity#TOP}, {@link Gravity#CENTER_VERTICAL} 或 {@link Gravity#BOTTOM}
     */
    private int minValueGravity;
    /**
     * 最小值文字垂直布局中的偏移量, 需配合{@link #minValueGravity}使用
     */
    private float minValueOffset;
    /**
     * 最大值文字垂直布局中的偏移量, 需配合{@link #maxValueGravity}使用
     */
    private float maxValueOffset;
    /**
     * 最小值数字和单位是否左对齐, true:对齐进度条左端, false:以进度条左端居中
     */
    private boolean minValueLeftAligned;
    /**
     * 最大值数字和单位是否右对齐, true:对齐视图右侧, false:以进度条右端居中
     */
    private boolean maxValueRightAligned;
    /**
     * 分隔符的宽度
     */
    private float dividerWidth;
    /**
     * 分隔符的高度
     */
    private float dividerHeight;
    /**
     * 分隔符垂直布局, 目前分隔符总是按垂直居中布局
     */
    private int dividerGravity;
    /**
     * 分隔符顶部的补值
     */
    private float dividerPaddingTop;
    /**
     * 分隔符底部的补值
     */
    private float dividerPaddingBottom;
    /**
     * 游标数字的颜色
     */
    private int cursorTextColor;
    /**
     * 游标数字的大小
     */
    private float cursorTextSize;
    /**
     * 游标单位的颜色
     */
    private int cursorUnitColor;
    /**
     * 游标单位的大小
     */
    private float cursorUnitTextSize;
    /**
     * 游标数字垂直方向的位置
     */
    private int cursorTextGravity;
    /**
     * 游标数字和数字单位的顶部或底部偏移量单位像素
     */
    private float cursorTextOffset;
    /**
     * 分隔符颜色
     */
    private int[] dividerColors;
    /**
     * 游标箭头的高度
     */
    private float cursorRectHeight;
    /**
     * 游标箭头的宽度
     */
    private float cursorRectWidth;
    /**
     * 游标箭头的颜色
     */
    private int[] cursorArrowColors;
    /**
     * 游标箭头是否圆角
     */
    private boolean arrowCornerEnabled;
    /**
     * 游标箭头和进度条区域的间距
     */
    private float cursorRectGap;
    /**
     * 是否显示趋势线
     */
    private boolean trendLineEnabled;
    /**
     * 趋势线宽度
     */
    private float trendLineWidth;
    /**
     * 趋势线颜色
     */
    private int trendLineColor;
    /**
     * 趋势线垂直方向的位置, 取值为 {@link Gravity#TOP}, {@link Gravity#CENTER_VERTICAL} 或 {@link Gravity#BOTTOM}
     */
    private int trendLineGravity;
    /**
     * 趋势线顶部边距
     */
    private float trendLineTopMargin;
    /**
     * 趋势线底部边距
     */
    private float trendLineBottomMargin;
    /**
     * 是否启用游标箭头及触摸调节功能
     */
    private boolean arrowsEnabled;
    // base参数结束<-
    // CurValue->
    /**
     * 当前值
     */
    private float curValue;
    /**
     * 是否显示当前值圆点
     */
    private boolean curValueAlarmEnabled;
    /**
     * 当前值圆点半径
     */
    private float curValueAlarmRadius;
    /**
     * 当前值圆点填充色
     */
    private int curValueFillColor;
    /**
     * 当前值圆点描边厚度
     */
    private float curValueStrokeWidth;
    /**
     * 当前值圆点描边颜色
     */
    private int curValueStrokeColor;
    /**
     * 当前值在最小值和最大值之间时的绘制对象,若传入此参数,则优先绘制该对象,否则绘制圆点
     */
    private Drawable curValueDrawable;
    /**
     * 是否使用图标标识高低值,默认false
     */
    private boolean curValueAlarmUseIcon;
    /**
     * 高低值时的绘制对象,且该对象不区分高低值
     */
    private Drawable curValueAlarmDrawable;
    // CurValue结束<-
    // 趋势->
    /**
     * 趋势可见性，取值与View的Visibility一致
     */
    private int trendVisibility;
    /**
     * 趋势方向：true=上升，false=下降
     */
    private boolean trendIsRising;
    /**
     * 趋势区域与下方内容的间距
     */
    private float trendPadding;
    /**
     * 箭头颜色
     */
    private int trendColor;
    /**
     * 箭头尺寸
     */
    private float trendIconSize;
    /**
     * 趋势变化文字的大小
     */
    private float trendTextSize;
    /**
     * 布局模式, 为3时文字在左、箭头在右, 否则箭头在左、文字在右
     */
    private int trendLayoutMode;

    /**
     * 箭头和文字的间距
     */
    private float trendTextMargin;
    // 趋势结束<-
    // 激活游标两侧箭头->
    /**
     * 激活游标两侧箭头的颜色
     */
    private int[] segmentColors;
    /**
     * 激活游标两侧箭头是否圆角
     */
    private boolean focusArrowCornerEnabled;
    /**
     * 激活游标两侧箭头的高度
     */
    private float arrowIndicatorHeight;
    /**
     * 激活游标两侧箭头的长度
     */
    private float arrowGap;
    /**
     * 激活游标两侧箭头与游标中心的距离
     */
    private float arrowInset;
    // 激活游标两侧箭头结束<-
    // 绘制相关矩形区域->
    /**
     * 进度条矩形
     */
    private RectF barRect;
    /**
     * 游标箭头绘制区域矩形
     */
    private RectF[] cursorRects;
    /**
     * 分隔符绘制区域矩形
     */
    private RectF[] dividerRects;
    /**
     * 当前值圆点绘制区域矩形
     */
    private RectF curValueRect;
    /**
     * 当前值圆点描边绘制区域矩形
     */
    private RectF curValueInnerRect;
    /**
     * 最大值相关绘制区域矩形
     */
    private RectF maxValueRect;
    /**
     * Unit part of the maximum label; it shares its bottom edge and baseline with maxValueRect and
     * ends at the label's right end.
     */
    private RectF maxUnitRect;
    /**
     * 最小值相关绘制区域矩形
     */
    private RectF minValueRect;
    /**
     * Unit part of the minimum label; layoutCursorValues uses its right edge as the left limit for
     * the first cursor label.
     */
    private RectF minUnitRect;
    /**
     * 段绘制区域矩形
     */
    private RectF[] segmentRects;
    /**
     * 提示标志绘制区域矩形
     */
    private RectF tipRect;
    /**
     * 游标数值绘制区域矩形
     */
    private RectF[] cursorValueRects;
    /**
     * 游标单位绘制区域矩形
     */
    private RectF[] cursorUnitRects;
    /**
     * 趋势线绘制区域矩形
     */
    private RectF trendLineRect;
    /**
     * 趋势文字绘制区域矩形
     */
    private RectF trendTextRect;
    /**
     * 趋势箭头绘制区域矩形
     */
    private RectF trendArrowRect;

    // rects结束<-
    // 画笔->
    /**
     * 进度条背景画笔
     */
    private Paint barPaint;
    /**
     * 游标数字画笔
     */
    private Paint cursorValuePaint;
    /**
     * 游标单位画笔
     */
    private Paint cursorUnitPaint;
    /**
     * 分隔符画笔
     */
    private Paint dividerPaint;
    /**
     * 趋势线画笔
     */
    private Paint trendLinePaint;
    /**
     * 最大值数字画笔
     */
    private Paint maxValuePaint;
    /**
     * 最大值单位画笔
     */
    private Paint maxUnitPaint;
    /**
     * 最小值数字画笔
     */
    private Paint minValuePaint;
    /**
     * 最小值单位画笔
     */
    private Paint minUnitPaint;
    /**
     * 选中段画笔
     */
    private Paint segmentSelectedPaint;
    /**
     * 游标箭头画笔
     */
    private Paint unselectedArrowPaint;
    /**
     * 激活游标两侧箭头画笔
     */
    private Paint selectedArrowPaint;
    /**
     * 提示标志画笔
     */
    private Paint tipPaint;
    /**
     * 当前值图标画笔
     */
    private Paint curValuePaint;
    /**
     * 当前值图标描边画笔
     */
    private Paint curValueStrokePaint;
    /**
     * 用来显示趋势的画笔
     */
    private Paint trendPaint;
    /**
     * 绘制路径
     */
    private Path arrowPath;
    /**
     * Rebuilt on every onDraw and then reused as the clip for selected segments, so it must be
     * rebuilt before segments are drawn.
     */
    private Path barPath;
    // 绘图资源结束<-
    // 其他状态参数->
    /**
     * 当前状态下的游标值数组
     */
    private float[] cursorValues;
    /**
     * 当前状态下的各段是否被选中
     */
    private boolean[] segmentSelected;
    /**
     * 段数
     */
    private int segmentNum;
    /**
     * 当前被按住拖动的游标索引
     */
    private int selectedCursorIndex;
    /**
     * 按下时所在的段索引
     */
    private int pendingArrowIndex;
    /**
     * 当前点中的箭头,默认[-1, -1]:均没选中, [i, 1]:第i个游标的左箭头, [i, 2]:第i个游标的右箭头
     */
    private int[] selectedArrowIndexes;
    /**
     * 当前激活的游标索引
     */
    private int activeCursorIndex;
    /**
     * 被拖动过的游标索引, 按拖动先后排列
     */
    private List<Integer> selectedIndexList;
    /**
     * 提示标志是否可见
     */
    private boolean tipVisible;
    /**
     * 提示标志隐藏定时器
     */
    private Timer tipTimer;
    /**
     * Runs on the Timer's own background thread, so it only flips tipVisible and leaves the redraw
     * to tipHandler.
     */
    private TimerTask tipTimerTask;
    /**
     * Created lazily by showTipTimer on the thread that first shows a tip; it calls invalidate on
     * that thread when the TimerTask fires.
     */
    private Handler tipHandler;
    /**
     * 激活游标复位定时器
     */
    private Handler resetHandler;

    // 其他状态参数结束<-

    // region 布局 与 绘制 和点击响应函数

    /**
     * 适应宽度
     */
    private float measureWidth(float baseWidth, int widthMeasureSpec) {
        // EXACTLY takes the spec size, AT_MOST ignores the spec size and returns a fixed 240 px,
        // and UNSPECIFIED takes the larger of baseWidth and the spec size. For example, AT_MOST
        // with a 1080 px limit still yields 240. Any other mode returns baseWidth unchanged.
        final int dwMode = MeasureSpec.getMode(widthMeasureSpec);
        final int dwSize = MeasureSpec.getSize(widthMeasureSpec);
        float dw = baseWidth;
        switch (dwMode) {
            //精确模式 100dp或者match_parent
            case MeasureSpec.EXACTLY:
                dw = dwSize;
                break;
            //wrap_content, 使用固定宽度
            case MeasureSpec.AT_MOST:
                dw = 240.0f;
                break;
            case MeasureSpec.UNSPECIFIED:
                //不指定模式, 取最小值与SpecSize中的较大值
                dw = Math.max(baseWidth, dwSize);
                break;
        }
        return dw;
    }

    /**
     * 适应高度
     */
    private float measureHeight(float baseHeight, int heightMeasureSpec) {
        final int dhMode = MeasureSpec.getMode(heightMeasureSpec);
        final int dhSize = MeasureSpec.getSize(heightMeasureSpec);
        float dh = baseHeight;
        switch (dhMode) {
            //精确模式 100dp或者match_parent
            case MeasureSpec.EXACTLY:
                dh = dhSize;
                break;
            //wrap_content
            case MeasureSpec.AT_MOST:
                // The wrap_content height is padding plus the three bands, for example 0 + 40 +
                // 120 + 48 + 0 = 208 px with the default middle band and handles; the parent's
                // AT_MOST limit is not applied.
                dh = getPaddingTop() + getTopAreaHeight() + getMiddleAreaHeight() + getBottomAreaHeight() + getPaddingBottom();
                break;
            case MeasureSpec.UNSPECIFIED:
                // Same rule as in measureWidth: the larger of the suggested minimum height and the
                // spec size.
                dh = Math.max(baseHeight, dhSize);
                break;
        }
        return dh;
    }

    /**
     * 从属性集合初始化参数
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        // Reads every attribute, then creates and configures the Paints and reusable Paths; a is
        // recycled at the end, so all reads from it must come before that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalSelectBar);
        Resources resources = context.getResources();
        //base
        minValue = a.getFloat(R.styleable.HorizontalSelectBar_hsb_minValue, 0);
        maxValue = a.getFloat(R.styleable.HorizontalSelectBar_hsb_maxValue, 100);
        granularity = a.getFloat(R.styleable.HorizontalSelectBar_hsb_granularity, 1);
        // minGap is read after granularity so its default can be the granularity just read; a
        // granularity of 5 with no minGap attribute makes 5 the minimum distance between
        // neighbouring cursors.
        minGap = a.getFloat(R.styleable.HorizontalSelectBar_hsb_minGap, granularity);
        // segmentNum must be at least 1: with 0 and no cursor-value resource, the default path
        // below allocates an array of length -1 and fails with NegativeArraySizeException.
        segmentNum = a.getInt(R.styleable.HorizontalSelectBar_hsb_segmentNum, 1);
        segmentSelected = new boolean[segmentNum];
        // Only the first segment starts selected; with a single segment the whole bar starts
        // selected.
        for (int i = 0; i < segmentSelected.length; i++) {
            if (i == 0) {
                segmentSelected[i] = true;
            } else {
                segmentSelected[i] = false;
            }
        }
        // Without a cursor-value array resource the cursors are spread evenly; otherwise each
        // resource string gives one cursor.
        int cursorValueArrayId = a.getResourceId(R.styleable.HorizontalSelectBar_hsb_cursorValues, 0);
        //使用默认算法设置游标值数组
        if (cursorValueArrayId == 0) {
            cursorValues = new float[segmentNum - 1];
            // grad is one segment's width in value units. With min 0, max 100 and three segments
            // grad is 33.33, so cursor 0 aims at 33.33 and cursor 1 at the already snapped cursor
            // 0 plus 33.33. Each aim is snapped to a multiple of granularity from minValue, so
            // rounding carries forward from one cursor to the next.
            float grad = (maxValue - minValue) / segmentNum;
            for (int i = 0; i < cursorValues.length; i++) {
                float preVal = i > 0 ? cursorValues[i - 1] : minValue;
                cursorValues[i] = snapToStep(preVal + grad, minValue, maxValue, granularity);
            }
        } else {
            //使用资源中给出的游标值
            String[] mockArrays = resources.getStringArray(cursorValueArrayId);
            // The count is taken from the resource as given and is checked only later by
            // layoutCursorValues, which expects segmentNum - 1 entries.
            cursorValues = new float[mockArrays.length];
            for (int i = 0; i < mockArrays.length; i++) {
                // Each string is parsed with Float.valueOf, so a non-numeric entry throws
                // NumberFormatException out of the constructor. Values are clamped and snapped but
                // not sorted.
                float trueCV = Float.valueOf(mockArrays[i]);
                cursorValues[i] = snapToStep(trueCV, minValue, maxValue, granularity);
            }
        }
        cursorStepMode = a.getInt(R.styleable.HorizontalSelectBar_hsb_cursorStepMode, MODE_ONE);
        // getDimension returns pixels, so defaults such as 120 here are raw pixels, not dp.
        barHeight = a.getDimension(R.styleable.HorizontalSelectBar_hsb_barHeight, 120);
        barRadius = a.getDimension(R.styleable.HorizontalSelectBar_hsb_barRadius, 0);
        barBackgroundColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_barBackgroundColor, Color.WHITE);
        segmentSelectedColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_segmentSelectedColor, Color.DKGRAY);
        segmentHeight = a.getDimension(R.styleable.HorizontalSelectBar_hsb_segmentHeight, 120);
        segmentSpacing = a.getDimension(R.styleable.HorizontalSelectBar_hsb_segmentSpacing, 0);
        segmentTipColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_segmentTipColor, resources.getColor(R.color.colorAccent));
        tipEnabled = a.getBoolean(R.styleable.HorizontalSelectBar_hsb_tipEnabled, false);
        tipStrokeWidth = a.getDimension(R.styleable.HorizontalSelectBar_hsb_tipStrokeWidth, 6);
        tipDismissDelay = a.getInt(R.styleable.HorizontalSelectBar_hsb_tipDismissDelay, 5000);
        tipSize = a.getDimension(R.styleable.HorizontalSelectBar_hsb_tipSize, 60);
        maxValueColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_maxValueColor, Color.LTGRAY);
        maxValueTextSize = a.getDimension(R.styleable.HorizontalSelectBar_hsb_maxValueTextSize, 12);
        maxUnitColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_maxUnitColor, maxValueColor);
        maxUnitTextSize = a.getDimension(R.styleable.HorizontalSelectBar_hsb_maxUnitTextSize, maxValueTextSize);
        minValueColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_minValueColor, Color.LTGRAY);
        minValueTextSize = a.getDimension(R.styleable.HorizontalSelectBar_hsb_minValueTextSize, 12);
        minUnitColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_minUnitColor, minValueColor);
        minUnitTextSize = a.getDimension(R.styleable.HorizontalSelectBar_hsb_minUnitTextSize, minValueTextSize);
        maxValueGravity = a.getInteger(R.styleable.HorizontalSelectBar_hsb_maxValueGravity, Gravity.TOP);
        minValueGravity = a.getInteger(R.styleable.HorizontalSelectBar_hsb_minValueGravity, Gravity.TOP);
        minValueOffset = a.getDimension(R.styleable.HorizontalSelectBar_hsb_minValueOffset, 0);
        maxValueOffset = a.getDimension(R.styleable.HorizontalSelectBar_hsb_maxValueOffset, 0);
        minValueLeftAligned = a.getBoolean(R.styleable.HorizontalSelectBar_hsb_minValueLeftAligned, false);
        maxValueRightAligned = a.getBoolean(R.styleable.HorizontalSelectBar_hsb_maxValueRightAligned, false);
        dividerWidth = a.getDimension(R.styleable.HorizontalSelectBar_hsb_dividerWidth, 1);
        // With the default -1, layoutCursorValues gives each divider a bottom one pixel above its
        // top, so unless this is set the divider line is one pixel long.
        dividerHeight = a.getDimension(R.styleable.HorizontalSelectBar_hsb_dividerHeight, -1);
        dividerGravity = a.getInt(R.styleable.HorizontalSelectBar_hsb_dividerGravity, Gravity.CENTER_VERTICAL);
        dividerPaddingTop = a.getDimension(R.styleable.HorizontalSelectBar_hsb_dividerPaddingTop, 0);
        dividerPaddingBottom = a.getDimension(R.styleable.HorizontalSelectBar_hsb_dividerPaddingBottom, 0);
        cursorTextColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_cursorTextColor, Color.DKGRAY);
        cursorTextSize = a.getDimension(R.styleable.HorizontalSelectBar_hsb_cursorTextSize, 12);
        cursorUnitColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_cursorUnitColor, cursorTextColor);
        cursorUnitTextSize = a.getDimension(R.styleable.HorizontalSelectBar_hsb_cursorUnitTextSize, cursorTextSize);
        cursorTextGravity = a.getInt(R.styleable.HorizontalSelectBar_hsb_cursorTextGravity, Gravity.TOP);
        cursorTextOffset = a.getDimension(R.styleable.HorizontalSelectBar_hsb_cursorTextOffset, 0);
        int resId = 0;
        // 分隔符颜色组
        resId = a.getResourceId(R.styleable.HorizontalSelectBar_hsb_dividerColors, 0);
        // Colour arrays come from a resource only outside edit mode. In a layout preview, or
        // without the attribute, one default colour per cursor is made. A resource array may have
        // any length, but onDraw indexes dividerColors by divider, so it needs at least one entry
        // per cursor.
        if (resId != 0 && !isInEditMode()) {
            TypedArray idArray = resources.obtainTypedArray(resId);
            dividerColors = new int[idArray.length()];
            for (int i = 0; i < dividerColors.length; i++) {
                // Entries with no value fall back to light grey.
                dividerColors[i] = idArray.getColor(i, Color.LTGRAY);
            }
            // TypedArrays are pooled by the framework, so each one is recycled as soon as its
            // colours are copied out.
            idArray.recycle();
        } else {
            dividerColors = new int[segmentNum - 1];
            for (int i = 0; i < dividerColors.length; i++) {
                dividerColors[i] = Color.LTGRAY; //默认色
            }
        }
        cursorRectHeight = a.getDimension(R.styleable.HorizontalSelectBar_hsb_cursorRectHeight, 48);
        cursorRectWidth = a.getDimension(R.styleable.HorizontalSelectBar_hsb_cursorRectWidth, 48);
        arrowCornerEnabled = a.getBoolean(R.styleable.HorizontalSelectBar_hsb_arrowCornerEnabled, false);
        // 游标箭头颜色组
        resId = a.getResourceId(R.styleable.HorizontalSelectBar_hsb_cursorArrowColors, 0);
        // Same pattern as dividerColors: one handle colour per cursor, defaulting to the accent
        // colour.
        if (resId != 0 && !isInEditMode()) {
            TypedArray idArray = resources.obtainTypedArray(resId);
            cursorArrowColors = new int[idArray.length()];
            for (int i = 0; i < cursorArrowColors.length; i++) {
                cursorArrowColors[i] = idArray.getColor(i, resources.getColor(R.color.colorAccent));
            }
            idArray.recycle();
        } else {
            cursorArrowColors = new int[segmentNum - 1];
            for (int i = 0; i < cursorArrowColors.length; i++) {
                cursorArrowColors[i] = resources.getColor(R.color.colorAccent);
            }
        }
        cursorRectGap = a.getDimension(R.styleable.HorizontalSelectBar_hsb_cursorRectGap, 0);
        trendLineEnabled = a.getBoolean(R.styleable.HorizontalSelectBar_hsb_trendLineEnabled, false);
        trendLineWidth = a.getDimension(R.styleable.HorizontalSelectBar_hsb_trendLineWidth, 1);
        trendLineColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_trendLineColor, Color.LTGRAY);
        trendLineGravity = a.getInt(R.styleable.HorizontalSelectBar_hsb_trendLineGravity, Gravity.CENTER_VERTICAL);
        trendLineTopMargin = a.getDimension(R.styleable.HorizontalSelectBar_hsb_trendLineTopMargin, 0);
        trendLineBottomMargin = a.getDimension(R.styleable.HorizontalSelectBar_hsb_trendLineBottomMargin, 0);
        // arrowsEnabled turns on cursor handles, their bottom-band space, the segment tip box and
        // all touch handling; with it false, onTouchEvent returns false at once.
        arrowsEnabled = a.getBoolean(R.styleable.HorizontalSelectBar_hsb_arrowsEnabled, false);

        //base读取完成
        // region 读取curValue
        curValue = a.getFloat(R.styleable.HorizontalSelectBar_hsb_curValue, 0);
        curValueAlarmEnabled = a.getBoolean(R.styleable.HorizontalSelectBar_hsb_curValueAlarmEnabled, false);
        curValueAlarmRadius = a.getDimension(R.styleable.HorizontalSelectBar_hsb_curValueAlarmRadius, 48);
        curValueFillColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_curValueFillColor, Color.WHITE);
        curValueStrokeWidth = a.getDimension(R.styleable.HorizontalSelectBar_hsb_curValueStrokeWidth, 6);
        curValueStrokeColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_curValueStrokeColor, resources.getColor(R.color.colorAccent));
        curValueDrawable = a.getDrawable(R.styleable.HorizontalSelectBar_hsb_curValueDrawable);
        curValueAlarmUseIcon = a.getBoolean(R.styleable.HorizontalSelectBar_hsb_curValueAlarmUseIcon, false);
        curValueAlarmDrawable = a.getDrawable(R.styleable.HorizontalSelectBar_hsb_curValueAlarmDrawable);
        // endregion
        // region 读取Trend部分
        trendVisibility = a.getInt(R.styleable.HorizontalSelectBar_hsb_trendVisibility, View.GONE);
        trendIsRising = a.getBoolean(R.styleable.HorizontalSelectBar_hsb_trendIsRising, false);
        trendPadding = a.getDimension(R.styleable.HorizontalSelectBar_hsb_trendPadding, 6);
        trendColor = a.getColor(R.styleable.HorizontalSelectBar_hsb_trendColor, resources.getColor(R.color.colorAccent));
        trendIconSize = a.getDimension(R.styleable.HorizontalSelectBar_hsb_trendIconSize, 24);
        trendTextSize = a.getDimension(R.styleable.HorizontalSelectBar_hsb_trendTextSize, 12);
        // Only the value 3 places the text left of the arrow; the default 5 and every other value
        // put the arrow first.
        trendLayoutMode = a.getInt(R.styleable.HorizontalSelectBar_hsb_trendLayoutMode, 5);
        // Read with getFloat, so this margin is a plain pixel number with no dimension unit
        // conversion.
        trendTextMargin = a.getFloat(R.styleable.HorizontalSelectBar_hsb_trendTextMargin, 6);
        //激活游标两侧箭头的颜色组
        resId = a.getResourceId(R.styleable.HorizontalSelectBar_hsb_segmentColors, 0);
        // Colours for the two small arrows beside the active cursor are indexed by cursor, so
        // onDraw needs an entry for every cursor index that can become active.
        if (resId != 0 && !isInEditMode()) {
            TypedArray idArray = resources.obtainTypedArray(resId);
            segmentColors = new int[idArray.length()];
            for (int i = 0; i < segmentColors.length; i++) {
                segmentColors[i] = idArray.getColor(i, resources.getColor(R.color.colorAccent));
            }
            idArray.recycle();
        } else {
            segmentColors = new int[segmentNum - 1];
            for (int i = 0; i < segmentColors.length; i++) {
                segmentColors[i] = resources.getColor(R.color.colorAccent); //默认色
            }
        }
        // endregion
        // region 读取激活游标两侧箭头样式
        focusArrowCornerEnabled = a.getBoolean(R.styleable.HorizontalSelectBar_hsb_focusArrowCornerEnabled, false);
        arrowIndicatorHeight = a.getDimension(R.styleable.HorizontalSelectBar_hsb_arrowIndicatorHeight, 6);
        arrowGap = a.getDimension(R.styleable.HorizontalSelectBar_hsb_arrowGap, 6);
        arrowInset = a.getDimension(R.styleable.HorizontalSelectBar_hsb_arrowInset, 2);
        //初始化绘图资源
        if (minValuePaint == null) minValuePaint = new Paint();
        // This and every Paint below is created only when absent and then configured, so calling
        // this method again would reconfigure the same objects instead of replacing them.
        minValuePaint.setColor(minValueColor);
        minValuePaint.setTextSize(minValueTextSize);
        minValuePaint.setAntiAlias(true);
        if (maxValuePaint == null) maxValuePaint = new Paint();
        maxValuePaint.setColor(maxValueColor);
        maxValuePaint.setTextSize(maxValueTextSize);
        maxValuePaint.setAntiAlias(true);
        if (minUnitPaint == null) minUnitPaint = new Paint();
        minUnitPaint.setColor(minUnitColor);
        minUnitPaint.setTextSize(minUnitTextSize);
        minUnitPaint.setAntiAlias(true);
        if (maxUnitPaint == null) maxUnitPaint = new Paint();
        maxUnitPaint.setColor(maxUnitColor);
        maxUnitPaint.setTextSize(maxUnitTextSize);
        maxUnitPaint.setAntiAlias(true);
        if (cursorValuePaint == null) cursorValuePaint = new Paint();
        cursorValuePaint.setColor(cursorTextColor);
        cursorValuePaint.setTextSize(cursorTextSize);
        cursorValuePaint.setAntiAlias(true);
        if (cursorUnitPaint == null) cursorUnitPaint = new Paint();
        cursorUnitPaint.setColor(cursorUnitColor);
        cursorUnitPaint.setTextSize(cursorUnitTextSize);
        cursorUnitPaint.setAntiAlias(true);
        if (barPaint == null) barPaint = new Paint();
        barPaint.setColor(barBackgroundColor);
        if (segmentSelectedPaint == null) segmentSelectedPaint = new Paint();
        segmentSelectedPaint.setColor(segmentSelectedColor);
        segmentSelectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        segmentSelectedPaint.setAntiAlias(true);
        segmentSelectedPaint.getStrokeWidth();
        if (dividerPaint == null) dividerPaint = new Paint();
        // Divider colour is set per divider in onDraw; only the stroke width is fixed here.
        dividerPaint.setStrokeWidth(dividerWidth);
        // Handle colour and corner effect are set per cursor in onDraw, so this Paint is left
        // unconfigured here.
        if (unselectedArrowPaint == null) unselectedArrowPaint = new Paint();
        if (trendLinePaint == null) trendLinePaint = new Paint();
        trendLinePaint.setColor(trendLineColor);
        trendLinePaint.setStrokeWidth(trendLineWidth);
        if (tipPaint == null) tipPaint = new Paint();
        // STROKE style makes the tip an outline drawn along its path rather than a filled shape.
        tipPaint.setStyle(Paint.Style.STROKE);
        tipPaint.setAntiAlias(true);
        tipPaint.setColor(segmentTipColor);
        tipPaint.setStrokeWidth(tipStrokeWidth);
        if (curValuePaint == null) curValuePaint = new Paint();
        curValuePaint.setColor(curValueFillColor);
        if (curValueStrokePaint == null) curValueStrokePaint = new Paint();
        // The stroke paint draws only a ring, centred on curValueInnerRect, on top of the filled
        // outer circle.
        curValueStrokePaint.setStyle(Paint.Style.STROKE);
        curValueStrokePaint.setStrokeWidth(curValueStrokeWidth);
        curValueStrokePaint.setColor(curValueStrokeColor);
        if (trendPaint == null) trendPaint = new Paint();
        trendPaint.setColor(trendColor);
        trendPaint.setTextSize(trendTextSize);
        trendPaint.setAntiAlias(true);
        if (selectedArrowPaint == null) selectedArrowPaint = new Paint();
        selectedArrowPaint.setStyle(Paint.Style.FILL);
        //初始化路径资源
        if (barPath == null) barPath = new Path();
        // Path.addRoundRect takes eight radii, an x and y pair per corner in top-left, top-right,
        // bottom-right, bottom-left order; these arrays are refilled on every draw rather than
        // allocated.
        if (barRadii == null) barRadii = new float[8];
        if (arrowPath == null) arrowPath = new Path();
        if (segmentRadii == null) segmentRadii = new float[8];
        // Maps an integer corner radius to a CornerPathEffect, so onDraw creates one effect per
        // distinct radius and reuses it.
        if (cornerEffectCache == null) cornerEffectCache = new HashMap<>();
        //资源回收
        a.recycle();
    }

    /**
     * 延时取消当前激活的游标
     */
    private void scheduleArrowReset() {
        // Clearing pending messages first restarts the 3000 ms countdown on every call instead of
        // letting an older message clear the cursor early.
        resetHandler.removeCallbacksAndMessages(null);
        resetHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 显示提示标志, 并在延时后隐藏并刷新
     */
    private void showTipTimer() {
        // tipVisible turns on at once. The Timer is created on first use and reused, while the
        // previous task is cancelled so only the latest schedule hides the tip.
        tipVisible = true;
        if (tipTimer == null) {
            tipTimer = new Timer();
        }
        if (tipTimerTask != null) {
            tipTimerTask.cancel();
        }
        if (tipHandler == null) {
            tipHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    invalidate();
                }
            };
        }
        // purge drops cancelled tasks from the Timer's queue. A cancelled TimerTask cannot be
        // scheduled again, so a new one is made each time.
        tipTimer.purge();
        tipTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs tipDismissDelay ms later on the Timer thread; it hides the tip and posts to
                // tipHandler so invalidate is called on the handler's thread rather than the Timer
                // thread.
                tipVisible = false;
                tipHandler.sendEmptyMessage(0);
            }
        };
        tipTimer.schedule(tipTimerTask, tipDismissDelay);
    }

    /**
     * 取消提示框效果
     */
    private void cancelTipTimer() {
        // Hides the tip right away and cancels the pending task so it cannot fire later; callers
        // redraw themselves. The Timer itself stays alive for the next showTipTimer.
        tipVisible = false;
        if (tipTimerTask != null) {
            tipTimerTask.cancel();
        }
        if (tipTimer != null) {
            tipTimer.purge();
        }
    }

    /**
     * 将drawable对象Bitmap化
     */
    private Bitmap scaleDrawableToBitmap(Drawable drawable, float width, float height) {
        // Only a BitmapDrawable is scaled; any other Drawable, or null, yields null, which makes
        // onDraw draw circles in the normal case and nothing in the alarm case. The scale factors
        // map the source size to the target box: a 96×96 bitmap into a 48×48 box gives 0.5 on both
        // axes. createBitmap with filtering returns a new bitmap on each call.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            int oldWidth = bitmap.getWidth();
            int oldHeight = bitmap.getHeight();
            float gx = width / oldWidth;
            float gy = height / oldHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(gx, gy);  //长和宽放大缩小的比例
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
            return bitmap;
        }
        return null;
    }

    /**
     * 根据当前参数重新调整barRect
     */
    private void updateBarRect(float topHeight, float midHeight, float vw) {
        // The bar spans the width between paddings minus one dot diameter on each side and is
        // centred vertically in the middle band; for width 500, padding 10 and a 24 px dot radius
        // it runs from x 58 to 442.
        float l = getPaddingLeft() + getCurValueAlarmWidth();
        float r = vw - getPaddingRight() - getCurValueAlarmWidth();
        float t = getPaddingTop() + topHeight + (midHeight - barHeight) / 2;
        float b = t + barHeight;
        if (barRect == null) {
            barRect = new RectF();
        }
        barRect.set(l, t, r, b);
    }

    /**
     * 当前值圆点占用的宽度
     */
    private float getCurValueAlarmWidth() {
        // The dot diameter is reserved as a margin at both ends of the bar so a dot or alarm icon
        // at the extremes stays inside the view; it is 0 when the dot is disabled.
        if (curValueAlarmEnabled) {
            return curValueAlarmRadius * 2;
        }
        return 0;
    }

    /**
     * 顶部高度
     */
    private float getTopAreaHeight() {
        // Passes false, so the early return in calcTopHeight applies only when cachedTopHeight
        // differs from Float.MIN_VALUE.
        return calcTopHeight(false);
    }

    /**
     * 顶部高度缓存, 为Float.MIN_VALUE时重新计算
     */
    private float cachedTopHeight = Float.MIN_VALUE;

    /**
     * 顶部高度,上:最大值文字,游标文字,最小值文字,趋势
     */
    private float calcTopHeight(boolean forceUpdate) {
        // Float.MIN_VALUE is the smallest positive float, not the most negative one, and serves
        // here as the "not computed" marker.
        if (!forceUpdate && cachedTopHeight != Float.MIN_VALUE) {
            return cachedTopHeight;
        }
        float maxTxtHeight = getTextHeight(maxValuePaint);
        float minTxtHeight = getTextHeight(minValuePaint);
        float curTxtHeight = getTextHeight(cursorValuePaint);
        float topHeight = 0;
        // The top band is the tallest of the labels set to TOP gravity, each counted as text
        // height plus its offset. For example, minimum and maximum labels of 30 px plus a 40 px
        // cursor label with offset 10 give 50. Labels with other gravity add nothing here.
        topHeight = minValueGravity == Gravity.TOP && minTxtHeight + minValueOffset > 0 ? minTxtHeight + minValueOffset : topHeight;
        topHeight = maxValueGravity == Gravity.TOP && maxTxtHeight + maxValueOffset > topHeight ? maxTxtHeight + maxValueOffset : topHeight;
        topHeight = cursorTextGravity == Gravity.TOP && curTxtHeight + cursorTextOffset > topHeight ? curTxtHeight + cursorTextOffset : topHeight;
        // The trend block sits in the top band only when the dot is enabled and the trend is
        // VISIBLE or INVISIBLE, never GONE. It needs the taller of icon and text plus
        // trendPadding; icon 24, text 34 and padding 6 give 40.
        if (curValueAlarmEnabled) {
            //需要考虑趋势的位置
            if (trendVisibility == View.VISIBLE || trendVisibility == View.INVISIBLE) {
                Paint.FontMetrics textFont = trendPaint.getFontMetrics();
                float textHeight = textFont.bottom - textFont.top;
                float icH = Math.max(trendIconSize, textHeight);
                topHeight = icH + trendPadding > topHeight ? icH + trendPadding : topHeight;
            }
        }
        return topHeight;
    }

    /**
     * 底部高度
     */
    private float getBottomAreaHeight() {
        return calcBottomHeight(false);
    }

    private float cachedBottomHeight = Float.MIN_VALUE;

    /**
     * 底部高度,下:最大值文字,游标文字,最小值文字,游标箭头
     */
    private float calcBottomHeight(boolean forceUpdate) {
        // Mirror of calcTopHeight for BOTTOM gravity, plus the handles: with arrowsEnabled the
        // band is at least cursorRectHeight + cursorRectGap, 48 px with defaults.
        if (!forceUpdate && cachedBottomHeight != Float.MIN_VALUE) {
            return cachedBottomHeight;
        }
        float maxTxtHeight = getTextHeight(maxValuePaint);
        float minTxtHeight = getTextHeight(minValuePaint);
        float curTxtHeight = getTextHeight(cursorValuePaint);
        float bottomHeight = 0;
        bottomHeight = minValueGravity == Gravity.BOTTOM && minTxtHeight + minValueOffset > 0 ? minTxtHeight + minValueOffset : bottomHeight;
        bottomHeight = maxValueGravity == Gravity.BOTTOM && maxTxtHeight + maxValueOffset > bottomHeight ? maxTxtHeight + maxValueOffset : bottomHeight;
        bottomHeight = cursorTextGravity == Gravity.BOTTOM && curTxtHeight + cursorTextOffset > bottomHeight ? curTxtHeight + cursorTextOffset : bottomHeight;
        bottomHeight = arrowsEnabled && cursorRectHeight + cursorRectGap > bottomHeight ? cursorRectHeight + cursorRectGap : bottomHeight;
        return bottomHeight;
    }

    /**
     * 中部高度
     */
    private float getMiddleAreaHeight() {
        return calcMiddleHeight(false);
    }

    private float cachedMiddleHeight = Float.MIN_VALUE;

    /**
     * 中部高度,中:最大值文字,游标文字,最小值文字,进度条,段,当前值圆点
     */
    private float calcMiddleHeight(boolean forceUpdate) {
        // The middle band is the tallest of the centred labels (text height only, offsets
        // ignored), the bar, the segments and the dot diameter. With the defaults, bar 120,
        // segments 120 and dot 96 give 120.
        if (!forceUpdate && cachedMiddleHeight != Float.MIN_VALUE) {
            return cachedMiddleHeight;
        }
        float maxTxtHeight = getTextHeight(maxValuePaint);
        float minTxtHeight = getTextHeight(minValuePaint);
        float curTxtHeight = getTextHeight(cursorValuePaint);
        float midHeight = 0;
        midHeight = minValueGravity == Gravity.CENTER_VERTICAL && minTxtHeight > midHeight ? minTxtHeight : midHeight;
        midHeight = maxValueGravity == Gravity.CENTER_VERTICAL && maxTxtHeight > midHeight ? maxTxtHeight : midHeight;
        midHeight = cursorTextGravity == Gravity.CENTER_VERTICAL && curTxtHeight > midHeight ? curTxtHeight : midHeight;
        midHeight = barHeight > midHeight ? barHeight : midHeight;
        midHeight = segmentHeight > midHeight ? segmentHeight : midHeight;
        midHeight = curValueAlarmEnabled && curValueAlarmRadius * 2 > midHeight ? curValueAlarmRadius * 2 : midHeight;
        return midHeight;
    }

    /**
     * 布局当前值圆点及其描边
     */
    private void layoutCurValue(float topHeight, float midHeight, float outWidth) {
        // curValueRect and curValueInnerRect are set only when the dot is enabled; otherwise they
        // stay as they were, possibly null.
        if (curValueAlarmEnabled) {
            //在超出最大小值时应该绘制警告图标
            if (curValueAlarmUseIcon) {
                // In icon mode an out-of-range value puts a square alarm icon in the margin beyond
                // the bar's end on that side, inside the padding, and skips the normal placement.
                if (curValue < minValue || curValue > maxValue) {
                    float l;
                    float r;
                    if (curValue > maxValue) { //靠右侧
                        r = outWidth - getPaddingRight();
                        l = r - curValueAlarmRadius * 2;
                    } else {
                        l = getPaddingLeft();
                        r = l + curValueAlarmRadius * 2;
                    }

                    float t = getPaddingTop() + topHeight + (midHeight - curValueAlarmRadius * 2) / 2;
                    float b = t + curValueAlarmRadius * 2;
                    if (curValueRect == null) {
                        curValueRect = new RectF();
                    }
                    curValueRect.set(l, t, r, b);
                    if (curValueInnerRect == null) {
                        curValueInnerRect = new RectF();
                    }
                    // The inner rect is inset by half the stroke width because a stroke is centred
                    // on its path, so the ring's outer edge meets the fill's edge.
                    curValueInnerRect.set(l + curValueStrokeWidth / 2, t + curValueStrokeWidth / 2, r - curValueStrokeWidth / 2, b - curValueStrokeWidth / 2);
                    return;
                }
            }
            //根据curValue计算圆心坐标
            float cX = getPaddingLeft() + getCurValueAlarmWidth() + ((curValue - minValue) / (maxValue - minValue) * (outWidth - getPaddingLeft() - getCurValueAlarmWidth() * 2 - getPaddingRight()));
            // cX maps curValue linearly onto the bar span. With min 0, max 100, width 500, padding
            // 10 and radius 24 the span is 384 px, so a value of 25 gives cX 58 + 96 = 154.
            // maxValue must differ from minValue, or the fraction divides by zero.
            float l = cX - curValueAlarmRadius;
            float r = l + curValueAlarmRadius * 2;
            //左超出
            if (l < getPaddingLeft() + getCurValueAlarmWidth()) {
                // Clamping keeps the whole dot on the bar. At curValue == minValue the centre
                // would be 58 and the left edge 34, so the dot is shifted to start at 58 and its
                // centre sits one radius right of the exact position. Out-of-range values in
                // non-icon mode are clamped the same way.
                l = getPaddingLeft() + getCurValueAlarmWidth();
                r = l + curValueAlarmRadius * 2;
            }
            //右超出
            if (r > outWidth - getPaddingRight() - getCurValueAlarmWidth()) {
                r = outWidth - getPaddingRight() - getCurValueAlarmWidth();
                l = r - curValueAlarmRadius * 2;
            }
            // Vertically the dot is always centred in the middle band, whatever the value.
            float t = getPaddingTop() + topHeight + (midHeight - curValueAlarmRadius * 2) / 2;
            float b = t + curValueAlarmRadius * 2;
            if (curValueRect == null) {
                curValueRect = new RectF();
            }
            curValueRect.set(l, t, r, b);
            if (curValueInnerRect == null) {
                curValueInnerRect = new RectF();
            }
            curValueInnerRect.set(l + curValueStrokeWidth / 2, t + curValueStrokeWidth / 2, r - curValueStrokeWidth / 2, b - curValueStrokeWidth / 2);
        }
    }

    /**
     * Lays out each cursor's label and divider and, with arrowsEnabled, its handle. It reads
     * minUnitRect and maxValueRect, so layoutMinMaxText must have run first. A length mismatch
     * throws before any field changes, leaving the previous rectangles; every caller catches the
     * exception and only prints it.
     */
    private void layoutCursorValues(float topHeight, float midHeight, float outWidth) throws Exception {
        if (cursorValues.length != segmentNum - 1) {
            throw new Exception("cursorValues长度必须=segmentNum-1");
        }
        int cursorNumber = cursorValues.length;
        cursorValueRects = new RectF[cursorNumber];
        for (int i = 0; i < cursorNumber; i++) {
            if (cursorValueRects[i] == null) {
                cursorValueRects[i] = new RectF();
            }
        }
        cursorUnitRects = new RectF[cursorNumber];
        for (int i = 0; i < cursorNumber; i++) {
            if (cursorUnitRects[i] == null) {
                cursorUnitRects[i] = new RectF();
            }
        }
        //按游标值布局游标文字
        for (int i = 0; i < cursorNumber; i++) {
            String[] dividerUnits;
            // A caller-set proxy replaces the default formatting for cursor labels; the same
            // choice is made again in onDraw when the text is drawn. The x mapping below matches
            // the dot and bar, so each label is centred over its divider and segment boundary.
            if (cursorValueTextProxy != null) {
                dividerUnits = cursorValueTextProxy.formatValue(cursorValues[i]);
            } else {
                dividerUnits = defaultTextProxy.formatValue(cursorValues[i]);
            }
            //得到取值对应的x坐标,文字以此为中心
            float cX = getPaddingLeft() + getCurValueAlarmWidth() + ((cursorValues[i] - minValue) / (maxValue - minValue)) * (outWidth - getPaddingLeft() - getCurValueAlarmWidth() * 2 - getPaddingRight());
            String ns = dividerUnits[0];
            String us = dividerUnits[1];

            float nw = cursorValuePaint.measureText(ns);
            float nh = getTextHeight(cursorValuePaint);
            float uw = cursorValuePaint.measureText(us);
            float uh = getTextHeight(cursorUnitPaint);

            // baseO ends as the shared bottom of number and unit. TOP puts that bottom
            // cursorTextOffset above the middle band, CENTER_VERTICAL puts the label's top at the
            // band's top, and BOTTOM puts its top cursorTextOffset below the band. For example,
            // top band 50, number 40, unit 30, offset 10 and TOP give 50 - 40 - 10 + 40 = 40.
            float baseO = getPaddingTop(); //根据附着为基本占位点，修正值自上而下补充
            switch (cursorTextGravity) {
                case Gravity.TOP:
                    baseO = getPaddingTop() + topHeight - Math.max(nh, uh) - cursorTextOffset;
                    break;
                case Gravity.CENTER_VERTICAL:
                    baseO = getPaddingTop() + topHeight;
                    break;
                case Gravity.BOTTOM:
                    baseO = getPaddingTop() + topHeight + midHeight + cursorTextOffset;
                    break;
            }
            baseO += Math.max(nh, uh);
            //重新计算坐标
            float l = cX - (nw + uw) / 2;
            float r = l + nw + uw;
            // Number and unit are centred together on cX as one block, number first, both ending
            // at bottom baseO.
            cursorValueRects[i].set(l, baseO - nh, l + nw, baseO);
            cursorUnitRects[i].set(r - uw, baseO - uh, r, baseO);
        }
        //与左侧文字重叠时右移
        for (int i = 0; i < cursorNumber; i++) {
            // Left-to-right pass: a label starting left of its left neighbour's right edge (the
            // minimum unit for the first cursor) slides right, keeping both widths. A neighbour
            // ending at 60 and a 30 + 10 wide label at 50 move the label to 60..90 and 90..100.
            // Shifts cascade because each label is checked against the already moved one.
            RectF lr = i <= 0 ? minUnitRect : cursorUnitRects[i - 1];
            if (cursorValueRects[i].left < lr.right) {
                float nw = cursorValueRects[i].right - cursorValueRects[i].left;
                float uw = cursorUnitRects[i].right - cursorUnitRects[i].left;
                cursorValueRects[i].left = lr.right;
                cursorValueRects[i].right = cursorValueRects[i].left + nw;
                cursorUnitRects[i].left = cursorValueRects[i].right;
                cursorUnitRects[i].right = cursorUnitRects[i].left + uw;
            }
        }
        //与右侧文字重叠时左移
        for (int i = cursorNumber - 1; i >= 0; i--) {
            // Right-to-left pass against the maximum number rect and the next cursor's number
            // rect; running second, it takes precedence where both passes apply.
            RectF lr = i >= cursorNumber - 1 ? maxValueRect : cursorValueRects[i + 1];
            if (cursorUnitRects[i].right > lr.left) {
                float nw = cursorValueRects[i].right - cursorValueRects[i].left;
                float uw = cursorUnitRects[i].right - cursorUnitRects[i].left;
                cursorUnitRects[i].right = lr.left;
                cursorUnitRects[i].left = cursorUnitRects[i].right - uw;
                cursorValueRects[i].right = cursorUnitRects[i].left;
                cursorValueRects[i].left = cursorValueRects[i].right - nw;
            }
        }
        // dividerRects is reallocated whenever the cursor count changes.
        if (dividerRects == null || dividerRects.length != cursorValues.length) {
            dividerRects = new RectF[cursorValues.length];
        }
        for (int i = 0; i < cursorValues.length; i++) {
            if (dividerRects[i] == null) {
                dividerRects[i] = new RectF();
            }
            // redundant is half of the middle band left over after the divider and its paddings,
            // which centres the block: band 120, paddings 10 and height 60 give 20, so the divider
            // runs from 30 to 90 below the band top.
            float redundant = (midHeight - (dividerPaddingTop + dividerHeight + dividerPaddingBottom)) / 2;
            float cx = getPaddingLeft() + getCurValueAlarmWidth() + ((cursorValues[i] - minValue) / (maxValue - minValue) * (outWidth - getPaddingLeft() - getCurValueAlarmWidth() * 2 - getPaddingRight()));
            float l = cx - dividerWidth / 2;
            float r = cx + dividerWidth / 2;
            //分隔符垂直居中
            float t = getPaddingTop() + topHeight + redundant + dividerPaddingTop;
            float b = t + dividerHeight;
            dividerRects[i].set(l, t, r, b);
        }
        // Handles are boxes hung cursorRectGap below the middle band, centred on the cursor x.
        // cursorRects is kept and reused while the cursor count stays the same.
        if (arrowsEnabled) {
            int cursorNumber2 = cursorValues.length;
            // cursorRects is sized on the first layout with arrows enabled, and resized whenever
            // the cursor count changes.
            if (cursorRects == null || cursorRects.length != cursorNumber2) {
                cursorRects = new RectF[cursorNumber2];
                for (int i = 0; i < cursorNumber2; i++) {
                    if (cursorRects[i] == null) {
                        cursorRects[i] = new RectF();
                    }
                }
            }
            //游标箭头位于中部区域下方
            for (int i = 0; i < cursorNumber2; i++) {
                float cX = getPaddingLeft() + getCurValueAlarmWidth() + ((cursorValues[i] - minValue) / (maxValue - minValue)) * (outWidth - getPaddingLeft() - getCurValueAlarmWidth() * 2 - getPaddingRight());
                float l = cX - cursorRectWidth / 2;
                float r = l + cursorRectWidth;
                float t = getPaddingTop() + topHeight + midHeight + cursorRectGap;
                float b = t + cursorRectHeight;
                cursorRects[i].set(l, t, r, b);
            }
        }
    }

    /**
     * Places a horizontal line of trendLineWidth across the bar's span within the middle band. TOP
     * sits trendLineTopMargin below the band top, CENTER_VERTICAL centres line and margins, and
     * BOTTOM uses twice the spare space so the line ends trendLineBottomMargin above the band
     * bottom. Other gravity values keep the centred default.
     */
    private void layoutTrendLine(float topHeight, float midHeight, float outWidth) {
        if (trendLineEnabled) {
            if (trendLineRect == null) {
                trendLineRect = new RectF();
            }
            float redundant = (midHeight - (trendLineTopMargin + trendLineWidth + trendLineBottomMargin)) / 2;
            float t = getPaddingTop() + topHeight + redundant + trendLineTopMargin;
            switch (trendLineGravity) {
                case Gravity.TOP:
                    t = getPaddingTop() + topHeight + trendLineTopMargin;
                    break;
                case Gravity.CENTER_VERTICAL:
                    t = getPaddingTop() + topHeight + redundant + trendLineTopMargin;
                    break;
                case Gravity.BOTTOM:
                    t = getPaddingTop() + topHeight + redundant * 2 + trendLineTopMargin;
                    break;
            }
            float b = t + trendLineWidth;
            float l = getPaddingLeft() + getCurValueAlarmWidth();
            float r = outWidth - getPaddingRight() - getCurValueAlarmWidth();
            trendLineRect.set(l, t, r, b);
        }
    }

    /**
     * 布局最小值和最大值文字
     */
    private void layoutMinMaxText(float topHeight, float midHeight, float outWidth) {
        //先布局最小值,再布局最大值
        String[] dividerUnits;
        if (minValueTextProxy != null) {
            dividerUnits = minValueTextProxy.formatValue(minValue);
        } else {
            dividerUnits = defaultTextProxy.formatValue(minValue);
        }
        String ns = dividerUnits[0];
        String us = dividerUnits[1];
        float nw = minValuePaint.measureText(ns);
        float nh = getTextHeight(minValuePaint);
        float uw = minUnitPaint.measureText(us);
        float uh = getTextHeight(minUnitPaint);
        //计算左右对齐方式
        float l = 0;
        float r = 0;
        // Left-aligned text starts at the bar's left end. Otherwise it is centred on that end and
        // clamped to x 0, the view edge rather than the padding. With the bar at 58, a 40 px label
        // starts at 38, and a 140 px label would start at -12, so it starts at 0.
        if (minValueLeftAligned) {
            //文字左对齐进度条左端
            l = getPaddingLeft() + getCurValueAlarmWidth();
            r = l + nw + uw;
        } else {
            l = (getPaddingLeft() + getCurValueAlarmWidth()) - (nw + uw) / 2;
            if (l < 0) {
                l = 0;
            }
            r = l + nw + uw;
        }

        // Vertical placement follows the same TOP, CENTER_VERTICAL and BOTTOM rule as the cursor
        // labels, using minValueOffset.
        float baseO = getPaddingTop(); //根据附着为基本占位点，修正值自上而下补充
        switch (minValueGravity) {
            case Gravity.TOP:
                baseO = getPaddingTop() + topHeight - Math.max(nh, uh) - minValueOffset;
                break;
            case Gravity.CENTER_VERTICAL:
                baseO = getPaddingTop() + topHeight;
                break;
            case Gravity.BOTTOM:
                baseO = getPaddingTop() + topHeight + midHeight + minValueOffset;
                break;
        }
        baseO += Math.max(nh, uh);
        if (minValueRect == null) {
            minValueRect = new RectF();
        }
        // The number sits on the left and the unit ends at r, both bottom-aligned at baseO;
        // layoutCursorValues then treats minUnitRect as the left limit of cursor labels.
        minValueRect.set(l, baseO - nh, l + nw, baseO);
        if (minUnitRect == null) {
            minUnitRect = new RectF();
        }
        minUnitRect.set(r - uw, baseO - uh, r, baseO);
        //计算最大值
        String[] maxUnits;
        if (maxValueTextProxy != null) {
            maxUnits = maxValueTextProxy.formatValue(maxValue);
        } else {
            maxUnits = defaultTextProxy.formatValue(maxValue);
        }
        ns = maxUnits[0];
        us = maxUnits[1];
        nw = maxValuePaint.measureText(ns);
        nh = getTextHeight(maxValuePaint);
        uw = maxUnitPaint.measureText(us);
        uh = getTextHeight(maxUnitPaint);
        //计算左右对齐方式
        l = 0;
        r = 0;
        // Right-aligned text ends at the view's right padding. Otherwise it is centred on the
        // bar's right end and clamped to the view's right edge. With width 500, padding 10 and dot
        // radius 24 the bar ends at 442, so a 40 px label spans 422..462.
        if (maxValueRightAligned) {
            //文字右对齐视图右侧
            r = outWidth - getPaddingRight();
            l = r - nw - uw;
        } else {
            r = outWidth - ((getPaddingRight() + getCurValueAlarmWidth()) - (nw + uw) / 2);
            if (r > outWidth) {
                r = outWidth;
            }
            l = r - nw - uw;
        }

        baseO = getPaddingTop(); //根据附着为基本占位点，修正值自上而下补充
        switch (maxValueGravity) {
            case Gravity.TOP:
                baseO = getPaddingTop() + topHeight - Math.max(nh, uh) - maxValueOffset;
                break;
            case Gravity.CENTER_VERTICAL:
                baseO = getPaddingTop() + topHeight;
                break;
            case Gravity.BOTTOM:
                baseO = getPaddingTop() + topHeight + midHeight + maxValueOffset;
                break;
        }
        baseO += Math.max(nh, uh);
        if (maxValueRect == null) {
            maxValueRect = new RectF();
        }
        maxValueRect.set(l, baseO - nh, l + nw, baseO);
        if (maxUnitRect == null) {
            maxUnitRect = new RectF();
        }
        maxUnitRect.set(r - uw, baseO - uh, r, baseO);
    }

    /**
     * 布局段rect
     */
    private void layoutSegments(float topHeight, float midHeight, float outWidth) throws Exception {
        // Each segment spans from the previous cursor's x to the next one's, the first starting at
        // the bar's left and the last ending at its right. With the bar at 58..442 and cursors 33
        // and 66 of 0..100, segment 1 runs from about 184.7 to 311.4. Fewer than segmentNum - 1
        // cursor values raise ArrayIndexOutOfBoundsException, which the callers' catch (Exception)
        // blocks also swallow.
        if (segmentNum < 1) {
            throw new Exception("segmentNum必须>=1");
        }
        segmentRects = new RectF[segmentNum];
        for (int i = 0; i < segmentRects.length; i++) {
            if (segmentRects[i] == null) {
                segmentRects[i] = new RectF();
            }
            // Before the first onMeasure barRect is null and the new segment rects stay empty;
            // onMeasure sets barRect before calling this.
            if (barRect != null) {
                //分段-由前后游标取左右值
                float l = i == 0 ? barRect.left : (barRect.left + (cursorValues[i - 1] - minValue) / (maxValue - minValue) * (barRect.right - barRect.left));
                float r = i == segmentRects.length - 1 ? barRect.right : (barRect.left + (cursorValues[i] - minValue) / (maxValue - minValue) * (barRect.right - barRect.left));
                // Segments are centred vertically in the middle band like the bar but may be
                // taller or shorter than it; onDraw clips them to the bar's outline.
                float t = getPaddingTop() + topHeight + (midHeight - segmentHeight) / 2;
                float b = t + segmentHeight;
                segmentRects[i].set(l, t, r, b);
            }
        }
    }

    /**
     * Sizes the tip box to tipSize high and 1.35 × tipSize wide, centred in the segment. A 100 ×
     * 120 segment with tipSize 60 gives an 81 × 60 box inset 9.5 px from each side and 30 px from
     * top and bottom. index must be a valid segment index.
     */
    private void updateTipRect(int index) {
        if (arrowsEnabled) {
            RectF rect = segmentRects[index];
            float tipRectSize = tipSize * 1.35f;
            float tipTop = (rect.bottom - rect.top - tipSize) / 2f;
            float tipLeft = (rect.right - rect.left - tipRectSize) / 2f;
            float l = rect.left + tipLeft;
            float t = rect.top + tipTop;
            float r = rect.right - tipLeft;
            float b = rect.bottom - tipTop;
            //保存临时绘制提示框
            if (tipRect == null) {
                tipRect = new RectF();
            }
            tipRect.set(l, t, r, b);
        }
    }


    /**
     * Paints in a fixed order so later items cover earlier ones: labels, bar, selected segments,
     * tip, dividers, the active cursor's side arrows, handles, trend line, current-value dot and
     * trend. It reads the rectangles laid out by onMeasure and by the touch and setter methods,
     * formatting label text again for drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // region 绘制文字
        // 绘制最小值
        String[] dividerUnits;
        if (minValueTextProxy != null) {
            dividerUnits = minValueTextProxy.formatValue(minValue);
        } else {
            dividerUnits = defaultTextProxy.formatValue(minValue);
        }
        String ns = dividerUnits[0];
        String us = dividerUnits[1];
        Paint.FontMetrics numfm = minValuePaint.getFontMetrics();
        // ascent is negative, so subtracting it moves the baseline down from the rect's top. The
        // unit is drawn on the same baseline, so number and unit line up even at different sizes.
        float baseO = minValueRect.top - numfm.ascent;
        canvas.drawText(ns, minValueRect.left, baseO, minValuePaint);
        Paint.FontMetrics unitfm = minUnitPaint.getFontMetrics();
        canvas.drawText(us, minUnitRect.left, baseO, minUnitPaint);
        // 绘制最大值
        if (maxValueTextProxy != null) {
            dividerUnits = maxValueTextProxy.formatValue(maxValue);
        } else {
            dividerUnits = defaultTextProxy.formatValue(maxValue);
        }
        ns = dividerUnits[0];
        us = dividerUnits[1];
        numfm = maxValuePaint.getFontMetrics();
        baseO = maxValueRect.top - numfm.ascent;
        canvas.drawText(ns, maxValueRect.left, baseO, maxValuePaint);
        unitfm = maxUnitPaint.getFontMetrics();
        canvas.drawText(us, maxUnitRect.left, baseO, maxUnitPaint);
        //绘制游标数值
        numfm = cursorValuePaint.getFontMetrics();
        unitfm = cursorUnitPaint.getFontMetrics();
        if (cursorValues.length > 0) {
            for (int i = 0; i < cursorValues.length; i++) {
                String[] dividerUnitsx;
                if (cursorValueTextProxy != null) {
                    dividerUnitsx = cursorValueTextProxy.formatValue(cursorValues[i]);
                } else {
                    dividerUnitsx = defaultTextProxy.formatValue(cursorValues[i]);
                }
                ns = dividerUnitsx[0];
                us = dividerUnitsx[1];
                baseO = cursorValueRects[i].top - numfm.ascent;
                canvas.drawText(ns, cursorValueRects[i].left, baseO, cursorValuePaint);
                canvas.drawText(us, cursorUnitRects[i].left, baseO, cursorUnitPaint);
            }
        }
        // endregion
        // 绘制进度条背景
        float[] radii = barRadii;

        // All eight values equal barRadius, giving every corner the same circular rounding.
        radii[0] = barRadius;
        radii[1] = barRadius;
        radii[2] = barRadius;
        radii[3] = barRadius;
        radii[4] = barRadius;
        radii[5] = barRadius;
        radii[6] = barRadius;
        radii[7] = barRadius;

        // The bar outline is rebuilt each frame because the selected-segment drawing below
        // intersects with it.
        barPath.reset();
        Path path = barPath;
        float[] cr = radii;
        path.addRoundRect(barRect, cr, Path.Direction.CW);
        path.close();
        canvas.drawPath(path, barPaint);
        // 绘制选中段, 相邻的选中段合并绘制并裁剪到进度条内
        int firstIndex = -1;
        // Consecutive selected segments are drawn as one shape from the first to the last of the
        // run; firstIndex marks the run start and is reset after each draw. With four segments
        // selected as true, true, false, true, one shape spans segments 0 to 1 and another covers
        // segment 3.
        for (int i = 0; i < segmentRects.length; i++) {
            if (segmentSelected[i]) {
                int nextIndex = i + 1;
                if (nextIndex < segmentRects.length && segmentSelected[nextIndex]) {
                    //连续选中, 记录起始索引
                    if (firstIndex == -1) {
                        firstIndex = i;
                    }
                    continue;
                }
                if (firstIndex == -1) {
                    firstIndex = i;
                }
                // 左右两侧的圆角半径
                float lrfs, rrfs;
                // Corners at the bar's ends use barRadius; a run edge facing an unselected
                // neighbour uses segmentSpacing. In the example above, the first shape gets
                // barRadius on the left and segmentSpacing on the right, and the second the
                // reverse.
                lrfs = firstIndex == 0 ? barRadius : (segmentSelected[firstIndex - 1] ? 0 : segmentSpacing);
                rrfs = i == segmentRects.length - 1 ? barRadius : (segmentSelected[nextIndex] ? 0 : segmentSpacing);
                float[] arrowR = segmentRadii;
                arrowPath.reset();
                Path rfPath = arrowPath;
                // Indices 0, 1, 6 and 7 are the left corners and 2 to 5 the right ones, in
                // Path.addRoundRect's corner order.
                arrowR[0] = lrfs;
                arrowR[1] = lrfs;
                arrowR[6] = lrfs;
                arrowR[7] = lrfs;
                arrowR[2] = rrfs;
                arrowR[3] = rrfs;
                arrowR[4] = rrfs;
                arrowR[5] = rrfs;
                RectF rfRrect = segmentRects[firstIndex];
                RectF fsRrect = segmentRects[i];
                // 从起始段左侧到当前段右侧
                rfPath.addRoundRect(rfRrect.left, rfRrect.top, fsRrect.right, rfRrect.bottom, arrowR, Path.Direction.CW);
                rfPath.close();
                // Path.op leaves only the overlap with the bar outline in rfPath, so rounded bar
                // ends also clip the segment shape.
                rfPath.op(barPath, Path.Op.INTERSECT);
                canvas.drawPath(rfPath, segmentSelectedPaint);
                firstIndex = -1;
            }
        }
        // 绘制提示框
        if (tipEnabled && tipVisible && tipRect != null) {
            arrowPath.reset();
            Path path2 = arrowPath;
            RectF rect = tipRect;
            path2.reset();
            // The tip is an open, stroked polyline: from the box's left middle down to 40 % across
            // the bottom, then up to the top right.
            path2.moveTo(rect.left, (rect.top + rect.bottom) / 2);
            path2.lineTo(rect.left + (rect.right - rect.left) * 0.4f, rect.bottom);
            path2.lineTo(rect.right, rect.top);
            canvas.drawPath(path2, tipPaint);
        }

        // 绘制分隔符
        if (dividerWidth > 0) {
            // Each divider is a vertical line through its rect's horizontal centre, coloured by
            // its own index in dividerColors.
            for (int i = 0; i < dividerRects.length; i++) {
                RectF r = dividerRects[i];
                dividerPaint.setColor(dividerColors[i]);
                canvas.drawLine((r.left + r.right) / 2, r.top, (r.left + r.right) / 2, r.bottom, dividerPaint);
            }
        }
        //绘制当前激活游标两侧的箭头
        if (activeCursorIndex != -1 && activeCursorIndex < cursorValues.length) {
            // 以分隔符的中心为基准
            RectF rx = dividerRects[activeCursorIndex];
            float centerX = (rx.left + rx.right) / 2;
            float centerY = (rx.top + rx.bottom) / 2;
            // Two triangles share one path, both centred on the active cursor's divider; each has
            // its base arrowInset from the centre and its tip arrowGap further out. With centre x
            // 200, inset 2 and gap 6, the left one runs from 198 to a tip at 192 and the right one
            // from 202 to 208.
            float statLA = centerX - arrowInset - arrowGap;
            float statTA = centerY - arrowIndicatorHeight / 2;
            float statRA = centerX + arrowInset + arrowGap;
            float statBA = centerY + arrowIndicatorHeight / 2;

            float lLTA = centerX - arrowInset;
            float rCTA = centerX + arrowInset;

            //左箭头
            arrowPath.reset();
            Path path2 = arrowPath;
            path2.moveTo(lLTA, statTA);
            path2.lineTo(lLTA, statBA);
            path2.lineTo(statLA, centerY);
            path2.close();
            //右箭头
            path2.moveTo(rCTA, statTA);
            path2.lineTo(rCTA, statBA);
            path2.lineTo(statRA, centerY);
            path2.close();
            selectedArrowPaint.setColor(segmentColors[activeCursorIndex]);
            if (focusArrowCornerEnabled) {
                // The corner radius is one tenth of the divider rect's diagonal, truncated; a 1 ×
                // 60 divider gives 6. Once set, the effect stays on selectedArrowPaint for later
                // draws.
                int pathLength = (int) Math.sqrt(Math.pow(rx.width(), 2) + Math.pow(rx.height(), 2));
                int radius = pathLength / 10; //控制圆角大小
                CornerPathEffect cornerPathEffect = cornerEffectCache.get(radius);
                if (cornerPathEffect == null) {
                    cornerPathEffect = new CornerPathEffect(radius);
                    cornerEffectCache.put(radius, cornerPathEffect);
                }
                selectedArrowPaint.setPathEffect(cornerPathEffect);
            }
            canvas.drawPath(path2, selectedArrowPaint);
        }
        //绘制游标箭头, 拖动过的游标后绘制以显示在上层
        if (arrowsEnabled) {
            // Undragged handles are drawn first, then dragged ones in selectedIndexList order, so
            // the most recently dragged handle lands on top; findCursorAt checks hits in the
            // reverse of this order.
            for (int i = 0; i < cursorRects.length; i++) {
                if (!selectedIndexList.contains(i)) {
                    arrowPath.reset();
                    Path path2 = arrowPath;
                    RectF rectF = cursorRects[i];
                    path2.reset();
                    // Each handle is an upward-pointing triangle, with its apex at the top centre
                    // of its box and its base along the bottom.
                    path2.moveTo((rectF.left + rectF.right) / 2, rectF.top);
                    path2.lineTo(rectF.right, rectF.bottom);
                    path2.lineTo(rectF.left, rectF.bottom);
                    path2.close();
                    unselectedArrowPaint.setColor(cursorArrowColors[i]);
                    if (arrowCornerEnabled) {
                        // Same one-tenth-of-diagonal rule: a 48 × 48 box has a diagonal of about
                        // 67.9, giving radius 6.
                        int pathLength = (int) Math.sqrt(Math.pow(rectF.width(), 2) + Math.pow(rectF.height(), 2));
                        int radius = pathLength / 10; //控制圆角大小
                        CornerPathEffect cornerPathEffect = cornerEffectCache.get(radius);
                        if (cornerPathEffect == null) {
                            cornerPathEffect = new CornerPathEffect(radius);
                            cornerEffectCache.put(radius, cornerPathEffect);
                        }
                        unselectedArrowPaint.setPathEffect(cornerPathEffect);
                    }
                    canvas.drawPath(path2, unselectedArrowPaint);
                }
            }
            for (int i : selectedIndexList) {
                arrowPath.reset();
                Path path2 = arrowPath;
                RectF rectF = cursorRects[i];
                path2.moveTo((rectF.left + rectF.right) / 2, rectF.top);
                path2.lineTo(rectF.right, rectF.bottom);
                path2.lineTo(rectF.left, rectF.bottom);
                path2.close();
                unselectedArrowPaint.setColor(cursorArrowColors[i]);
                if (arrowCornerEnabled) {
                    int pathLength = (int) Math.sqrt(Math.pow(rectF.width(), 2) + Math.pow(rectF.height(), 2));
                    int radius = pathLength / 10; //控制圆角大小
                    CornerPathEffect cornerPathEffect = cornerEffectCache.get(radius);
                    if (cornerPathEffect == null) {
                        cornerPathEffect = new CornerPathEffect(radius);
                        cornerEffectCache.put(radius, cornerPathEffect);
                    }
                    unselectedArrowPaint.setPathEffect(cornerPathEffect);
                }
                canvas.drawPath(path2, unselectedArrowPaint);
            }
        }
        //绘制趋势线
        if (trendLineEnabled) {
            // The line is drawn through the vertical centre of trendLineRect with the paint's
            // stroke width.
            canvas.drawLine(trendLineRect.left, (trendLineRect.top + trendLineRect.bottom) / 2, trendLineRect.right, (trendLineRect.top + trendLineRect.bottom) / 2, trendLinePaint);
        }
        //绘制当前值
        if (curValueAlarmEnabled) {
            // Out-of-range values in icon mode show the alarm bitmap, which is scaled while still
            // null and then reused from curValueAlarmBitmap.
            if (curValueAlarmUseIcon && (curValue < minValue || curValue > maxValue)) {
                //超出范围时绘制警示图标
                if (curValueAlarmBitmap == null) {
                    curValueAlarmBitmap = scaleDrawableToBitmap(curValueAlarmDrawable, curValueRect.width(), curValueRect.height());
                }
                if (curValueAlarmBitmap != null) {
                    canvas.drawBitmap(curValueAlarmBitmap, curValueRect.left, curValueRect.top, curValuePaint);
                }
            } else {
                // The normal icon is likewise scaled once and reused. When curValueDrawable is
                // null or not a BitmapDrawable, the dot is drawn as a filled circle with a stroked
                // ring on top.
                if (curValueDrawable != null && curValueBitmap == null) {
                    curValueBitmap = scaleDrawableToBitmap(curValueDrawable, curValueRect.width(), curValueRect.height());
                }
                if (curValueBitmap != null) {
                    canvas.drawBitmap(curValueBitmap, curValueRect.left, curValueRect.top, curValuePaint);
                } else {
                    canvas.drawOval(curValueRect, curValuePaint);
                    canvas.drawOval(curValueInnerRect, curValueStrokePaint);
                }
            }
        }
        // 绘制趋势
        if (curValueAlarmEnabled) {
            // The trend is painted only when VISIBLE, although INVISIBLE also reserves and lays
            // out its space.
            if (trendVisibility == View.VISIBLE) {
                //箭头绘制
                arrowPath.reset();
                Path path2 = arrowPath;
                // Rising draws an arrowhead pointing right, with its notch a third of the way in
                // from the left; falling mirrors it, pointing left with the notch two thirds in.
                // The closed path is filled with trendPaint.
                if (trendIsRising) {
                    //尖头朝右的箭头
                    path2.moveTo(trendArrowRect.right, (trendArrowRect.top + trendArrowRect.bottom) / 2);
                    path2.lineTo(trendArrowRect.left, trendArrowRect.bottom);
                    path2.lineTo(trendArrowRect.left + (trendArrowRect.right - trendArrowRect.left) * 1f / 3, (trendArrowRect.top + trendArrowRect.bottom) / 2);
                    path2.lineTo(trendArrowRect.left, trendArrowRect.top);
                } else {
                    //尖头朝左的箭头
                    path2.moveTo(trendArrowRect.left, (trendArrowRect.top + trendArrowRect.bottom) / 2);
                    path2.lineTo(trendArrowRect.right, trendArrowRect.bottom);
                    path2.lineTo(trendArrowRect.left + (trendArrowRect.right - trendArrowRect.left) * 2f / 3, (trendArrowRect.top + trendArrowRect.bottom) / 2);
                    path2.lineTo(trendArrowRect.right, trendArrowRect.top);
                }
                path2.close();
                canvas.drawPath(path2, trendPaint);

                //绘制说明文字
                String trendS;
                // A set proxy supplies the label; otherwise a string resource is chosen by
                // direction.
                if (trendTextProxy != null) {
                    trendS = trendTextProxy.formatTrend(trendIsRising);
                } else {
                    trendS = getResources().getString(trendIsRising ? R.string.trend_rising : R.string.trend_falling);
                }
                Paint.FontMetrics textFM = trendPaint.getFontMetrics();
                // Subtracting the font's top puts the top of the font box at the rect's top,
                // matching trendTextRect's height of bottom - top.
                baseO = trendTextRect.top - textFM.top;
                canvas.drawText(trendS, trendTextRect.left, baseO, trendPaint);
            }
        }
    }

    /**
     * 测量并布局各部分, 游标文字的布局依赖最小值和最大值文字的布局
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is set first; then the bands are recomputed and the rectangles laid
        // out. Minimum and maximum labels come before the cursor labels that read them, and
        // barRect before the segments that read it. Layout uses the float width vw, while
        // getMeasuredWidth later returns the truncated int. Exceptions from cursor or segment
        // layout are printed, and measuring carries on with the earlier rectangles.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float vw = measureWidth(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension((int) vw, (int) measureHeight(getSuggestedMinimumHeight(), heightMeasureSpec));
        float topHeight = calcTopHeight(true);
        float midHeight = calcMiddleHeight(true);
        calcBottomHeight(true);
        layoutMinMaxText(topHeight, midHeight, vw);
        updateBarRect(topHeight, midHeight, vw);
        layoutTrendLine(topHeight, midHeight, vw);
        try {
            layoutCursorValues(topHeight, midHeight, vw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            layoutSegments(topHeight, midHeight, vw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        layoutCurValue(topHeight, midHeight, vw);
        layoutTrendText(vw);
    }

    /**
     * 处理游标拖动、激活游标的箭头微调和段的选中切换
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here or on ACTION_DOWN tells the framework this view does not want the
        // rest of the gesture.
        if (!arrowsEnabled) {
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        boolean needInvalidate = false;
        // getAction is compared without masking, so multi-pointer actions and ACTION_CANCEL fall
        // to the default branch and return false; drag state then stays set until the next
        // ACTION_DOWN resets it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Per-gesture state is reset; hiding the tip takes effect at the next redraw.
                selectedCursorIndex = -1;
                pendingArrowIndex = -1;
                tipVisible = false;
                int segm = findCursorAt(touchX, touchY);
                int segt = findSegmentAt(touchX, touchY);
                // arrs is the shared selectedArrowIndexes array; index 0 holds a cursor only when
                // the touch is on a side arrow of the active cursor.
                int[] arrs = findArrowAt(touchX, touchY);
                //优先级 激活游标的箭头->游标->段
                if (arrs.length >= 2 && arrs[0] >= 0) {
                    // Pressing a side arrow only keeps its cursor active; the value changes on
                    // ACTION_UP.
                    activeCursorIndex = arrs[0];
                } else if (segm >= 0) {
                    //当前拖动的游标
                    selectedCursorIndex = segm;
                    //移到列表末尾
                    if (selectedIndexList.contains(segm)) {
                        selectedIndexList.remove((Integer) segm); //否则方法重载调用元素删除
                    }
                    // Moving the index to the end makes this handle draw on top and win later hit
                    // tests.
                    selectedIndexList.add(segm);
                    //取消激活并重绘
                    int temp = activeCursorIndex;
                    // Starting a drag clears the active cursor; layout and redraw are needed only
                    // if one was active, so its side arrows disappear.
                    activeCursorIndex = NO_INDEX;
                    needInvalidate = temp != NO_INDEX;
                    if (needInvalidate) {
                        try {
                            layoutCursorValues(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
                            layoutSegments(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
                            invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (segt >= 0) {
                    // A press on a segment is only remembered; it toggles on ACTION_UP if the
                    // finger is still over the same segment.
                    pendingArrowIndex = segt;
                    segm = activeCursorIndex;
                    activeCursorIndex = NO_INDEX;
                    needInvalidate = segm != NO_INDEX;
                    if (needInvalidate) {
                        try {
                            layoutCursorValues(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
                            layoutSegments(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
                            invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (selectedCursorIndex >= 0) {
                    // A dragged cursor is bounded by its neighbours, with minValue and maxValue
                    // standing in beyond the first and last cursor.
                    float pre = selectedCursorIndex > 0 ? cursorValues[selectedCursorIndex - 1] : minValue;
                    float nex = selectedCursorIndex < cursorValues.length - 1 ? cursorValues[selectedCursorIndex + 1] : maxValue;
                    cursorValues[selectedCursorIndex] = computeCursorValue(touchX, pre, nex);
                    try {
                        layoutCursorValues(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
                        layoutSegments(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
                        invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pendingArrowIndex >= 0) {
                    // Leaving the pressed segment cancels the pending toggle.
                    int segt = findSegmentAt(touchX, touchY);
                    if (segt != pendingArrowIndex) {
                        pendingArrowIndex = -1;
                        return false;
                    }
                } else {
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                int[] arrs = findArrowAt(touchX, touchY);
                if (arrs.length >= 2 && arrs[0] >= 0) {
                    activeCursorIndex = arrs[0];
                    //左箭头减一格, 右箭头加一格
                    int flag = 0;
                    // The left arrow (1) steps down and the right arrow (2) steps up by one
                    // granularity.
                    flag = arrs[1] == 1 ? -1 : flag;
                    flag = arrs[1] == 2 ? 1 : flag;
                    float aa = cursorValues[arrs[0]] + flag * (granularity);
                    float ah = snapToStep(aa, minValue, maxValue, granularity);
                    // The result must stay at least minGap from both neighbours, with minValue and
                    // maxValue as outer neighbours, so the first cursor cannot go below minValue +
                    // minGap this way. For cursors 30 and 60, granularity 1 and minGap 1, the
                    // right arrow of cursor 0 gives 31, inside 1..59, so it is kept. A rejected
                    // step leaves the value unchanged but still restarts the reset delay.
                    float aMin = arrs[0] == 0 ? minValue : cursorValues[arrs[0] - 1];
                    aMin += minGap;
                    float aMax = arrs[0] == cursorValues.length - 1 ? maxValue : cursorValues[arrs[0] + 1];
                    aMax -= minGap;
                    //调整后的值需要与前后游标保持最小间距
                    if (ah >= aMin && ah <= aMax) {
                        cursorValues[arrs[0]] = ah;
                        try {
                            layoutCursorValues(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
                            layoutSegments(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
                            invalidate();
                            if (selectionListener != null) {
                                selectionListener.onSelectedChanged(minValue, maxValue, cursorValues, segmentSelected);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //3秒后取消激活
                    scheduleArrowReset();
                } else if (selectedCursorIndex >= 0) {
                    // The final value comes from the release position; the released cursor then
                    // becomes active, so its side arrows are shown for fine adjustment until the
                    // reset delay ends.
                    float pre = selectedCursorIndex > 0 ? cursorValues[selectedCursorIndex - 1] : minValue;
                    float nex = selectedCursorIndex < cursorValues.length - 1 ? cursorValues[selectedCursorIndex + 1] : maxValue;
                    cursorValues[selectedCursorIndex] = computeCursorValue(touchX, pre, nex);
                    try {
                        layoutCursorValues(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
                        layoutSegments(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
                        invalidate();
                        if (selectionListener != null) {
                            selectionListener.onSelectedChanged(minValue, maxValue, cursorValues, segmentSelected);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activeCursorIndex = selectedCursorIndex;
                    //3秒后取消激活
                    scheduleArrowReset();
                    selectedCursorIndex = -1;
                } else if (pendingArrowIndex >= 0) {
                    boolean toggled = false;
                    int segt = findSegmentAt(touchX, touchY);
                    if (segt == pendingArrowIndex) {
                        // XOR with true flips the selection of the segment under the finger.
                        segmentSelected[segt] ^= true;
                        try {
                            layoutSegments(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
                            // The tip appears only when tipEnabled is set and the segment has just
                            // become selected; deselecting hides any tip at once.
                            if (tipEnabled && segmentSelected[segt]) {
                                //保存临时绘制提示框
                                updateTipRect(segt);
                                showTipTimer();
                            } else {
                                cancelTipTimer();
                            }
                            invalidate();
                            if (selectionListener != null) {
                                selectionListener.onSelectedChanged(minValue, maxValue, cursorValues, segmentSelected);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        toggled = true;
                    }
                    pendingArrowIndex = -1;
                    // The release is consumed only when a segment was actually toggled.
                    return toggled;
                } else {
                    return false;
                }
                break;
            }
            default:
                return false;
        }
        // Handled events are consumed, so the gesture keeps coming to this view.
        return true;
    }


    /**
     * 获取这段文字的高度。
     */
    private float getTextHeight(@NonNull Paint paint) {
        // Uses the font box from top to bottom, which is at least as tall as ascent plus descent,
        // so label rects leave room for the tallest glyphs.
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.bottom - metrics.top;
    }

    /**
     * 将value限制在[minValue, maxValue]内, 并吸附到以step为单位、从minValue起算的刻度上
     */
    private float snapToStep(float value, float minValue, float maxValue, float step) {
        // The value is clamped to [minValue, maxValue], expressed as a count of steps above
        // minValue, rounded by NumberUtils.roundToInt and scaled back. With min 0 and step 5, a
        // value of 12 is 2.4 steps before rounding. step must be non-zero, or the step count
        // divides by zero.
        float minVal;
        minVal = value < minValue ? minValue : value;
        minVal = minVal > maxValue ? maxValue : minVal;
        float n = (minVal - minValue) / step;
        return NumberUtils.roundToInt(n) * step + minValue;
    }

    /**
     * 查找点击的游标箭头, 拖动过的游标优先。如果没有点击中，返回`-1`
     */
    private int findCursorAt(float x, float y) {
        // Dragged handles are checked first, most recently dragged first, then the rest from the
        // highest index down, so overlapping handles resolve to the one drawn on top. Bounds are
        // inclusive and the first hit wins.
        int selected = -1;
        for (int i = selectedIndexList.size() - 1; i >= 0; i--) {
            RectF rectF = cursorRects[(int) selectedIndexList.get(i)];
            if (x >= rectF.left && x <= rectF.right && y >= rectF.top && y <= rectF.bottom) {
                selected = (int) selectedIndexList.get(i);
                break;
            }
        }
        for (int i = cursorRects.length - 1; i >= 0 && selected == -1; i--) {
            if (!selectedIndexList.contains(i)) {
                RectF rectF = cursorRects[i];
                if (x >= rectF.left && x <= rectF.right && y >= rectF.top && y <= rectF.bottom) {
                    return i;
                }
            }
        }
        return selected;
    }

    /**
     * Bounds are inclusive and segments are scanned from index 0, so a touch exactly on a shared
     * boundary picks the lower segment.
     */
    private int findSegmentAt(float x, float y) {
        int select = -1;
        for (int i = 0; i < segmentRects.length; i++) {
            RectF rectF = segmentRects[i];
            if (x >= rectF.left && x <= rectF.right && y >= rectF.top && y <= rectF.bottom) {
                select = i;
                break;
            }
        }
        return select;
    }

    /**
     * 查找点击的激活游标两侧箭头, 返回[游标索引, 1:左 2:右]。如果没有点击中，返回`[-1, -1]`
     */
    private int[] findArrowAt(float x, float y) {
        // The returned array is the shared selectedArrowIndexes field, overwritten on every call,
        // so callers read it right away.
        if (selectedArrowIndexes == null) {
            selectedArrowIndexes = new int[2];
        }
        if (cursorValues.length >= 0) {
            float topHeight = getTopAreaHeight();
            float midHeight = getMiddleAreaHeight();
            selectedArrowIndexes[0] = -1;
            selectedArrowIndexes[1] = -1;
            for (int i = 0; i < cursorValues.length; i++) {
                // The hit strip is arrowIndicatorHeight tall around the middle band's centre and
                // spans arrowInset + arrowGap to each side of the cursor x; a touch exactly on the
                // cursor x counts as the left arrow. onDraw centres the arrows on the divider,
                // which lies (dividerPaddingTop - dividerPaddingBottom) / 2 below the band centre,
                // so the two line up vertically when those paddings are equal.
                if (i == activeCursorIndex) { //只有激活的游标箭头能被点击
                    // cursorX uses barRect, which spans the same track as the other x mappings.
                    float cursorX = barRect.left + barRect.width() * (cursorValues[i] - minValue) / (maxValue - minValue);
                    float cursorY = getPaddingTop() + topHeight + midHeight / 2f;
                    // 箭头的点击范围
                    float lx = cursorX - arrowInset - arrowGap;
                    float ty = cursorY - arrowIndicatorHeight / 2f;
                    float rx = cursorX + arrowInset + arrowGap;
                    float by = cursorY + arrowIndicatorHeight / 2f;

                    if (y >= ty && y <= by) {
                        if (x >= lx && x <= cursorX) {
                            selectedArrowIndexes[0] = i;
                            selectedArrowIndexes[1] = 1;
                            break;
                        } else if (x >= cursorX && x <= rx) {
                            selectedArrowIndexes[0] = i;
                            selectedArrowIndexes[1] = 2;
                            break;
                        }
                    }
                }
            }
        } else {
            selectedArrowIndexes[0] = -1;
            selectedArrowIndexes[1] = -1;
        }

        return selectedArrowIndexes;
    }

    /**
     * 根据触摸的x坐标计算游标值, 并与前后游标保持至少minGap的间距
     */
    private float computeCursorValue(float touchX, float preValue, float nextValue) {
        // The touch x is clamped to the padding only, so inside the dot margins the ratio can drop
        // below 0 or exceed 1; the final snapToStep clamps the value into range. With width 500,
        // padding 10 and dot radius 24, a touch at 250 gives (250 - 58) / 384 = 0.5, value 50 on
        // 0..100.
        float vw = getMeasuredWidth();
        if (touchX < getPaddingLeft()) {
            touchX = getPaddingLeft();
        } else if (touchX > vw - getPaddingRight()) {
            touchX = vw - getPaddingRight();
        }
        // The touch x maps over the same span as the drawn bar, inside the alarm-dot margins the
        // layout uses.
        float ratio = (touchX - getPaddingLeft() - getCurValueAlarmWidth()) / (vw - getPaddingLeft() - getPaddingRight() - getCurValueAlarmWidth() * 2);
        float value = ratio * (maxValue - minValue) + minValue;
        // Within minGap of the previous cursor, the value is pushed to previous + minGap;
        // otherwise, within minGap of the next one, it is pulled to next - minGap. With previous
        // 48, minGap 5 and a raw 50, the result before snapping is 53.
        if (value - preValue <= minGap) {
            value = preValue + minGap;
        } else if (nextValue - value <= minGap) {
            value = nextValue - minGap;
        }
        return snapToStep(value, minValue, maxValue, granularity);
    }

    /**
     * 游标值
     */
    public float[] getCursorValues() {
        // Returns the live array; writing to it changes the view's state, but nothing lays out or
        // redraws until another call does.
        return cursorValues;
    }

    /**
     * 获取第一个选中段的rect，如果一个都没选中获得第一个段的rect
     */
    public Rect getFirstSelectedOrNormalSegmentRect() {
        // Returns the first selected segment's integer bounds, or segment 0's when none is
        // selected; null only when there are no segment rects.
        Rect temp = null;
        for (int i = 0; i < segmentRects.length; i++) {
            if (segmentSelected[i]) {
                RectF rectF = segmentRects[i];
                temp = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                break;
            }
        }
        if (temp == null) {
            if (segmentRects.length > 0) {
                RectF rectF = segmentRects[0];
                temp = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            }
        }
        return temp;
    }

    /**
     * 最大值
     */
    public float getMaxValue() {
        return maxValue;
    }

    /**
     * 最小值
     */
    public float getMinValue() {
        return minValue;
    }

    /**
     * 选中段颜色
     */
    public int getSegmentSelectedColor() {
        return segmentSelectedColor;
    }

    /**
     * 段选择状态
     */
    public boolean[] getSegmentSelectedIndexs() {
        // Returns the live selection array, which touch toggles also change.
        return segmentSelected;
    }

    /**
     * 设置激活游标两侧箭头的颜色
     */
    public void setBarColors(int[] barColors) {
        // Stores the colours for the active cursor's side arrows without redrawing; the array
        // needs an entry for each cursor index.
        this.segmentColors = barColors;
    }

    /**
     * 设置当前值
     */
    public void setCurValue(float curValue) {
        // Re-lays out only the dot and trend block from the current band heights and measured
        // width; scaled bitmaps are kept, not rescaled.
        this.curValue = curValue;
        layoutCurValue(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
        layoutTrendText(getMeasuredWidth());
        invalidate();
    }

    /**
     * When the dot has already been laid out, the bitmap is rescaled now; otherwise onDraw scales
     * it on first use.
     */
    public void setCurValueAlarmSrc(Drawable curValueAlarmDrawable) {
        this.curValueAlarmDrawable = curValueAlarmDrawable;
        //绘制前更新Bitmap
        if (curValueRect != null) {
            this.curValueAlarmBitmap = scaleDrawableToBitmap(curValueAlarmDrawable, curValueRect.width(), curValueRect.height());
            invalidate();
        }
    }

    /**
     * Only stores the drawable; onDraw scales curValueAlarmDrawable only while curValueAlarmBitmap
     * is null.
     */
    public void setCurValueAlarmSrcRes(Drawable curValueAlarmDrawable) {
        this.curValueAlarmDrawable = curValueAlarmDrawable;
    }

    /**
     * 设置当前值Drawable
     */
    public void setCurValueSrc(Drawable curValueDrawable) {
        // A drawable that is not a BitmapDrawable scales to null, which makes onDraw fall back to
        // the drawn circles.
        this.curValueDrawable = curValueDrawable;
        //绘制前更新Bitmap
        if (curValueRect != null) {
            this.curValueBitmap = scaleDrawableToBitmap(curValueDrawable, curValueRect.width(), curValueRect.height());
            invalidate();
        }
    }

    /**
     * 设置当前值Drawable
     */
    public void setCurValueSrcRes(int resId) {
        // Loads through the single-argument Resources.getDrawable and then follows setCurValueSrc.
        setCurValueSrc(getResources().getDrawable(resId));
    }

    /**
     * 设置当前值描边色
     */
    public void setCurValueStrokeColor(int curValueStrokeColor) {
        this.curValueStrokeColor = curValueStrokeColor;
        // The fallback rebuilds the stroke paint with the current width if it is missing; the
        // constructor normally creates it.
        if (curValueStrokePaint == null) {
            curValueStrokePaint = new Paint();
            curValueStrokePaint.setStyle(Paint.Style.STROKE);
            curValueStrokePaint.setStrokeWidth(curValueStrokeWidth);
        }
        curValueStrokePaint.setColor(this.curValueStrokeColor);
        invalidate();
    }

    /**
     * 游标箭头颜色
     */
    public void setCursorArrowColors(int[] cursorArrowColors) {
        // No redraw here; onDraw indexes this array by cursor, so it needs at least one colour per
        // cursor.
        this.cursorArrowColors = cursorArrowColors;
    }

    /**
     * 设置游标文字颜色
     */
    public void setCursorTxtColor(int cursorColor) {
        // Sets both number and unit colours. Text sizes are unchanged, so no relayout is needed,
        // but nothing is redrawn here.
        this.cursorTextColor = cursorColor;
        this.cursorUnitColor = cursorColor;
        cursorValuePaint.setColor(cursorTextColor);
        cursorUnitPaint.setColor(cursorUnitColor);
    }

    /**
     * Label rectangles are sized from the formatted strings, so a proxy set after layout moves
     * labels only at the next layout pass, though onDraw already draws the new text.
     */
    public void setCursorValueShowTxtProxy(ShowTxtProxy cursorValueTextProxy) {
        this.cursorValueTextProxy = cursorValueTextProxy;
    }

    /**
     * 设置游标值
     */
    public void setCursorValues(float[] cursorValues) {
        // The segment rects are relaid out here together with the cursors. The array length must
        // equal segmentNum-1, otherwise layout throws and only logs the error.
        this.cursorValues = cursorValues;
        // The array is kept by reference, and dragging and arrow nudges later write into it, so
        // the caller's array changes along with the view.
        try {
            layoutCursorValues(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
            layoutSegments(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游标值步长
     */
    public void setGranularity(int granularity) {
        // Affects later snapping by drags and arrow nudges; existing cursor values are not
        // re-snapped.
        this.granularity = granularity;
    }

    public void setMaxValueShowTxtProxy(ShowTxtProxy maxValueTextProxy) {
        this.maxValueTextProxy = maxValueTextProxy;
    }

    /**
     * 设置最小值显示代理以改变格式显示
     */
    public void setMinValueShowTxtProxy(ShowTxtProxy minValueTextProxy) {
        this.minValueTextProxy = minValueTextProxy;
    }

    /**
     * 设置选择之后的回调
     */
    public void setOnSelectedChangeListener(OnSelectedChangeListener l) {
        this.selectionListener = l;
    }

    /**
     * 段落数
     */
    public void setSegmentNum(int segmentNum) {
        // Only stores the count. layoutSegments then builds segmentNum rects, so cursor values,
        // the selection array and the colour arrays must be set to matching lengths before the
        // next layout and draw.
        this.segmentNum = segmentNum;
    }

    public void setSegmentSelectedColor(int segmentSelectedColor) {
        this.segmentSelectedColor = segmentSelectedColor;
        // Takes effect at the next redraw; this setter does not invalidate.
        segmentSelectedPaint.setColor(this.segmentSelectedColor);
    }

    /**
     * 设置段选择状态
     */
    public void setSegmentSelectedIndexs(boolean[] selectedIndexs) {
        // Stored by reference and toggled in place by touches; onDraw reads one entry per segment
        // rect, so it needs at least segmentNum entries.
        this.segmentSelected = selectedIndexs;
        try {
            layoutSegments(getTopAreaHeight(), getMiddleAreaHeight(), getMeasuredWidth());
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选中段提示标志颜色
     */
    public void setSegmentSelectedTipColor(int segmentTipColor) {
        this.segmentTipColor = segmentTipColor;
        // Takes effect at the next redraw.
        tipPaint.setColor(this.segmentTipColor);
    }

    public void setShowTrendTxt(ShowTrendTxtProxy trendTextProxy) {
        this.trendTextProxy = trendTextProxy;
    }

    /**
     * 设置趋势方向,true:上升,false:下降
     */
    public void setTrendIsRising(boolean trendIsRising) {
        // The label text, and so the block width, depends on direction, so the trend block is laid
        // out again.
        this.trendIsRising = trendIsRising;
        layoutTrendText(getMeasuredWidth());
        invalidate();
    }

    /**
     * 设置趋势方向,且将其显示,true:上升,false:下降
     */
    public void setTrendIsRisingAndVisible(boolean trendIsRising) {
        this.trendIsRising = trendIsRising;
        this.trendVisibility = View.VISIBLE;
        layoutTrendText(getMeasuredWidth());
        invalidate();
    }

    public void setTrendVisible(int visible) {
        // Re-lays out and redraws even when the value is unchanged. The top band's height depends
        // on this value, but no new measure is requested, so showing a trend that was GONE does
        // not grow the view by itself.
        if (trendVisibility != visible) {
            trendVisibility = visible;
        }
        layoutTrendText(getMeasuredWidth());
        invalidate();
    }

    /**
     * Lays out the trend arrow and label as one block centred on the current value's x, in the top
     * band below the top padding. The arrow is 0.875 × trendIconSize wide, and the block width is
     * arrow + text + margin. A block crossing a padding edge is shifted back inside: icon 24, text
     * 60 and margin 6 give 87, so centred at x 40 with padding 10 it would start at -3.5 and moves
     * right by 13.5.
     */
    private void layoutTrendText(float outWidth) {
        if (curValueAlarmEnabled) {
            if (trendVisibility == View.VISIBLE || trendVisibility == View.INVISIBLE) {
                //计算箭头和文字的rect
                float trendArrowWidth = trendIconSize * 0.875f; //箭头实际宽度和图标尺寸的比例固定
                String trendS;
                if (trendTextProxy != null) {
                    trendS = trendTextProxy.formatTrend(trendIsRising);
                } else {
                    // Without a proxy, the measured label is this fixed English text.
                    trendS = trendIsRising ? "Rising" : "Falling";
                }
                float trendTextWidth = trendPaint.measureText(trendS);
                Paint.FontMetrics textFont = trendPaint.getFontMetrics();
                float trendTextHeight = textFont.bottom - textFont.top;
                float trendLayoutWidth = trendArrowWidth + trendTextWidth + trendTextMargin;
                float maxTrendLayoutHeight = Math.max(trendIconSize, trendTextHeight);
                //当前值对应的x坐标, 趋势布局以此为中心
                float trendLayoutX = (curValue - minValue) / (maxValue - minValue) * (outWidth - getPaddingLeft() - getCurValueAlarmWidth() * 2 - getPaddingRight()) + getPaddingLeft() + getCurValueAlarmWidth();
                //超出左右边界时的偏移量
                float trendOffsetX = 0;
                float s = trendLayoutX - trendLayoutWidth / 2;
                if (s < getPaddingLeft()) {
                    //需要右移
                    trendOffsetX = getPaddingLeft() - s;
                } else if (trendLayoutX + trendLayoutWidth / 2 > outWidth - getPaddingRight()) {
                    //需要左移，trendOffsetX已经计算为负数了，无需再取负了
                    trendOffsetX = (outWidth - getPaddingRight()) - (trendLayoutX + trendLayoutWidth / 2);
                }

                // Icon and text are each centred vertically within the taller of the two, measured
                // from the top padding.
                float t = getPaddingTop() + (maxTrendLayoutHeight - trendIconSize) / 2;
                float b = t + trendIconSize;
                // Any mode other than 3 puts the arrow at the block's left edge and the text after
                // the margin.
                if (trendLayoutMode != 3) {
                    //箭头在左,文字在右
                    float trendArrowL = trendLayoutX - trendLayoutWidth / 2 + trendOffsetX;
                    float trendArrowR = trendArrowL + trendArrowWidth;

                    float trendTextL = trendArrowR + trendTextMargin;
                    float trendTextR = trendTextL + trendTextWidth;

                    if (trendArrowRect == null) {
                        trendArrowRect = new RectF();
                    }
                    trendArrowRect.set(trendArrowL, t, trendArrowR, b);
                    if (trendTextRect == null) {
                        trendTextRect = new RectF();
                    }
                    trendTextRect.set(trendTextL, getPaddingTop() + (maxTrendLayoutHeight - trendTextHeight) / 2, trendTextR, getPaddingTop() + (maxTrendLayoutHeight - trendTextHeight) / 2 + trendTextHeight);
                } else {
                    //文字在左,箭头在右
                    float trendTextL = trendLayoutX - trendLayoutWidth / 2 + trendOffsetX;
                    float trendTextR = trendTextL + trendTextWidth;

                    float trendArrowL = trendTextR + trendTextMargin;
                    float trendArrowR = trendArrowL + trendArrowWidth;

                    if (trendArrowRect == null) {
                        trendArrowRect = new RectF();
                    }
                    trendArrowRect.set(trendArrowL, t, trendArrowR, b);
                    if (trendTextRect == null) {
                        trendTextRect = new RectF();
                    }
                    trendTextRect.set(trendTextL, getPaddingTop() + (maxTrendLayoutHeight - trendTextHeight) / 2, trendTextR, getPaddingTop() + (maxTrendLayoutHeight - trendTextHeight) / 2 + trendTextHeight);
                }

            }
        }
    }

    /**
     * Formats with no decimals and a minimum width of two, padding with a leading space: 5.0
     * becomes " 5" and 100.0 stays "100". String.format without a Locale uses the default locale.
     */
    private final String valueFormat = "%2.0f";

    /**
     * The default leaves the unit empty, so unit rects have zero width and the number alone is
     * centred.
     */
    private final ShowTxtProxy defaultTextProxy = new ShowTxtProxy() {
        @Override
        public String[] formatValue(float value) {
            return new String[]{String.format(valueFormat, value), ""};
        }
    };

    /**
     * 文字显示 代理
     */
    private ShowTxtProxy minValueTextProxy;
    private ShowTxtProxy maxValueTextProxy;
    private ShowTxtProxy cursorValueTextProxy;
    /**
     * 选中监听器
     */
    private OnSelectedChangeListener selectionListener;

    /**
     * 趋势文字显示 代理
     */
    private ShowTrendTxtProxy trendTextProxy;

    /**
     * 拐角路径特效缓存
     */
    private Map<Integer, CornerPathEffect> cornerEffectCache;

    /**
     * 当前值图标缩放后的位图
     */
    private Bitmap curValueBitmap;
    /**
     * Scaled alarm icon, built by setCurValueAlarmSrc or lazily in onDraw and then reused.
     */
    private Bitmap curValueAlarmBitmap;

    /**
     * 进度条和选中段的圆角半径
     */
    private float[] barRadii;
    /**
     * Corner radii for each run of selected segments, refilled in onDraw.
     */
    private float[] segmentRadii;
}
