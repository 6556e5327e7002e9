/*
 * Serializable schedule time made of a nullable at value, an optional ScheduleOffset and an int
 * week; at and offset stay null until set, while week reads 0 until set.
 */
package com.dalbetix.model.protocol.hub.msma;

import java.io.Serializable;

public class ScheduleTime implements Serializable {
    private Integer at;
    private ScheduleOffset offset;
    private int week;

    public Integer getAt() {
        return at;
    }

    public ScheduleOffset getOffset() {
        return offset;
    }

    public int getWeek() {
        return week;
    }

    public void setAt(Integer at) {
        this.at = at;
    }

    public void setOffset(ScheduleOffset offset) {
        this.offset = offset;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
