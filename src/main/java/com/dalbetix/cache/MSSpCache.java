/*
 * A generic two-level cache: a ConcurrentHashMap in memory sits in front of a private
 * SharedPreferences file, and subclasses supply the string codec. Reads fill memory lazily, either
 * one key at a time through get or all at once through readAll. Keys with no usable stored value
 * are kept in missingKeys so later gets skip the disk. Writes go to memory first, then reach disk
 * at once or through the throttled write manager, and both paths rewrite every in-memory entry.
 * remove and clear act on memory and disk at once.
 */
package com.dalbetix.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbetix.cache.base.MSCacheI;
import com.dalbetix.cache.base.MSWriteDiskManager;
import com.mivira.framework.utils.Utils;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MSSpCache<T> implements MSCacheI<T> {

    private final SharedPreferences prefs;

    private final ConcurrentHashMap<String, T> memory = new ConcurrentHashMap<>();

    /**
     * Set once readAll has loaded the whole file; the single-key loads done by get don't set it.
     */
    private boolean loaded = false;

    /**
     * Keys found absent or undecodable. Neither remove nor clear empties this list, so such a key
     * is never reread from disk by get.
     */
    private final LinkedList<String> missingKeys = new LinkedList<>();

    private final MSWriteDiskManager writeManager;

    public abstract T deserialize(String jsonStr);

    public abstract String serialize(T t);

    public MSSpCache(String name) {
        prefs = Utils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        writeManager = new MSDefaultWriteDiskManager(() -> {
            MSSpCache.this.persist();
        });
    }

    /**
     * Writes every non-null in-memory entry in one commit, overwriting the stored strings. Keys
     * that exist only on disk are kept, since nothing is removed here.
     */
    private void persist() {
        SharedPreferences.Editor edit = prefs.edit();
        Set<Map.Entry<String, T>> entrySet = memory.entrySet();
        for (Map.Entry<String, T> kv : entrySet) {
            if (null == kv) {
                continue;
            }
            String key = kv.getKey();
            T value = kv.getValue();
            if (null == key || null == value) {
                continue;
            }
            edit = edit.putString(key, serialize(value));
        }
        edit.commit();
    }

    @Override
    public void remove(String key) {
        memory.remove(key);
        prefs.edit().remove(key).commit();
    }

    @Override
    public T get(String key) {
        if (null == key) {
            return null;
        }
        T info = memory.get(key);
        if (null != info) {
            return info;
        }
        if (missingKeys.contains(key)) {
            return null;
        }
        String value = prefs.getString(key, null);
        if (value == null) {
            missingKeys.add(key);
            return null;
        }
        // A string that fails to decode is treated like a missing key and is not decoded again by
        // get.
        info = deserialize(value);
        if (info == null) {
            missingKeys.add(key);
            return null;
        }
        memory.put(key, info);
        return info;
    }

    @Override
    public void putAll(String[] keys, T[] values, boolean forceWriteDisk) {
        // Arrays of different lengths are rejected as a whole rather than matched up to the
        // shorter one.
        if (keys == null || values == null || keys.length == 0 || values.length == 0 || keys.length != values.length) {
            return;
        }
        for (int i = 0; i < keys.length; ++i) {
            String key = keys[i];
            T value = values[i];
            if (key != null && value != null) {
                memory.put(key, value);
            }
        }
        if (forceWriteDisk) {
            persist();
        } else {
            writeManager.flush();
        }
    }

    @Override
    public void put(String key, T info, boolean forceWriteDisk) {
        if (key == null || info == null) {
            return;
        }
        memory.put(key, info);
        if (forceWriteDisk) {
            persist();
        } else {
            writeManager.flush();
        }
    }

    @Override
    public void clear() {
        memory.clear();
        prefs.edit().clear().commit();
    }

    @Override
    public Map<String, T> readAll() {
        if (!loaded) {
            Map<String, ?> values = prefs.getAll();
            Set<? extends Map.Entry<String, ?>> set = values.entrySet();
            for (Map.Entry<String, ?> kv : set) {
                String key = kv.getKey();
                Object value = kv.getValue();
                // Skips any value that is not a string, since only strings can be passed to
                // deserialize.
                if (null == key || !(value instanceof String)) {
                    continue;
                }
                T info = deserialize((String) value);
                if (info != null) {
                    memory.put(key, info);
                } else {
                    missingKeys.add(key);
                }
            }
            loaded = true;
        }
        return memory;
    }
}
