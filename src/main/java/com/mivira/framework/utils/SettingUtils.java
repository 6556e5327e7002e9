/*
 * Opens system settings screens: the app's details page (also used for permissions), the main
 * settings and the Wi-Fi settings. Every one goes through start.
 */
package com.mivira.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings screens.
 */
public class SettingUtils {

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    public static void openPermissionSettings(Context context) {
        openAppSettings(context);
    }

    public static void openSettings(Context context) {
        start(context, new Intent(Settings.ACTION_SETTINGS));
    }

    public static void openWifiSettings(Context context) {
        start(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
