/*
 * Groups a device's system report into hardware, firmware, time and online parts. Each part is a
 * separate object and may be null until set.
 */
package com.dalbetix.model.protocol.system;

import java.io.Serializable;

/**
 * Within this package the simple name System resolves to this class instead of java.lang.System.
 * Code here that needs the standard class must therefore write its full name.
 */
public class System implements Serializable {

    public Hardware hardware;

    public Firmware firmware;

    public Time time;

    public Online online;

    public Firmware getFirmware() {
        return firmware;
    }

    public Hardware getHardware() {
        return hardware;
    }

    public Online getOnline() {
        return online;
    }

    public Time getTime() {
        return time;
    }

    public void setFirmware(Firmware firmware) {
        this.firmware = firmware;
    }

    public void setHardware(Hardware hardware) {
        this.hardware = hardware;
    }

    public void setOnline(Online online) {
        this.online = online;
    }

    public void setTime(Time time) {
        this.time = time;
    }


    @Override
    public String toString() {
        return "System{" +
                "hardware=" + hardware +
                ", firmware=" + firmware +
                ", time=" + time +
                ", online=" + online +
                '}';
    }
}
