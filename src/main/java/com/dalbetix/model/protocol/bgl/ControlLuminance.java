/*
 * Sets the light level for one channel of one sub device, using a channel number, a sub device id,
 * a value and an optional offset.
 */
package com.dalbetix.model.protocol.bgl;

import java.io.Serializable;

/**
 * <h2>ControlLuminance</h2>
 */

public class ControlLuminance implements Serializable {
    private int channel;
    /**
     * Boxed, so null means no offset was given, unlike channel and value, which default to 0.
     */
    private Integer offset;
    private String subId;
    private int value;

    public ControlLuminance() {
    }

    public int getChannel() {
        return channel;
    }

    public Integer getOffset() {
        return offset;
    }

    public String getSubId() {
        return subId;
    }

    public int getValue() {
        return value;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
