/*
 * Holds a device's online state together with a device-kind code and a bindId. Getters and setters
 * cover id, lastActiveTime and status. The fields who and bindId are reached only as public
 * fields.
 */
package com.dalbetix.model.protocol.system;

import java.io.Serializable;

public class Online implements Serializable {
    /**
     * bind name
     */
    private String id;
    /**
     * 上次活动时间
     */
    private long lastActiveTime;
    /**
     * 在线为1
     */
    public int status;
    /**
     * 0.wifi设备，1.子设备
     */
    public int who;

    public String bindId;

    /**
     * Sets status alone; the other fields keep their defaults.
     */
    public Online(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public int getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Online() {
    }
}
