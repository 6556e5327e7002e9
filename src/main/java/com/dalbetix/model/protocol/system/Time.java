/*
 * Holds a device clock reading: the current time as an int, a timezone string, and a rule list
 * kept as a raw fastjson JSONArray.
 */
package com.dalbetix.model.protocol.system;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class Time implements Serializable {

    /**
     * 当前时间
     */
    public int time;
    /**
     * 时区
     */
    public String timezone;

    /**
     * Kept untyped, so callers must read its elements through the JSONArray API.
     */
    public JSONArray timeRule;

    public int getTime() {
        return time;
    }

    public JSONArray getTimeRule() {
        return timeRule;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTimeRule(JSONArray timeRule) {
        this.timeRule = timeRule;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
