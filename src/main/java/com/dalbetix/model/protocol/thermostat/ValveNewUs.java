/*
 * Extends ValveNew with a nullable humidity integer and a TempUnit, each read and written through
 * plain accessors, adding no other behaviour.
 */
package com.dalbetix.model.protocol.thermostat;

import com.dalbetix.model.protocol.mts960.TempUnit;

public class ValveNewUs extends ValveNew {

    private Integer humi;
    private TempUnit tempUnit;

    public Integer getHumi() {
        return humi;
    }

    public TempUnit getTempUnit() {
        return tempUnit;
    }

    public void setHumi(Integer humi) {
        this.humi = humi;
    }

    public void setTempUnit(TempUnit tempUnit) {
        this.tempUnit = tempUnit;
    }
}
