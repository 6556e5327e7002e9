package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting), which no registry serves:
 * a chart's data sets and the value ranges they cover.
 */
public class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<T> dataSets;
    private float valueTextSize = 9f;

    public ChartData() {
        dataSets = new ArrayList<>();
    }

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** Data set count. */
    public int getDataSetCount() {
        return dataSets.size();
    }

    /** Data set at an index. */
    public T getDataSetByIndex(int index) {
        // An index out of range throws here; MPAndroidChart's ChartData returns null.
        return dataSets.get(index);
    }

    /** Adds a data set. */
    public void addDataSet(T dataSet) {
        dataSets.add(dataSet);
    }

    /** Removes all data sets. */
    public void clearValues() {
        dataSets.clear();
    }

    /** Sets the text size (dp) of the values written next to entries. */
    public void setValueTextSize(float size) {
        // This stub only stores the size; MPAndroidChart passes it on to every data set.
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) {
            if (set.getEntryCount() > 0) {
                min = Math.min(min, set.getXMin());
            }
        }
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) {
            if (set.getEntryCount() > 0) {
                max = Math.max(max, set.getXMax());
            }
        }
        return max;
    }

    /** Smallest y of the sets drawn against the axis, or Float.MAX_VALUE when there are none. */
    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) {
            if (set.getEntryCount() > 0 && set.getAxisDependency() == axis) {
                min = Math.min(min, set.getYMin());
            }
        }
        // MPAndroidChart falls back to the other axis's minimum when no set uses this axis; this
        // stub returns Float.MAX_VALUE.
        return min;
    }

    /** Largest y of the sets drawn against the axis, or -Float.MAX_VALUE when there are none. */
    public float getYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) {
            if (set.getEntryCount() > 0 && set.getAxisDependency() == axis) {
                max = Math.max(max, set.getYMax());
            }
        }
        // MPAndroidChart falls back to the other axis's maximum here too; this stub returns
        // -Float.MAX_VALUE.
        return max;
    }
}
