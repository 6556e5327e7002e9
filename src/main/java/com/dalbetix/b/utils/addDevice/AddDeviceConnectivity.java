/*
 * Watches network changes while the user is on the quick-install screens and, when the phone is no
 * longer on the expected Wi-Fi network, shows a blocking dialog that leads to the system Wi-Fi
 * settings. One shared instance holds the expected SSID set by startMonitoring, the dialog on
 * screen, and what that dialog last showed. Both the ConnectivityHelper listener and the app
 * visibility stream feed updateDialog, which decides whether to show, keep or replace the dialog;
 * stopMonitoring detaches both sources. removeNetwork separately deletes saved Wi-Fi
 * configurations whose SSID matches, with quotes ignored.
 */
package com.dalbetix.b.utils.addDevice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Network;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.dalbetix.b.App;
import com.dalbetix.b.R;
import com.dalbetix.b.SimpleSubscriber;
import com.dalbetix.b.ui.fastInstall.AlmostDoneActivity;
import com.dalbetix.b.ui.fastInstall.HeadDeviceActivity;
import com.dalbetix.b.ui.fastInstall.JoinHomeWifiActivity;
import com.dalbetix.b.ui.fastInstall.NameDeviceActivity;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.reaper.rxnet.ConnectivityHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscription;

public class AddDeviceConnectivity {

    /**
     * Kept in a field so stopMonitoring can remove the same listener object that startMonitoring
     * added.
     */
    private ConnectivityHelper.OnNetChangeListener netChangeListener;
    /**
     * Replaced each time a new dialog is shown; the old one is dismissed only after the new one is
     * up.
     */
    private @Nullable AlertDialog dialog;
    /**
     * Expected SSID from startMonitoring; while it is null, ssidEquals returns false, so any known
     * Wi-Fi SSID counts as different.
     */
    private @Nullable String ssid;
    /**
     * Together with lastDisplayName, records what the current dialog was built with, so an
     * identical dialog is not shown again.
     */
    private @Nullable String lastSsid;
    private @Nullable String lastDisplayName;
    private @Nullable Subscription subscription;

    /**
     * Matched by exact class in isAllowedActivity, so subclasses of these screens do not allow the
     * dialog.
     */
    private final Class<?>[] allowedActivities = new Class[]{NameDeviceActivity.class,
            HeadDeviceActivity.class, JoinHomeWifiActivity.class, AlmostDoneActivity.class};

