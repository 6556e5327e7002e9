/*
 * Models the system-notification alert settings of a device group as a list of per-device entries,
 * each with an AlertCfg. That AlertCfg holds two int switches, general push and critical alert,
 * plus an energy guardian setting whose type is nested in DeviceCommonConfig. Its shape mirrors
 * DeviceLifeAlertConfig, but it declares its own DeviceConfig and AlertCfg types, so entries from
 * the two cannot be swapped.
 */
package com.dalbetix.model.protocol.alert;

import com.dalbetix.model.protocol.extrainfo.DeviceChannelCommonConfig;
import com.dalbetix.model.protocol.extrainfo.DeviceCommonConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 系统通知分组配置
 */
public class SystemNotifyOnlyAlertConfig extends DeviceCommonConfig {

    private List<DeviceConfig> config;

    public List<DeviceConfig> getConfig() {
        return config;
    }

    public void setConfig(List<DeviceConfig> config) {
        this.config = config;
    }

    /**
     * 告警单个设备配置
     */
    public static class DeviceConfig extends DeviceChannelCommonConfig {

        private AlertCfg alertCfg;

        public AlertCfg getAlertCfg() {
            return alertCfg;
        }

        public void setAlertCfg(AlertCfg alertCfg) {
            this.alertCfg = alertCfg;
        }

    }

    public static class AlertCfg implements Serializable {

        /**
         * 0 off 1 on
         */
        private int fcmPush;

        /**
         * 0 off 1 on
         * 设备安全推送
         */
        private int criticalAlert;

        /**
         * 设备安全保镖配置
         */
        private DeviceCommonConfig.EnergyGuardian energyGuardian;

        /**
         * Like fcmPush, an unset value reads 0, which is the same as off.
         */
        public int getCriticalAlert() {
            return criticalAlert;
        }

        /**
         * Returns the stored reference, which is null when never set, because nothing creates it
         * on demand.
         */
        public DeviceCommonConfig.EnergyGuardian getEnergyGuardian() {
            return energyGuardian;
        }

        public int getFcmPush() {
            return fcmPush;
        }

        public void setCriticalAlert(int criticalAlert) {
            this.criticalAlert = criticalAlert;
        }

        public void setEnergyGuardian(DeviceCommonConfig.EnergyGuardian energyGuardian) {
            this.energyGuardian = energyGuardian;
        }

        public void setFcmPush(int fcmPush) {
            this.fcmPush = fcmPush;
        }
    }
}
