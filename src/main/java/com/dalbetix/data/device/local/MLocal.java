/*
 * Process-wide key-value cache of strings kept in the "localCache" preferences file, created on
 * first use; a missing key reads as an empty string.
 */
package com.dalbetix.data.device.local;

import com.mivira.framework.utils.SharedPreferencesUtils;

public class MLocal {
    private static MLocal instance;
    private SharedPreferencesUtils prefs;

    public static MLocal getInstance() {
        if (instance == null) {
            instance = new MLocal();
        }
        return instance;
    }

    public MLocal() {
        prefs = new SharedPreferencesUtils("localCache");
    }

    public String getValue(String key) {
        return prefs.getString(key, "");
    }

    public void putValue(String key, String value) {
        prefs.putString(key, value);
    }
}
