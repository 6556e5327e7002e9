/*
 * Serializable bounds for one channel in two pairs, ctlMax/ctlMin and max/min, all nullable
 * Integers; nothing here checks that a minimum stays below its maximum or that one pair lies
 * inside the other.
 */
package com.dalbetix.model.protocol.mts960;

import java.io.Serializable;

public class ControlRange implements Serializable {

    /**
     * Only channel is primitive, so it reads 0 while the Integer bounds read null.
     */
    private int channel;
    private Integer ctlMax;
    private Integer ctlMin;
    private Integer max;
    private Integer min;

    public int getChannel() {
        return channel;
    }

    public Integer getCtlMax() {
        return ctlMax;
    }

    public Integer getCtlMin() {
        return ctlMin;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCtlMax(Integer ctlMax) {
        this.ctlMax = ctlMax;
    }

    public void setCtlMin(Integer ctlMin) {
        this.ctlMin = ctlMin;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public void setMin(Integer min) {
        this.min = min;
    }
}
