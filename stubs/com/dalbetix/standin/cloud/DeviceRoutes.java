package com.dalbetix.standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud's device-detail endpoints, a part of the {@link CloudStandIn}:
 * renaming a device and its channels, unbinding it, the time zone rule of a zone,
 * the HomeKit setup code, the firmware updates the account's devices may take, the daily electricity
 * consumption (kept sorted by date) and its export by email.
 *
 * Devices are the account's device list entries ({uuid, devName, channels, ...}); everything else is
 * held in memory here, and tests fill {@link #homeKit}, {@link #firmwares} and {@link #consumption}.
 */
public class DeviceRoutes {

    /** The HomeKit info ({setupCode, setupId, homekitUuid, homekitToken}) by device uuid. */
    public final Map<String, JSONObject> homeKit = new ConcurrentHashMap<>();
    /** Firmware offers: {type, subType, version, md5, url, description, upgradeUuids:[...]}. */
    public final List<JSONObject> firmwares = new ArrayList<>();
    /** Daily logs ({date "yyyy-MM-dd", value Wh}) by device uuid. */
    public final Map<String, JSONArray> consumption = new ConcurrentHashMap<>();
    /** Every export request, as its params. */
    public final List<JSONObject> exports = new ArrayList<>();

    DeviceRoutes(CloudStandIn cloud) {
        cloud.on("/v1/Device/setDeviceName", call -> {
            String name = call.json().getString("devName");
            if (name == null || name.trim().isEmpty()) {
                throw new CloudStandIn.CloudError(1001, null);
            }
            device(call).put("devName", name);
            return null;
        });
        cloud.on("/v1/Device/alterChannel", call -> {
            JSONObject device = device(call);
            JSONArray channels = device.getJSONArray("channels");
            for (Object o : call.json().getJSONArray("channels")) {
                JSONObject change = (JSONObject) o;
                JSONObject channel = channels.getJSONObject(change.getIntValue("channelId"));
                channel.put("devName", change.getString("devName"));
            }
            return null;
        });
        cloud.on("/v1/Device/unBindDevice", call -> {
            call.requireAccount().devices.remove(device(call));
            return null;
        });
        cloud.on("/v1/Rule/getTimeRuleByTz", call -> timeRule(call.json().getString("tz")));
        cloud.on("/v1/homekit/getSetupCode", call -> {
            // A device without HomeKit info is answered with an empty object.
            return homeKit.getOrDefault(device(call).getString("uuid"), new JSONObject());
        });
        cloud.on("/device/v1/fmware/upgradeVersion", this::upgradeVersion);
        cloud.on("/device/v1/fmware/status", call -> {
            call.requireAccount();
            return null;
        });
        cloud.on("/v1/electriconsume/list", call -> consumptionList(device(call).getString("uuid"),
                call.json().getString("start"), call.json().getIntValue("count")));
        cloud.on("/v1/electriconsume/delete", call -> {
            consumption.remove(device(call).getString("uuid"));
            return null;
        });
        cloud.on("/v1/electriconsume/export", this::export);
        cloud.on("/device/v1/sensor/historyExport", this::export);
    }

    /** The account's device named by the "uuid" param; an unknown one is answered with 1001. */
    private static JSONObject device(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        JSONObject device = call.requireAccount().device(call.json().getString("uuid"));
        if (device == null) {
            throw new CloudStandIn.CloudError(1001, null);
        }
        return device;
    }

    /** The offers for the requested devices ({uuid, type, subType}), only for devices of the account. */
    private Object upgradeVersion(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        CloudStandIn.Account account = call.requireAccount();
        JSONArray types = new JSONArray();
        JSONArray common = new JSONArray();
        for (JSONObject device : account.devices) {
            for (JSONObject offer : firmwares) {
                if (offer.getString("type").equals(device.getString("deviceType"))
                        && offer.getString("subType").equals(device.getString("subType"))) {
                    types.add(new JSONObject().fluentPut("uuid", device.getString("uuid"))
                            .fluentPut("type", offer.getString("type")).fluentPut("subType", offer.getString("subType")));
                    if (!common.contains(offer)) {
                        common.add(offer);
                    }
                }
            }
        }
        return new JSONObject().fluentPut("deviceTypes", types)
                .fluentPut("firmwares", new JSONObject().fluentPut("commonFirmwares", common).fluentPut("subFirmwares", new JSONArray()));
    }

    /**
     * The days up to the end of month start ("yyyy-MM"), the latest count of them, oldest first, with
     * their total in Wh.
     */
    private Object consumptionList(String uuid, String start, int count) {
        JSONArray list = new JSONArray();
        int total = 0;
        for (Object o : consumption.getOrDefault(uuid, new JSONArray())) {
            JSONObject day = (JSONObject) o;
            if (start == null || day.getString("date").substring(0, 7).compareTo(start) <= 0) {
                list.add(day);
            }
        }
        while (list.size() > count) {
            list.remove(0);
        }
        for (Object o : list) {
            total += ((JSONObject) o).getIntValue("value");
        }
        return new JSONObject().fluentPut("total", total).fluentPut("days", list.size()).fluentPut("list", list);
    }

    private Object export(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        device(call);
        if (call.json().getString("email") == null || call.json().getString("email").isEmpty()) {
            throw new CloudStandIn.CloudError(1001, null);
        }
        synchronized (exports) {
            exports.add(call.json());
        }
        return null;
    }

    /**
     * The rule the device keeps for a zone: [[utc seconds, offset seconds, 1 when in daylight time],
     * ...], from the zone's transitions of this year and the next, led by the offset in force now.
     */
    static JSONObject timeRule(String tz) throws CloudStandIn.CloudError {
        ZoneId zone;
        try {
            zone = ZoneId.of(tz);
        } catch (Exception e) {
            throw new CloudStandIn.CloudError(1001, null);
        }
        ZoneRules rules = zone.getRules();
        Instant now = Instant.now();
        JSONArray rule = new JSONArray();
        rule.add(entry(rules, now));
        Instant end = ZonedDateTime.now(zone).plusYears(2).withDayOfYear(1).toInstant();
        ZoneOffsetTransition next = rules.nextTransition(now);
        while (next != null && next.getInstant().isBefore(end)) {
            rule.add(entry(rules, next.getInstant()));
            next = rules.nextTransition(next.getInstant());
        }
        return new JSONObject().fluentPut("tz", tz).fluentPut("timeRule", rule);
    }

    private static JSONArray entry(ZoneRules rules, Instant at) {
        return new JSONArray().fluentAdd(at.getEpochSecond())
                .fluentAdd(rules.getOffset(at).getTotalSeconds())
                .fluentAdd(rules.isDaylightSavings(at) ? 1 : 0);
    }
}
