/*
 * Holds one sub-identifier string for a serializable timer model, read and written through a plain
 * getter and setter.
 */
package com.dalbetix.model.protocol.control.timer;

import java.io.Serializable;

public class BaseCustomTimer implements Serializable {
    private String subId;

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }
}
