/*
 * Serializable temperature unit setting for one channel, with the unit held as an int code.
 */
package com.dalbetix.model.protocol.mts960;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TempUnit implements Serializable {
    // 温度单位 1-摄氏度，2-华氏度
    public static final int UNIT_C = 1;
    public static final int UNIT_F = 2;

    private int channel;
    private int tempUnit;

    public int getChannel() {
        return channel;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    /**
     * Any value except UNIT_F counts as Celsius, including an unset 0; the annotation keeps
     * fastjson from writing or reading it as a JSON field.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isCelsius() {
        // 1-摄氏度，2-华氏度
        return (tempUnit != UNIT_F);
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }
}
