package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for MPAndroidChart's CombinedChart (com.github.mikephil.charting), which no registry
 * serves: a chart of CombinedData, bars drawn first and lines over them.
 */
public class CombinedChart extends BarLineChartBaseForLongpressHighlight {

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        // The library draws values inside bars when false.
        mDrawBarShadow = enabled;
    }

    /** Values, when drawn, always go above the bar's top, so there is nothing to switch. */
    public void setDrawValueAboveBar(boolean enabled) {
    }
}
