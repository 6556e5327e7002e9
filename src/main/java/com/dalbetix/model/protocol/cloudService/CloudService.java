/*
 * A serializable holder of a channel and a cloud-enable code. Both are boxed Integers, so either
 * one stays null until its setter runs.
 */
package com.dalbetix.model.protocol.cloudService;

import java.io.Serializable;

public class CloudService implements Serializable {

    /**
     * Enable code for a device that connects to the cloud platform; the field comment also lists 0
     * for not enabled.
     */
    public static final int ENABLE_CONNECT_CLOUD = 1;

    /**
     * Enable code for a device that stays off the cloud platform.
     */
    public static final int ENABLE_NOT_CONNECT_CLOUD = 2;
    /**
     * @see {@link com.dalbetix.model.protocol.control.Toggle CHANNEL_ALL}
     */
    private Integer channel;

    /**
     * 0:未启用;1:enable,接入云平台;2:disable,不接入云平台;
     */
    private Integer enable;

    public Integer getChannel() {
        return channel;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }
}
