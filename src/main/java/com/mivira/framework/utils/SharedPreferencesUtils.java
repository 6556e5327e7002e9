/*
 * Reads and writes typed values in one named SharedPreferences file, fetching it from the app
 * context on every call rather than holding it. The plain put methods use apply, which writes to
 * disk in the background, while the ...2 variants use commit, which blocks until the write is
 * done. put and get choose the stored type from the runtime class of the value or of the default.
 */
package com.mivira.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store over one SharedPreferences file; getInstance() uses the app's default file.
 */
public class SharedPreferencesUtils {

    /**
     * The shared instance for the file "default_preferences", created lazily under the class lock
     * so that concurrent first calls still make only one instance.
     */
    private static SharedPreferencesUtils instance;

    private final String name;

    public static SharedPreferencesUtils getInstance() {
        synchronized (SharedPreferencesUtils.class) {
            if (instance == null) {
                instance = new SharedPreferencesUtils("default_preferences");
            }
        }
        return instance;
    }

    public SharedPreferencesUtils(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        // Looked up on each call. The platform caches SharedPreferences per name, so every call
        // returns the same object.
        return Utils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Written at once (commit), so a read right after sees the value.
     */
    public void putString2(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public void putInt2(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    /**
     * Stores the value under the type it has: String, Integer, Long, Float or Boolean.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text, so a null value
            // becomes the string "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads the value under the type of the default.
     */
    public Object get(String key, Object defValue) {
        SharedPreferences sp = prefs();
        // The stored value's type must match the default's type, or the getter throws
        // ClassCastException; get(k, 0) on a key stored as a Long is an example.
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        // Any other default, such as a String, reads a string. A null default stays null instead
        // of turning into "null".
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
