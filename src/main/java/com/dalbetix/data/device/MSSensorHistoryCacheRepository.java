/*
 * Process-wide in-memory map from string keys to sensor history beans, reached through a lazily
 * built singleton.
 */
package com.dalbetix.data.device;

import com.dalbetix.model.protocol.consumption.SensorHistoryBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Sensor History Cache Repository
 *
 */
public class MSSensorHistoryCacheRepository {

    /**
     * A HashMap: a put replaces the bean for that key, and getHistory returns null for an absent
     * key.
     */
    protected final Map<String, SensorHistoryBean> cache;

    private static final class InstanceHolder {
        static final MSSensorHistoryCacheRepository instance = new MSSensorHistoryCacheRepository();
    }

    public static MSSensorHistoryCacheRepository getInstance() {
        return InstanceHolder.instance;
    }

    private MSSensorHistoryCacheRepository() {
        cache = new HashMap<>();
    }

    public SensorHistoryBean getHistory(String key) {
        return cache.get(key);
    }

    public void putHistory(String key, SensorHistoryBean value) {
        cache.put(key, value);
    }

}
