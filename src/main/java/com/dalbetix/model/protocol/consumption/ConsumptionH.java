/*
 * A serializable result holding one channel's total energy in Wh and its ConsumptionLog entries,
 * which the field comment says are in ascending time order. The class has only plain accessors, so
 * the order of the list is up to whoever fills it.
 */
package com.dalbetix.model.protocol.consumption;

import com.dalbetix.model.protocol.ConsumptionLog;

import java.io.Serializable;
import java.util.List;

public class ConsumptionH implements Serializable {
    /**
     * @see {@link com.dalbetix.model.protocol.control.Toggle CHANNEL_ALL}
     */
    private int channel;

    /**
     * 用电量 total Wh<br>
     * .../consumption/h
     */
    private long total;

    /**
     * 电能数据 ConsumptionLog 时间升序<br>
     * .../consumption/h
     */
    private List<ConsumptionLog> data;

    public int getChannel() {
        return channel;
    }

    public List<ConsumptionLog> getData() {
        return data;
    }

    public long getTotal() {
        return total;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setData(List<ConsumptionLog> data) {
        this.data = data;
    }

    /**
     * The int argument is widened into the long total field.
     */
    public void setTotal(int total) {
        this.total = total;
    }
}
