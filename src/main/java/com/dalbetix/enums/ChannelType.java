package com.dalbetix.enums;

import com.dalbetix.model.protocol.Channel;

/**
 * Kinds of channel a device reports, compared by name with Channel.getType(): the string form is
 * the type as the device names it ("Switch", "USB", "EM").
 */
public enum ChannelType {
    SWITCH(Channel.CHANNEL_SWITCH),
    USB(Channel.CHANNEL_USB),
    EM("EM");

    private final String type;

    ChannelType(String type) {
        this.type = type;
    }

    /**
     * Returns the device's type string, not the constant name. Use name() for the latter.
     */
    @Override
    public String toString() {
        return type;
    }
}
