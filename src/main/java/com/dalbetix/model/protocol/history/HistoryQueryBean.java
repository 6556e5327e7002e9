/*
 * Query parameters for history data, namely a step string, a list of query-type strings and a
 * metric name, all held as given.
 */
package com.dalbetix.model.protocol.history;

import java.io.Serializable;
import java.util.List;

public class HistoryQueryBean implements Serializable {
    /**
     * 查询的间隔
     */
    private String step;

    /**
     * A list lets one query name several types, and the class neither deduplicates nor validates
     * the entries.
     */
    private List<String> queryType;
    private String metric;

    public String getMetric() {
        return metric;
    }

    public List<String> getQueryType() {
        return queryType;
    }

    public String getStep() {
        return step;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public void setQueryType(List<String> queryType) {
        this.queryType = queryType;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
