/*
 * Holds one channel's thermostat reading and settings: on/off and state flags, the active mode,
 * the target and current temperatures, and a stored temperature for each preset mode. It also
 * keeps the allowed min and max, a warning flag and lmTime. Thermostat keeps a list of these, and
 * ValveNew keeps a single one. Every field except channel is a boxed Integer, so a partial report
 * leaves the missing fields null.
 */
package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;

/**
 * The MODE constants run from 4 down to 0, matching the codes 0 to 4 in the mode field note. Mode
 * is never checked against them, so an out-of-range value is stored as given.
 */
public class TemperatureNew implements Serializable {
    //手动
    public static final int MODE_MANUAL = 4;
    public static final int MODE_AUTO = 3;
    public static final int MODE_ECONOMY = 2;
    public static final int MODE_COOL = 1;
    public static final int MODE_HEAT = 0;

    /**
     * 通道号
     */
    private int     channel;
    /**
     * 开关状态
     */
    private Integer state;
    /**
     * 开关
     */
    private Integer onoff;
    /**
     * 0:低温 固定热反馈
     * 1:高温 固定冷反馈
     * 2：经济  固定经济温度反馈
     * 3：自动  自动令牌周期反馈 default
     * 4：手动   手动模式按钮打开反馈
     */
    private Integer mode;
    /**
     * 目标温度
     */
    private Integer targetTemp;
    /**
     * 当前温度
     */
    private Integer currentTemp;
    /**
     * 手动温度
     */
    private Integer manualTemp;
    /**
     * 高温温度
     */
    private Integer heatTemp;
    /**
     * 低温温度
     */
    private Integer coolTemp;
    /**
     * 经济模式温度
     */
    private Integer ecoTemp;
    /**
     * 最低温度
     */
    private Integer min;
    /**
     * 最高温度
     */
    private Integer max;
    /**
     * 是否报警
     */
    private Integer warning;
    /**
     * 上次更新时间
     */
    private Integer lmTime;

    public int getChannel() {
        return channel;
    }

    public Integer getCoolTemp() {
        return coolTemp;
    }

    public Integer getCurrentTemp() {
        return currentTemp;
    }

    public Integer getEcoTemp() {
        return ecoTemp;
    }

    public Integer getHeatTemp() {
        return heatTemp;
    }

    public Integer getLmTime() {
        return lmTime;
    }

    public Integer getManualTemp() {
        return manualTemp;
    }

    /**
     * Min and max are stored independently; nothing here keeps min at or below max, or keeps
     * targetTemp between them.
     */
    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }

    /**
     * Returns the raw code. Comparing it with a MODE constant using == unboxes it and throws
     * NullPointerException when it is null.
     */
    public Integer getMode() {
        return mode;
    }

    public Integer getOnoff() {
        return onoff;
    }

    public Integer getState() {
        return state;
    }

    /**
     * Nothing here derives targetTemp from mode and the per-mode temperatures; it returns whatever
     * value was last set or received.
     */
    public Integer getTargetTemp() {
        return targetTemp;
    }

    public Integer getWarning() {
        return warning;
    }

    /**
     * Channel is a primitive int, so it defaults to zero rather than null.
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCoolTemp(Integer coolTemp) {
        this.coolTemp = coolTemp;
    }

    public void setCurrentTemp(Integer currentTemp) {
        this.currentTemp = currentTemp;
    }

    public void setEcoTemp(Integer ecoTemp) {
        this.ecoTemp = ecoTemp;
    }

    public void setHeatTemp(Integer heatTemp) {
        this.heatTemp = heatTemp;
    }

    public void setLmTime(Integer lmTime) {
        this.lmTime = lmTime;
    }

    public void setManualTemp(Integer manualTemp) {
        this.manualTemp = manualTemp;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setOnoff(Integer onoff) {
        this.onoff = onoff;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTargetTemp(Integer targetTemp) {
        this.targetTemp = targetTemp;
    }

    public void setWarning(Integer warning) {
        this.warning = warning;
    }

    /**
     * Lists every field including channel; null boxed fields print as the text null.
     */
    @Override
    public String toString() {
        return "TemperatureNew{" +
                "channel=" + channel +
                ", state=" + state +
                ", onoff=" + onoff +
                ", mode=" + mode +
                ", targetTemp=" + targetTemp +
                ", currentTemp=" + currentTemp +
                ", manualTemp=" + manualTemp +
                ", heatTemp=" + heatTemp +
                ", coolTemp=" + coolTemp +
                ", ecoTemp=" + ecoTemp +
                ", min=" + min +
                ", max=" + max +
                ", warning=" + warning +
                ", lmTime=" + lmTime +
                '}';
    }
}
