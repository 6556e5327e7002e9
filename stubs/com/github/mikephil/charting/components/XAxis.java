package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), which no registry serves.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        /**
         * Only two positions exist here; MPAndroidChart also has BOTH_SIDED, TOP_INSIDE and
         * BOTTOM_INSIDE.
         */
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle = 0f;

    /** Sets where the labels go. */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Label rotation in degrees. */
    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
