/*
 * Serializable alarm settings for one channel: a high limit and a low limit, each with its own
 * enable flag, plus max and min values. Every field except channel is a nullable Integer, so an
 * unset value stays null rather than 0.
 */
package com.dalbetix.model.protocol.mts960;

import java.io.Serializable;

public class AlarmConfig implements Serializable {
    // 表示打开、关闭 1：打开，2：关闭
    public static final int TOGGLE_OPEN  = 1;
    public static final int TOGGLE_CLOSE = 2;

    private int channel;
    /**
     * Unboxing any of these getters' results into an int throws NullPointerException while the
     * field is still unset.
     */
    private Integer highEnable;
    private Integer highTemp;
    private Integer lowEnable;
    private Integer lowTemp;
    private Integer max;
    private Integer min;

    public int getChannel() {
        return channel;
    }

    public Integer getHighEnable() {
        return highEnable;
    }

    public Integer getHighTemp() {
        return highTemp;
    }

    public Integer getLowEnable() {
        return lowEnable;
    }

    public Integer getLowTemp() {
        return lowTemp;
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

    public void setHighEnable(Integer highEnable) {
        this.highEnable = highEnable;
    }

    public void setHighTemp(Integer highTemp) {
        this.highTemp = highTemp;
    }

    public void setLowEnable(Integer lowEnable) {
        this.lowEnable = lowEnable;
    }

    public void setLowTemp(Integer lowTemp) {
        this.lowTemp = lowTemp;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public void setMin(Integer min) {
        this.min = min;
    }
}
