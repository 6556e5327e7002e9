/*
 * Extends the uuid-keyed DeviceCommonConfig with a list of per-channel DeviceConfig entries. Each
 * entry carries a channel number inherited from DeviceChannelCommonConfig, an ElectricConfig
 * giving the monitor mode, and a PriceRateConfig. That PriceRateConfig holds two lists of
 * NormalRateConfig rates, one for electricity and one for ignite. Any of these parts may be null
 * when unset, so code walking from config down to a rate needs a null check at each step.
 */
package com.dalbetix.model.protocol.extrainfo;

import java.io.Serializable;
import java.util.List;

public class UserDeviceConfig extends DeviceCommonConfig {
    private List<DeviceConfig> config;

    public List<DeviceConfig> getConfig() {
        return config;
    }

    public void setConfig(List<DeviceConfig> config) {
        this.config = config;
    }

    public static class DeviceConfig extends DeviceChannelCommonConfig {

        private ElectricConfig electricCfg;

        private PriceRateConfig priceRateCfg;

        public DeviceConfig() {
        }

        /**
         * Sets only the channel and electric settings; priceRateCfg stays null until
         * setPriceRateCfg is called.
         */
        public DeviceConfig(int channel, ElectricConfig electricCfg) {
            this.channel = channel;
            this.electricCfg = electricCfg;
        }

        /**
         * Reads the protected channel field from DeviceChannelCommonConfig, the same value the
         * base getter returns.
         */
        @Override
        public int getChannel() {
            return channel;
        }

        public ElectricConfig getElectricCfg() {
            return electricCfg;
        }

        public PriceRateConfig getPriceRateCfg() {
            return priceRateCfg;
        }

        @Override
        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setElectricCfg(ElectricConfig electricCfg) {
            this.electricCfg = electricCfg;
        }

        public void setPriceRateCfg(PriceRateConfig priceRateCfg) {
            this.priceRateCfg = priceRateCfg;
        }
    }

    public static class PriceRateConfig implements Serializable {
        private List<NormalRateConfig> electricRateCfg;
        private List<NormalRateConfig> igniteRateCfg;

        public List<NormalRateConfig> getElectricRateCfg() {
            return electricRateCfg;
        }

        public List<NormalRateConfig> getIgniteRateCfg() {
            return igniteRateCfg;
        }

        public void setElectricRateCfg(List<NormalRateConfig> electricRateCfg) {
            this.electricRateCfg = electricRateCfg;
        }

        public void setIgniteRateCfg(List<NormalRateConfig> igniteRateCfg) {
            this.igniteRateCfg = igniteRateCfg;
        }
    }

    public static class ElectricConfig implements Serializable {

        /**
         * Values for monitorMode: 1 for consumption, 2 for production.
         */
        public static final int CONSUMPTION = 1;
        public static final int PRODUCTION = 2;

        /**
         * Boxed, so it can be null when no mode was given, which is distinct from either constant.
         */
        private Integer monitorMode;

        public ElectricConfig() {
        }

        public ElectricConfig(Integer monitorMode) {
            this.monitorMode = monitorMode;
        }

        public Integer getMonitorMode() {
            return monitorMode;
        }

        public void setMonitorMode(Integer monitorMode) {
            this.monitorMode = monitorMode;
        }
    }

    public static class NormalRateConfig implements Serializable {

        /**
         * The only type value defined here is 1; enable uses 1 for on and 2 for off, like the
         * other configs.
         */
        public static final int TYPE_NORMAL = 1;

        public static final int DISABLE = 2;
        public static final int ENABLE = 1;

        private String currency;
        private int enable;
        /**
         * Boxed, so a missing price reads null rather than 0.0, and unboxing it directly would
         * throw NullPointerException.
         */
        private Double price;
        private int type;

        public String getCurrency() {
            return currency;
        }

        public int getEnable() {
            return enable;
        }

        public Double getPrice() {
            return price;
        }

        public int getType() {
            return type;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
