/*
 * Adds a nullable marketingShowSub integer to the domain and MQTT domain inherited from
 * BaseResultDomain.
 */
package com.dalbetix.model.remote;

public class ResultDomainWhenNotSignedIn extends BaseResultDomain {

    private Integer marketingShowSub;

    public Integer getMarketingShowSub() {
        return marketingShowSub;
    }

    public void setMarketingShowSub(Integer marketingShowSub) {
        this.marketingShowSub = marketingShowSub;
    }
}
