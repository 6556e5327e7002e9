package com.dalbetix.model.protocol.control.timer;

import java.io.Serializable;

/**
 * Names one custom timer in a request: its id and, for a sub-device, the sub id.
 */
public class CustomTimerReqBean implements Serializable {

    private String id;
    private String subId;

    public CustomTimerReqBean() {
    }

    /**
     * Leaves subId null, for a timer that is not on a sub-device.
     */
    public CustomTimerReqBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getSubId() {
        return subId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }
}
