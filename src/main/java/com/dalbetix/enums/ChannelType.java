package com.dalbetix.enums;

/**
 * Kinds of channel a device reports, compared by name with Channel.getType().
 */
public enum ChannelType {
    SWITCH,
    USB,
    EM
}
