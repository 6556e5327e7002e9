/*
 * Holds a time zone string and its rules as an untyped fastjson JSONArray, exposed through plain
 * getters and setters.
 */
package com.dalbetix.model.protocol;

import com.alibaba.fastjson.JSONArray;

public class TimeZoneRule {

    private String tz;

    private JSONArray timeRule;

    public JSONArray getTimeRule() {
        return timeRule;
    }

    public String getTz() {
        return tz;
    }

    public void setTimeRule(JSONArray timeRule) {
        this.timeRule = timeRule;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    @Override
    public String toString() {
        // Null fields print as null, and the array prints as its JSON text.
        return "TimeZoneRule{" +
                "tz='" + tz + '\'' +
                ", timeRule=" + timeRule +
                '}';
    }
}
