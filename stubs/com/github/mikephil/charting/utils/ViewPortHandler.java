package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting), which no registry
 * serves: the chart's size and the content area inside its offsets, in pixels. Members carry
 * MPAndroidChart's names.
 */
public class ViewPortHandler {

    private final RectF content = new RectF();
    private float chartWidth;
    private float chartHeight;

    /**
     * Only stores the size; MPAndroidChart also re-applies the current offsets here, so this
     * stub's content rectangle changes only through restrainViewPort.
     */
    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        content.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return content;
    }

    /** Content left. */
    public float contentLeft() {
        return content.left;
    }

    /** Content top. */
    public float contentTop() {
        return content.top;
    }

    public float contentRight() {
        return content.right;
    }

    /** Content bottom. */
    public float contentBottom() {
        return content.bottom;
    }

    /** Whether x is not left of the content area. */
    public boolean isInBoundsLeft(float x) {
        return content.left <= x + 1;
    }

    /** Whether x is not right of the content area. */
    public boolean isInBoundsRight(float x) {
        return content.right >= x - 1;
    }
}
