package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's LimitLine (com.github.mikephil.charting), which no registry
 * serves: a line across the chart at a value of its axis.
 */
public class LimitLine extends ComponentBase {

    private final float limit;
    private float lineWidth = Utils.convertDpToPixel(2f);
    private int lineColor = Color.rgb(237, 91, 91);
    private DashPathEffect dashPathEffect;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    /** Sets the line width in dp. */
    public void setLineWidth(float widthDp) {
        // Any width is kept here; MPAndroidChart clamps it to 0.2 to 12 dp before converting.
        lineWidth = Utils.convertDpToPixel(widthDp);
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Sets the line colour. */
    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    /** Draws the line dashed: dash and gap lengths in dp, and the phase. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }
}
