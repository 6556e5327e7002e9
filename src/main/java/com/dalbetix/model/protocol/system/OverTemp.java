/*
 * Holds an over-temperature setting as two int codes, enable and type, whose meanings are given by
 * the constants below.
 */
package com.dalbetix.model.protocol.system;

import java.io.Serializable;

public class OverTemp implements Serializable {

    public OverTemp() {
    }

    public OverTemp(int enable, int type) {
        this.enable = enable;
        this.type = type;
    }

    /**
     * Enable uses 1 and 2, so zero, which the no-argument constructor leaves in place, matches
     * neither constant.
     */
    public static final int ENABLE = 1;
    public static final int DISABLE = 2;

    public static final int TYPE_ALERT = 1;
    public static final int TYPE_ALERT_TURN_OFF = 2;

    /**
     * 是否开启
     */
    private int enable;

    /**
     * 1：仅预警
     * 2: 预警并下电
     */
    private int type;

    public int getEnable() {
        return enable;
    }

    public int getType() {
        return type;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setType(int type) {
        this.type = type;
    }
}
