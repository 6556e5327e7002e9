/*
 * Holds one channel's mode, normal or summer, as a boxed code that may be null.
 */
package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;

public class SummerMode implements Serializable {
    public static final int NORMAL_MODE = 1;
    public static final int SUMMER_MODE = 2;
    /**
     * 通道号
     */
    private int             channel;
    /**
     * 1, normal mode; 2,  summer mode
     */
    private Integer         mode;

    public int getChannel() {
        return channel;
    }

    /**
     * ValveNew.isSummerModeEnable checks this for the literal 2, the value of SUMMER_MODE, after a
     * null check.
     */
    public Integer getMode() {
        return mode;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }
}
