package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting), which no registry serves:
 * an axis's range (from the data, or as set), its label values and how its line, grid lines,
 * labels and limit lines look.
 */
public abstract class AxisBase extends ComponentBase {

    private int axisLineColor = Color.GRAY;
    private float axisLineWidth = Utils.convertDpToPixel(1f);
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean drawLimitLinesBehindData;
    private int gridColor = Color.GRAY;
    private float gridLineWidth = Utils.convertDpToPixel(1f);
    private DashPathEffect gridDashPathEffect;
    private float granularity = Float.NaN;
    private int labelCount = 6;
    private boolean forceLabels;
    private IAxisValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean customMinimum;
    private boolean customMaximum;
    private float axisMinimum;
    private float axisMaximum;
    private float[] entries = new float[0];
    private int decimals;

    /** Sets the axis line colour. */
    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    /** Fixes the axis maximum. */
    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** Fixes the axis minimum. */
    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    /** Lets the data decide the maximum again. */
    public void resetAxisMaximum() {
        customMaximum = false;
    }

    /** Lets the data decide the minimum again. */
    public void resetAxisMinimum() {
        customMinimum = false;
    }

    /** Axis maximum. */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Axis minimum. */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** Sets whether the axis line is drawn. */
    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /** Sets whether grid lines are drawn. */
    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    /** Whether grid lines are drawn. */
    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Sets whether limit lines are drawn behind the data. */
    public void setDrawLimitLinesBehindData(boolean enabled) {
        drawLimitLinesBehindData = enabled;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return drawLimitLinesBehindData;
    }

    /** Sets whether labels are drawn. */
    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Sets the smallest step between labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** Sets the grid colour. */
    public void setGridColor(int color) {
        gridColor = color;
    }

    /** Grid colour. */
    public int getGridColor() {
        return gridColor;
    }

    /** Sets the grid line width in dp. */
    public void setGridLineWidth(float widthDp) {
        gridLineWidth = Utils.convertDpToPixel(widthDp);
    }

    /** Grid line width in pixels. */
    public float getGridLineWidth() {
        return gridLineWidth;
    }

    /** Draws grid lines dashed: dash and gap lengths in dp, and the phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)}, phase);
    }

    /** Grid dash effect, or null for solid lines. */
    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    /** Sets about how many labels are drawn. */
    public void setLabelCount(int count) {
        // A count is kept as given here, even below 2 or above 25; MPAndroidChart clamps it into
        // that range.
        labelCount = count;
        forceLabels = false;
    }

    /** Sets the label count; forced, exactly that many labels run evenly from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    /** Sets the label formatter. */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The label formatter; by default values are written with the decimals their step needs. */
    public IAxisValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            final DecimalFormat format = new DecimalFormat(decimals > 0 ? "0." + "0000000000".substring(0, decimals) : "0");
            return (value, axis) -> format.format(value);
        }
        return valueFormatter;
    }

    /** Adds a limit line. */
    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    /** Removes all limit lines. */
    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public float[] getEntries() {
        return entries;
    }

    /** Extra room below and above the data, as shares of the data range; none by default. */
    protected float spaceBottom(float range) {
        return 0;
    }

    protected float spaceTop(float range) {
        return 0;
    }

    /** Sets the axis range from the data range (where not fixed), then the label values. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum ? axisMinimum : dataMin;
        float max = customMaximum ? axisMaximum : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            if (!customMaximum) {
                max += 1f;
            }
            if (!customMinimum) {
                min -= 1f;
            }
            range = Math.abs(max - min);
        }
        axisMinimum = customMinimum ? min : min - spaceBottom(range);
        axisMaximum = customMaximum ? max : max + spaceTop(range);
        // MPAndroidChart's calculate only sets the range and leaves label values to the axis
        // renderer; this stub fills entries and decimals here.
        computeEntries();
    }

    private void computeEntries() {
        float min = axisMinimum;
        float max = axisMaximum;
        int count = Math.max(0, labelCount);
        if (count == 0 || max <= min) {
            entries = new float[0];
            decimals = 0;
            return;
        }
        if (forceLabels) {
            entries = new float[count];
            float step = count == 1 ? 0 : (max - min) / (count - 1);
            for (int i = 0; i < count; i++) {
                entries[i] = min + step * i;
            }
            decimals = step == 0 ? 0 : Math.max(0, (int) Math.ceil(-Math.log10(step)));
            return;
        }
        // A round step (1, 2, 5 or 10 times a power of ten) near range / count, no finer than
        // the granularity.
        double raw = (max - min) / count;
        if (!Float.isNaN(granularity) && raw < granularity) {
            raw = granularity;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double step = (normalized > 5 ? 10 : normalized > 2 ? 5 : normalized > 1 ? 2 : 1) * magnitude;
        if (!Float.isNaN(granularity) && step < granularity) {
            step = granularity;
        }
        double first = Math.ceil(min / step) * step;
        List<Float> values = new ArrayList<>();
        for (double v = first; v <= max + step * 1e-6; v += step) {
            values.add((float) v);
        }
        entries = new float[values.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = values.get(i);
        }
        decimals = Math.max(0, (int) Math.ceil(-Math.log10(step)));
    }
}
