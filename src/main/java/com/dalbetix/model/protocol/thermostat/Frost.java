/*
 * Holds one channel's frost protection setting: an on/off flag, the protection temperature with
 * its allowed min and max, a warning code and lmTime.
 */
package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;

/**
 * Every field except channel is a boxed Integer, so any of them can be null when a report omits
 * it. Check for null before unboxing. Channel defaults to zero.
 */
public class Frost implements Serializable {
    /**
     * 通道号
     */
    private int            channel;
    /**
     * 解除防冰时间
     */
    private Integer        lmTime;
    /**
     * 温度范围最大值
     */
    private Integer        max;
    /**
     * 防冰温度
     */
    private Integer        value;
    /**
     * 温度范围最小值
     */
    private Integer        min;
    /**
     * 开关
     */
    private Integer        onoff;

    /**
     * 低压预警：在锌合金变送器模式下，值为初始化值；
     *          在PT1000变送器模式下，值为1。
     */
    private Integer        warning;

    public int getChannel() {
        return channel;
    }

    public Integer getLmTime() {
        return lmTime;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }

    /**
     * ValveNew.isFrost checks this for null before comparing it with Toggle.OPEN.
     */
    public Integer getOnoff() {
        return onoff;
    }

    /**
     * ValveNew.getFrostTem returns 50.0 instead when this is null.
     */
    public Integer getValue() {
        return value;
    }

    public Integer getWarning() {
        return warning;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setLmTime(Integer lmTime) {
        this.lmTime = lmTime;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public void setOnoff(Integer onoff) {
        this.onoff = onoff;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public void setWarning(Integer warning) {
        this.warning = warning;
    }
}
