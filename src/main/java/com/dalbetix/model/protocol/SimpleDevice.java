/*
 * Plain serializable record with a subset of OriginDevice's fields (name, icon, bind time, online
 * status, system report and uuid), exposed through simple getters and setters with no derived
 * logic.
 */
package com.dalbetix.model.protocol;

import java.io.Serializable;

public class SimpleDevice implements Serializable {
    public long bindTime;
    public String devName;
    public String devIconId;
    public int onlineStatus;
    public com.dalbetix.model.protocol.system.System system;
    public String uuid;

    public long getBindTime() {
        return bindTime;
    }

    public String getDevIconId() {
        return devIconId;
    }

    public String getDevName() {
        return devName;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public com.dalbetix.model.protocol.system.System getSystem() {
        return system;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public void setDevIconId(String devIconId) {
        this.devIconId = devIconId;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    /**
     * Unlike OriginDevice.setOnlineStatus, this only stores the value; it neither resets any
     * counter nor updates system.
     */
    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setSystem(com.dalbetix.model.protocol.system.System system) {
        this.system = system;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
