/*
 * Models the low-battery alert settings of a device group as a list of per-device entries. Each
 * DeviceConfig adds an AlertCfg on top of its inherited channel fields. That AlertCfg holds a push
 * switch and a nested DeviceLife with the low-battery push switch. The config list, each alertCfg
 * and each deviceLife stay null until set, so a reader walking down the chain meets null at any
 * level that was not filled.
 */
package com.dalbetix.model.protocol.alert;

import com.dalbetix.model.protocol.extrainfo.DeviceChannelCommonConfig;
import com.dalbetix.model.protocol.extrainfo.DeviceCommonConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 设备低电分组配置
 */
public class DeviceLifeAlertConfig extends DeviceCommonConfig {

    private List<DeviceConfig> config;

    public List<DeviceConfig> getConfig() {
        return config;
    }

    public void setConfig(List<DeviceConfig> config) {
        this.config = config;
    }

    /**
     * 低电告警单个设备配置
     */
    public static class DeviceConfig extends DeviceChannelCommonConfig {

        /**
         * The simple names DeviceConfig and AlertCfg also appear in SystemNotifyOnlyAlertConfig as
         * distinct types, so these cannot be passed where those are expected.
         */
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

        private DeviceLife deviceLife;

        public DeviceLife getDeviceLife() {
            return deviceLife;
        }

        /**
         * An unset switch reads 0, the same as off, so off and missing cannot be told apart here;
         * openLowLifePush behaves the same way.
         */
        public int getFcmPush() {
            return fcmPush;
        }

        public void setDeviceLife(DeviceLife deviceLife) {
            this.deviceLife = deviceLife;
        }

        public void setFcmPush(int fcmPush) {
            this.fcmPush = fcmPush;
        }
    }

    public static class DeviceLife implements Serializable {
        /**
         * 低电量推送开关; 0 off 1 on
         * openLowLifePush
         */
        private int openLowLifePush;

        public int getOpenLowLifePush() {
            return openLowLifePush;
        }

        public void setOpenLowLifePush(int openLowLifePush) {
            this.openLowLifePush = openLowLifePush;
        }
    }
}
