/*
 * Static helpers over WifiManager and ConnectivityManager. The getters read the current state
 * once. scan and observeConnected turn system broadcasts into Observables: each subscription
 * registers its own receiver and removes it on unsubscribe. connect hands the joining to
 * WifiConnectOnSubscriber. usedBssid is package-wide state that isScanResultAvailable reads.
 */
package com.mivira.framework.reaper.rxwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * Wi-Fi state, scans and joining a network, on Android's WifiManager.
 */
public class RxWifi {

    /**
     * The BSSID of the network last joined through connect: that scan result is in use.
     */
    static String usedBssid;

    private static WifiManager wifiManager(Context context) {
        // Taken from the application context, as Android asks for WifiManager, so no screen's
        // context is held.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiInfo getWifiInfo(Context context) {
        return wifiManager(context).getConnectionInfo();
    }

    public static WifiInfo getConnectionInfo(Context context) {
        return getWifiInfo(context);
    }

    /**
     * The SSID without the quotes Android puts around it; "<unknown ssid>" when it is hidden.
     */
    public static String getSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        // "\"Home\"" becomes Home; a name without quotes is returned as is, and the length check
        // keeps a lone quote character unchanged.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getConnectedSsid(Context context) {
        return getSsid(context);
    }

    public static String getCurrentWifi(Context context) {
        return getSsid(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null with no active network, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    public static boolean isScanResultAvailable(ScanResult scanResult) {
        // A null result is never available; with no used BSSID every other result is, and only the
        // result whose BSSID equals usedBssid is excluded.
        return scanResult != null && (usedBssid == null || !usedBssid.equals(scanResult.BSSID));
    }

    /**
     * Starts a scan and emits the results of each finished scan while subscribed.
     */
    public static Observable<List<ScanResult>> scan(Context context) {
        return Observable.create(new Observable.OnSubscribe<List<ScanResult>>() {
            @Override
            public void call(Subscriber<? super List<ScanResult>> subscriber) {
                final WifiManager manager = wifiManager(context);
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        if (!subscriber.isUnsubscribed()) {
                            // Emits whatever getScanResults holds when a scan-results broadcast
                            // arrives, once per broadcast until unsubscribe.
                            subscriber.onNext(manager.getScanResults());
                        }
                    }
                };
                // The receiver is registered before startScan so the broadcast of this scan cannot
                // arrive unheard.
                register(context, receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                // MainThreadSubscription runs onUnsubscribe on the main thread; it unregisters
                // from the same context the receiver was registered on.
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        context.unregisterReceiver(receiver);
                    }
                });
                manager.startScan();
            }
        });
    }

    /**
     * Emits whether Wi-Fi is connected, now and on every connectivity change.
     */
    public static Observable<Boolean> observeConnected(Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        if (!subscriber.isUnsubscribed()) {
                            // Every connectivity broadcast emits, so subscribers can see the same
                            // value several times in a row.
                            subscriber.onNext(isWifiConnected(context));
                        }
                    }
                };
                register(context, receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        context.unregisterReceiver(receiver);
                    }
                });
                // The current state is emitted after registering, so a change between the two
                // steps still arrives as a later item.
                subscriber.onNext(isWifiConnected(context));
            }
        });
    }

    /**
     * Joins the network of the scan result and emits its Network once it is up.
     */
    public static Observable<Network> connect(Context context, ScanResult scanResult) {
        // Passes the application context, so the connection work does not keep the caller's
        // context.
        return Observable.create(new WifiConnectOnSubscriber(context.getApplicationContext(), scanResult));
    }

    static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From UPSIDE_DOWN_CAKE on a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED still receives system broadcasts such as these.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
