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
    public boolean l() {
        return false;
    }

    /** Sum of the positive values. */
    public float i() {
        return Math.max(c(), 0);
    }

    /** Sum of the negative values, as a positive number. */
    public float h() {
        return -Math.min(c(), 0);
    }

    /** The value ranges of the bar's parts. */
    public Range[] j() {
        // MPAndroidChart returns null for a bar that is not stacked.
        return new Range[]{new Range(Math.min(c(), 0), Math.max(c(), 0))};
    }
}
