/*
 * Maps values by a plain linear scale onto the content rectangle; MPAndroidChart's Transformer
 * also applies the viewport's zoom and pan matrix, which this stub leaves out.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart's Transformer (com.github.mikephil.charting), which no registry
 * serves: maps chart values to pixels in the content area for the visible x window and an axis's
 * y range (an inverted axis runs top to bottom).
 */
public class Transformer {

    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xRange = 1;
    private float yMin;
    private float yRange = 1;
    private boolean inverted;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void prepare(float xMin, float xRange, float yMin, float yRange, boolean inverted) {
        this.xMin = xMin;
        this.xRange = xRange == 0 ? 1 : xRange;
        this.yMin = yMin;
        this.yRange = yRange == 0 ? 1 : yRange;
        this.inverted = inverted;
    }

    public float xToPixel(float x) {
        RectF c = viewPortHandler.getContentRect();
        return c.left + (x - xMin) / xRange * c.width();
    }

    public float yToPixel(float y) {
        RectF c = viewPortHandler.getContentRect();
        float fraction = (y - yMin) / yRange;
        return inverted ? c.top + fraction * c.height() : c.bottom - fraction * c.height();
    }

    public float pixelToX(float px) {
        RectF c = viewPortHandler.getContentRect();
        return xMin + (px - c.left) / c.width() * xRange;
    }

    /** Maps (x, y) value pairs to pixels in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xToPixel(pts[i]);
            pts[i + 1] = yToPixel(pts[i + 1]);
        }
    }

    /** Maps a rectangle of values to pixels in place. */
    public void rectValueToPixel(RectF r) {
        r.set(xToPixel(r.left), yToPixel(r.top), xToPixel(r.right), yToPixel(r.bottom));
    }
}
