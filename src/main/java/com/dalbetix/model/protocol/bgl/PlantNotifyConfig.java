/*
 * Plant reminder setting made of a notify time and a status, where 1 means on and 2 means off.
 */
package com.dalbetix.model.protocol.bgl;

import java.io.Serializable;

/**
 * <h2>PlantNotifyConfig</h2>
 */

public class PlantNotifyConfig implements Serializable {
    /**
     * 开
     */
    public static final int TYPE_OPEN = 1;
    /**
     * 关
     */
    public static final int TYPE_CLOSE = 2;
    /**
     * 通知时间
     */
    private int notifyTime;
    /**
     * 开关 1=>开启 2=>关闭
     */
    private int status;

    public PlantNotifyConfig() {
    }

    public int getNotifyTime() {
        return notifyTime;
    }

    /**
     * The int default 0 matches neither TYPE_OPEN nor TYPE_CLOSE, so an unset status reads as
     * neither on nor off.
     */
    public int getStatus() {
        return status;
    }

    public void setNotifyTime(int notifyTime) {
        this.notifyTime = notifyTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
