package com.github.mikephil.charting.model;

/**
 * Stand-in for MPAndroidChart's GradientColor (com.github.mikephil.charting), which no registry
 * serves: a bar's gradient from a start colour (at the base) to an end colour.
 */
public class GradientColor {

    private final int startColor;
    private final int endColor;

    public GradientColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /** Start colour. */
    public int getStartColor() {
        return startColor;
    }

    /** End colour. */
    public int getEndColor() {
        return endColor;
    }
}
