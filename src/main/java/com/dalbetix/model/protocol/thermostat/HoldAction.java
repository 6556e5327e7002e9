/*
 * Describes a hold on one channel. The mode code decides how long the hold lasts; time carries a
 * duration for the set-duration mode, and expire carries an end time.
 */
package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;

public class HoldAction implements Serializable {
    /**
     * 永久Holding
     */
    public static final int MODE_PERMANENT = 0;
    /**
     * 到下次计划时间
     */
    public static final int MODE_SCHEDULE_NEXT = 1;
    /**
     * 持续一段时间（详细时间在time字段）
     */
    public static final int MODE_SET_TIME = 2;
    /**
     * 通道号
     */
    private int channel;
    /**
     * Holding持续模式，查看上面三个mode常量
     */
    private int mode;
    /**
     * 到期时间
     */
    private int expire;
    /**
     * 持续时间
     */
    private int time;

    public HoldAction() {
    }
    /**
     * Sets channel, mode and time but not expire, which stays zero until setExpire is called. For
     * example, new HoldAction(1, MODE_SET_TIME, t) carries duration t, while callers using the
     * other two modes must still pass some time value.
     */
    public HoldAction(int channel, int mode, int time) {
        this.channel = channel;
        this.mode = mode;
        this.time = time;
    }

    public int getChannel() {
        return channel;
    }

    public int getExpire() {
        return expire;
    }

    public int getMode() {
        return mode;
    }

    public int getTime() {
        return time;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
