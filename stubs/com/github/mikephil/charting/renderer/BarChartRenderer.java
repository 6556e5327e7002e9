package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's BarChartRenderer (com.github.mikephil.charting), which no registry
 * serves: draws each bar data set as plain rectangles from 0 to the value (with an optional shadow
 * and border) and a highlighted bar in the set's highlight colour.
 */
public class BarChartRenderer {

    /** The chart's content area. */
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    /** Bar paint. */
    protected Paint mRenderPaint;
    /** Highlight paint. */
    protected Paint mHighlightPaint;
    protected BarDataProvider mChart;
    /** The bar rectangle of the last highlight. */
    protected RectF mBarRect = new RectF();
    /** One buffer per bar data set. */
    protected BarBuffer[] mBarBuffers;
    /** Shadow paint. */
    protected Paint mShadowPaint;
    /** Border paint. */
    protected Paint mBarBorderPaint;
    /** Shadow rectangle. */
    protected RectF mBarShadowRectF = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.mChart = chart;
        this.mAnimator = animator;
        this.mViewPortHandler = viewPortHandler;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(Color.rgb(0, 0, 0));
        mHighlightPaint.setAlpha(120);
        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL);
        mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /** Makes one buffer per data set, sized for its entries. */
    public void initBuffers() {
        BarData barData = mChart.getBarData();
        mBarBuffers = new BarBuffer[barData.getDataSetCount()];
        for (int index = 0; index < mBarBuffers.length; index++) {
            mBarBuffers[index] = new BarBuffer(barData.getDataSetByIndex(index).getEntryCount() * 4);
        }
    }

    public void drawData(Canvas canvas) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        // The buffers are rebuilt on every draw and only empty sets are skipped, while
        // MPAndroidChart builds them when the data changes and skips sets that are not visible.
        initBuffers();
        for (int index = 0; index < barData.getDataSetCount(); index++) {
            IBarDataSet set = barData.getDataSetByIndex(index);
            if (set.getEntryCount() > 0) {
                drawDataSet(canvas, set, index);
            }
        }
    }

    /** Draws one data set's bars. */
    protected void drawDataSet(Canvas canvas, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));
        boolean drawBorder = dataSet.getBarBorderWidth() > 0f;
        float barWidthHalf = mChart.getBarData().getBarWidth() / 2f;

        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());
            for (int e = 0; e < dataSet.getEntryCount(); e++) {
                float x = dataSet.getEntryForIndex(e).getX();
                mBarShadowRectF.set(x - barWidthHalf, 0, x + barWidthHalf, 0);
                trans.rectValueToPixel(mBarShadowRectF);
                mBarShadowRectF.top = mViewPortHandler.contentTop();
                mBarShadowRectF.bottom = mViewPortHandler.contentBottom();
                canvas.drawRect(mBarShadowRectF, mShadowPaint);
            }
        }

        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        trans.pointValuesToPixel(buffer.buffer);

        for (int p = 0; p < buffer.size(); p += 4) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[p + 2])) {
                continue;
            }
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[p])) {
                break;
            }
            // Only plain colours are used here, while MPAndroidChart also paints a set's gradient
            // colours as shaders.
            mRenderPaint.setColor(dataSet.getColor(p / 4));
            canvas.drawRect(buffer.buffer[p], buffer.buffer[p + 1], buffer.buffer[p + 2], buffer.buffer[p + 3], mRenderPaint);
            if (drawBorder) {
                canvas.drawRect(buffer.buffer[p], buffer.buffer[p + 1], buffer.buffer[p + 2], buffer.buffer[p + 3], mBarBorderPaint);
            }
        }
    }

    /** Draws the highlighted bars over the data. */
    public void drawHighlighted(Canvas canvas, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        for (Highlight high : indices) {
            // Every bar set is searched for each highlight here, while MPAndroidChart looks only
            // at the set at the highlight's data set index and, for stacked entries, uses the
            // stack's range rather than 0 to y.
            for (int index = 0; index < barData.getDataSetCount(); index++) {
                IBarDataSet set = barData.getDataSetByIndex(index);
                if (set == null || !set.isHighlightEnabled()) {
                    continue;
                }
                BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
                if (e == null || e.getX() != high.getX() || !isInBoundsX(e, set)) {
                    continue;
                }
                mHighlightPaint.setColor(set.getHighLightColor());
                mHighlightPaint.setAlpha(set.getHighLightAlpha());
                prepareBarHighlight(e.getX(), e.getY(), 0, barData.getBarWidth() / 2f, mChart.getTransformer(set.getAxisDependency()));
                setHighlightDrawPos(high, mBarRect);
                canvas.drawRect(mBarRect, mHighlightPaint);
            }
        }
    }

    /** Whether the entry lies in the shown part of the x axis. */
    protected boolean isInBoundsX(BarEntry e, IBarDataSet set) {
        float half = mChart.getBarData().getBarWidth() / 2f;
        float[] pts = {e.getX() - half, 0, e.getX() + half, 0};
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return mViewPortHandler.isInBoundsLeft(pts[2]) && mViewPortHandler.isInBoundsRight(pts[0]);
    }

    /** Sets the bar rectangle mBarRect, in pixels, for a bar at x from y1 to y2. */
    protected void prepareBarHighlight(float x, float y1, float y2, float barWidthHalf, Transformer trans) {
        mBarRect.set(x - barWidthHalf, y1 * mAnimator.getPhaseY(), x + barWidthHalf, y2 * mAnimator.getPhaseY());
        trans.rectValueToPixel(mBarRect);
    }

    /** Stores on the highlight where its marker goes: the middle of the bar's top. */
    protected void setHighlightDrawPos(Highlight high, RectF bar) {
        high.setDraw(bar.centerX(), bar.top);
    }
}
