/*
 * Keeps a single lazily created, process-wide cache of BleCloudModel objects keyed by their UUID.
 * cacheModel fills the cache and getModel reads it back.
 */
package com.dalbetix.b.ui.addDevice.ble;

import android.text.TextUtils;

import com.dalbetix.ble.BleCloudModel;

import java.util.HashMap;
import java.util.Map;

public class BleCloudDataCacheUtil {

    private static BleCloudDataCacheUtil instance;
    private final Map<String, BleCloudModel> modelsByUuid;

    private BleCloudDataCacheUtil() {
        modelsByUuid = new HashMap<>();
    }

    public static BleCloudDataCacheUtil getInstance() {
        if (instance == null) {
            synchronized (BleCloudDataCacheUtil.class) {
                if (instance == null) {
                    instance = new BleCloudDataCacheUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Returns null when no model has been cached under this UUID.
     */
    public BleCloudModel getModel(String uuid) {
        return modelsByUuid.get(uuid);
    }


    /**
     * Null models, and models whose UUID is null or empty, are ignored. A model whose UUID is
     * already cached replaces the earlier entry.
     */
    public void cacheModel(BleCloudModel model) {
        if (model == null) {
            return;
        }

        String uuid = model.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        modelsByUuid.put(uuid, model);
    }
}
