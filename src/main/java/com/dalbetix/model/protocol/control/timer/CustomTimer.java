/*
 * Carries a timer's settings on top of the fields inherited from CustomTimerReqBean. These are an
 * alias, a creation time, an optional digest count, enable and imme flags, and a list of
 * TimerEvent entries.
 */
package com.dalbetix.model.protocol.control.timer;

import java.util.List;

public class CustomTimer extends CustomTimerReqBean {

    /**
     * Values for the enable field: 1 turns the timer on and 2 turns it off; an int field that was
     * never set reads 0, which matches neither.
     */
    public static final int DISABLE = 2;
    public static final int ENABLE = 1;
    /**
     * Values meant for imme, paired the same way with 1 and 2.
     */
    public static final int IMMEDIATE_EXECUTION = 1;
    public static final int NOT_EXECUTION = 2;
    private String alias;
    private int createTime;
    private Integer digestCount;//摘要
    private int enable;
    private List<TimerEvent> events;
    private int imme;

    public String getAlias() {
        return alias;
    }

    public int getCreateTime() {
        return createTime;
    }

    /**
     * Boxed, so this reads null when never set, unlike the int fields, which default to 0.
     */
    public Integer getDigestCount() {
        return digestCount;
    }

    public int getEnable() {
        return enable;
    }

    public List<TimerEvent> getEvents() {
        return events;
    }

    public int getImme() {
        return imme;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setDigestCount(Integer digestCount) {
        this.digestCount = digestCount;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setEvents(List<TimerEvent> events) {
        this.events = events;
    }

    public void setImme(int imme) {
        this.imme = imme;
    }

}
