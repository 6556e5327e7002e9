package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stand-in for MPAndroidChart's BarBuffer (com.github.mikephil.charting), which no registry
 * serves: the rectangles of a data set's bars, four values each (left, top, right, bottom) in
 * value units, ready to be mapped to pixels.
 */
public class BarBuffer {

    /** left, top, right, bottom of each bar. */
    public final float[] buffer;
    private int size;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private float barWidth = 1f;
    private boolean inverted;
    private int dataSetIndex;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    /** Sets the animation phases. */
    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    /** Sets which data set of the chart this buffer holds. */
    public void setDataSet(int index) {
        dataSetIndex = index;
    }

    /** Sets whether the axis runs top to bottom. */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /** Sets the bar width in x units. */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    /** Number of values filled. */
    public int size() {
        // size() gives the number of values filled here, while MPAndroidChart's buffers return the
        // whole array length.
        return size;
    }

    /** Fills the buffer from the data set's entries; each bar runs from 0 to its value. */
    public void feed(IBarDataSet dataSet) {
        size = 0;
        int count = Math.min((int) Math.ceil(dataSet.getEntryCount() * phaseX), dataSet.getEntryCount());
        float half = barWidth / 2f;
        for (int i = 0; i < count && size + 4 <= buffer.length; i++) {
            BarEntry e = dataSet.getEntryForIndex(i);
            float y = e.getY();
            float top = inverted ? Math.min(y, 0) : Math.max(y, 0);
            float bottom = inverted ? Math.max(y, 0) : Math.min(y, 0);
            buffer[size++] = e.getX() - half;
            buffer[size++] = top * phaseY;
            buffer[size++] = e.getX() + half;
            buffer[size++] = bottom * phaseY;
        }
    }
}
