package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's DataSet (com.github.mikephil.charting), which no registry serves:
 * a labelled list of entries with its colours, axis and flags. Shrunk names are the ones the app
 * calls.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected final List<T> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean highlightEnabled = true;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private int highlightColor = Color.rgb(255, 187, 115);

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int I0() {
        return entries.size();
    }

    @Override
    public T O(int index) {
        return entries.get(index);
    }

    @Override
    public T t(float xValue, float closestToY) {
        // This scans all entries, so their order does not matter; MPAndroidChart binary-searches
        // and needs them sorted by x.
        T best = null;
        for (T e : entries) {
            if (best == null) {
                best = e;
                continue;
            }
            float d = Math.abs(e.f() - xValue);
            float bestD = Math.abs(best.f() - xValue);
            if (d < bestD || d == bestD && !Float.isNaN(closestToY)
                    && Math.abs(e.c() - closestToY) < Math.abs(best.c() - closestToY)) {
                best = e;
            }
        }
        return best;
    }

    /** Sets the axis the set is drawn against. */
    public void V0(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency G0() {
        return axisDependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    /** Sets one colour for all entries. */
    public void W0(int color) {
        colors = new ArrayList<>(Collections.singletonList(color));
    }

    @Override
    public List<Integer> m0() {
        return colors;
    }

    @Override
    public int K0() {
        return colors.get(0);
    }

    @Override
    public int U(int index) {
        return colors.get(index % colors.size());
    }

    /** Sets whether icons are drawn; entries here carry none. */
    public void X0(boolean enabled) {
        drawIcons = enabled;
    }

    /** Sets whether the values are written next to the entries. */
    public void Y0(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** Sets whether entries can be highlighted. */
    public void Z0(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public boolean M0() {
        return highlightEnabled;
    }

    /** Sets the highlight colour. */
    public void g1(int color) {
        highlightColor = color;
    }

    @Override
    public int E0() {
        return highlightColor;
    }

    @Override
    public float getXMin() {
        // This is recomputed on every call; MPAndroidChart caches the range and updates it only on
        // recalculation.
        float min = Float.MAX_VALUE;
        for (T e : entries) {
            min = Math.min(min, e.f());
        }
        return min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T e : entries) {
            max = Math.max(max, e.f());
        }
        return max;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : entries) {
            min = Math.min(min, e.c());
        }
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : entries) {
            max = Math.max(max, e.c());
        }
        return max;
    }
}
