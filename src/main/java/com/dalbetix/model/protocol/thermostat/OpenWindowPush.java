/*
 * Pairs a channel with a flag that turns open-window push on or off. OpenWindowPushList carries
 * several of these, and ValveNew keeps one as windowOpenPush.
 */
package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;

public class OpenWindowPush implements Serializable {
    /**
     * 通道号
     */
    private int channel;
    /**
     * 0:关闭
     * 1：开启
     */
    private int openWindowPush;

    /**
     * Sets both fields at once; the no-argument constructor leaves both at zero.
     */
    public OpenWindowPush(int channel, int openWindowPush) {
        this.channel = channel;
        this.openWindowPush = openWindowPush;
    }

    public int getChannel() {
        return channel;
    }

    public int getOpenWindowPush() {
        return openWindowPush;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    //0:close
    //1:open
    public void setOpenWindowPush(int openWindowPush) {
        this.openWindowPush = openWindowPush;
    }

    public OpenWindowPush() {
    }
}
