/*
 * Assembles an analytics payload as nested maps: deviceInfo, appInfo, userInfo, mobileInfo and
 * timeInfo under one top-level map, which the caller turns into JSON. Device fields are filled
 * only as far as device, system, hardware and firmware are non-null. App, phone, user and time
 * fields come from global singletons and android.os.Build. buildTraceParams flattens a Trace
 * separately and stores its data as a JSON string.
 */
package com.dalbetix.b.utils;

import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dalbetix.App;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.config.Trace;
import com.dalbetix.model.protocol.system.Hardware;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.utils.LocaleManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class AnalysisParamsUtils {
    /**
     * Returns an empty map rather than null for a null trace, so callers can always put the result
     * into the payload.
     */
    public static Map<String, Object> buildTraceParams(Trace trace) {
        Map<String, Object> map = new HashMap<>();
        if (trace == null) {
            return map;
        }
        map.put("code", trace.getCode());
        map.put("info", trace.getInfo());
        // data is stored as JSON text, not as a nested object, so the payload carries it as a
        // string value.
        map.put("trace", JSON.toJSONString(trace.getData()));

        return map;
    }

    @NonNull
    public static Map<String, Object> buildParams(OriginDevice device, int type, boolean flag) {
        Map<String, Object> devResultMap = new HashMap<>();
        Map<String, Object> deviceInfoMap = new HashMap<>();
        Map<String, Object> appInfoMap = new HashMap<>();
        Map<String, Object> userInfoMap = new HashMap<>();
        Map<String, Object> mobileInfoMap = new HashMap<>();
        Map<String, Object> timeInfoMap = new HashMap<>();
        if (device != null) {
            final com.dalbetix.model.protocol.system.System system = device.system;
            if (system != null) {
                final Hardware hardware = system.hardware;
                if (hardware != null) {
                    deviceInfoMap.put("deviceUUID", device.system.hardware.uuid);
                    deviceInfoMap.put("deviceType", device.system.hardware.type);
                    deviceInfoMap.put("deviceMAC", device.system.hardware.macAddress);
                    deviceInfoMap.put("deviceSubType", device.system.hardware.subType);
                    deviceInfoMap.put("hardwareVer", device.system.hardware.version);

                    if (type == 1) {
                        // On success the value is fixed at 1. On failure it comes from
                        // AddDeviceRepository: for example, a stored 3 is sent as "3", and -1
                        // leaves the key out.
                        int encryptType = flag ? 1 : AddDeviceRepository.getInstance().getFailEncryptType();
                        // -1 时不传这个字段
                        if (encryptType != -1) {
                            deviceInfoMap.put("passwordEncrypt", String.valueOf(encryptType));
                        }
                    }
                }
                // The firmware version is added even when hardware is null, as long as system is
                // present.
                if (system.firmware != null) {
                    deviceInfoMap.put("firmwareVer", device.system.firmware.version);
                }
            }
        }
        appInfoMap.put("appName", App.getInstance().getAppId());
        appInfoMap.put("appVer", BaseApplication.getVersionName());
        appInfoMap.put("appType", 2);

        // Brand and model are joined by a comma, for example BRAND "x" and MODEL "y" give "x,y".
        mobileInfoMap.put("mobileModel", String.format("%s,%s", Build.BRAND, Build.MODEL));
        mobileInfoMap.put("systemVer", Build.VERSION.RELEASE);

        userInfoMap.put("userID", AccountRepository.getInstance().getUserId());
        String email = AccountRepository.getInstance().getEmail();
        // 用户邮箱统一转小写
        if (email != null) {
            email = email.toLowerCase();
        }
        userInfoMap.put("userEmail", email);
        // The region is upper-cased, for example "us" becomes "US".
        userInfoMap.put("regionCode", LocaleManager.getInstance().getCountry2().toUpperCase());

        // Epoch milliseconds are divided by 1000, so the time is in whole seconds.
        timeInfoMap.put("time", System.currentTimeMillis() / 1000);
        // getRawOffset is in milliseconds and ignores daylight saving, for example UTC+8 gives
        // 28800000.
        timeInfoMap.put("timeOffSet", TimeZone.getDefault().getRawOffset());

        devResultMap.put("deviceInfo", deviceInfoMap);
        devResultMap.put("appInfo", appInfoMap);
        devResultMap.put("userInfo", userInfoMap);
        devResultMap.put("mobileInfo", mobileInfoMap);
        devResultMap.put("timeInfo", timeInfoMap);
        return devResultMap;
    }
}
