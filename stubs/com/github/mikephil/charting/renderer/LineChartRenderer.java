package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Part of the MPAndroidChart stand-in (com.github.mikephil.charting): draws each line data set as
 * straight segments between its points, with the area down to its fill position filled (by the
 * set's drawable, or its colour) and circles at the points when asked, and marks highlighted
 * points with lines in the set's highlight colour.
 */
public class LineChartRenderer {

    private final LineDataProvider chart;
    private final ViewPortHandler viewPortHandler;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ViewPortHandler viewPortHandler) {
        this.chart = chart;
        this.viewPortHandler = viewPortHandler;
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void drawData(Canvas canvas, Transformer left, Transformer right) {
        LineData lineData = chart.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Transformer trans = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            float[] pts = new float[set.getEntryCount() * 2];
            for (int n = 0; n < set.getEntryCount(); n++) {
                Entry e = set.getEntryForIndex(n);
                pts[n * 2] = e.getX();
                pts[n * 2 + 1] = e.getY();
            }
            trans.pointValuesToPixel(pts);
            // Points are joined only by straight segments with no animation phase, while
            // MPAndroidChart's renderer also draws cubic and stepped lines and scales them by the
            // animator's phases.
            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int n = 2; n < pts.length; n += 2) {
                line.lineTo(pts[n], pts[n + 1]);
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(canvas, set, trans, line, pts);
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            canvas.drawPath(line, linePaint);
            if (set.isDrawCirclesEnabled()) {
                fillPaint.setColor(set.getColor());
                for (int n = 0; n < pts.length; n += 2) {
                    // These are solid 4dp circles in the line colour, while MPAndroidChart uses
                    // the set's circle radius and circle colours and draws a hole.
                    canvas.drawCircle(pts[n], pts[n + 1], Utils.convertDpToPixel(4f), fillPaint);
                }
            }
        }
    }

    private void drawFill(Canvas canvas, ILineDataSet set, Transformer trans, Path line, float[] pts) {
        // With no formatter the fill reaches down to the axis minimum, while MPAndroidChart's line
        // sets always carry a formatter.
        float fillValue = set.getFillFormatter() != null
                ? set.getFillFormatter().getFillLinePosition(set, chart)
                : chart.getAxis(set.getAxisDependency()).getAxisMinimum();
        float[] base = {0f, fillValue};
        trans.pointValuesToPixel(base);
        Path fill = new Path(line);
        fill.lineTo(pts[pts.length - 2], base[1]);
        fill.lineTo(pts[0], base[1]);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int saveId = canvas.save();
            canvas.clipPath(fill);
            RectF content = viewPortHandler.getContentRect();
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(saveId);
        } else {
            // The fill uses the line colour at alpha 85, while MPAndroidChart uses the set's fill
            // colour and fill alpha.
            fillPaint.setColor(set.getColor());
            fillPaint.setAlpha(85);
            canvas.drawPath(fill, fillPaint);
            fillPaint.setAlpha(255);
        }
    }

    /** Marks each highlighted point of a line set and stores where its marker goes. */
    public void drawHighlighted(Canvas canvas, Highlight[] highlights, List<?> dataSets, Transformer left, Transformer right) {
        RectF content = viewPortHandler.getContentRect();
        for (Highlight high : highlights) {
            if (high.getDataSetIndex() >= dataSets.size() || !(dataSets.get(high.getDataSetIndex()) instanceof ILineDataSet)) {
                continue;
            }
            ILineDataSet set = (ILineDataSet) dataSets.get(high.getDataSetIndex());
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null || !set.isHighlightEnabled()) {
                continue;
            }
            Transformer trans = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            float[] pt = {e.getX(), e.getY()};
            trans.pointValuesToPixel(pt);
            if (pt[0] < content.left - 1 || pt[0] > content.right + 1) {
                continue;
            }
            high.setDraw(pt[0], pt[1]);
            linePaint.setColor(set.getHighLightColor());
            linePaint.setStrokeWidth(Utils.convertDpToPixel(set.getHighlightLineWidth()));
            if (set.isVerticalHighlightIndicatorEnabled()) {
                canvas.drawLine(pt[0], content.top, pt[0], content.bottom, linePaint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(content.left, pt[1], content.right, pt[1], linePaint);
            }
        }
    }
}
