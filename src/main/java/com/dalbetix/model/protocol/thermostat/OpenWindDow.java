/*
 * Holds one channel's open-window state: status reports detection, detect acts as a switch
 * starting at 1, and lmTime is carried as received.
 */
package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;

public class OpenWindDow implements Serializable {

    private int      channel;
    private Integer  lmTime;
    /**
     * 0:未检测到
     * 1.检测到
     */
    private Integer  status;

    /**
     * Starts at 1. ValveNew.isOpenWindow compares this field, not status, with Toggle.OPEN.
     */
    private Integer detect = 1;


    public int getChannel() {
        return channel;
    }

    public Integer getDetect() {
        return detect;
    }

    public Integer getLmTime() {
        return lmTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDetect(Integer detect) {
        this.detect = detect;
    }

    public void setLmTime(Integer lmTime) {
        this.lmTime = lmTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


}
