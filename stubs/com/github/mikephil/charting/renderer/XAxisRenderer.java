package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's XAxisRenderer (com.github.mikephil.charting), which no registry
 * serves: draws the x axis line, its vertical grid lines and its labels below (or above) the
 * content. renderAxisLabels() draws the labels through drawLabels(), which writes each label
 * through drawLabel(): a subclass may replace either step.
 */
public class XAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected Transformer mTrans;
    protected XAxis mXAxis;
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        this.mViewPortHandler = viewPortHandler;
        this.mXAxis = xAxis;
        this.mTrans = trans;
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void renderAxisLine(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        linePaint.setColor(mXAxis.getAxisLineColor());
        linePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        linePaint.setPathEffect(null);
        // Only BOTTOM puts the line at the bottom here, while MPAndroidChart also does so for
        // BOTTOM_INSIDE and draws both lines for BOTH_SIDED.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, linePaint);
    }

    public void renderGridLines(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        linePaint.setColor(mXAxis.getGridColor());
        linePaint.setStrokeWidth(mXAxis.getGridLineWidth());
        linePaint.setPathEffect(mXAxis.getGridDashPathEffect());
        float[] entries = mXAxis.getEntries();
        float[] positions = new float[entries.length * 2];
        for (int n = 0; n < entries.length; n++) {
            positions[n * 2] = entries[n];
        }
        mTrans.pointValuesToPixel(positions);
        for (int n = 0; n < positions.length; n += 2) {
            if (mViewPortHandler.isInBoundsLeft(positions[n]) && mViewPortHandler.isInBoundsRight(positions[n])) {
                canvas.drawLine(positions[n], mViewPortHandler.contentTop(), positions[n], mViewPortHandler.contentBottom(), linePaint);
            }
        }
    }

    /** Draws the axis labels. */
    public void renderAxisLabels(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        // No typeface is set here, unlike MPAndroidChart, which applies the axis's typeface to the
        // labels.
        labelPaint.setTextSize(mXAxis.getTextSize());
        labelPaint.setColor(mXAxis.getTextColor());
        // The gap is a fixed 5dp and labels go only above or below the content, while
        // MPAndroidChart uses the axis's y offset and also places labels inside or on both sides.
        float offset = Utils.convertDpToPixel(5f);
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            drawLabels(canvas, mViewPortHandler.contentBottom() + offset, new MPPointF(0.5f, 0f));
        } else {
            drawLabels(canvas, mViewPortHandler.contentTop() - offset, new MPPointF(0.5f, 1f));
        }
    }

    /**
     * Writes a label at each of the axis's label values that falls in the content area, at the y
     * position pos.
     */
    protected void drawLabels(Canvas canvas, float pos, MPPointF anchor) {
        float[] entries = mXAxis.getEntries();
        float[] positions = new float[entries.length * 2];
        for (int n = 0; n < entries.length; n++) {
            positions[n * 2] = entries[n];
        }
        mTrans.pointValuesToPixel(positions);
        for (int n = 0; n < positions.length; n += 2) {
            float x = positions[n];
            if (mViewPortHandler.isInBoundsLeft(x) && mViewPortHandler.isInBoundsRight(x)) {
                drawLabel(canvas, mXAxis.getValueFormatter().getFormattedValue(entries[n / 2], mXAxis), x, pos, anchor, mXAxis.getLabelRotationAngle());
            }
        }
    }

    /**
     * Writes one label so that the anchor point of its box (0..1 across, 0..1 down) sits at (x, y),
     * turned by the angle around that point.
     */
    protected void drawLabel(Canvas canvas, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float width = labelPaint.measureText(formattedLabel);
        float height = fm.descent - fm.ascent;
        int saveId = canvas.save();
        canvas.rotate(angleDegrees, x, y);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(formattedLabel, x - width * anchor.x, y - height * anchor.y - fm.ascent, labelPaint);
        canvas.restoreToCount(saveId);
    }
}
