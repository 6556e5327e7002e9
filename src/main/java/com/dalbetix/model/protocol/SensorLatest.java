/*
 * Holds the latest sensor readings for one channel: a capacity bitmask tells which measurements
 * the sensor has, and the value list carries timestamped temperature and humidity samples. The
 * hasCapacity methods test single bits of capacity.
 */
package com.dalbetix.model.protocol;

import java.io.Serializable;
import java.util.List;

public class SensorLatest implements Serializable {

    /**
     * One sample; temp and humi are boxed, so a sample can omit either one as null.
     */
    public static class Value implements Serializable {
        private long timestamp;
        private Integer temp;
        private Integer humi;

        public Integer getHumi() {
            return humi;
        }

        public Integer getTemp() {
            return temp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setHumi(Integer humi) {
            this.humi = humi;
        }

        public void setTemp(Integer temp) {
            this.temp = temp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    private int channel;
    /**
     * Bitmask: bit 0 means temperature and bit 1 means humidity.
     */
    private int capacity;
    private List<Value> value;

    public int getCapacity() {
        return capacity;
    }

    public int getChannel() {
        return channel;
    }

    public List<Value> getValue() {
        return value;
    }

    /** 是否有温度 */
    public boolean hasCapacityTemp() {
        // Example: capacity 3 has both bits set, so this and hasCapacityHumi are true; capacity 2
        // has only humidity.
        return (capacity & CAPACITY_TEMP) > 0;
    }

    /** 是否有湿度 */
    public boolean hasCapacityHumi() {
        return (capacity & CAPACITY_HUMI) > 0;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setValue(List<Value> value) {
        this.value = value;
    }

    private static final int CAPACITY_TEMP = 1;
    private static final int CAPACITY_HUMI = 1 << 1;

}
