package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting), which no registry
 * serves. Shrunk names are the ones the app calls.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {

    /** Alpha of the highlight. */
    int s0();

    /** Border colour. */
    int r();

    /** Border width in dp. */
    float z();

    /** Shadow colour. */
    int b0();

    /** The one gradient, or null. */
    GradientColor F();

    /** The per-bar gradients, or null. */
    List<GradientColor> t0();

    /** The gradient for a bar index, reusing the gradients in turn. */
    GradientColor P0(int index);
}
