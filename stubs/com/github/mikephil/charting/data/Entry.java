package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting), which no registry serves: one
 * point of a data set, with an optional data object. Members carry MPAndroidChart's names.
 */
public class Entry {

    private float x;
    private float y;
    private Object data;

    public Entry() {
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** x value. */
    public float getX() {
        return x;
    }

    /** Sets x. */
    public void setX(float x) {
        this.x = x;
    }

    /** y value. */
    public float getY() {
        return y;
    }

    /** Sets y. */
    public void setY(float y) {
        this.y = y;
    }

    /** The data object. */
    public Object getData() {
        return data;
    }

    /** Sets the data object. */
    public void setData(Object data) {
        this.data = data;
    }
}
