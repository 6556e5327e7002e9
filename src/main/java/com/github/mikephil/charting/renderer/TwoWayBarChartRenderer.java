/*
 * Draws bar charts whose bars and highlights are rounded paths instead of plain rectangles: bars
 * with a negative value get 20-pixel rounded bottom corners, and all others get rounded top
 * corners. drawDataSet draws optional full-height shadows, then feeds the data set into its
 * BarBuffer, converts it to pixels and fills and strokes one path per bar. drawHighlighted
 * rebuilds the same shape from the shared mBarRect for each matching entry. When
 * setTopAligned(true) has been called, both methods move every shape so it starts at the content
 * top while keeping its pixel height.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class TwoWayBarChartRenderer extends BarChartRenderer {

    // When set, bars and highlights are moved to start at the top of the content area.
    private boolean topAligned = false;

    public TwoWayBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Draws the provided batch of highlights.
     */
    @Override
    public void drawHighlighted(Canvas canvas, Highlight[] indices) {

        BarData barData = mChart.getBarData();
        int setCount = barData.getDataSetCount();

        // Each highlight is tested against every data set, so one highlight can draw in several
        // sets that have an entry at its x.
        for (Highlight high : indices) {

            for (int i=0; i < setCount; i++) {

                IBarDataSet set = barData.getDataSetByIndex(i);

                if (set == null || !set.isHighlightEnabled())
                    continue;

                BarEntry e = set.getEntryForXValue(high.getX(), high.getY());

                // Entries whose x differs from the highlight's x are skipped, so only an exact x
                // match is drawn.
                if (e == null || e.getX() != high.getX())
                    continue;

                if (!isInBoundsX(e, set))
                    continue;

                Transformer trans = mChart.getTransformer(set.getAxisDependency());

                mHighlightPaint.setColor(set.getHighLightColor());
                mHighlightPaint.setAlpha(set.getHighLightAlpha());

                // Stack handling needs both a stack index of zero or more on the highlight and an
                // entry that is actually stacked; otherwise the whole value is used.
                boolean isStack = high.getStackIndex() >= 0 && e.isStacked();

                float x;
                float y;

                if (isStack) {
                    if (mChart.isHighlightFullBarEnabled()) {

                        // In full-bar mode the rectangle spans from the positive sum to the
                        // negated negative sum, covering every segment of the stack.
                        y =  e.getPositiveSum();
                        x =  -e.getNegativeSum();

                    } else {

                        // Only the highlighted segment of the stack is drawn.
                        Range range = e.getRanges()[high.getStackIndex()];
                        y = range.from;
                        x = range.to;

                    }

                } else {

                    // A plain bar spans from its value to the zero baseline, since y is passed as
                    // one edge and x as the other.
                    y = e.getY();
                    x =  0;

                }

                float halfBarWidth = barData.getBarWidth() / 2.0f;

                // Fills this.mBarRect with the pixel rectangle of the highlighted bar;
                // setHighlightDrawPos then stores its position on the highlight.
                prepareBarHighlight(e.getX(), y, x, halfBarWidth, trans);

                setHighlightDrawPos(high, this.mBarRect);

                // This runs after setHighlightDrawPos, so the stored draw position is the
                // unshifted one. The height is kept: top 120 and bottom 300 with a content top of
                // 40 give top 40 and bottom 220.
                if (topAligned) {
                    final float newTop = mViewPortHandler.contentTop();
                    this.mBarRect.bottom = this.mBarRect.bottom - this.mBarRect.top + newTop;
                    this.mBarRect.top = newTop;
                }

                Path path = new Path();
                // The eight radii are x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so the first array rounds only the bottom corners. The choice uses
                // the entry's total y, not the highlighted stack segment.
                if (e.getY() < 0) {
                    path.addRoundRect(this.mBarRect, new float[]{0f, 0f, 0f, 0f, 20f, 20f, 20f, 20f}, Path.Direction.CCW);
                } else {
                    path.addRoundRect(this.mBarRect, new float[]{20f, 20f, 20f, 20f, 0f, 0f, 0f, 0f}, Path.Direction.CCW);
                }


                canvas.drawPath(path, mHighlightPaint);
            }
        }
    }

    /**
     * Draws the actual bar buffer.
     * The roundRects are drawn into `canvas`.
     */
    @Override
    protected void drawDataSet(Canvas canvas, IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            float barWidth = mChart.getBarData().getBarWidth();

            float barWidthHalf = barWidth / 2.0f;
            float x;

            int i = 0;
            // Shadows follow the x animation: 10 entries at phaseX 0.35 give ceil(3.5) = 4
            // shadows.
            int count = Math.min((int)Math.ceil((float)(dataSet.getEntryCount()) * phaseX), dataSet.getEntryCount());

            while (i < count) {

                BarEntry e = dataSet.getEntryForIndex(i);

                x = e.getX();

                mBarShadowRectF.left = x - barWidthHalf;

                mBarShadowRectF.right = x + barWidthHalf;

                trans.rectValueToPixel(mBarShadowRectF);

                // Shadows entirely left of the viewport are skipped, and the loop stops at the
                // first one whose left edge lies past the right bound.
                if (mViewPortHandler.isInBoundsLeft(mBarShadowRectF.right)) {

                    if (!mViewPortHandler.isInBoundsRight(mBarShadowRectF.left))
                        break;

                    // Shadows fill the whole content height, whatever the bar's value.
                    mBarShadowRectF.top = mViewPortHandler.contentTop();
                    mBarShadowRectF.bottom = mViewPortHandler.contentBottom();

                    canvas.drawRect(mBarShadowRectF, mShadowPaint);
                }
                i++;
            }
        }

        // initialize the buffer
        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);

        // The buffer values are converted from chart values to pixels in place.
        trans.pointValuesToPixel(buffer.buffer);

        final boolean singleColor = dataSet.getColors().size() == 1;

        if (singleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        // Each bar takes four floats, left, top, right and bottom, so j / 4 is the bar's index.
        for (int j = 0; j < buffer.size(); j += 4) {

            // The right edge is tested first so bars partly inside the left edge are still drawn;
            // the first bar starting past the right edge ends the loop.
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                continue;
            }

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break;
            }

            if (!singleColor) {
                // Set the color for the currently drawn value. If the index
                // is out of bounds, reuse colors.
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            if (dataSet.getGradientColor() != null) {

                GradientColor gradientColor = dataSet.getGradientColor();
                // The gradient runs vertically along the bar's left x, from the bottom edge to the
                // top edge.
                mRenderPaint.setShader(new LinearGradient(buffer.buffer[j], buffer.buffer[j + 3], buffer.buffer[j], buffer.buffer[j + 1], gradientColor.getStartColor(), gradientColor.getEndColor(), Shader.TileMode.MIRROR));

            }

            // This shader is set after the single gradient, so it replaces that one when both are
            // present.
            if (dataSet.getGradientColors() != null) {

                mRenderPaint.setShader(new LinearGradient(buffer.buffer[j], buffer.buffer[j + 3], buffer.buffer[j], buffer.buffer[j + 1], dataSet.getGradientColor(j / 4).getStartColor(), dataSet.getGradientColor(j / 4).getEndColor(), Shader.TileMode.MIRROR));

            }

            RectF barRect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
            // Uses the same height-keeping shift as the highlight, so highlights stay over their
            // bars.
            if (topAligned) {
                final float newTop = mViewPortHandler.contentTop();
                barRect.bottom = barRect.bottom - barRect.top + newTop;
                barRect.top = newTop;
            }

            Path path = new Path();
            // Negative values get rounded bottom corners, others rounded top corners.
            if (dataSet.getEntryForIndex(j / 4).getY() < 0) {
                path.addRoundRect(barRect, new float[]{0f, 0f, 0f, 0f, 20f, 20f, 20f, 20f}, Path.Direction.CCW);
            } else {
                path.addRoundRect(barRect, new float[]{20f, 20f, 20f, 20f, 0f, 0f, 0f, 0f}, Path.Direction.CCW);
            }



            canvas.drawPath(path, mRenderPaint);

            // The border is stroked over the filled path, so it follows the rounded corners.
            if (drawBorder) {
                canvas.drawPath(path, mBarBorderPaint);
            }

        }
    }

    public void setTopAligned(boolean topAligned) {
        this.topAligned = topAligned;
    }


}
