package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), which no registry serves: a
 * left or right value axis. Unless fixed, its range is the data range plus a share of space below
 * and above.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency dependency;
    private float spacePercentBottom = 10f;
    private float spacePercentTop = 10f;
    private boolean drawTopYLabelEntry = true;
    private boolean drawBottomYLabelEntry = true;
    // No caller turns these on; the renderers still honour them.
    private boolean drawZeroLine;
    /**
     * This stub has no setInverted or setDrawZeroLine, so both flags stay false; MPAndroidChart's
     * YAxis has both setters.
     */
    private boolean inverted;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    public boolean isInverted() {
        return inverted;
    }

    /** Sets the space below the data, in percent of its range. */
    public void setSpaceBottom(float percent) {
        spacePercentBottom = percent;
    }

    /** Sets the space above the data, in percent of its range. */
    public void setSpaceTop(float percent) {
        spacePercentTop = percent;
    }

    /** Sets whether the top label is drawn. */
    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    /** Sets whether the bottom label is drawn. */
    public void setDrawBottomYLabelEntry(boolean enabled) {
        drawBottomYLabelEntry = enabled;
    }

    public boolean isDrawBottomYLabelEntryEnabled() {
        return drawBottomYLabelEntry;
    }

    /** Whether a line is drawn at value 0. */
    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    @Override
    protected float spaceBottom(float range) {
        return range / 100f * spacePercentBottom;
    }

    @Override
    protected float spaceTop(float range) {
        return range / 100f * spacePercentTop;
    }
}
