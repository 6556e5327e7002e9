/*
 * Holds two strings, a domain and an MQTT domain, that the signed-in and not-signed-in result
 * subclasses inherit.
 */
package com.dalbetix.model.remote;

public class BaseResultDomain {

    private String domain;
    private String mqttDomain;

    public String getDomain() {
        return domain;
    }

    public String getMqttDomain() {
        return mqttDomain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setMqttDomain(String mqttDomain) {
        this.mqttDomain = mqttDomain;
    }
}
