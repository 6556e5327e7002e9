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
        j = new BarBuffer[barData.g()];
        for (int index = 0; index < j.length; index++) {
            j[index] = new BarBuffer(barData.f(index).I0() * 4);
        }
    }

    public void drawData(Canvas canvas) {
        BarData barData = h.getBarData();
        if (barData == null) {
            return;
        }
        initBuffers();
        for (int index = 0; index < barData.g(); index++) {
            IBarDataSet set = barData.f(index);
            if (set.I0() > 0) {
                k(canvas, set, index);
            }
        }
    }

    /** Draws one data set's bars. */
    protected void k(Canvas canvas, IBarDataSet dataSet, int index) {
        Transformer trans = h.a(dataSet.G0());
        l.setColor(dataSet.r());
        l.setStrokeWidth(Utils.convertDpToPixel(dataSet.z()));
        boolean drawBorder = dataSet.z() > 0f;
        float barWidthHalf = h.getBarData().v() / 2f;

        if (h.b()) {
            k.setColor(dataSet.b0());
            for (int e = 0; e < dataSet.I0(); e++) {
                float x = dataSet.O(e).f();
                n.set(x - barWidthHalf, 0, x + barWidthHalf, 0);
                trans.rectValueToPixel(n);
                n.top = a.contentTop();
                n.bottom = a.contentBottom();
                canvas.drawRect(n, k);
            }
        }

        BarBuffer buffer = j[index];
        buffer.b(b.getPhaseX(), b.getPhaseY());
        buffer.g(index);
        buffer.h(h.f(dataSet.G0()));
        buffer.f(h.getBarData().v());
        buffer.e(dataSet);
        trans.pointValuesToPixel(buffer.b);

        for (int p = 0; p < buffer.c(); p += 4) {
            if (!a.isInBoundsLeft(buffer.b[p + 2])) {
                continue;
            }
            if (!a.isInBoundsRight(buffer.b[p])) {
                break;
            }
            c.setColor(dataSet.U(p / 4));
            canvas.drawRect(buffer.b[p], buffer.b[p + 1], buffer.b[p + 2], buffer.b[p + 3], c);
            if (drawBorder) {
                canvas.drawRect(buffer.b[p], buffer.b[p + 1], buffer.b[p + 2], buffer.b[p + 3], l);
            }
        }
    }

    /** Draws the highlighted bars over the data. */
    public void d(Canvas canvas, Highlight[] indices) {
        BarData barData = h.getBarData();
        for (Highlight high : indices) {
            for (int index = 0; index < barData.g(); index++) {
                IBarDataSet set = barData.f(index);
                if (set == null || !set.M0()) {
                    continue;
                }
                BarEntry e = set.t(high.h(), high.j());
                if (e == null || e.f() != high.h() || !i(e, set)) {
                    continue;
                }
                d.setColor(set.E0());
                d.setAlpha(set.s0());
                l(e.f(), e.c(), 0, barData.v() / 2f, h.a(set.G0()));
                m(high, i);
                canvas.drawRect(i, d);
            }
        }
    }

    /** Whether the entry lies in the shown part of the x axis. */
    protected boolean i(BarEntry e, IBarDataSet set) {
        float half = h.getBarData().v() / 2f;
        float[] pts = {e.f() - half, 0, e.f() + half, 0};
        h.a(set.G0()).pointValuesToPixel(pts);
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
