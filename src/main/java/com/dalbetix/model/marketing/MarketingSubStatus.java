/*
 * Carries a single nullable subscription flag as a boxed Integer, null until set.
 */
package com.dalbetix.model.marketing;

public class MarketingSubStatus {
    private Integer subscribe;

    public Integer getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Integer subscribe) {
        this.subscribe = subscribe;
    }
}
