/*
 * Reports whether the app has a connected network and, through ConnectivityManager, whether the
 * active one is Wi-Fi. All three boolean checks delegate to Utils.isConnected.
 */
package com.mivira.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the app context.
 */
public class NetworkUtils {

    /**
     * NETWORK_NO covers both having no active network and having one that is not yet connected.
     */
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_NO
    }

    public static boolean isConnected() {
        return Utils.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return Utils.isConnected();
    }

    public static boolean isNetworkConnected() {
        return Utils.isConnected();
    }

    public static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // Any connected type other than Wi-Fi, Ethernet for example, is reported as
        // NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE;
    }
}
