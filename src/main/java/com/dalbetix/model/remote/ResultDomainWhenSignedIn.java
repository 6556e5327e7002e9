/*
 * Extends BaseResultDomain with one nullable integer, marketingSub, next to the two inherited
 * domain strings.
 */
package com.dalbetix.model.remote;

public class ResultDomainWhenSignedIn extends BaseResultDomain {

    private Integer marketingSub;

    public Integer getMarketingSub() {
        return marketingSub;
    }

    public void setMarketingSub(Integer marketingSub) {
        this.marketingSub = marketingSub;
    }
}
