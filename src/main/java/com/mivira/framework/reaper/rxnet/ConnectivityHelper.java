/*
 * Tracks the device's default network as a list of network records whose last entry is treated as
 * current, and pushes each change of transport type, validation or WiFi SSID to registered
 * listeners. On API 26 and up, a default-network callback adds a record when a network becomes
 * available, refreshes it and moves it to the end on capability changes, and removes it on loss. A
 * foreground stream then fills in a WiFi SSID that read as unknown while the app was in the
 * background. On API 23 to 25, a connectivity broadcast receiver rewrites a single record instead,
 * polling every 200 ms for up to 20 seconds while the active network is not yet validated. The
 * only instance is built lazily by getInstance, and the getters read the last record.
 */
package com.mivira.framework.reaper.rxnet;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dalbetix.FAppWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 网络状态类
 *
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class ConnectivityHelper {

    /**
     * Transport of the current network; WIFI is chosen when a network has both WiFi and cellular
     * transports, and any other transport leaves the type null.
     */
    public enum Type {
        WIFI,
        CELLULAR
    }

    /**
     * Placeholder for records with no readable SSID, compared against WifiInfo.getSSID results; on
     * API 30 and up it comes from the platform constant, below that the same literal is written
     * out.
     */
    public static String UNKNOWN_SSID;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            UNKNOWN_SSID = WifiManager.UNKNOWN_SSID;
        } else {
            UNKNOWN_SSID = "<unknown ssid>";
        }
    }

    /**
     * Initialization-on-demand holder: INSTANCE, and with it the callback or receiver
     * registration, is created only when getInstance first touches this class.
     */
    private static final class Holder {
        private static final ConnectivityHelper INSTANCE = new ConnectivityHelper();
    }

    /**
     * Per-network record; a record whose network is null has been cleared and is never matched by
     * findNetworkBean.
     */
    private static class NetworkBean {
        private Network network;
        private Type type;
        private boolean validated;
        private String ssid;
    }

    /**
     * Copy-on-write, so notifyListeners iterates a snapshot and a listener may add or remove
     * listeners during a callback without a ConcurrentModificationException.
     */
    private final List<ConnectivityHelper.OnNetChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static ConnectivityHelper getInstance() {
        return ConnectivityHelper.Holder.INSTANCE;
    }

    private final ConnectivityManager connectivityManager;
    private final WifiManager wifiManager;
    /**
     * Set when a WiFi record's SSID read back as UNKNOWN_SSID while the app was in the background;
     * it is cleared by onAvailable, onLost, each capability update and a successful foreground
     * retry.
     */
    private boolean ssidRefreshPending;
    /**
     * The poll running on API 23 to 25, kept so that a newer unvalidated broadcast can cancel it
     * before starting another.
     */
    private Subscription ssidPollSubscription;
    /**
     * Known networks in the order of their last capability update; the last entry is the current
     * one. Example: updates for A and then B give [A, B], and a later update for A gives [B, A].
     */
    private final List<NetworkBean> networkBeans;

    /**
     * Only created on API 26 and up, so the public network* forwarding methods do nothing on older
     * levels.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Registration happens here, so tracking starts only once getInstance is first called.
     */
    private ConnectivityHelper() {
        Context context = FAppWrapper.getInstance().getApplication();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = context.getApplicationContext().getSystemService(WifiManager.class);
        networkBeans = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    // A repeated availability event for a known network is ignored; a new record
                    // starts with no type and no validation, and listeners hear nothing until
                    // capabilities arrive.
                    if (findNetworkBean(network) == null) {
                        ConnectivityHelper.NetworkBean networkBean = new ConnectivityHelper.NetworkBean();
                        networkBeans.add(networkBean);
                        networkBean.network = network;
                        networkBean.type = null;
                        networkBean.validated = false;
                        networkBean.ssid = UNKNOWN_SSID;
                        ssidRefreshPending = false;
                    }
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network,
                                                  @NonNull NetworkCapabilities networkCapabilities)  {
                    // Same mapping as the Type enum: WiFi wins over cellular, and anything else
                    // gives null.
                    boolean wifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    boolean cell = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    ConnectivityHelper.Type type = null;
                    if (wifi) {
                        type = ConnectivityHelper.Type.WIFI;
                    } else if (cell) {
                        type = ConnectivityHelper.Type.CELLULAR;
                    }
                    boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    ConnectivityHelper.NetworkBean networkBean = findNetworkBean(network);
                    // Updates and notifies only when the record is new, is not already current, or
                    // its type or validation changed; repeated callbacks for the current network
                    // with the same type and validation are dropped. A record that is not last
                    // counts as changed, so a network that becomes default again is announced
                    // again and moved to the end.
                    if (networkBean == null || networkBean != getLastNetworkBean() || type != networkBean.type || validated != networkBean.validated) {
                        if (networkBean == null) {
                            networkBean = new ConnectivityHelper.NetworkBean();
                            networkBeans.add(networkBean);
                        }
                        networkBean.type = type;
                        networkBean.validated = validated;
                        String ssid = UNKNOWN_SSID;
                        // The SSID is read only for WiFi; cellular and untyped records keep
                        // UNKNOWN_SSID, and a null WifiInfo also leaves it.
                        if (type == ConnectivityHelper.Type.WIFI) {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            if (wifiInfo != null) {
                                ssid = wifiInfo.getSSID();
                            }
                        }
                        networkBean.ssid = ssid;
                        // Schedules a foreground retry only for a WiFi record whose SSID came back
                        // unknown while in the background. Example: WiFi with an unknown SSID in
                        // the background gives true; the same in the foreground gives false, and
                        // no retry happens.
                        ssidRefreshPending = type == ConnectivityHelper.Type.WIFI && networkBean.ssid.equals(UNKNOWN_SSID) && FAppWrapper.getInstance().isInBackground();
                        // Moved to the end before notifying, so getCurrentType and getCurrentSsid
                        // called from a listener already see this record.
                        moveNetworkBeanToEnd(network);
                        notifyListeners(networkBean.network, networkBean.type, ssid, networkBean.validated);
                    }
                }

                @Override
                public void onLost(@NonNull Network network) {
                    // Removing a record that is not last leaves the current one unchanged, and
                    // listeners hear only when no record remains, with all-null values. Losing the
                    // last of two records makes the other one current without a notification.
                    ConnectivityHelper.NetworkBean networkBean = findNetworkBean(network);
                    if (networkBean != null) {
                        networkBeans.remove(networkBean);
                        networkBean.network = null;
                        networkBean.type = null;
                        networkBean.validated = false;
                        networkBean.ssid = UNKNOWN_SSID;
                        ssidRefreshPending = false;
                        if (networkBeans.isEmpty()) {
                            notifyListeners(null, null, null, false);
                        }
                    }
                }
            };
            // Callbacks arrive for the system default network, and the public network* methods can
            // inject more events into the same handler.
            connectivityManager.registerDefaultNetworkCallback(networkCallback);

            // 回到前台时补取之前未能读取的WiFi SSID
            FAppWrapper.getInstance().observeForeground().subscribe(new rx.Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Boolean isForeground) {
                    // Null and false emissions are ignored; the retry runs only when the app comes
                    // to the foreground while a retry is pending.
                    if (isForeground != null && isForeground) {
                        if (ssidRefreshPending) {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            if (wifiInfo != null) {
                                String ssid = wifiInfo.getSSID();
                                // If the SSID is still unknown, the flag stays set and the next
                                // foreground emission tries again.
                                if (!ssid.equals(UNKNOWN_SSID)) {
                                    ConnectivityHelper.NetworkBean networkBean = getLastNetworkBean();
                                    // Only a current WiFi record is updated; otherwise the flag is
                                    // left as it is.
                                    if (networkBean != null && networkBean.type == ConnectivityHelper.Type.WIFI) {
                                        networkBean.ssid = ssid;
                                        ssidRefreshPending = false;
                                        notifyListeners(networkBean.network, networkBean.type, ssid, networkBean.validated);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Path for API 23 to 25, driven by CONNECTIVITY_ACTION broadcasts; it adds a record
            // only when the list is empty and then rewrites that one record in place, so the list
            // never holds more than one.
            NetReceiver netReceiver = new NetReceiver() {
                // Longest time, in ms, that the poll waits for validation before it reports the
                // network as it is.
                private static final long DELAY_TIME = 20000;

                private static void resetTime(AtomicLong timeRecorder) {
                    timeRecorder.set(System.currentTimeMillis());
                }

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        Network network = connectivityManager.getActiveNetwork();
                        // A network lost since getActiveNetwork has no capabilities and counts as none.
                        NetworkCapabilities networkCapabilities = network != null ? connectivityManager.getNetworkCapabilities(network) : null;
                        if (networkCapabilities != null) {
                            boolean wifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                            boolean cell = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                            boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                            ConnectivityHelper.Type type = null;
                            if (wifi) {
                                type = ConnectivityHelper.Type.WIFI;
                            } else if (cell) {
                                type = ConnectivityHelper.Type.CELLULAR;
                            }
                            // A validated network is reported at once; an unvalidated one is
                            // handed to a poll that waits for validation instead of being reported
                            // now.
                            if (validated) {
                                ConnectivityHelper.NetworkBean networkBean = getLastNetworkBean();
                                // Same change test as the callback path, without the is-last
                                // check, since there is only one record.
                                if (networkBean == null || type != networkBean.type || validated != networkBean.validated) {
                                    if (networkBean == null) {
                                        networkBean = new ConnectivityHelper.NetworkBean();
                                        networkBeans.add(networkBean);
                                    }
                                    networkBean.network = network;
                                    networkBean.type = type;
                                    networkBean.validated = validated;
                                    String ssid = UNKNOWN_SSID;
                                    if (type == ConnectivityHelper.Type.WIFI) {
                                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                        if (wifiInfo != null) {
                                            ssid = wifiInfo.getSSID();
                                        }
                                    }
                                    networkBean.ssid = ssid;
                                    moveNetworkBeanToEnd(network);
                                    notifyListeners(network, networkBean.type, ssid, networkBean.validated);
                                }
                            } else {
                                // Only one poll runs at a time: a newer unvalidated broadcast
                                // cancels the previous poll and restarts the 20000 ms window.
                                if (ssidPollSubscription != null && !ssidPollSubscription.isUnsubscribed()) {
                                    ssidPollSubscription.unsubscribe();
                                }
                                // Reset on subscribe so the 20000 ms window counts from when
                                // polling starts, not when the broadcast came. It ticks on the
                                // main thread, as the broadcast does, so networkBeans is changed
                                // from one thread only.
                                AtomicLong startTime = new AtomicLong(System.currentTimeMillis());
                                // The first tick fires immediately and then every 200 ms. Example:
                                // a network validated 1.3 s after subscribing is reported on the
                                // tick at 1400 ms.
                                ssidPollSubscription = Observable
                                        .interval(0, 200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                        .doOnSubscribe(() -> resetTime(startTime))
                                        .subscribe(new Subscriber<Long>() {

                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                Network network = connectivityManager.getActiveNetwork();
                                                NetworkCapabilities networkCapabilities = network != null ? connectivityManager.getNetworkCapabilities(network) : null;
                                                // If the active network disappears, the tick does
                                                // nothing and the poll keeps running until a later
                                                // broadcast cancels it.
                                                if (networkCapabilities != null) {
                                                    boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                                                    boolean timeout = System.currentTimeMillis() - startTime.get() > DELAY_TIME;
                                                    // On timeout the network is reported with validated
                                                    // false, so an unvalidated network reaches listeners
                                                    // only after the window has run out.
                                                    if (validated || timeout) {
                                                        // Stops the interval before reporting, so each poll
                                                        // reports at most once.
                                                        unsubscribe();
                                                        boolean wifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                                                        boolean cell = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                                                        ConnectivityHelper.Type type = null;
                                                        if (wifi) {
                                                            type = ConnectivityHelper.Type.WIFI;
                                                        } else if (cell) {
                                                            type = ConnectivityHelper.Type.CELLULAR;
                                                        }
                                                        ConnectivityHelper.NetworkBean networkBean = getLastNetworkBean();
                                                        if (networkBean == null || type != networkBean.type || validated != networkBean.validated) {
                                                            if (networkBean == null) {
                                                                networkBean = new ConnectivityHelper.NetworkBean();
                                                                networkBeans.add(networkBean);
                                                            }
                                                            networkBean.type = type;
                                                            networkBean.validated = validated;
                                                            String ssid = UNKNOWN_SSID;
                                                            if (type == ConnectivityHelper.Type.WIFI) {
                                                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                                                if (wifiInfo != null) {
                                                                    ssid = wifiInfo.getSSID();
                                                                }
                                                            }
                                                            networkBean.ssid = ssid;
                                                            moveNetworkBeanToEnd(network);
                                                            notifyListeners(network, networkBean.type, ssid, networkBean.validated);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                            }
                        } else {
                            // With no active network, the record is cleared but kept in the list,
                            // so getCurrentSsid then gives UNKNOWN_SSID rather than null.
                            // Listeners get all-null values only if the record held a type or
                            // validation, so repeated disconnect broadcasts notify once.
                            ConnectivityHelper.NetworkBean networkBean = getLastNetworkBean();
                            if (networkBean != null &&
                                    (networkBean.type != null || networkBean.validated)) {
                                networkBean.network = null;
                                networkBean.type = null;
                                networkBean.validated = false;
                                networkBean.ssid = UNKNOWN_SSID;
                                notifyListeners(null, null, null, false);
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            FAppWrapper.getInstance().getApplication().registerReceiver(netReceiver, intentFilter);
        }
    }

    /**
     * Listeners are called on the thread that raised the event: the network callback thread, the
     * main thread for broadcasts and polls, or whichever thread the foreground stream emits on.
     * Duplicates are not filtered, so a listener added twice is called twice.
     */
    public void addListener(ConnectivityHelper.OnNetChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Null when no record exists, when the current network is neither WiFi nor cellular, or when
     * it has not yet reported capabilities.
     */
    public ConnectivityHelper.Type getCurrentType() {
        ConnectivityHelper.NetworkBean networkBean = getLastNetworkBean();
        if (networkBean != null) {
            return networkBean.type;
        } else {
            return null;
        }
    }

    /**
     * Null only when no record exists; a current non-WiFi, cleared or unreadable WiFi record gives
     * UNKNOWN_SSID. The value is whatever getSSID returned, so it may carry surrounding quotes.
     */
    public String getCurrentSsid() {
        ConnectivityHelper.NetworkBean networkBean = getLastNetworkBean();
        if (networkBean != null) {
            return networkBean.ssid;
        } else {
            return null;
        }
    }

    /**
     * Lets other code feed events into the same handler as the system callback, under the same
     * dedup and ordering rules; it does nothing below API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void networkAvailable(@NonNull Network network) {
        if (networkCallback != null) {
            networkCallback.onAvailable(network);
        }
    }

    /**
     * Forwards to onCapabilitiesChanged under the same rules as networkAvailable.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void networkCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        if (networkCallback != null) {
            networkCallback.onCapabilitiesChanged(network, networkCapabilities);
        }
    }

    /**
     * Forwards to onLost, so the record is removed and listeners hear only if none remains.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void networkLost(@NonNull Network network) {
        if (networkCallback != null) {
            networkCallback.onLost(network);
        }
    }

    /**
     * Removes one occurrence, so a listener added twice keeps one registration.
     */
    public void removeListener(ConnectivityHelper.OnNetChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(Network network, ConnectivityHelper.Type type, String ssid, boolean validated) {
        for (ConnectivityHelper.OnNetChangeListener onNetChangeListener : listeners) {
            // Null entries are skipped, so a null listener does not stop the others from being
            // called.
            if (onNetChangeListener != null) {
                onNetChangeListener.onNetChanged(network, type, ssid, validated);
            }
        }
    }

    /**
     * Linear scan returning the first record whose network equals the argument; cleared records
     * and a null argument never match and give null.
     */
    private ConnectivityHelper.NetworkBean findNetworkBean(Network network) {
        ConnectivityHelper.NetworkBean result = null;
        if (networkBeans != null && !networkBeans.isEmpty()) {
            for (ConnectivityHelper.NetworkBean networkBean : networkBeans) {
                if (networkBean != null && networkBean.network != null && networkBean.network.equals(network)) {
                    result = networkBean;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Example: [A, B, C] with A gives [B, C, A]; a null or unknown network leaves the list
     * unchanged, and only the first match moves.
     */
    private void moveNetworkBeanToEnd(Network network) {
        if (network != null) {
            if (networkBeans != null && !networkBeans.isEmpty()) {
                ConnectivityHelper.NetworkBean target = null;
                ListIterator<ConnectivityHelper.NetworkBean> iterator = networkBeans.listIterator();
                while (iterator.hasNext()) {
                    ConnectivityHelper.NetworkBean networkBean = iterator.next();
                    if (networkBean != null && network.equals(networkBean.network)) {
                        iterator.remove();
                        target = networkBean;
                        break;
                    }
                }
                if (target != null) {
                    networkBeans.add(target);
                }
            }
        }
    }

    /**
     * The last record is the current network; null when the list is empty.
     */
    private ConnectivityHelper.NetworkBean getLastNetworkBean() {
        if (networkBeans != null && !networkBeans.isEmpty()) {
            return networkBeans.get(networkBeans.size() - 1);
        }
        return null;
    }

    /**
     * Receives the network, type, SSID and validation of the current network, or nulls and false
     * when no network remains.
     */
    public interface OnNetChangeListener {
        void onNetChanged(Network network, ConnectivityHelper.Type type, String ssid, boolean validated);
    }
}
