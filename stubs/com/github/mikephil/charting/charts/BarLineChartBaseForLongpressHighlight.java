package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Stand-in for the MPAndroidChart (com.github.mikephil.charting) chart base the app names
 * BarLineChartBaseForLongpressHighlight; no registry serves the library. A chart view over bar
 * and/or line data with an x axis, left and right y axes, a legend and a description. It draws
 * grid, limit lines, bars, lines, values, axis labels and, at highlighted entries, its marker.
 * A tap highlights the nearest entry (or clears it when tapped again); a long press highlights it
 * and, while the finger stays down, the highlight follows the finger. Dragging scrolls the x axis
 * when setVisibleXRange shows less than all of it.
 */
public abstract class BarLineChartBaseForLongpressHighlight extends View implements BarDataProvider, LineDataProvider {

    protected ChartData<? extends IDataSet<? extends Entry>> mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer;
    private YAxisRenderer mAxisRendererLeft;
    private YAxisRenderer mAxisRendererRight;
    private final BarChartRenderer mBarRenderer;
    private final LineChartRenderer mLineRenderer;
    private MarkerView mMarker;
    private boolean mDrawMarkers = true;
    private Highlight[] mHighlighted = new Highlight[0];

    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mDragXEnabled = true;
    private boolean mHighlightPerTap = true;
    private boolean mHighlightPerDrag = true;
    private int mMaxVisibleCount = 100;
    private boolean mDrawGridBackground;
    private float mMinOffset = 15f;
    private float mExtraLeft;
    private float mExtraTop;
    private float mExtraRight;
    private float mExtraBottom;
    protected boolean mDrawBarShadow;

    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mViewMinX;
    private float mVisibleXRange;

    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMeasurePaint = new Paint();
    private final GestureDetector mGestureDetector;
    private boolean mLongPressHighlighting;

    public BarLineChartBaseForLongpressHighlight(Context context) {
        this(context, null);
    }

