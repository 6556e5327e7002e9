/*
 * Process-wide holder for firmware update settings: a map from device uuid to integer-keyed update
 * configs, plus auto-check, force, silent and ready flags that callers set and read.
 * getUpdateConfigs always returns a non-null map, falling back to a fresh map holding key 1 mapped
 * to null.
 */
package com.dalbetix.b.utils;

import android.text.TextUtils;

import com.dalbetix.model.remote.RUpdateConfig;

import java.util.HashMap;
import java.util.Map;

public class FirmwareUpdateUtils {
    private static FirmwareUpdateUtils instance;
    /**
     * Outer key is the uuid passed to getUpdateConfigs; the map is stored by reference from
     * setConfigs.
     */
    private Map<String, Map<Integer, RUpdateConfig>> configs;
    private boolean autoCheck;
    private boolean forceUpdate;
    private boolean silentUpdate;
    private boolean ready;

    private FirmwareUpdateUtils() {
    }

    public static FirmwareUpdateUtils getInstance() {
        if (instance == null) {
            synchronized (FirmwareUpdateUtils.class) {
                if (instance == null) {
                    instance = new FirmwareUpdateUtils();
                }
            }
        }
        return instance;
    }

    /**
     * An empty uuid, a null or empty configs map, and an unknown uuid all yield a new {1: null}
     * map; a known uuid returns the stored inner map itself, so the caller's changes show up in
     * configs.
     */
    public Map<Integer, RUpdateConfig> getUpdateConfigs(String uuid) {
        Map<Integer, RUpdateConfig> updateConfigs = new HashMap<>();
        if (TextUtils.isEmpty(uuid)) {
            updateConfigs.put(1, null);
            return updateConfigs;
        }


        if (this.configs != null && this.configs.size() >= 1) {
            Map<Integer, RUpdateConfig> integerRUpdateConfigMap = this.configs.get(uuid);
            if (integerRUpdateConfigMap == null) {
                integerRUpdateConfigMap = new HashMap<>();
                integerRUpdateConfigMap.put(1, null);
            }
            updateConfigs = integerRUpdateConfigMap;
        } else {
            updateConfigs.put(1, null);
        }

        return updateConfigs;
    }

    public boolean isAutoCheck() {
        return autoCheck;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isSilentUpdate() {
        return silentUpdate;
    }

    public boolean isReady() {
        return ready;
    }

    public void setAutoCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setConfigs(Map<String, Map<Integer, RUpdateConfig>> configs) {
        this.configs = configs;
    }

    public void setSilentUpdate(boolean silentUpdate) {
        this.silentUpdate = silentUpdate;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }


}
