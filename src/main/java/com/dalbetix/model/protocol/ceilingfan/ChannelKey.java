package com.dalbetix.model.protocol.ceilingfan;

import java.io.Serializable;

/**
 * Names one channel in a request payload, e.g. {"channel":0}.
 */
public class ChannelKey implements Serializable {

    /**
     * A long here, while callers pass an int channel. Widening keeps the value.
     */
    private long channel;

    public ChannelKey() {
    }

    public ChannelKey(long channel) {
        this.channel = channel;
    }

    public long getChannel() {
        return channel;
    }

    public void setChannel(long channel) {
        this.channel = channel;
    }
}
