/*
 * Serializable compressor delay setting for one channel, with a nullable enable flag, end time and
 * value; its toggle codes are the same 1 open, 2 close pair that AlarmConfig uses.
 */
package com.dalbetix.model.protocol.mts960;

import java.io.Serializable;

public class CompressorDelay implements Serializable {
    // 表示打开、关闭 1：打开，2：关闭
    public static final int TOGGLE_OPEN  = 1;
    public static final int TOGGLE_CLOSE = 2;

    private int channel;
    /**
     * Integer rather than int, so null marks an unset field apart from any real value, including
     * 0.
     */
    private Integer enable;
    private Integer endTime;
    private Integer value;

    public int getChannel() {
        return channel;
    }

    public Integer getEnable() {
        return enable;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public Integer getValue() {
        return value;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
