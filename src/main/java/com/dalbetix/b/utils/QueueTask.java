/*
 * A Serializable value object that pairs a task type with its parameters as a JSON string; two
 * tasks are equal when both the type and the parameters match.
 */
package com.dalbetix.b.utils;

import java.io.Serializable;

public class QueueTask implements Serializable {
    private int type;
    private String paramsJsonStr;

    public QueueTask() {
    }

    public QueueTask(int type, String paramsJsonStr) {
        this.type = type;
        this.paramsJsonStr = paramsJsonStr;
    }

    /**
     * Calls equals on the other task's params, so that task's params must be non-null before tasks
     * are compared or put in hashed collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QueueTask) {
            QueueTask in = (QueueTask) obj;
            return in.getType() == this.type && in.getParams().equals(paramsJsonStr);
        } else {
            return false;
        }
    }

    public String getParams() {
        return paramsJsonStr;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: type 2 with params "a" hashes to 2 * 31 + 97 = 159.
        return type * 31 + paramsJsonStr.hashCode();
    }

    public void setParams(String paramsJsonStr) {
        this.paramsJsonStr = paramsJsonStr;
    }

    public void setType(int type) {
        this.type = type;
    }
}
