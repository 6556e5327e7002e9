package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

/**
 * Stand-in for MPAndroidChart's LineDataProvider (com.github.mikephil.charting), which no registry
 * serves: a chart that draws line data.
 */
public interface LineDataProvider {

    LineData getLineData();

    YAxis getAxis(YAxis.AxisDependency axis);
}
