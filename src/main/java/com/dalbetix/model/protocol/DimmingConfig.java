/*
 * Holds a light's dimming settings: minimum, maxmum and lightUp as nullable Integers, and a
 * channel that defaults to 0. All four appear in toString, so unset values print as null.
 */
package com.dalbetix.model.protocol;

import java.io.Serializable;

public class DimmingConfig implements Serializable {
    private Integer minimum;
    private Integer maxmum;
    /**
     * Starts at 0 while the other three fields start null; setChannel(null) can still clear it.
     */
    private Integer channel = 0;
    private Integer lightUp;

    public Integer getChannel() {
        return channel;
    }

    public Integer getLightUp() {
        return lightUp;
    }

    public Integer getMaxmum() {
        return maxmum;
    }

    public Integer getMinimum() {
        return minimum;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setLightUp(Integer lightUp) {
        this.lightUp = lightUp;
    }

    public void setMaxmum(Integer maxmum) {
        this.maxmum = maxmum;
    }

    public void setMinimum(Integer minimum) {
        this.minimum = minimum;
    }

    @Override
    public String toString() {
        return "DimmingConfig{" +
                "minimum=" + minimum +
                ", maxmum=" + maxmum +
                ", channel=" + channel +
                ", lightUp=" + lightUp +
                '}';
    }
}
