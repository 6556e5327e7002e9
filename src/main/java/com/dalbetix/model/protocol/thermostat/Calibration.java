/*
 * A bean for one channel's calibration: an int channel index and nullable Integer value, min and
 * max bounds. A partial payload therefore keeps absent bounds distinct from zero.
 */
package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;

/**
 * Temperature calibration of one channel. The Integer fields stay null when absent.
 */
public class Calibration implements Serializable {

    /**
     * A plain int, so it reads 0 when unset. Nothing here checks that value lies between min and
     * max.
     */
    private int channel;
    private Integer value;
    private Integer min;
    private Integer max;

    public int getChannel() {
        return channel;
    }

    public Integer getValue() {
        return value;
    }

    public Integer getMin() {
        return min;
    }

    public Integer getMax() {
        return max;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public void setMax(Integer max) {
        this.max = max;
    }
}
