package com.dalbetix.standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud's add-device endpoints, a part of the {@link CloudStandIn}: the
 * info of a device of the account (devInfo answers {@link #NOT_BOUND} for another), the install
 * videos (devExtraInfo), the appearance of devices a BLE scan found, and the name and icon a new
 * device gets.
 *
 * A device is bound when {@link #bind} is told that it reached the cloud with an account's user id,
 * the one the app gave it in Appliance.Config.Key. Tests fill {@link #videos} and
 * {@link #appearances}.
 */
public class AddDeviceRoutes {

    /** apiStatus of devInfo for a device no account holds. */
    public static final int NOT_BOUND = 1200;

    /** Install videos: {deviceType, subType, url, showName, showContent, showNote}. */
    public final List<JSONObject> videos = new ArrayList<>();
    /** By BLE uuid: {uuid, appearanceId, deviceType, subType, macAddr}. */
    public final Map<String, JSONObject> appearances = new ConcurrentHashMap<>();
    private final CloudStandIn cloud;

    AddDeviceRoutes(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.on("/v1/Device/devInfo", AddDeviceRoutes::bound);
        cloud.on("/v1/device/devExtraInfo", call -> new JSONObject()
                .fluentPut("installationVideo", new JSONArray(new ArrayList<>(videos)))
                .fluentPut("userManual", new JSONArray())
                .fluentPut("voiceControl", new JSONArray()));
        cloud.on("/device/v1/appearance/getAppearanceInfo", call -> {
            JSONArray found = new JSONArray();
            for (Object uuid : call.json().getJSONArray("uuids")) {
                JSONObject appearance = appearances.get(String.valueOf(uuid));
                if (appearance != null) {
                    found.add(appearance);
                }
            }
            return found;
        });
        cloud.on("/v1/Device/alterInfo", call -> {
            JSONObject device = bound(call);
            device.put("devName", call.json().getString("name"));
            device.put("devIconId", call.json().getString("devIconId"));
            return null;
        });
        cloud.on("/v1/Device/setSysDeviceIcon", call -> {
            bound(call).put("devIconId", call.json().getString("devIconId"));
            return null;
        });
    }

    /** The device reached the cloud with this user id: it joins that account's device list. */
    public boolean bind(String userId, JSONObject device) {
        CloudStandIn.Account account = cloud.accountOfUser(userId);
        if (account == null) {
            return false;
        }
        synchronized (account.devices) {
            account.devices.removeIf(d -> device.getString("uuid").equals(d.getString("uuid")));
            account.devices.add(device);
        }
        return true;
    }

    private static JSONObject bound(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        JSONObject device = call.requireAccount().device(call.json().getString("uuid"));
        if (device == null) {
            throw new CloudStandIn.CloudError(NOT_BOUND, null);
        }
        return device;
    }
}
