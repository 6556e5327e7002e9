package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting), which no registry
 * serves: a highlighted entry (its x and y, the index of its data set in the chart's data) and the
 * pixel point where it was drawn, which the marker is placed at.
 */
public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;
    private float drawX = Float.NaN;
    private float drawY = Float.NaN;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    /** x value. */
    public float getX() {
        return x;
    }

    /** y value. */
    public float getY() {
        return y;
    }

    /** Stack index; entries here are never stacked, so -1 (the whole bar). */
    public int getStackIndex() {
        // Always -1 here, whereas MPAndroidChart's Highlight returns the stack index it was made
        // with.
        return -1;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public void setDraw(float x, float y) {
        drawX = x;
        drawY = y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }

    public boolean equalTo(Highlight other) {
        return other != null && other.x == x && other.y == y && other.dataSetIndex == dataSetIndex;
    }
}
