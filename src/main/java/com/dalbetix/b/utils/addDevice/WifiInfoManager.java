/*
 * Tracks whether a Wi-Fi network is available and uses that to answer whether the phone is on a
 * given device type's access point. On Lollipop and later the answer comes from a static flag kept
 * by a NetworkCallback that registerWifiCallback must install first; until then the flag stays
 * false. Older versions query NetworkInfo directly instead. The single instance comes from a
 * holder class, and its constructor fills the static ConnectivityManager that both paths use.
 */
package com.dalbetix.b.utils.addDevice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dalbetix.b.model.DeviceType;
import com.mivira.framework.base.BaseApplication;

public class WifiInfoManager {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static ConnectivityManager.NetworkCallback networkCallback;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static boolean wifiAvailable;

    private static ConnectivityManager connectivityManager;

    public static WifiInfoManager getInstance() {
        return Holder.instance;
    }

    private WifiInfoManager() {
        connectivityManager = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Example: on Wi-Fi with "<unknown ssid>", the result is null; with a readable SSID, it is the
     * prefix check; off Wi-Fi, it is FALSE whatever the SSID.
     */
    public Boolean checkDeviceWifi(DeviceType type, String ssid) {
        if (!isWifiConnected()) {
            return Boolean.FALSE;
        }
        if (AddDeviceUtils.isUnknownSsid(ssid)) {
            return null;
        }
        return AddDeviceUtils.isSsidOfType(type, ssid);
    }

    public boolean isWifiConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reads only the flag, so it is false until the callback is registered and a Wi-Fi
            // network has become available.
            return wifiAvailable;
        }
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void registerWifiCallback() {
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {

                private final String tag = "";

                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    wifiAvailable = true;
                    try {
                        NetworkCapabilities netCaps = connectivityManager.getNetworkCapabilities(network);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    wifiAvailable = false;
                    try {
                        NetworkCapabilities netCaps = connectivityManager.getNetworkCapabilities(network);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        try {
            // Restricting the request to the Wi-Fi transport means only Wi-Fi networks reach the
            // callback; a SecurityException is printed and the flag then stays unchanged.
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: the instance, and with it connectivityManager, is created on the first
     * getInstance call.
     */
    private static class Holder {
        private static final WifiInfoManager instance = new WifiInfoManager();
    }
}
