/*
 * Holds one channel's overheat protection setting: an on/off flag, the overheat temperature with
 * its allowed range, the current temperature, a warning code and lmTime.
 */
package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;

/**
 * All fields except channel are boxed Integers and may be null, so read them with a null check
 * before unboxing.
 */
public class Overheat implements Serializable {
    /**
     * 通道号
     */
    private int            channel;
    /**
     * 当前温度
     */
    private Integer        currentTemp;
    /**
     * 解除过热时间
     */
    private Integer        lmTime;
    /**
     * 温度最大值
     */
    private Integer        max;
    /**
     * 过热温度
     */
    private Integer        value;
    /**
     * 温度最小值
     */
    private Integer        min;
    /**
     * 开关,当前状态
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

    public Integer getCurrentTemp() {
        return currentTemp;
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
     * ValveNew.isOverheat treats overheat as enabled only when this value is non-null and equals
     * Toggle.OPEN.
     */
    public Integer getOnoff() {
        return onoff;
    }

    /**
     * ValveNew.getOverheatTem returns 320.0 instead when this is null.
     */
    public Integer getValue() {
        return value;
    }

    /**
     * ValveNew.haveOverheatSensor treats any non-null value other than 2 as a sensor being
     * present. A null value counts as absent.
     */
    public Integer getWarning() {
        return warning;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCurrentTemp(Integer currentTemp) {
        this.currentTemp = currentTemp;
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
