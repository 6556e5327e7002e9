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
 * the content. Field and method names are the ones the app's subclass uses.
 */
public class YAxisRenderer {

    protected ViewPortHandler a;
    protected Transformer c;
    /** Grid paint. */
    protected Paint d;
    protected YAxis h;
    /** Path the grid lines are drawn with. */
    protected Path j = new Path();
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        this.a = viewPortHandler;
        this.h = yAxis;
        this.c = trans;
        d = new Paint(Paint.ANTI_ALIAS_FLAG);
        d.setStyle(Paint.Style.STROKE);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void renderAxisLine(Canvas canvas) {
        if (!h.isEnabled() || !h.isDrawAxisLineEnabled()) {
            return;
        }
        linePaint.setColor(h.getAxisLineColor());
        linePaint.setStrokeWidth(h.getAxisLineWidth());
        linePaint.setPathEffect(null);
        float x = h.getAxisDependency() == YAxis.AxisDependency.LEFT ? a.contentLeft() : a.contentRight();
        canvas.drawLine(x, a.contentTop(), x, a.contentBottom(), linePaint);
    }

    /** Draws the grid lines, one at each label value. */
    public void k(Canvas canvas) {
        if (!h.isEnabled()) {
            return;
        }
        if (h.isDrawGridLinesEnabled()) {
            int saveId = canvas.save();
            canvas.clipRect(f());
            float[] positions = g();
            d.setColor(h.getGridColor());
            d.setStrokeWidth(h.getGridLineWidth());
            d.setPathEffect(h.getGridDashPathEffect());
            for (int n = 0; n < positions.length; n += 2) {
                canvas.drawPath(linePath(j, n, positions), d);
                j.reset();
            }
            canvas.restoreToCount(saveId);
        }
        if (h.isDrawZeroLineEnabled()) {
            e(canvas);
        }
    }

    /** The area grid lines may be drawn in: the content, a line width taller. */
    protected RectF f() {
        RectF rect = new RectF(a.getContentRect());
        rect.inset(0f, -h.getGridLineWidth());
        return rect;
    }

    /** (0, value) pairs of the label values, mapped to pixels. */
    protected float[] g() {
        float[] entries = h.getEntries();
        float[] positions = new float[entries.length * 2];
        for (int n = 0; n < entries.length; n++) {
            positions[n * 2 + 1] = entries[n];
        }
        c.pointValuesToPixel(positions);
        return positions;
    }

    /** Adds to p a line across the content at the y of positions[i + 1]. */
    protected Path linePath(Path p, int i, float[] positions) {
        p.moveTo(a.contentLeft(), positions[i + 1]);
        p.lineTo(a.contentRight(), positions[i + 1]);
        return p;
    }

    /** Draws a line across the content at value 0. */
    protected void e(Canvas canvas) {
        float[] zero = {0f, 0f};
        c.pointValuesToPixel(zero);
        linePaint.setColor(h.getGridColor());
        linePaint.setStrokeWidth(h.getGridLineWidth());
        linePaint.setPathEffect(null);
        canvas.drawLine(a.contentLeft(), zero[1], a.contentRight(), zero[1], linePaint);
    }

    public void renderLimitLines(Canvas canvas) {
        for (LimitLine limitLine : h.getLimitLines()) {
            if (!limitLine.isEnabled()) {
                continue;
            }
            float[] pts = {0f, limitLine.getLimit()};
            c.pointValuesToPixel(pts);
            linePaint.setColor(limitLine.getLineColor());
            linePaint.setStrokeWidth(limitLine.getLineWidth());
            linePaint.setPathEffect(limitLine.getDashPathEffect());
            Path path = new Path();
            path.moveTo(a.contentLeft(), pts[1]);
            path.lineTo(a.contentRight(), pts[1]);
            canvas.drawPath(path, linePaint);
        }
    }

    /** Draws the labels beside the content. */
    public void renderAxisLabels(Canvas canvas) {
        if (!h.isEnabled() || !h.isDrawLabelsEnabled()) {
            return;
        }
        labelPaint.setTextSize(h.getTextSize());
        labelPaint.setColor(h.getTextColor());
        float xOffset = Utils.convertDpToPixel(5f);
        float x;
        if (h.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            x = a.contentLeft() - xOffset;
        } else {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            x = a.contentRight() + xOffset;
        }
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        drawYLabels(canvas, x, g(), -(fm.ascent + fm.descent) / 2f);
    }

    /** Writes the labels at x, each centred on its y position (offset added to the baseline). */
    protected void drawYLabels(Canvas canvas, float fixedPosition, float[] positions, float offset) {
        float[] entries = h.getEntries();
        for (int n = 0; n < entries.length; n++) {
            if (n == 0 && !h.isDrawBottomYLabelEntryEnabled() || n == entries.length - 1 && !h.isDrawTopYLabelEntryEnabled()) {
                continue;
            }
            canvas.drawText(h.getValueFormatter().getFormattedValue(entries[n], h), fixedPosition, positions[n * 2 + 1] + offset, labelPaint);
        }
    }
}
