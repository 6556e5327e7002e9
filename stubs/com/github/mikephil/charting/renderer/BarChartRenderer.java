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
 * and border) and a highlighted bar in the set's highlight colour. Field and method names are the
 * ones the app's subclass uses.
 */
public class BarChartRenderer {

    /** The chart's content area. */
    protected ViewPortHandler a;
    protected ChartAnimator b;
    /** Bar paint. */
    protected Paint c;
    /** Highlight paint. */
    protected Paint d;
    protected BarDataProvider h;
    /** The bar rectangle of the last highlight. */
    protected RectF i = new RectF();
    /** One buffer per bar data set. */
    protected BarBuffer[] j;
    /** Shadow paint. */
    protected Paint k;
    /** Border paint. */
    protected Paint l;
    /** Shadow rectangle. */
    protected RectF n = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.h = chart;
        this.b = animator;
        this.a = viewPortHandler;
        c = new Paint(Paint.ANTI_ALIAS_FLAG);
        c.setStyle(Paint.Style.FILL);
        d = new Paint(Paint.ANTI_ALIAS_FLAG);
        d.setStyle(Paint.Style.FILL);
        d.setColor(Color.rgb(0, 0, 0));
        d.setAlpha(120);
        k = new Paint();
        k.setStyle(Paint.Style.FILL);
        l = new Paint(Paint.ANTI_ALIAS_FLAG);
        l.setStyle(Paint.Style.STROKE);
    }

    /** Makes one buffer per data set, sized for its entries. */
    public void initBuffers() {
        BarData barData = h.getBarData();
        j = new BarBuffer[barData.getDataSetCount()];
        for (int index = 0; index < j.length; index++) {
            j[index] = new BarBuffer(barData.getDataSetByIndex(index).getEntryCount() * 4);
        }
    }

    public void drawData(Canvas canvas) {
        BarData barData = h.getBarData();
        if (barData == null) {
            return;
        }
        initBuffers();
        for (int index = 0; index < barData.getDataSetCount(); index++) {
            IBarDataSet set = barData.getDataSetByIndex(index);
            if (set.getEntryCount() > 0) {
                k(canvas, set, index);
            }
        }
    }

    /** Draws one data set's bars. */
    protected void k(Canvas canvas, IBarDataSet dataSet, int index) {
        Transformer trans = h.getTransformer(dataSet.getAxisDependency());
        l.setColor(dataSet.getBarBorderColor());
        l.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));
        boolean drawBorder = dataSet.getBarBorderWidth() > 0f;
        float barWidthHalf = h.getBarData().getBarWidth() / 2f;

        if (h.isDrawBarShadowEnabled()) {
            k.setColor(dataSet.getBarShadowColor());
            for (int e = 0; e < dataSet.getEntryCount(); e++) {
                float x = dataSet.getEntryForIndex(e).getX();
                n.set(x - barWidthHalf, 0, x + barWidthHalf, 0);
                trans.rectValueToPixel(n);
                n.top = a.contentTop();
                n.bottom = a.contentBottom();
                canvas.drawRect(n, k);
            }
        }

        BarBuffer buffer = j[index];
        buffer.setPhases(b.getPhaseX(), b.getPhaseY());
        buffer.setDataSet(index);
        buffer.setInverted(h.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(h.getBarData().getBarWidth());
        buffer.feed(dataSet);
        trans.pointValuesToPixel(buffer.buffer);

        for (int p = 0; p < buffer.size(); p += 4) {
            if (!a.isInBoundsLeft(buffer.buffer[p + 2])) {
                continue;
            }
            if (!a.isInBoundsRight(buffer.buffer[p])) {
                break;
            }
            c.setColor(dataSet.getColor(p / 4));
            canvas.drawRect(buffer.buffer[p], buffer.buffer[p + 1], buffer.buffer[p + 2], buffer.buffer[p + 3], c);
            if (drawBorder) {
                canvas.drawRect(buffer.buffer[p], buffer.buffer[p + 1], buffer.buffer[p + 2], buffer.buffer[p + 3], l);
            }
        }
    }

    /** Draws the highlighted bars over the data. */
    public void d(Canvas canvas, Highlight[] indices) {
        BarData barData = h.getBarData();
        for (Highlight high : indices) {
            for (int index = 0; index < barData.getDataSetCount(); index++) {
                IBarDataSet set = barData.getDataSetByIndex(index);
                if (set == null || !set.isHighlightEnabled()) {
                    continue;
                }
                BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
                if (e == null || e.getX() != high.getX() || !i(e, set)) {
                    continue;
                }
                d.setColor(set.getHighLightColor());
                d.setAlpha(set.getHighLightAlpha());
                l(e.getX(), e.getY(), 0, barData.getBarWidth() / 2f, h.getTransformer(set.getAxisDependency()));
                m(high, i);
                canvas.drawRect(i, d);
            }
        }
    }

    /** Whether the entry lies in the shown part of the x axis. */
    protected boolean i(BarEntry e, IBarDataSet set) {
        float half = h.getBarData().getBarWidth() / 2f;
        float[] pts = {e.getX() - half, 0, e.getX() + half, 0};
        h.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return a.isInBoundsLeft(pts[2]) && a.isInBoundsRight(pts[0]);
    }

    /** Sets the bar rectangle i, in pixels, for a bar at x from y1 to y2. */
    protected void l(float x, float y1, float y2, float barWidthHalf, Transformer trans) {
        i.set(x - barWidthHalf, y1 * b.getPhaseY(), x + barWidthHalf, y2 * b.getPhaseY());
        trans.rectValueToPixel(i);
    }

    /** Stores on the highlight where its marker goes: the middle of the bar's top. */
    protected void m(Highlight high, RectF bar) {
        high.setDraw(bar.centerX(), bar.top);
    }
}
