package com.mivira.framework.utils;

import android.os.Build;

/**
 * Tells the ROMs whose status bar takes dark icons without API 23.
 */
public class OsUtil {

    /**
     * Matches on the manufacturer only, ignoring case, not on the ROM installed.
     */
    public static boolean isMeizu() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
