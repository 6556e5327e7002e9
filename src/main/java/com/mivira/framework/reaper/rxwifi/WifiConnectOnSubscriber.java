/*
 * Emits the joined Network once and completes. On Android 10 and later it instead errors with
 * UserCancelWifiThrowable when the request reports unavailable. Static state links the calls:
 * currentCallback and currentManager hold the one outstanding request so stop() can release it,
 * while the callback sets pendingRetry and targetNetworkId and reset() clears them. Each Android
 * 10+ call releases the previous request first, so at most one is held. On success both paths
 * store the scan result's BSSID in RxWifi.usedBssid.
 */
package com.mivira.framework.reaper.rxwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import rx.Observable;
import rx.Subscriber;

/**
 * Joins the open network of a scan result (a device's setup access point). From Android 10 on it
 * asks the system through a network request, which the user may turn down; before that it adds and
 * enables the network on WifiManager and waits for the connection.
 */
public class WifiConnectOnSubscriber implements Observable.OnSubscribe<Network> {

    /** A join failed while the asking screen was not in front: it retries on resume. */
    public static boolean pendingRetry;

    /** Network.toString() of the network joined by the last request (Android 10 on). */
    public static String targetNetworkId;

    /**
     * Written together under the class lock in call and cleared in stop, so stop always sees a
     * matching pair.
     */
    private static ConnectivityManager.NetworkCallback currentCallback;
    private static ConnectivityManager currentManager;

    private final Context context;
    private final ScanResult scanResult;

    public WifiConnectOnSubscriber(Context context, ScanResult scanResult) {
        this.context = context;
        this.scanResult = scanResult;
    }

    /** Releases the network asked for by the last request. */
    public static synchronized void stop() {
        // With nothing held it just clears both fields. Unregistering an already-removed callback
        // throws IllegalArgumentException, which is swallowed so stop can run twice.
        if (currentCallback != null && currentManager != null) {
            try {
                currentManager.unregisterNetworkCallback(currentCallback);
            } catch (IllegalArgumentException ignored) {
                // already released
            }
        }
        currentCallback = null;
        currentManager = null;
    }

    /**
     * Clears the held request and both public markers, returning the class to its initial state.
     */
    public static void reset() {
        stop();
        pendingRetry = false;
        targetNetworkId = null;
    }

    @Override
    public void call(Subscriber<? super Network> subscriber) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Q is API 29 (Android 10). There, apps targeting that level can't add networks through
        // WifiManager, so a specifier-based request is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Releases any earlier request before asking again; otherwise the old callback would
            // keep holding its network.
            stop();
            // Asks for a Wi-Fi network with exactly this SSID. The internet capability is removed,
            // so a network without internet access still matches.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(new WifiNetworkSpecifier.Builder()
                            .setSsid(scanResult.SSID)
                            .build())
                    .build();
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Set before notifying, so the subscriber sees targetNetworkId already set
                    // when onNext runs.
                    targetNetworkId = network.toString();
                    RxWifi.usedBssid = scanResult.BSSID;
                    // The callback is not unregistered here: the system keeps the joined network
                    // while the request is registered, until stop() or reset().
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(network);
                        subscriber.onCompleted();
                    }
                }

                @Override
                public void onUnavailable() {
                    // Set before the subscriber check, so the retry marker is kept even if nobody
                    // is subscribed any more.
                    pendingRetry = true;
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new UserCancelWifiThrowable(-1, "The network " + scanResult.SSID + " was not joined"));
                    }
                }
            };
            // Stored under the lock stop() uses, and before requestNetwork, so a concurrent stop
            // can always find and release it.
            synchronized (WifiConnectOnSubscriber.class) {
                currentCallback = callback;
                currentManager = cm;
            }
            // Returns at once and the result arrives later on the callback. Unsubscribing does not
            // cancel this request; only stop() does.
            cm.requestNetwork(request, callback);
            return;
        }
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // WifiConfiguration and WifiInfo both use the SSID wrapped in double quotes, so this one
        // string serves for configuring and for comparing.
        final String quoted = "\"" + scanResult.SSID + "\"";
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Every connectivity broadcast triggers this check. Only a connected Wi-Fi network
                // whose SSID equals the quoted name completes the subscription, so broadcasts
                // about other networks are ignored.
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI
                        && quoted.equals(wm.getConnectionInfo().getSSID()) && !subscriber.isUnsubscribed()) {
                    RxWifi.usedBssid = scanResult.BSSID;
                    subscriber.onNext(cm.getActiveNetwork());
                    subscriber.onCompleted();
                }
            }
        };
        RxWifi.register(context, receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver lives until the subscription ends, and ending it unregisters the receiver.
        subscriber.add(rx.subscriptions.Subscriptions.create(() -> context.unregisterReceiver(receiver)));
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted;
        // KeyMgmt.NONE configures an open network with no password.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int id = wm.addNetwork(config);
        // Passing true asks the system to disable other configured networks so the device tries
        // this one; the result then comes through the receiver.
        wm.enableNetwork(id, true);
    }
}
