/*
 * Serializable pair of an int channel and a string sub id; the channel reads 0 and the sub id null
 * until their setters run.
 */
package com.dalbetix.model.protocol.hub.msma;

import java.io.Serializable;

public class ChannelAndSubIdKey implements Serializable {

    private int channel;
    private String subId;

    public int getChannel() {
        return channel;
    }

    public String getSubId() {
        return subId;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }
}
