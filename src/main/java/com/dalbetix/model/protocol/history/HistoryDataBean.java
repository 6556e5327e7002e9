/*
 * One timestamped sample with a flag marking supplementary data, ordered by timestamp so that
 * sorting a list puts the earliest first.
 */
package com.dalbetix.model.protocol.history;

import java.io.Serializable;

public class HistoryDataBean implements Serializable, Comparable<HistoryDataBean> {
    // 时间戳
    private int timestamp;
    // 采样值
    private long value;

    private boolean suppleData = false;

    public HistoryDataBean() { }

    public int getTimestamp() {
        return timestamp;
    }

    public long getValue() {
        return value;
    }

    public boolean isSuppleData() {
        return suppleData;
    }

    public void setSuppleData(boolean suppleData) {
        this.suppleData = suppleData;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setValue(long value) {
        this.value = value;
    }


    @Override
    public int compareTo(HistoryDataBean histoGramBean) {
        // Comparing timestamps 100 and 40 gives 60, so the 100 sample sorts after; equal
        // timestamps give 0 whatever the values.
        return this.timestamp - histoGramBean.timestamp;
    }

    /**
     * Arguments run value, timestamp, flag, and since an int widens to long, a call with the first
     * two swapped can still compile.
     */
    public HistoryDataBean(long value, int timestamp, boolean suppleData) {
        this.value = value;
        this.timestamp = timestamp;
        this.suppleData = suppleData;
    }
}
