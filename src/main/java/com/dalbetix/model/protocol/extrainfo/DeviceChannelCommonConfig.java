/*
 * Serializable base holding a protected channel number, which subclasses such as
 * UserDeviceConfig.DeviceConfig assign directly.
 */
package com.dalbetix.model.protocol.extrainfo;

import java.io.Serializable;

public class DeviceChannelCommonConfig implements Serializable {
    protected int channel;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
