/*
 * Serializable holder of three int settings for abnormal state, device fault and low battery, each
 * with a plain getter and setter. An object built with the default constructor holds 0 in all
 * three.
 */
package com.dalbetix.model.protocol.extrainfo;

import java.io.Serializable;

public class SmokeMuteConfig implements Serializable {

    private int abnormal;
    private int deviceFault;
    private int lowBattery;

    public int getAbnormal() {
        return abnormal;
    }

    public int getDeviceFault() {
        return deviceFault;
    }

    public int getLowBattery() {
        return lowBattery;
    }

    public void setAbnormal(int abnormal) {
        this.abnormal = abnormal;
    }

    public void setDeviceFault(int deviceFault) {
        this.deviceFault = deviceFault;
    }

    public void setLowBattery(int lowBattery) {
        this.lowBattery = lowBattery;
    }
}
