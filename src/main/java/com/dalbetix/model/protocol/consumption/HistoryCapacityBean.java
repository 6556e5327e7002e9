/*
 * A channel-and-capacity pair used with the 7687 protocol. Capacity is a boxed Integer and stays
 * null when only the channel is given.
 */
package com.dalbetix.model.protocol.consumption;

import java.io.Serializable;

/**
 * 该类只用作与7687协议进行交互
 */
public class HistoryCapacityBean implements Serializable {
    /**
     * @see {@link com.dalbetix.model.protocol.control.Toggle #CHANNEL_TEMPERATURE_HUMIDITY}
     */
    private int channel;

    /**
     * @see {@link com.dalbetix.model.protocol.control.Light #CAPACITY_LUMINANCE}<br>
     * $KEY_LIGHT$/capacity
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

    public HistoryCapacityBean(int channel) {
        this.channel = channel;
    }

    /**
     * Unlike ChannelCapacity's two-argument constructor, this one takes a boxed capacity, so null
     * can be passed in directly.
     */
    public HistoryCapacityBean(int channel, Integer capacity) {
        this.channel = channel;
        this.capacity = capacity;
    }

    public HistoryCapacityBean() {
    }
}
