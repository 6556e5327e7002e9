/*
 * Holds a static IP setting. The enable field switches it with ENABLE_ENABLE (1) or ENABLE_DISABLE
 * (2), and the nested Config carries the address, gateway, mask and DNS as strings.
 */
package com.dalbetix.model.protocol.staticIp;

import java.io.Serializable;

/**
 * @desc： 静态IP
 */

public class StaticIp implements Serializable{
    public final static int ENABLE_ENABLE = 1;
    public final static int ENABLE_DISABLE = 2;

    /**
     * Nullable, so an absent value is distinct from both codes.
     */
    private Integer enable;

    /**
     * The strings are stored exactly as given; no address parsing or format check happens here.
     */
    public static class Config implements Serializable{
        private String ip;

        private String gateway;

        private String mask;

        private String dns;

        public String getDns() {
            return dns;
        }

        public String getGateway() {
            return gateway;
        }

        public String getIp() {
            return ip;
        }

        public String getMask() {
            return mask;
        }

        public void setDns(String dns) {
            this.dns = dns;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }
    }

    /**
     * Declared after the nested class, but it is an ordinary instance field that may be null
     * whatever enable holds.
     */
    private Config config;

    public Config getConfig() {
        return config;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }
}
