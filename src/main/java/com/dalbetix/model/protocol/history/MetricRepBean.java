/*
 * Metric response holding the earliest and synced times as ints plus a result string.
 */
package com.dalbetix.model.protocol.history;

import java.io.Serializable;

public class MetricRepBean implements Serializable {
    /**
     * These fields are protected so subclasses can read and set them directly, and both ints read
     * 0 when never set.
     */
    protected int earliestTime;
    protected int syncedTime;
    protected String result;

    public int getEarliestTime() {
        return earliestTime;
    }

    public String getResult() {
        return result;
    }

    public int getSyncedTime() {
        return syncedTime;
    }

    public void setEarliestTime(int earliestTime) {
        this.earliestTime = earliestTime;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSyncedTime(int syncedTime) {
        this.syncedTime = syncedTime;
    }
}
