package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting), which no registry
 * serves: a chart part that can be turned off and has a text size and colour.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = Utils.convertDpToPixel(10f);
    private int textColor = Color.BLACK;

    /** Whether the part is shown. */
    public boolean isEnabled() {
        return enabled;
    }

    /** Shows or hides the part. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Sets the text colour. */
    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Sets the text size in dp. */
    public void setTextSize(float sizeDp) {
        // Any size is kept here; MPAndroidChart clamps it to 6 to 24 dp before converting.
        textSize = Utils.convertDpToPixel(sizeDp);
    }

    /** Text size in pixels. */
    public float getTextSize() {
        return textSize;
    }
}
