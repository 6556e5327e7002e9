/*
 * Device-level config for the grow light. It extends the shared device config with a list of
 * per-channel entries. Each DeviceConfig extends the shared channel config and carries the
 * BGL120AConfig light settings plus a UnifiedControlConfig on/off setting for that channel.
 */
package com.dalbetix.model.protocol.bgl;

import com.dalbetix.model.protocol.extrainfo.DeviceChannelCommonConfig;
import com.dalbetix.model.protocol.extrainfo.DeviceCommonConfig;

import java.util.List;

/**
 * <h2>BGL120ADeviceConfig</h2>
 *
 */
public class BGL120ADeviceConfig extends DeviceCommonConfig {
    private List<DeviceConfig> config;

    public BGL120ADeviceConfig() {
    }

    public List<DeviceConfig> getConfig() {
        return config;
    }

    public void setConfig(List<DeviceConfig> config) {
        this.config = config;
    }


    /**
     * Static nested class, so list entries can be created on their own when the config is bound.
     */
    public static class DeviceConfig extends DeviceChannelCommonConfig {
        private BGL120AConfig bglCfg;
        private UnifiedControlConfig unifiedControlCfg;

        public DeviceConfig() {
        }

        public BGL120AConfig getBglCfg() {
            return bglCfg;
        }

        public UnifiedControlConfig getUnifiedControlCfg() {
            return unifiedControlCfg;
        }

        public void setBglCfg(BGL120AConfig config) {
            this.bglCfg = config;
        }

        public void setUnifiedControlCfg(UnifiedControlConfig controlConfig) {
            this.unifiedControlCfg = controlConfig;
        }
    }
}
