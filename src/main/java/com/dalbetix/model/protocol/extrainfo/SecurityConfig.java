/*
 * Serializable pair of int settings named alarm and cancel, the same shape as LinkageConfig; both
 * start at 0.
 */
package com.dalbetix.model.protocol.extrainfo;

import java.io.Serializable;

public class SecurityConfig implements Serializable {

    private int alarm;
    private int cancel;

    public int getAlarm() {
        return alarm;
    }

    public int getCancel() {
        return cancel;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public void setCancel(int cancel) {
        this.cancel = cancel;
    }
}
