/*
 * Pairs a channel number with a light capacity value. Capacity is a boxed Integer, so the
 * one-argument and no-argument constructors leave it null until setCapacity is called.
 */
package com.dalbetix.model.protocol.consumption;

import java.io.Serializable;

public class ChannelCapacity implements Serializable {
    /**
     * @see {@link com.dalbetix.model.protocol.control.Toggle CHANNEL_ALL}
     */
    private int channel;

    /**
     * @see {@link com.dalbetix.model.protocol.control.Light CAPACITY_LUMINANCE}<br>
     * .../light/capacity
     */
    private Integer capacity;

    public Integer getCapacity() {
        return capacity;
    }

    public int getChannel() {
        return channel;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public ChannelCapacity(int channel) {
        this.channel = channel;
    }

    /**
     * The int capacity is autoboxed into the Integer field, so this form can never store null.
     */
    public ChannelCapacity(int channel, int capacity) {
        this.channel = channel;
        this.capacity = capacity;
    }

    public ChannelCapacity() {
    }
}
