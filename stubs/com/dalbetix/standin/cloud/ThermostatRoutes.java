package com.dalbetix.standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud's thermostat endpoints, a part of the {@link CloudStandIn}: the temperature presets of each device (list, save, delete by tid), the sensor
 * history (list by time range, reset by capacity; its export by e-mail is DeviceRoutes') and the
 * weather service, which the app reaches through its setting "weatherUrl" pointed at
 * {@link #weatherUrl}.
 *
 * Everything is held in memory; tests fill the maps and read them back.
 */
public class ThermostatRoutes {

    /** Presets [{tid, name, temperature, type}] by device uuid. */
    public final Map<String, JSONArray> presets = new ConcurrentHashMap<>();
    /** History points [{timestamp, temp}] by device uuid, timestamps in device time (seconds). */
    public final Map<String, JSONArray> history = new ConcurrentHashMap<>();
    /** The outdoor temperature in Kelvin that the weather service answers, by {@link #place}; a place without one is an error. */
    public final Map<String, Float> weather = new ConcurrentHashMap<>();

    private final CloudStandIn cloud;

    ThermostatRoutes(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.on("/device/v1/temperature/presetList", call -> {
            call.requireAccount();
            JSONObject list = new JSONObject();
            list.put("channel", 0);
            list.put("presets", presets.getOrDefault(call.json().getString("uuid"), new JSONArray()));
            return new JSONArray(java.util.Collections.singletonList(list));
        });
        cloud.on("/device/v1/temperature/presetHandle", call -> {
            call.requireAccount();
            JSONObject saved = null;
            for (Object o : (JSONArray) call.params) {
                JSONObject item = (JSONObject) o;
                JSONArray list = presets.computeIfAbsent(item.getString("uuid"), k -> new JSONArray());
                saved = new JSONObject();
                saved.put("tid", item.getString("tid") == null || item.getString("tid").isEmpty()
                        ? UUID.randomUUID().toString().replace("-", "") : item.getString("tid"));
                saved.put("name", item.getString("name"));
                saved.put("temperature", item.getIntValue("temperature"));
                saved.put("type", item.getIntValue("type"));
                String tid = saved.getString("tid");
                list.removeIf(p -> tid.equals(((JSONObject) p).getString("tid")));
                list.add(saved);
            }
            return saved;
        });
        cloud.on("/device/v1/temperature/channelTids", call -> {
            call.requireAccount();
            JSONArray list = presets.getOrDefault(call.json().getString("uuid"), new JSONArray());
            List<Object> tids = call.json().getJSONArray("tids");
            list.removeIf(p -> tids.contains(((JSONObject) p).getString("tid")));
            return null;
        });
        cloud.on("/device/v1/sensor/historyList", call -> {
            call.requireAccount();
            JSONObject q = call.json();
            JSONArray points = new JSONArray();
            int earliest = 0;
            for (Object o : history.getOrDefault(q.getString("uuid"), new JSONArray())) {
                int t = ((JSONObject) o).getIntValue("timestamp");
                earliest = earliest == 0 ? t : Math.min(earliest, t);
                if (t >= q.getIntValue("startTime") && t <= q.getIntValue("endTime")) {
                    points.add(o);
                }
            }
            return new JSONObject().fluentPut("channel", q.getIntValue("channel")).fluentPut("earliestTime", earliest)
                    .fluentPut("syncedTime", q.getIntValue("endTime")).fluentPut("history", points);
        });
        cloud.on("/device/v1/sensor/capacity", call -> {
            call.requireAccount();
            history.remove(call.json().getString("uuid"));
            return null;
        });
        cloud.onRaw("/data/2.5/weather", call -> {
            Float kelvin = weather.get(place(call.json().getDoubleValue("lat"), call.json().getDoubleValue("lon")));
            if (kelvin == null) {
                throw new CloudStandIn.CloudError(404, null);
            }
            return new JSONObject().fluentPut("main", new JSONObject().fluentPut("temp", kelvin));
        });
    }

    /**
     * The key of a place in {@link #weather}: its latitude and longitude in degrees, rounded to four
     * decimals (about 10 m), so that a place matches however many digits a query gives it.
     */
    public static String place(double lat, double lon) {
        return String.format(Locale.ROOT, "%.4f,%.4f", lat, lon);
    }

    /** The weather address template for the app's setting "weatherUrl". */
    public String weatherUrl() {
        return cloud.url() + "data/2.5/weather?lat=%f&lon=%f&APPID=%s";
    }
}