    private boolean isAllowedActivity(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }
        for (Class<?> allowedActivity : allowedActivities) {
            if (activity.getClass() == allowedActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holder idiom: the instance is created when Holder is first loaded, which the JVM does once
     * and thread-safely on the first call.
     */
    public static AddDeviceConnectivity getInstance() {
        return Holder.instance;
    }

    private AddDeviceConnectivity() {
    }

    private void openWifiSettings() {
        // The top activity is the launch context; with none on top, the settings screen is not
        // opened.
        Activity activity = ActivityPageManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Decides per network type: on Wi-Fi with a known SSID, show when it differs from the expected
     * one; on cellular, always show; on an unknown SSID or any other type, show nothing. Example:
     * expected "Plug_AB12" and current "\"Home\"" strip to different values, so showDialog becomes
     * true.
     */
    private void updateDialog(@NonNull ConnectivityHelper.Type type, String ssid, boolean addCheck) {
        // Unquote SSID
        if (ssid != null) {
            ssid = stripQuotes(ssid);
        }

        Activity topActivity = ActivityPageManager.getInstance().getTopActivity();
        boolean allowedByActivity = isAllowedActivity(topActivity);

        boolean showDialog = false;
        if (type == ConnectivityHelper.Type.WIFI) {
            if (!ConnectivityHelper.UNKNOWN_SSID.equals(ssid)) {
                showDialog = !ssidEquals(this.ssid, ssid);
            }
        } else if (type == ConnectivityHelper.Type.CELLULAR) {
            showDialog = true;
        }

        if (allowedByActivity && showDialog && addCheck) {
            String displaySsid = ssid;
            // Can only match on cellular here, because an unknown SSID on Wi-Fi leaves showDialog
            // false; the label replaces the raw marker in the message.
            if (ConnectivityHelper.UNKNOWN_SSID.equals(ssid)) {
                displaySsid = BaseApplication.getContext().getResources().getString(R.string.unknown_wifi);
            }

            boolean canShowDialog = true;
            // An identical dialog already on screen is left alone, so repeated network callbacks
            // do not stack copies.
            if (dialog != null && dialog.isShowing()
                    && TextUtils.equals(this.ssid, lastSsid)
                    && TextUtils.equals(displaySsid, lastDisplayName)) {
                canShowDialog = false;
            }

            if (canShowDialog) {
                AlertDialog lastDialog = this.dialog;
                lastSsid = this.ssid;
                lastDisplayName = displaySsid;
                // No dialog is shown on a missing or destroyed activity, because a dialog needs a
                // live window to attach to.
                if (topActivity != null && !topActivity.isDestroyed()) {
                    // The negative button gets a null listener, so Cancel only closes the dialog.
                    this.dialog = AddDeviceUtils.showConnectDialog(topActivity, this.ssid, displaySsid,
                            this::onWifiSettingsClick, null);
                    // The previous dialog is closed only after the new one has been shown.
                    if (lastDialog != null && lastDialog.isShowing() && !topActivity.isDestroyed()) {
                        lastDialog.dismiss();
                    }
                }
            }
        }
    }

    private void onWifiSettingsClick(DialogInterface dialog, int which) {
        openWifiSettings();
    }

    /**
     * The network and change arguments are not used; addCheck is false while the app is in the
     * background, so no dialog appears then.
     */
    private void onNetChanged(Network network,
                              @NonNull ConnectivityHelper.Type type, String ssid,
                              boolean change) {
        updateDialog(type, ssid, !App.isInBackground());
    }

    /**
     * The lookbehind and lookahead match the text between the first and the last double quote
     * (greedy), without the quotes: "\"Home\"" gives Home, and a string without quotes is returned
     * as is.
     */
    private String stripQuotes(String str) {
        if (str == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("(?<=\").*(?=\")").matcher(str);
        return matcher.find() ? matcher.group() : str;
    }

    /**
     * Returns false when either side is null, even when both are null.
     */
    private boolean ssidEquals(@Nullable String ssid1, @Nullable String ssid2) {
        if (ssid1 == null || ssid2 == null) {
            return false;
        }
        ssid1 = stripQuotes(ssid1);
        ssid2 = stripQuotes(ssid2);
        return ssid1.equals(ssid2);
    }

    /**
     * Stores the expected SSID before the first updateDialog so the current network is compared
     * against it, checks once right away, and then listens for changes.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startMonitoring(String ssid) {
        this.ssid = ssid;

        ConnectivityHelper helper = ConnectivityHelper.getInstance();
        updateDialog(helper.getCurrentType(), helper.getCurrentSsid(), !App.isInBackground());
        netChangeListener = this::onNetChanged;
        ConnectivityHelper.getInstance().addListener(netChangeListener);

        Context context = BaseApplication.getContext();
        // Visibility is only observed when the application context is App; otherwise only network
        // changes trigger the dialog.
        if (context instanceof App) {
            subscription = ((App) context).observeVisibility().subscribe(
                    new SimpleSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean visible) {
                            // visible becomes addCheck, so returning to the foreground can show
                            // the dialog while going to the background shows nothing.
                            if (visible == null) {
                                return;
                            }
                            ConnectivityHelper helper = ConnectivityHelper.getInstance();
                            ConnectivityHelper.Type type = helper.getCurrentType();
                            String ssid = helper.getCurrentSsid();
                            updateDialog(type, ssid, visible);
                        }
                    });
        }
    }

    /**
     * Only detaches the listener and the subscription; the dialog, the expected SSID and the
     * last-shown values are left as they are.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void stopMonitoring() {
        if (netChangeListener != null) {
            ConnectivityHelper.getInstance().removeListener(netChangeListener);
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Forgets the saved network of the device's access point, when the phone keeps one.
     */
    public void removeNetwork(String ssid) {
        WifiManager wifiManager = (WifiManager) BaseApplication.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // getConfiguredNetworks can return null, for example while Wi-Fi is off, and then nothing
        // is removed.
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks == null) {
            return;
        }
        for (WifiConfiguration network : networks) {
            // Every matching entry is removed, so duplicate saved configurations of the same SSID
            // all go.
            if (ssidEquals(ssid, network.SSID)) {
                wifiManager.removeNetwork(network.networkId);
            }
        }
    }

    private static final class Holder {
        private static final AddDeviceConnectivity instance = new AddDeviceConnectivity();
    }
}
