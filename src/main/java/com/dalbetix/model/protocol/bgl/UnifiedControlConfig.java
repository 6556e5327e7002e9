/*
 * On/off setting for one channel, where status 1 means OPEN and 2 means CLOSE.
 */
package com.dalbetix.model.protocol.bgl;

import java.io.Serializable;

/**
 * <h2>UnifiedControlConfig</h2>
 */
public class UnifiedControlConfig implements Serializable {
    /**
     * 开
     */
    public final static int OPEN = 1;
    /**
     * 关
     */
    public final static int CLOSE = 2;
    /**
     * 通道
     */
    private int channel;
    /**
     * 状态
     */
    private int status;

    public UnifiedControlConfig() {

    }

    public int getChannel() {
        return channel;
    }

    /**
     * The int default 0 is neither OPEN nor CLOSE, so a status that was never set reads as
     * neither.
     */
    public int getStatus() {
        return status;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
