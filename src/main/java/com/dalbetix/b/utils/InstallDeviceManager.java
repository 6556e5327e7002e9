/*
 * Keeps the set of device identifiers whose install failed, persisted as a JSON string array in
 * shared preferences under "installFailedDevice". The set is loaded once, when getInstance first
 * creates the instance. Each removal writes the whole set back.
 */
package com.dalbetix.b.utils;

import com.alibaba.fastjson.JSON;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InstallDeviceManager {

    private static InstallDeviceManager instance;
    /**
     * Static and held in memory after loading, so lookups never read preferences again.
     */
    private static Set<String> failedDevices = new HashSet<>();

    public static InstallDeviceManager getInstance() {
        if (instance == null) {
            instance = new InstallDeviceManager();
            String v = SharedPreferencesUtils.getInstance().getString("installFailedDevice", "");
            if (!StringUtil.isEmptyOrNull(v)) {
                List<String> arr = JSON.parseArray(v, String.class);
                if (arr != null) {
                    failedDevices.addAll(arr);
                }
            }
        }

        return instance;
    }

    public boolean isInstallFailed(String device) {
        return failedDevices.contains(device);
    }

    /**
     * Preferences are written only when the device was actually in the set.
     */
    public void clearInstallFailed(String device) {
        if (isInstallFailed(device)) {
            failedDevices.remove(device);
            saveFailedDevices();
        }
    }

    private void saveFailedDevices() {
        SharedPreferencesUtils.getInstance().putString("installFailedDevice", JSON.toJSONString(failedDevices));
    }


}
