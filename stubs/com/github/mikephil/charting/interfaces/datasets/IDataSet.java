package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's IDataSet (com.github.mikephil.charting), which no registry serves:
 * what the charts and renderers read of a data set.
 */
public interface IDataSet<T extends Entry> {

    /** Entry count. */
    int getEntryCount();

    /** Entry at an index. */
    T getEntryForIndex(int index);

    /** The entry whose x is closest to xValue; among equal x, the one closest to closestToY (unless NaN). */
    T getEntryForXValue(float xValue, float closestToY);

    /** The axis the set is drawn against. */
    YAxis.AxisDependency getAxisDependency();

    /** Whether the set's entries can be highlighted. */
    boolean isHighlightEnabled();

    /** Highlight colour. */
    int getHighLightColor();

    /** The set's colours. */
    List<Integer> getColors();

    /** The first colour. */
    int getColor();

    /** The colour for an entry index, reusing the colours in turn. */
    int getColor(int index);

    boolean isDrawValuesEnabled();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
