/*
 * Holds one channel's standby settings: a power level and a time, plus alert and enable flags, all
 * stored as plain ints. ENABLE and DISABLE are 1 and 2, so a fresh object, whose ints are all 0,
 * matches neither until set.
 */
package com.dalbetix.model.protocol.standby;

import java.io.Serializable;

/**
 * @desc： StandBy
 */

public class StandByConfig implements Serializable{
    public static final int ENABLE = 1;
    public static final int DISABLE = 2;

    /**
     * The only reference field, so it stays null until set, while every other field defaults to 0.
     */
    private String subId;

    /**
     * 功率
     */
    private int power;

    /**
     * 时间
     */
    private int time;

    /**
     * 是否告警
     */
    private int alert;

    /**
     * 是否使能
     */
    private int enable;

    private int channel;

    public int getAlert() {
        return alert;
    }

    public int getChannel() {
        return channel;
    }

    public int getEnable() {
        return enable;
    }

    public int getPower() {
        return power;
    }

    public String getSubId() {
        return subId;
    }

    public int getTime() {
        return time;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
