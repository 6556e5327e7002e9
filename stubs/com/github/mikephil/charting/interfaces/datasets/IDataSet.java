package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's IDataSet (com.github.mikephil.charting), which no registry serves:
 * what the charts and renderers read of a data set. Shrunk names are the ones the app calls.
 */
public interface IDataSet<T extends Entry> {

    /** Entry count. */
    int I0();

    /** Entry at an index. */
    T O(int index);

    /** The entry whose x is closest to xValue; among equal x, the one closest to closestToY (unless NaN). */
    T t(float xValue, float closestToY);

    /** The axis the set is drawn against. */
    YAxis.AxisDependency G0();

    YAxis.AxisDependency getAxisDependency();

    /** Whether the set's entries can be highlighted. */
    boolean M0();

    /** Highlight colour. */
    int E0();

    /** The set's colours. */
    List<Integer> m0();

    /** The first colour. */
    int K0();

    /** The colour for an entry index, reusing the colours in turn. */
    int U(int index);

    boolean isDrawValuesEnabled();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
