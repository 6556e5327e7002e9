/*
 * Converts a device's timer map to and from the JSON string kept in MSDeviceTimerBean.data.
 * parseTimers returns null for a missing bean, null data or bad JSON, and buildBean makes a full
 * row from the three ids and the map.
 */
package com.dalbetix.database.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.dalbetix.database.roomBean.MSDeviceTimerBean;
import com.dalbetix.model.protocol.control.timer.CustomTimer;

import java.util.Map;

public class MSDeviceTimerUtil {
    public static Map<String, CustomTimer> parseTimers(MSDeviceTimerBean deviceTimerBean) {
        if (deviceTimerBean != null && deviceTimerBean.data != null) {
            try {
                // The anonymous subclass keeps the generic type, so fastjson builds CustomTimer
                // values instead of generic JSON objects.
                TypeReference<Map<String, CustomTimer>> typeRef
                        = new TypeReference<Map<String, CustomTimer>>() {
                };
                return JSON.parseObject(deviceTimerBean.data, typeRef);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public static MSDeviceTimerBean buildBean(String userGuid, String deviceUuid, String subId, Map<String, CustomTimer> timers) {
        MSDeviceTimerBean msDeviceTimerBean = new MSDeviceTimerBean();
        msDeviceTimerBean.userGuid = userGuid;
        msDeviceTimerBean.deviceUuid = deviceUuid;
        msDeviceTimerBean.subId = subId;
        // The whole map is serialized as one JSON object keyed by timer id.
        msDeviceTimerBean.data = JSON.toJSONString(timers);
        return msDeviceTimerBean;
    }
}
