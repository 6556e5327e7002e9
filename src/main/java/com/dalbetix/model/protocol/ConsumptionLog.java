/*
 * Records one consumption reading, keyed by a date string or an int timestamp. The raw value is
 * also kept as kwh, alongside optional ignite, temp and humi readings. The constructors route by
 * deviceType: 8 stores the value in ignite, and other types go through setValue. compareTo sorts
 * logs by ascending timestamp.
 */
package com.dalbetix.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ConsumptionLog implements Serializable,Comparable<ConsumptionLog> {
    private String date;
    private int timestamp;
    private double kwh;
    private long value;
    @JSONField(deserialize = false, serialize = false)
    private boolean isSuppleData = false;
    private Integer ignite;
    private Integer temp;
    private Integer humi;

    public ConsumptionLog() {
    }

    public String getDate() {
        return date;
    }

    public Integer getHumi() {
        return humi;
    }

    public Integer getIgnite() {
        return ignite;
    }

    public double getKwh() {
        return kwh;
    }

    public Integer getTemp() {
        return temp;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public long getValue() {
        return value;
    }

    public boolean isSuppleData() {
        return isSuppleData;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHumi(Integer humi) {
        this.humi = humi;
    }

    public void setIgnite(Integer ignite) {
        this.ignite = ignite;
    }

    public void setKwh(double kwh) {
        this.kwh = kwh;
    }

    public void setSuppleData(boolean suppleData) {
        isSuppleData = suppleData;
    }

    public void setTemp(Integer temp) {
        this.temp = temp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setValue(long value) {
        this.value = value;
        // The cast happens before the division, so the result keeps its fraction: a value of 2500
        // gives a kwh of 2.5, not 2.
        setKwh((double) value / 1000);
    }

    @Override
    public String toString() {
        return "ConsumptionLog{" +
                "date='" + date + '\'' +
                ", value=" + value +
                '}';
    }


    @Override
    public int compareTo(ConsumptionLog o) {
        // Sorts ascending by timestamp: 100 against 250 gives -150, so the earlier log comes
        // first.
        return this.timestamp-o.timestamp;
    }

    /**
     * Always routes the value through setValue, so ignite stays null.
     */
    public ConsumptionLog(int timestamp, long value) {
        setTimestamp(timestamp);
        setValue(value);
    }

    public ConsumptionLog(int timestamp, long value, int deviceType) {
        setTimestamp(timestamp);
        // For deviceType 8 the value goes only into ignite, leaving value and kwh at 0. toIntExact
        // throws ArithmeticException when the value falls outside int range.
        if (deviceType == 8) {
            ignite = Math.toIntExact(value);
        } else {
            setValue(value);
        }
    }

    public ConsumptionLog(int timestamp, long value, int deviceType, boolean isSuppleData) {
        setTimestamp(timestamp);
        if (deviceType == 8) {
            ignite = Math.toIntExact(value);
        } else {
            setValue(value);
        }
        this.isSuppleData = isSuppleData;
    }

    public ConsumptionLog(int timestamp, long value, boolean isSuppleData) {
        setTimestamp(timestamp);
        setValue(value);
        this.isSuppleData = isSuppleData;
    }

    /**
     * Sets the date instead of the timestamp, which stays 0, so compareTo sorts all such logs
     * together.
     */
    public ConsumptionLog(String date, long value) {
        setDate(date);
        setValue(value);
    }

    public ConsumptionLog(String date, long value, boolean isSuppleData) {
        setDate(date);
        setValue(value);
        this.isSuppleData = isSuppleData;
    }

    public ConsumptionLog(String date, long value, int deviceType, boolean isSuppleData) {
        setDate(date);
        if (deviceType == 8) {
            ignite = Math.toIntExact(value);
        } else {
            setValue(value);
        }
        this.isSuppleData = isSuppleData;
    }

}
