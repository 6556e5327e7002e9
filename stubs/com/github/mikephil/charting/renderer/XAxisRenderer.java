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
 * content. Field and method names are the ones the app's subclasses use; i() draws the labels
 * through g(), which by default calls drawLabels(), which writes each label through f(), which
 * calls drawLabel(): a subclass may replace any step under either name.
 */
public class XAxisRenderer {

    protected ViewPortHandler a;
    protected Transformer c;
    protected XAxis h;
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        this.a = viewPortHandler;
        this.h = xAxis;
        this.c = trans;
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void renderAxisLine(Canvas canvas) {
        if (!h.isEnabled() || !h.isDrawAxisLineEnabled()) {
            return;
        }
        linePaint.setColor(h.getAxisLineColor());
        linePaint.setStrokeWidth(h.getAxisLineWidth());
        linePaint.setPathEffect(null);
        float y = h.getPosition() == XAxis.XAxisPosition.BOTTOM ? a.contentBottom() : a.contentTop();
        canvas.drawLine(a.contentLeft(), y, a.contentRight(), y, linePaint);
    }

    public void renderGridLines(Canvas canvas) {
        if (!h.isEnabled() || !h.isDrawGridLinesEnabled()) {
            return;
        }
        linePaint.setColor(h.getGridColor());
        linePaint.setStrokeWidth(h.getGridLineWidth());
        linePaint.setPathEffect(h.getGridDashPathEffect());
        float[] entries = h.getEntries();
        float[] positions = new float[entries.length * 2];
        for (int n = 0; n < entries.length; n++) {
            positions[n * 2] = entries[n];
        }
        c.pointValuesToPixel(positions);
        for (int n = 0; n < positions.length; n += 2) {
            if (a.isInBoundsLeft(positions[n]) && a.isInBoundsRight(positions[n])) {
                canvas.drawLine(positions[n], a.contentTop(), positions[n], a.contentBottom(), linePaint);
            }
        }
    }

    /** Draws the axis labels. */
    public void i(Canvas canvas) {
        if (!h.isEnabled() || !h.isDrawLabelsEnabled()) {
            return;
        }
        labelPaint.setTextSize(h.getTextSize());
        labelPaint.setColor(h.getTextColor());
        float offset = Utils.convertDpToPixel(5f);
        if (h.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            g(canvas, a.contentBottom() + offset, new MPPointF(0.5f, 0f));
        } else {
            g(canvas, a.contentTop() - offset, new MPPointF(0.5f, 1f));
        }
    }

    /** Draws the labels at the y position pos. */
    protected void g(Canvas canvas, float pos, MPPointF anchor) {
        drawLabels(canvas, pos, anchor);
    }

    /** Writes a label at each of the axis's label values that falls in the content area. */
    protected void drawLabels(Canvas canvas, float pos, MPPointF anchor) {
        float[] entries = h.getEntries();
        float[] positions = new float[entries.length * 2];
        for (int n = 0; n < entries.length; n++) {
            positions[n * 2] = entries[n];
        }
        c.pointValuesToPixel(positions);
        for (int n = 0; n < positions.length; n += 2) {
            float x = positions[n];
            if (a.isInBoundsLeft(x) && a.isInBoundsRight(x)) {
                f(canvas, h.getValueFormatter().getFormattedValue(entries[n / 2], h), x, pos, anchor, h.getLabelRotationAngle());
            }
        }
    }

    /** Writes one label. */
    protected void f(Canvas canvas, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        drawLabel(canvas, formattedLabel, x, y, anchor, angleDegrees);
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
