package com.mivira.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds one named SharedPreferences file of the app context.
 */
public class SPUtils {

    private final SharedPreferences sp;

    /**
     * MODE_PRIVATE keeps the file readable by this app alone.
     */
    public SPUtils(String spName) {
        sp = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