    public BarLineChartBaseForLongpressHighlight(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mBarRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
        mLineRenderer = new LineChartRenderer(this, mViewPortHandler);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(Color.DKGRAY);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mHighlightPerTap) {
                    Highlight high = getHighlightByTouchPoint(e.getX(), e.getY());
                    if (high == null || mHighlighted.length == 1 && high.equalTo(mHighlighted[0])) {
                        highlightValue(null);
                    } else {
                        highlightValue(high);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLongPressHighlighting = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                highlightValue(getHighlightByTouchPoint(e.getX(), e.getY()));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float fullRange = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
                if (mLongPressHighlighting || !mDragEnabled || !mDragXEnabled || mVisibleXRange >= fullRange) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Only x scrolls here, and it stops when the finger lifts; MPAndroidChart's touch
                // listener also drags along y when zoomed and lets a fling glide on.
                mViewMinX += distanceX / mViewPortHandler.getContentRect().width() * mVisibleXRange;
                invalidate();
                return true;
            }
        });
    }

    // ---- data ----

    public void setData(ChartData<? extends IDataSet<? extends Entry>> data) {
        mData = data;
        mHighlighted = new Highlight[0];
        if (data != null && data.getEntryCount() > 0) {
            mViewMinX = data.getXMin();
        }
        invalidate();
    }

    public ChartData<? extends IDataSet<? extends Entry>> getData() {
        return mData;
    }

    /** Removes the data and any highlight. */
    public void clear() {
        mData = null;
        mHighlighted = new Highlight[0];
        invalidate();
    }

    @Override
    public BarData getBarData() {
        if (mData instanceof BarData) {
            return (BarData) mData;
        }
        return mData instanceof CombinedData ? ((CombinedData) mData).getBarData() : null;
    }

    @Override
    public LineData getLineData() {
        if (mData instanceof LineData) {
            return (LineData) mData;
        }
        return mData instanceof CombinedData ? ((CombinedData) mData).getLineData() : null;
    }

    // ---- parts ----

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /** The transformer of an axis. */
    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return getAxis(axis).isInverted();
    }

    /** Whether a highlight covers a whole stacked bar; bars here are never stacked. */
    @Override
    public boolean isHighlightFullBarEnabled() {
        return true;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    public void setRendererRightYAxis(YAxisRenderer renderer) {
        mAxisRendererRight = renderer;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    // ---- settings ----

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setDragXEnabled(boolean enabled) {
        mDragXEnabled = enabled;
    }

    /** The chart offers no pinch zoom, so there is nothing to turn on or off. */
    public void setPinchZoom(boolean enabled) {
    }

    /** The chart offers no scaling gesture, so there is nothing to turn on or off. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    /** Values are written next to entries only while the data has at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Smallest offset (dp) of the content from each side. */
    public void setMinOffset(float minOffsetDp) {
        mMinOffset = minOffsetDp;
    }

    /** Sets extra offsets (dp) of the content from the left, top, right and bottom sides. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    /** Sets the visible x range: at most maxXRange of the x axis is shown at a time. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        // Only the larger range is kept, as the most shown at once; MPAndroidChart's
        // setVisibleXRange also keeps the view from zooming in past minXRange.
        mVisibleXRangeMaximum = Math.max(minXRange, maxXRange);
        invalidate();
    }

    // ---- highlight ----

    /** Highlights the entry, or clears all highlights when null. */
    public void highlightValue(Highlight high) {
        mHighlighted = high == null ? new Highlight[0] : new Highlight[]{high};
        invalidate();
    }

    /** The highlightable entry closest to the touch point along x (then y), or null. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getEntryCount() == 0) {
            return null;
        }
        prepare();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int index = 0; index < sets.size(); index++) {
            IDataSet<? extends Entry> set = sets.get(index);
            if (!set.isHighlightEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            Transformer trans = getTransformer(set.getAxisDependency());
            Entry e = set.getEntryForXValue(trans.pixelToX(x), Float.NaN);
            float dx = Math.abs(trans.xToPixel(e.getX()) - x);
            float dy = Math.abs(trans.yToPixel(e.getY()) - y);
            // Any distance counts here, while MPAndroidChart's highlighter returns null when the
            // nearest entry is farther than the chart's max highlight distance.
            if (dx < bestDx || dx == bestDx && dy < bestDy) {
                best = new Highlight(e.getX(), e.getY(), index);
                bestDx = dx;
                bestDy = dy;
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mLongPressHighlighting && mHighlightPerDrag) {
                    Highlight high = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (high != null && (mHighlighted.length == 0 || !high.equalTo(mHighlighted[0]))) {
                        highlightValue(high);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLongPressHighlighting = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    // ---- layout ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    /** Computes the axis ranges, the content area and the value-to-pixel mapping. */
    private void prepare() {
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        float fullMin = mXAxis.getAxisMinimum();
        float fullRange = mXAxis.getAxisMaximum() - fullMin;
        mVisibleXRange = Math.min(fullRange, mVisibleXRangeMaximum);
        mViewMinX = Math.max(fullMin, Math.min(mViewMinX, fullMin + fullRange - mVisibleXRange));

        // An axis with no data of its own takes the other axis's data range.
        float leftMin = mData.getYMin(YAxis.AxisDependency.LEFT);
        float leftMax = mData.getYMax(YAxis.AxisDependency.LEFT);
        float rightMin = mData.getYMin(YAxis.AxisDependency.RIGHT);
        float rightMax = mData.getYMax(YAxis.AxisDependency.RIGHT);
        if (leftMin == Float.MAX_VALUE) {
            leftMin = rightMin;
            leftMax = rightMax;
        }
        if (rightMin == Float.MAX_VALUE) {
            rightMin = leftMin;
            rightMax = leftMax;
        }
        mAxisLeft.calculate(leftMin, leftMax);
        mAxisRight.calculate(rightMin, rightMax);

        float left = mExtraLeft;
        float top = mExtraTop;
        float right = mExtraRight;
        float bottom = mExtraBottom;
        float labelOffset = Utils.convertDpToPixel(5f);
        float leftLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? maxLabelWidth(mAxisLeft) + labelOffset : 0;
        float rightLabels = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() ? maxLabelWidth(mAxisRight) + labelOffset : 0;
        float xLabels = 0;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mMeasurePaint.setTextSize(mXAxis.getTextSize());
            Paint.FontMetrics fm = mMeasurePaint.getFontMetrics();
            xLabels = fm.descent - fm.ascent + labelOffset;
        }
        float minOffset = Utils.convertDpToPixel(mMinOffset);
        mViewPortHandler.restrainViewPort(
                Math.max(minOffset, Utils.convertDpToPixel(left) + leftLabels),
                Math.max(minOffset, Utils.convertDpToPixel(top) + (mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? xLabels : 0)),
                Math.max(minOffset, Utils.convertDpToPixel(right) + rightLabels),
                Math.max(minOffset, Utils.convertDpToPixel(bottom) + (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? xLabels : 0)));

        mLeftAxisTransformer.prepare(mViewMinX, mVisibleXRange, mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum(), mAxisLeft.isInverted());
        mRightAxisTransformer.prepare(mViewMinX, mVisibleXRange, mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum() - mAxisRight.getAxisMinimum(), mAxisRight.isInverted());
    }

    private float maxLabelWidth(YAxis axis) {
        mMeasurePaint.setTextSize(axis.getTextSize());
        float width = 0;
        for (float value : axis.getEntries()) {
            width = Math.max(width, mMeasurePaint.measureText(axis.getValueFormatter().getFormattedValue(value, axis)));
        }
        return width;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        prepare();
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            canvas.drawRect(content, mGridBackgroundPaint);
        }
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        drawLimitLines(canvas, true);

        int saveId = canvas.save();
        canvas.clipRect(content);
        if (getBarData() != null) {
            mBarRenderer.drawData(canvas);
        }
        mLineRenderer.drawData(canvas, mLeftAxisTransformer, mRightAxisTransformer);
        canvas.restoreToCount(saveId);

        drawLimitLines(canvas, false);
        // Highlights are drawn here after the clip is restored and after the front limit lines;
        // MPAndroidChart's onDraw draws them inside the content clip, right after the data.
        if (mHighlighted.length > 0) {
            for (Highlight high : mHighlighted) {
                high.setDraw(Float.NaN, Float.NaN);
            }
            if (getBarData() != null) {
                mBarRenderer.drawHighlighted(canvas, mHighlighted);
            }
            mLineRenderer.drawHighlighted(canvas, mHighlighted, mData.getDataSets(), mLeftAxisTransformer, mRightAxisTransformer);
        }
        drawValues(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        // The legend and description are kept but never drawn here; MPAndroidChart's onDraw
        // renders both.
        drawMarkers(canvas);
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled() == behindData) {
            mAxisRendererLeft.renderLimitLines(canvas);
        }
        if (mAxisRight.isDrawLimitLinesBehindDataEnabled() == behindData) {
            mAxisRendererRight.renderLimitLines(canvas);
        }
    }

    private void drawValues(Canvas canvas) {
        // An entry count equal to the limit still draws values here, while MPAndroidChart draws
        // them only when the count is below the limit times the x zoom.
        if (mData.getEntryCount() > mMaxVisibleCount) {
            return;
        }
        // Values are always written in this one pattern here; MPAndroidChart formats each with its
        // data set's value formatter.
        DecimalFormat format = new DecimalFormat("0.#");
        mValuePaint.setTextSize(Utils.convertDpToPixel(mData.getValueTextSize()));
        RectF content = mViewPortHandler.getContentRect();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            Transformer trans = getTransformer(set.getAxisDependency());
            for (int n = 0; n < set.getEntryCount(); n++) {
                Entry e = set.getEntryForIndex(n);
                float[] pt = {e.getX(), e.getY()};
                trans.pointValuesToPixel(pt);
                if (pt[0] >= content.left && pt[0] <= content.right) {
                    canvas.drawText(format.format(e.getY()), pt[0], pt[1] - Utils.convertDpToPixel(5f), mValuePaint);
                }
            }
        }
    }

    private void drawMarkers(Canvas canvas) {
        if (!mDrawMarkers || mMarker == null) {
            return;
        }
        for (Highlight high : mHighlighted) {
            if (Float.isNaN(high.getDrawX()) || high.getDataSetIndex() >= mData.getDataSetCount()) {
                continue;
            }
            Entry e = mData.getDataSetByIndex(high.getDataSetIndex()).getEntryForXValue(high.getX(), high.getY());
            if (e == null || e.getX() != high.getX()) {
                continue;
            }
            mMarker.refreshContent(e, high);
            // No bounds check here, while MPAndroidChart's drawMarkers skips a marker whose point
            // lies outside the content area.
            mMarker.draw(canvas, high.getDrawX(), high.getDrawY());
        }
    }
}
