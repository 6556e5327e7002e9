/*
 * Serializable history for one channel holding a capacity count and a list of
 * HistoryBean.HistoryValueBean values; the list is stored without copying, and nothing here
 * compares its size with capacity.
 */
package com.dalbetix.model.protocol.mts960;

import com.dalbetix.model.protocol.consumption.HistoryBean;

import java.io.Serializable;
import java.util.List;

public class TemperatureDataF implements Serializable {

    /**
     * Primitive int, so it reads 0 until set.
     */
    private int capacity;
    private int channel;
    private List<HistoryBean.HistoryValueBean> value;

    public int getCapacity() {
        return capacity;
    }

    public int getChannel() {
        return channel;
    }

    public List<HistoryBean.HistoryValueBean> getValue() {
        return value;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setValue(List<HistoryBean.HistoryValueBean> value) {
        this.value = value;
    }
}
