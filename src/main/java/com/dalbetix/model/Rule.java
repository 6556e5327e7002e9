/*
 * Carries one rule's id, alias, action string, repeat count, at value, remaining time, type code
 * and enabled flag, plus a uuid and deviceName. It is filled through setters, written to JSON by
 * fastjson without uuid and deviceName, and compared field by field in equals.
 */
package com.dalbetix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Rule implements Serializable {
    /**
     * Public int constants 1 and 0; nothing in this class reads them or checks type against them.
     */
    public static int AUTO_OFF = 1;
    public static int SCHEDULE = 0;
    private String id;
    private int remainingTime;
    private int repeat;
    private boolean enable;
    private String action;
    private int type;
    private String alias;
    private int at;
    /**
     * serialize = false makes fastjson skip this field when writing JSON, but it can still be
     * filled when JSON is read in.
     */
    @JSONField(serialize = false)
    private String uuid;
    @JSONField(serialize = false)
    private String deviceName;

    public Rule() {
    }

    /**
     * Requires the same runtime class, then checks fields in turn and returns false at the first
     * mismatch. enable and deviceName are never compared, so a disabled rule equals an enabled one
     * with the same other fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }
        Rule other = (Rule) o;
        // uuid, id and alias match when both are null or both are equal.
        if (this.getUuid() == null ? other.getUuid() != null : !this.getUuid().equals(other.getUuid())) {
            return false;
        }
        // action is checked only when this rule's action is non-null: with this.action null and
        // other.action "on" the check passes, while swapping the two rules makes it fail.
        if (this.getAction() != null && !this.getAction().equals(other.getAction())) {
            return false;
        }
        if (this.getId() == null ? other.getId() != null : !this.getId().equals(other.getId())) {
            return false;
        }
        if (this.getAlias() == null ? other.getAlias() != null : !this.getAlias().equals(other.getAlias())) {
            return false;
        }
        if (this.getRemainingTime() != other.getRemainingTime()) {
            return false;
        }
        if (this.getType() != other.getType()) {
            return false;
        }
        if (this.getRepeat() != other.getRepeat()) {
            return false;
        }
        if (this.getAt() != other.getAt()) {
            return false;
        }
        return true;
    }

    public String getAction() {
        return action;
    }

    public String getAlias() {
        return alias;
    }

    public int getAt() {
        return at;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getId() {
        return id;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Leaves out uuid and deviceName, the same two fields hidden from JSON output.
     */
    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", remainingTime=" + remainingTime +
                ", repeat=" + repeat +
                ", at=" + at +
                ", enable=" + enable +
                ", action=" + action +
                ", type=" + type +
                ", alias=" + alias +
                '}';
    }

}
