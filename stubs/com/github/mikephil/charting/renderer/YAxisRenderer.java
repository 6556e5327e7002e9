package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's YAxisRenderer (com.github.mikephil.charting), which no registry
 * serves: draws a y axis's line, its horizontal grid lines, its limit lines and its labels beside
 * the content.
 */
public class YAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected Transformer mTrans;
    /** Grid paint. */
    protected Paint mGridPaint;
    protected YAxis mYAxis;
    /** Path the grid lines are drawn with. */
    protected Path mRenderGridLinesPath = new Path();
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        this.mViewPortHandler = viewPortHandler;
        this.mYAxis = yAxis;
        this.mTrans = trans;
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setStyle(Paint.Style.STROKE);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void renderAxisLine(Canvas canvas) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        linePaint.setColor(mYAxis.getAxisLineColor());
        linePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
        linePaint.setPathEffect(null);
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), linePaint);
    }

    /** Draws the grid lines, one at each label value. */
    public void renderGridLines(Canvas canvas) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        if (mYAxis.isDrawGridLinesEnabled()) {
            int saveId = canvas.save();
            canvas.clipRect(getGridClippingRect());
            float[] positions = getTransformedPositions();
            mGridPaint.setColor(mYAxis.getGridColor());
            mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
            mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
            for (int n = 0; n < positions.length; n += 2) {
                canvas.drawPath(linePath(mRenderGridLinesPath, n, positions), mGridPaint);
                mRenderGridLinesPath.reset();
            }
            canvas.restoreToCount(saveId);
        }
        if (mYAxis.isDrawZeroLineEnabled()) {
            drawZeroLine(canvas);
        }
    }

    /** The area grid lines may be drawn in: the content, a line width taller. */
    protected RectF getGridClippingRect() {
        RectF rect = new RectF(mViewPortHandler.getContentRect());
        rect.inset(0f, -mYAxis.getGridLineWidth());
        return rect;
    }

    /** (0, value) pairs of the label values, mapped to pixels. */
    protected float[] getTransformedPositions() {
        float[] entries = mYAxis.getEntries();
        float[] positions = new float[entries.length * 2];
        for (int n = 0; n < entries.length; n++) {
            positions[n * 2 + 1] = entries[n];
        }
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    /** Adds to p a line across the content at the y of positions[i + 1]. */
    protected Path linePath(Path p, int i, float[] positions) {
        p.moveTo(mViewPortHandler.contentLeft(), positions[i + 1]);
        p.lineTo(mViewPortHandler.contentRight(), positions[i + 1]);
        return p;
    }

    /** Draws a line across the content at value 0. */
    protected void drawZeroLine(Canvas canvas) {
        float[] zero = {0f, 0f};
        mTrans.pointValuesToPixel(zero);
        // The grid colour and width are used here, while MPAndroidChart draws the zero line with
        // the axis's zero line colour and width.
        linePaint.setColor(mYAxis.getGridColor());
        linePaint.setStrokeWidth(mYAxis.getGridLineWidth());
        linePaint.setPathEffect(null);
        canvas.drawLine(mViewPortHandler.contentLeft(), zero[1], mViewPortHandler.contentRight(), zero[1], linePaint);
    }

    public void renderLimitLines(Canvas canvas) {
        for (LimitLine limitLine : mYAxis.getLimitLines()) {
            if (!limitLine.isEnabled()) {
                continue;
            }
            // Only the line is drawn here, while MPAndroidChart also writes a limit line's label
            // when it has one.
            float[] pts = {0f, limitLine.getLimit()};
            mTrans.pointValuesToPixel(pts);
            linePaint.setColor(limitLine.getLineColor());
            linePaint.setStrokeWidth(limitLine.getLineWidth());
            linePaint.setPathEffect(limitLine.getDashPathEffect());
            Path path = new Path();
            path.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            path.lineTo(mViewPortHandler.contentRight(), pts[1]);
            canvas.drawPath(path, linePaint);
        }
    }

    /** Draws the labels beside the content. */
    public void renderAxisLabels(Canvas canvas) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        // No typeface is applied here, unlike MPAndroidChart.
        labelPaint.setTextSize(mYAxis.getTextSize());
        labelPaint.setColor(mYAxis.getTextColor());
        // Labels always sit outside the content at a fixed 5dp here, while MPAndroidChart uses the
        // axis's x offset and its label position, which may be inside the chart.
        float xOffset = Utils.convertDpToPixel(5f);
        float x;
        if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            x = mViewPortHandler.contentLeft() - xOffset;
        } else {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            x = mViewPortHandler.contentRight() + xOffset;
        }
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        // Labels are centred by font metrics here, while MPAndroidChart shifts them by the text
        // height over 2.5 plus the axis's y offset.
        drawYLabels(canvas, x, getTransformedPositions(), -(fm.ascent + fm.descent) / 2f);
    }

    /** Writes the labels at x, each centred on its y position (offset added to the baseline). */
    protected void drawYLabels(Canvas canvas, float fixedPosition, float[] positions, float offset) {
        float[] entries = mYAxis.getEntries();
        for (int n = 0; n < entries.length; n++) {
            if (n == 0 && !mYAxis.isDrawBottomYLabelEntryEnabled() || n == entries.length - 1 && !mYAxis.isDrawTopYLabelEntryEnabled()) {
                continue;
            }
            canvas.drawText(mYAxis.getValueFormatter().getFormattedValue(entries[n], mYAxis), fixedPosition, positions[n * 2 + 1] + offset, labelPaint);
        }
    }
}
