/*
 * Keeps a process-wide application Context and an SPUtils instance set by init, and checks network
 * connectivity. getContext and the no-argument isConnected read the stored context, so init must
 * run first. Before init, getContext throws a NullPointerException carrying its message.
 */
package com.mivira.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Objects;

public class Utils {

    /**
     * Holds the application Context taken from the argument to init, not the passed Context
     * itself.
     */
    private static Context appContext;
    private static SPUtils spUtils;

    public static Context getContext() {
        Objects.requireNonNull(appContext, "u should init first");
        return appContext;
    }

    public static void init(Context context) {
        Utils.appContext = context.getApplicationContext();
        Utils.spUtils = new SPUtils("reaperSave");

    }


    // 网络状态检测相关的方法
    /**
     * Return whether the network is connected.
     * <p>Must hold
     * {@code <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />}</p>
     *
     * @return {@code true}: connected<br>{@code false}: disconnected
     */
    public static boolean isConnected() {
        // Passes appContext without the check in getContext, so calling this before init fails
        // inside isConnected(Context).
        return isConnected(appContext);
    }

    /**
     * Return whether the network is connected.
     * <p>Must hold
     * {@code <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />}</p>
     *
     * @param context
     * @return {@code true}: connected<br>{@code false}: disconnected
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 21 and above it scans getAllNetworks; older versions use getAllNetworkInfo. Both
        // paths skip null arrays and entries and return true at the first CONNECTED network,
        // otherwise false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            if (networks != null) {
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(networks[i]);
                    if (networkInfo != null
                            && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } else {
            NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    NetworkInfo networkInfo = allNetworkInfo[i];
                    if (networkInfo != null
                            && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
