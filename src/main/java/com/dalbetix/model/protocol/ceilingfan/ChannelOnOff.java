/*
 * A serializable holder that pairs a channel number with an on/off integer. It can be built empty
 * and filled through the setters, or built with both values at once.
 */
package com.dalbetix.model.protocol.ceilingfan;

import java.io.Serializable;

public class ChannelOnOff implements Serializable {

    private int channel;
    private int onoff;

    public ChannelOnOff() {
    }

    public ChannelOnOff(int channel, int onoff) {
        this.channel = channel;
        this.onoff = onoff;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }
}
