/*
 * Keeps devices in one process-wide cache keyed by uuid, backed through MSSpCache by a
 * SharedPreferences file named deviceCache. Devices are stored as fastjson strings. On read they
 * are rebuilt by the parse factory, transformed, and relinked so each channel points back at its
 * device. A null device or uuid is ignored on write and gives null on read.
 */
package com.dalbetix.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalbetix.cache.base.MSCacheI;
import com.dalbetix.data.device.utils.OriginDeviceTransformFunc1;
import com.dalbetix.factory.parse.ParseFactoryMTK7688;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSDeviceCache {

    /**
     * Lazy holder idiom: the instance is built when getInstance first touches Holder, and class
     * initialization makes that thread-safe.
     */
    private static final class Holder {
        private static final MSDeviceCache instance = new MSDeviceCache();
    }

    private String toJson(OriginDevice device) {
        return JSON.toJSONString(device);
    }

    /**
     * This anonymous subclass supplies the JSON codec for the store, calling the outer class's
     * private methods to do it.
     */
    private final MSCacheI<OriginDevice> cache = new MSSpCache<OriginDevice>("deviceCache") {

        @Override
        public OriginDevice deserialize(String jsonStr) {
            return parseDevice(jsonStr);
        }

        @Override
        public String serialize(OriginDevice device) {
            return toJson(device);
        }
    };

    public static MSDeviceCache getInstance() {
        return Holder.instance;
    }

    private MSDeviceCache() {
    }

    /**
     * Returns null for null input, for a JSONException from parsing, or for a null parse result.
     * The transform's return value replaces the parsed device, and channels get their
     * back-reference after that, so they point at the transformed object.
     */
    private OriginDevice parseDevice(String json) {
        if (null == json) {
            return null;
        }
        OriginDevice originDevice = null;
        try {
            originDevice = ParseFactoryMTK7688.parseDevice(json);
        } catch (JSONException ignore) {
        }
        if (null == originDevice) {
            return null;
        }
        originDevice = OriginDeviceTransformFunc1.transformDevice(originDevice);
        if (originDevice.getChannels() != null) {
            for (Channel channel : originDevice.getChannels()) {
                channel.setDevice(originDevice);
            }
        }
        return originDevice;
    }

    public void clear() {
        cache.clear();
    }

    public void removeByUuid(String uuid) {
        if (null == uuid) {
            return;
        }
        cache.remove(uuid);
    }

    /**
     * Copies the values into a new list, so adding to or removing from it doesn't change the
     * cache. The first call on the store loads every stored entry into memory.
     */
    public List<OriginDevice> getAll() {
        List<OriginDevice> list = new ArrayList<>();
        Map<String, OriginDevice> map = cache.readAll();
        for (OriginDevice dev : map.values()) {
            if (null == dev) {
                continue;
            }
            list.add(dev);
        }
        return list;
    }

    public OriginDevice getByUuid(String uuid) {
        if (null == uuid) {
            return null;
        }
        return cache.get(uuid);
    }

    public void put(OriginDevice device, boolean forceWriteDisk) {
        if (device == null) {
            return;
        }
        String key = device.getUuid();
        if (key == null) {
            return;
        }
        cache.put(key, device, forceWriteDisk);
    }

    public void putAll(OriginDevice[] deviceArr) {
        putAll(deviceArr, false);
    }

    /**
     * An entry without a device or uuid becomes a null pair at its own index, which keeps keys and
     * values aligned. MSSpCache skips such pairs but still flushes.
     */
    public void putAll(OriginDevice[] deviceArr, boolean forceWriteDisk) {
        if (null == deviceArr || deviceArr.length == 0) {
            return;
        }

        String[] keys = new String[deviceArr.length];
        OriginDevice[] values = new OriginDevice[deviceArr.length];

        for (int i = 0; i < keys.length; ++i) {
            OriginDevice device = deviceArr[i];
            if (null == device || null == device.getUuid()) {
                keys[i] = null;
                values[i] = null;
                continue;
            }
            keys[i] = device.getUuid();
            values[i] = device;
        }
        cache.putAll(keys, values, forceWriteDisk);
    }
}
