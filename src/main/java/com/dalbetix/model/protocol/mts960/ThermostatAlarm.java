/*
 * Serializable alarm report for one channel with a temperature and a type code. The is helpers
 * compare type against ALARM_HIGH, ALARM_LOW and ALARM_ERROR. Their annotations keep fastjson from
 * treating them as JSON properties.
 */
package com.dalbetix.model.protocol.mts960;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ThermostatAlarm implements Serializable {

    // 定义报警的温度类型：高温、低温、错误
    public static final int ALARM_HIGH = 1;
    public static final int ALARM_LOW = 2;
    public static final int ALARM_ERROR = 3;

    private int channel;
    private int temp;
    private int type;

    public int getChannel() {
        return channel;
    }

    public int getTemp() {
        return temp;
    }

    public int getType() {
        return type;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setType(int type) {
        this.type = type;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isHighTemAlarm() {
        return type == ALARM_HIGH;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isLowTemAlarm() {
        return type == ALARM_LOW;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isErrorAlarm() {
        return type == ALARM_ERROR;
    }

    /**
     * True only for the codes 1 to 3; the default 0 or any other code reads as no alarm.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isAlarm() {
        return (type == ALARM_HIGH ||
                type == ALARM_LOW ||
                type == ALARM_ERROR);
    }
}
