/*
 * Holds the bounds for a light's temperature and luminance, with both ranges defaulting to 1
 * through 100. These defaults match the range that Light.checkLuminance clamps luminance to. The
 * setters store whatever value they are given.
 */
package com.dalbetix.model.protocol.control;

import java.io.Serializable;

public class LightProperty implements Serializable {
    private int maxTemperature=100;
    private int minTemperature=1;
    private int maxLuminance=100;
    private int minLuminance=1;

    public int getMaxLuminance() {
        return maxLuminance;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }

    public int getMinLuminance() {
        return minLuminance;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    public void setMaxLuminance(int maxLuminance) {
        this.maxLuminance = maxLuminance;
    }

    public void setMaxTemperature(int maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinLuminance(int minLuminance) {
        this.minLuminance = minLuminance;
    }

    public void setMinTemperature(int minTemperature) {
        this.minTemperature = minTemperature;
    }
}
