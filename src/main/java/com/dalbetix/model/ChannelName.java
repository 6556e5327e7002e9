/*
 * Mutable bean holding an int channelId plus devIconId and devName strings; the no-argument
 * constructor leaves the strings null until their setters run.
 */
package com.dalbetix.model;

public class ChannelName {
    private int channelId;
    private String devIconId;
    private String devName;

    public ChannelName() {
    }

    public int getChannelId() {
        return channelId;
    }

    public String getDevIconId() {
        return devIconId;
    }

    public String getDevName() {
        return devName;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDevIconId(String devIconId) {
        this.devIconId = devIconId;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }
}
