package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting), which no registry
 * serves.
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private int highlightAlpha = 120;
    private int borderColor = Color.BLACK;
    /**
     * This stub has no setters for the border, so it stays black and 0 wide; MPAndroidChart offers
     * setBarBorderWidth and setBarBorderColor.
     */
    private float borderWidth = 0f;
    private int shadowColor = Color.rgb(215, 215, 215);
    private GradientColor gradientColor;
    private List<GradientColor> gradientColors;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Sets the highlight's alpha. */
    public void setHighLightAlpha(int alpha) {
        highlightAlpha = alpha;
    }

    @Override
    public int getHighLightAlpha() {
        return highlightAlpha;
    }

    @Override
    public int getBarBorderColor() {
        return borderColor;
    }

    @Override
    public float getBarBorderWidth() {
        return borderWidth;
    }

    @Override
    public int getBarShadowColor() {
        return shadowColor;
    }

    @Override
    public GradientColor getGradientColor() {
        return gradientColor;
    }

    @Override
    public List<GradientColor> getGradientColors() {
        return gradientColors;
    }

    @Override
    public GradientColor getGradientColor(int index) {
        return gradientColors.get(index % gradientColors.size());
    }
}
