package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Range (com.github.mikephil.charting), which no registry serves:
 * the value span one part of a bar covers.
 */
public final class Range {
    public float from;
    public float to;

    public Range(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
