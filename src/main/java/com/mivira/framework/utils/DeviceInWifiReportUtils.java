/*
 * Keeps four persisted Wi-Fi failure counters in SharedPreferences and decides whether a failure
 * report is due. Each add method reads the stored count and writes it back plus one, and each
 * clear writes zero. A separate in-memory count of lost events, recorded only while one of two
 * setup screens is on top, lets restoreOnLostCount take those events back off the persisted lost
 * counter.
 */
package com.mivira.framework.utils;

import android.app.Activity;

import com.mivira.framework.manager.ActivityPageManager;

public enum DeviceInWifiReportUtils {

    /**
     * Enum singleton; the in-memory fields below live as long as the process.
     */
    INSTANCE;

    private static final String WIFI_ON_LOST_KEY = "WifiOnLost";
    private static final String WIFI_ON_UNAVAILABLE_KEY = "WifiOnUnavailable";
    private static final String WIFI_UNABLE_TO_CONNECT_RECONNECT = "WifiReconnect";
    private static final String WIFI_UNABLE_TO_CONNECT_SETTING = "WifiSettings";

    /**
     * Lost events seen by saveOnLostCount since the last restore; not persisted.
     */
    private int onLostCount = 0;
    /**
     * Starts false on each process start, so a report can be due again after a restart even though
     * the counters survive.
     */
    private boolean haveReportWifiFailEvent;

    public int getWifiOnLostState() {
        return SharedPreferencesUtils.getInstance().getInt(WIFI_ON_LOST_KEY, 0);
    }

    public void addWifiOnLostState() {
        int result = getWifiOnLostState();
        SharedPreferencesUtils.getInstance().putInt(WIFI_ON_LOST_KEY, result + 1);
    }

    public void clearWifiOnLostState() {
        SharedPreferencesUtils.getInstance().putInt(WIFI_ON_LOST_KEY, 0);
    }

    public int getWifiOnUnavailableState() {
        return SharedPreferencesUtils.getInstance().getInt(WIFI_ON_UNAVAILABLE_KEY, 0);
    }

    public void addWifiOnUnavailableState() {
        int result = getWifiOnUnavailableState();
        SharedPreferencesUtils.getInstance().putInt(WIFI_ON_UNAVAILABLE_KEY, result + 1);
    }

    public void clearWifiOnUnavailableState() {
        SharedPreferencesUtils.getInstance().putInt(WIFI_ON_UNAVAILABLE_KEY, 0);
    }

    public int getWifiUnableConnectSettings() {
        return SharedPreferencesUtils.getInstance().getInt(WIFI_UNABLE_TO_CONNECT_SETTING, 0);
    }

    public void addWifiUnableConnectSettings() {
        int result = getWifiUnableConnectSettings();
        SharedPreferencesUtils.getInstance().putInt(WIFI_UNABLE_TO_CONNECT_SETTING, result + 1);
    }

    public void clearWifiUnableConnectSettings() {
        SharedPreferencesUtils.getInstance().putInt(WIFI_UNABLE_TO_CONNECT_SETTING, 0);
    }

    public int getWifiUnableConnectReconnect() {
        return SharedPreferencesUtils.getInstance().getInt(WIFI_UNABLE_TO_CONNECT_RECONNECT, 0);
    }

    public void addWifiUnableConnectReconnect() {
        int result = getWifiUnableConnectReconnect();
        SharedPreferencesUtils.getInstance().putInt(WIFI_UNABLE_TO_CONNECT_RECONNECT, result + 1);
    }

    public void clearWifiUnableConnectReconnect() {
        SharedPreferencesUtils.getInstance().putInt(WIFI_UNABLE_TO_CONNECT_RECONNECT, 0);
    }

    /**
     * True only while no report has been marked sent in this process and at least one of the four
     * stored counters is above zero.
     */
    public boolean isNeedReport() {
        return !isHaveReportWifiFailEvent()
                && (getWifiOnLostState() > 0
                || getWifiOnUnavailableState() > 0
                || getWifiUnableConnectReconnect() > 0
                || getWifiUnableConnectSettings() > 0
        );
    }

    public boolean isHaveReportWifiFailEvent() {
        return haveReportWifiFailEvent;
    }

    public void setHaveReportWifiFailEvent(boolean haveReportWifiFailEvent) {
        this.haveReportWifiFailEvent = haveReportWifiFailEvent;
    }

    public void saveOnLostCount() {
        // With no top activity, or a top activity whose class name matches neither screen, the
        // event is not counted.
        Activity activity = ActivityPageManager.getInstance().getTopActivity();
        if (activity != null) {
            String activityClassName = activity.getClass().getName();
            if (!activityClassName.contains("JoinHomeWifiActivity")
                    && !activityClassName.contains("AlmostDoneActivity")) {
                return;
            }
        } else {
            return;
        }
        ++onLostCount;
    }

    public void restoreOnLostCount() {
        if (onLostCount <= 0) {
            return;
        }
        int state = getWifiOnLostState();
        // Floored at zero: stored 5 with onLostCount 2 writes 3, and stored 1 with onLostCount 3
        // writes 0.
        int result = Math.max((state - onLostCount) , 0);
        SharedPreferencesUtils.getInstance().putInt(WIFI_ON_LOST_KEY,result);
        // Resetting makes a second restore a no-op until saveOnLostCount counts again.
        onLostCount = 0;
    }
}
