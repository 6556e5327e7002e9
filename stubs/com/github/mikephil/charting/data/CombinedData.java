package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Stand-in for MPAndroidChart's CombinedData (com.github.mikephil.charting), which no registry
 * serves: bar data and line data drawn in one chart. Its data sets are the bar sets followed by
 * the line sets.
 */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    /**
     * Only bar and line data are held here; MPAndroidChart's CombinedData also takes scatter,
     * candle and bubble data.
     */
    private BarData barData;
    private LineData lineData;

    public CombinedData() {
        super();
    }

    /** Sets the bar data. */
    public void setData(BarData data) {
        barData = data;
        collect();
    }

    /** Sets the line data. */
    public void setData(LineData data) {
        lineData = data;
        collect();
    }

    public BarData getBarData() {
        return barData;
    }

    public LineData getLineData() {
        return lineData;
    }

    private void collect() {
        dataSets.clear();
        if (barData != null) {
            dataSets.addAll(barData.getDataSets());
        }
        if (lineData != null) {
            dataSets.addAll(lineData.getDataSets());
        }
    }

    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        if (barData != null && barData.getEntryCount() > 0) {
            min = barData.getXMin();
        }
        if (lineData != null && lineData.getEntryCount() > 0) {
            min = Math.min(min, lineData.getXMin());
        }
        return min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        if (barData != null && barData.getEntryCount() > 0) {
            max = barData.getXMax();
        }
        if (lineData != null && lineData.getEntryCount() > 0) {
            max = Math.max(max, lineData.getXMax());
        }
        return max;
    }
}
