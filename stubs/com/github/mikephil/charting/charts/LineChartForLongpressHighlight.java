package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the MPAndroidChart (com.github.mikephil.charting) line chart the app names
 * LineChartForLongpressHighlight; no registry serves the library. A chart of LineData.
 */
public class LineChartForLongpressHighlight extends BarLineChartBaseForLongpressHighlight {

    public LineChartForLongpressHighlight(Context context) {
        super(context);
    }

    public LineChartForLongpressHighlight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
