/*
 * Reads the app's own version name and code from the package manager and caches both in static
 * fields, so later calls skip the lookup; either getter fills both caches at once.
 */
package com.mivira.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtils {

    private static String cachedVersionName;
    private static int cachedVersionCode = -1;


    /**
     * Returns null when the lookup throws, which both getters turn into an uncached result.
     */
    private static PackageInfo loadPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static int getVersionCode(Context context) {
        // -1 marks an empty cache; a failed lookup stores -1 again, so the next call retries.
        if (cachedVersionCode == -1) {
            PackageInfo info = loadPackageInfo(context);
            cachedVersionName = info == null ? null : info.versionName;
            cachedVersionCode = info == null ? -1 : info.versionCode;
        }
        return cachedVersionCode;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            PackageInfo info = loadPackageInfo(context);
            cachedVersionName = info == null ? null : info.versionName;
            cachedVersionCode = info == null ? -1 : info.versionCode;
        }
        return cachedVersionName;
    }
}
