package com.dalbetix.standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud's grow light endpoints, a part of the {@link CloudStandIn}: the system plant catalogue, the account's custom plants, the plants each light
 * channel grows (/device/v1/plant), the plant reminder, and the device configs per channel
 * (/device/v1/config/update, read back through /device/v1/bindingStates).
 *
 * Everything is held in memory; tests fill {@link #systemPlants} and read the maps.
 */
public class PlantRoutes {

    /** The catalogue /plant/v1/config/getSystemPlant answers. */
    public final List<JSONObject> systemPlants = new ArrayList<>();
    /** Custom plants by account. */
    public final Map<CloudStandIn.Account, List<JSONObject>> customPlants = new ConcurrentHashMap<>();
    /** [{channel, plant:[{id,type}]}] by device uuid. */
    public final Map<String, JSONArray> managePlants = new ConcurrentHashMap<>();
    /** {status, notifyTime} by device uuid. */
    public final Map<String, JSONObject> notify = new ConcurrentHashMap<>();
    /** The device configs, one entry per channel, by device uuid. */
    public final Map<String, JSONArray> configs = new ConcurrentHashMap<>();

    PlantRoutes(CloudStandIn cloud) {
        cloud.on("/plant/v1/config/getSystemPlant", call -> new JSONArray(new ArrayList<>(systemPlants)));
        cloud.on("/plant/v1/getCustomPlant", call -> new JSONArray(new ArrayList<>(custom(call.requireAccount()))));
        cloud.on("/plant/v1/createCustomPlant", call -> {
            JSONObject plant = (JSONObject) call.json().clone();
            plant.put("id", UUID.randomUUID().toString().replace("-", ""));
            plant.put("type", 3);
            custom(call.requireAccount()).add(plant);
            return plant;
        });
        cloud.on("/plant/v1/updateCustomPlant", call -> {
            JSONObject plant = findCustom(call.requireAccount(), call.json().getString("id"));
            plant.putAll(call.json());
            return null;
        });
        cloud.on("/plant/v1/deleteCustomPlant", call -> {
            JSONObject plant = findCustom(call.requireAccount(), call.json().getString("plantId"));
            custom(call.account).remove(plant);
            return null;
        });
        cloud.on("/device/v1/plant/getManagePlant", call -> managePlants.getOrDefault(uuidOf(call), new JSONArray()));
        cloud.on("/device/v1/plant/relatePlant", call -> {
            mergeByChannel(managePlants.computeIfAbsent(uuidOf(call), k -> new JSONArray()), call.json().getJSONArray("list"));
            return null;
        });
        cloud.on("/device/v1/plant/getNotify", call -> notify.getOrDefault(uuidOf(call), new JSONObject()));
        cloud.on("/device/v1/plant/setNotify", call -> {
            notify.put(uuidOf(call), new JSONObject()
                    .fluentPut("status", call.json().getIntValue("status"))
                    .fluentPut("notifyTime", call.json().getIntValue("notifyTime")));
            return null;
        });
        cloud.on("/device/v1/config/update", call -> {
            mergeByChannel(configs.computeIfAbsent(uuidOf(call), k -> new JSONArray()), call.json().getJSONArray("config"));
            return null;
        });
        cloud.on("/device/v1/bindingStates", call -> {
            call.requireAccount();
            JSONArray states = new JSONArray();
            for (Object uuid : call.json().getJSONArray("uuids")) {
                states.add(new JSONObject().fluentPut("uuid", uuid)
                        .fluentPut("config", configs.getOrDefault(String.valueOf(uuid), new JSONArray())));
            }
            return states;
        });
    }

    private List<JSONObject> custom(CloudStandIn.Account account) {
        return customPlants.computeIfAbsent(account, a -> new ArrayList<>());
    }

    /** A plant the account does not own is answered with apiStatus 1001. */
    private JSONObject findCustom(CloudStandIn.Account account, String id) throws CloudStandIn.CloudError {
        for (JSONObject plant : custom(account)) {
            if (plant.getString("id").equals(id)) {
                return plant;
            }
        }
        throw new CloudStandIn.CloudError(1001, null);
    }

    private static String uuidOf(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        call.requireAccount();
        String uuid = call.json().getString("uuid");
        if (uuid == null) {
            throw new CloudStandIn.CloudError(1001, null);
        }
        return uuid;
    }

    /** Entries replace the held entry of the same channel; fields of an entry are merged. */
    private static void mergeByChannel(JSONArray held, JSONArray entries) throws CloudStandIn.CloudError {
        if (entries == null) {
            throw new CloudStandIn.CloudError(1001, null);
        }
        for (Object o : entries) {
            JSONObject entry = (JSONObject) o;
            JSONObject same = null;
            for (Object h : held) {
                if (((JSONObject) h).getIntValue("channel") == entry.getIntValue("channel")) {
                    same = (JSONObject) h;
                }
            }
            if (same == null) {
                held.add(entry);
            } else {
                same.putAll(entry);
            }
        }
    }
}
