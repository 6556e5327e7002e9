package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.Transformer;

/**
 * Stand-in for MPAndroidChart's BarDataProvider (com.github.mikephil.charting), which no registry
 * serves: a chart that draws bar data.
 */
public interface BarDataProvider {

    BarData getBarData();

    /** The transformer of an axis. */
    Transformer getTransformer(YAxis.AxisDependency axis);

    /** Whether a highlight covers a whole stacked bar. */
    boolean isHighlightFullBarEnabled();

    /** Whether a shadow is drawn behind each bar. */
    boolean isDrawBarShadowEnabled();

    /** Whether the axis runs top to bottom. */
    boolean isInverted(YAxis.AxisDependency axis);
}
