/*
 * Decides whether an incoming Toggle or Light message is newer than the last one recorded for the
 * same device and channel. Each message kind has its own map, keyed by the device id followed by
 * the channel number, holding times in milliseconds. isLightUsable and isToggleUsable compare with
 * the stored time and store the new time when they accept. saveLightTime and saveToggleTime store
 * a message's time, taking the device id from header.from. All state lives in the single enum
 * constant.
 */
package com.dalbetix.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.Header;
import com.dalbetix.model.protocol.control.Light;
import com.dalbetix.model.protocol.control.Toggle;
import com.mivira.framework.utils.StringUtils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

// Keeps the last timestamp per device and channel so that older Toggle and Light messages can be rejected.
public enum ToggleManager {
    INSTANCE;

    /**
     * The key is the device id followed by the channel, so device "d" on channel 1 gives "d1".
     * Values come from getTimeStamp.
     */
    private Map<String, Long> lastToggleTimes = new HashMap<>();
    /**
     * Uses the same key scheme for light messages, kept apart from the toggle times.
     */
    private Map<String, Long> lastLightTimes = new HashMap<>();

    /**
     * Returns null when the payload has no light entry. Otherwise it prefers a top-level channel,
     * then the channel of the light object, or of the first element when light is an array. An
     * empty array leaves the channel null.
     */
    private Integer getLightChannel(BaseBean baseBean) {
        JSONObject payload = baseBean.payload;
        Object light = payload.get("light");
        if (light == null) {
            return null;
        }
        Integer channel = payload.getInteger("channel");
        if (channel == null) {
            if (light instanceof JSONObject) {
                JSONObject json = (JSONObject) light;
                Light light1 = JSON.parseObject(json.toJSONString(), Light.class);
                channel = light1.getChannel();
            } else if (light instanceof JSONArray) {
                JSONArray array = (JSONArray) light;
                if (array.size() > 0) {
                    JSONObject json = (JSONObject) array.get(0);
                    Light light1 = JSON.parseObject(json.toJSONString(), Light.class);
                    channel = light1.getChannel();
                }
            }
        }
        return channel;
    }

    /**
     * Joins header seconds and the millisecond part into one value, so timestamp 1700 with
     * timestampMs 250 gives 1700250.
     */
    private long getTimeStamp(BaseBean baseBean) {
        return baseBean.header.timestamp * 1000L + baseBean.header.timestampMs;
    }

    /**
     * Looks for togglex first and falls back to toggle, then finds the channel the same way as for
     * light.
     */
    private Integer getToggleChannel(BaseBean baseBean) {
        JSONObject payload = baseBean.payload;
        Object toggle = payload.get("togglex");
        if (toggle == null) {
            toggle = payload.get("toggle");
        }
        if (toggle == null) {
            return null;
        }
        Integer channel = payload.getInteger("channel");
        if (channel == null) {
            if (toggle instanceof JSONObject) {
                Toggle toggle1 = JSON.parseObject(((JSONObject) toggle).toJSONString(), Toggle.class);
                channel = toggle1.channel;
            } else if (toggle instanceof JSONArray) {
                JSONArray array = (JSONArray) toggle;
                if (array.size() > 0) {
                    JSONObject json = (JSONObject) array.get(0);
                    Toggle toggle1 = JSON.parseObject(json.toJSONString(), Toggle.class);
                    channel = toggle1.channel;
                }
            }
        }
        return channel;
    }

    /**
     * Rejects a missing device id or message and an incomplete header. Otherwise it accepts the
     * first message for a key, and any later message whose time is not earlier than the stored
     * one, storing the new time on acceptance. Equal times pass, so a repeated message is
     * accepted.
     */
    private boolean isUsable(Map<String, Long> times, String deviceId, BaseBean baseBean, boolean isLight) {
        if (StringUtils.isNullOrEmpty(deviceId) || baseBean == null) {
            return false;
        }
        Header header = baseBean.header;
        if (header == null) {
            return false;
        }
        if (StringUtils.isNullOrEmpty(baseBean.header.namespace) || StringUtils.isNullOrEmpty(baseBean.header.method)) {
            return false;
        }
        Integer channel;
        if (isLight) {
            channel = getLightChannel(baseBean);
        } else {
            channel = getToggleChannel(baseBean);
        }
        // A missing channel is keyed as 0, so a message without a channel shares its entry with
        // channel 0.
        String key = String.format("%s%s", deviceId, channel == null ? 0 : channel);
        Long lastToggleTimeObj = times.get(key);

        long nowInLong = getTimeStamp(baseBean);
        if (lastToggleTimeObj == null) {
            times.put(key, nowInLong);
            return true;
        }

        long lastInLong = lastToggleTimeObj;
        // For example, a stored 5000 and a new 4999 give false and leave 5000 in place.
        if (nowInLong < lastInLong) {
            KLog.b("Time smaller than last. now=" + nowInLong + ",last=" + lastInLong + ",value=" + (lastInLong - nowInLong));
            return false;
        }
        times.put(key, nowInLong);
        return true;
    }

    /**
     * Overwrites the stored time without comparing it first, unlike isUsable, which keeps the
     * newer value.
     */
    private void saveTime(Map<String, Long> times, BaseBean baseBean) {
        if (baseBean == null) {
            return;
        }
        Header header = baseBean.header;
        if (header == null) {
            return;
        }
        if (StringUtils.isNullOrEmpty(baseBean.header.namespace) || StringUtils.isNullOrEmpty(baseBean.header.method)) {
            return;
        }
        // The device id is the third slash-separated part of header.from, so "/x/dev/y" gives
        // "dev".
        String from = baseBean.header.from.split("/")[2];
        if (StringUtils.isNullOrEmpty(from)) {
            return;
        }
        // The channel is found the same way as in isUsable.
        Integer channel = times == lastLightTimes ? getLightChannel(baseBean) : getToggleChannel(baseBean);
        String key = String.format("%s%s", from, channel == null ? 0 : channel);
        long nowInLong = getTimeStamp(baseBean);
        KLog.b(nowInLong);
        times.put(key, nowInLong);
    }

    public boolean isLightUsable(String fromDeviceId, BaseBean baseBean) {
        return isUsable(lastLightTimes, fromDeviceId, baseBean, true);
    }

    public boolean isToggleUsable(String fromDeviceId, BaseBean baseBean) {
        return isUsable(lastToggleTimes, fromDeviceId, baseBean, false);
    }

    public void saveLightTime(BaseBean baseBean) {
        saveTime(lastLightTimes, baseBean);
    }

    public void saveToggleTime(BaseBean baseBean) {
        saveTime(lastToggleTimes, baseBean);
    }

    /**
     * Reads only the toggle map, and returns 0 when nothing has been stored for this switch and
     * channel.
     */
    public long getTimeStamp(String switchId, int channel) {
        String key = String.format("%s%s", switchId, channel);
        return lastToggleTimes.get(key) == null ? 0 : lastToggleTimes.get(key);
    }
}
