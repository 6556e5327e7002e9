package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;

/**
 * Switching difference (dead zone) of one channel. The value stays null when absent.
 */
public class DeadZone implements Serializable {

    private int channel;
    /**
     * Null, not 0, marks an absent value; unboxing a null getValue() throws NullPointerException.
     */
    private Integer value;

    public int getChannel() {
        return channel;
    }

    public Integer getValue() {
        return value;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
