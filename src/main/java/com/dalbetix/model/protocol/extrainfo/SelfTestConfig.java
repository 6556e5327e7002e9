/*
 * Serializable pair of int reminder settings, auto and manual, each read and written through a
 * plain accessor; both start at 0.
 */
package com.dalbetix.model.protocol.extrainfo;

import java.io.Serializable;

public class SelfTestConfig implements Serializable {

    private int auto;//自动测试提醒
    private int manual;//手动测试提醒

    public int getAuto() {
        return auto;
    }

    public int getManual() {
        return manual;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }
}
