/*
 * The contract for a string-keyed cache in which each write chooses between an immediate disk
 * write and a deferred one.
 */
package com.dalbetix.cache.base;

import java.util.Map;

public interface MSCacheI<T> {

    void remove(String key);

    T get(String key);

    void putAll(String[] keys, T[] values, boolean forceWriteDisk);

    void put(String key, T info, boolean forceWriteDisk);

    void clear();

    Map<String, T> readAll();
}
