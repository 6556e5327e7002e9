/*
 * Holds the online state of one child device of a hub: an id, the time of its last activity and a
 * status code.
 */
package com.dalbetix.model.protocol.system;

import java.io.Serializable;

public class HubChildOnline implements Serializable {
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
     * Sets only the status, so id stays null and lastActiveTime stays zero until they are set.
     */
    public HubChildOnline(int status) {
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

    /**
     * The no-argument constructor leaves status at zero, which is not the online value.
     */
    public HubChildOnline() {
    }
}
