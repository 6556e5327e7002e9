package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting), which no registry serves:
 * bar data sets and the bar width (in x units).
 */
public class BarData extends ChartData<IBarDataSet> {

    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    /** Bar width in x units. */
    public float getBarWidth() {
        return barWidth;
    }

    /** Sets the bar width in x units. */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    /** Bars reach half their width past the first and last x. */
    @Override
    public float getXMin() {
        // MPAndroidChart's BarData gives the entries' own x range; this stub always widens it by
        // half a bar.
        return super.getXMin() - barWidth / 2f;
    }

    @Override
    public float getXMax() {
        return super.getXMax() + barWidth / 2f;
    }
}
