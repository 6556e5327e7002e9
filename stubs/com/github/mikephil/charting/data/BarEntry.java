package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

/**
 * Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting), which no registry serves:
 * a bar from 0 to its y value. The app builds only single-value bars, so a bar is never stacked
 * and its one range runs from 0 to y.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    /** Whether the bar is stacked. */
    public boolean isStacked() {
        return false;
    }

    /** Sum of the positive values. */
    public float getPositiveSum() {
        return Math.max(getY(), 0);
    }

    /** Sum of the negative values, as a positive number. */
    public float getNegativeSum() {
        return -Math.min(getY(), 0);
    }

    /** The value ranges of the bar's parts. */
    public Range[] getRanges() {
        // For an unstacked bar, MPAndroidChart returns null here and 0 from both sums; this stub
        // builds them from y.
        return new Range[]{new Range(Math.min(getY(), 0), Math.max(getY(), 0))};
    }
}
