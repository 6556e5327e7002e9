/*
 * A binding record for a device: the bind time as an int, plus hardware, firmware and time
 * objects. The fields are public and are also exposed through getters and setters, so both paths
 * read and write the same value.
 */
package com.dalbetix.model.protocol.control;

import com.dalbetix.model.protocol.system.Firmware;
import com.dalbetix.model.protocol.system.Hardware;
import com.dalbetix.model.protocol.system.Time;

public class Bind {

    // 设备在服务器绑定时间
    public int bindTime;

    // 硬件信息
    public Hardware hardware;

    // 固件信息
    public Firmware firmware;

    public Time time;

    public int getBindTime() {
        return bindTime;
    }

    public Firmware getFirmware() {
        return firmware;
    }

    public Hardware getHardware() {
        return hardware;
    }

    public Time getTime() {
        return time;
    }

    public void setBindTime(int bindTime) {
        this.bindTime = bindTime;
    }

    public void setFirmware(Firmware firmware) {
        this.firmware = firmware;
    }

    public void setHardware(Hardware hardware) {
        this.hardware = hardware;
    }

    public void setTime(Time time) {
        this.time = time;
    }
}
