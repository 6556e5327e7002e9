/*
 * In-memory cache for the chosen environment number and custom domain. Both start null, which
 * BetaDomainRepository reads as not yet loaded from shared preferences.
 */
package com.dalbetix.data.dev;

public class BetaDomainConfig {
    private Integer environment;
    private String domain;

    public BetaDomainConfig() {
    }

    public String getDomain() {
        return domain;
    }

    public Integer getEnvironment() {
        return environment;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEnvironment(Integer environment) {
        this.environment = environment;
    }
}
