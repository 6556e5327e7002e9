package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting), which no registry
 * serves.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {

    /** Alpha of the highlight. */
    int getHighLightAlpha();

    /** Border colour. */
    int getBarBorderColor();

    /** Border width in dp. */
    float getBarBorderWidth();

    /** Shadow colour. */
    int getBarShadowColor();

    /** The one gradient, or null. */
    GradientColor getGradientColor();

    /** The per-bar gradients, or null. */
    List<GradientColor> getGradientColors();

    /** The gradient for a bar index, reusing the gradients in turn. */
    GradientColor getGradientColor(int index);
}
