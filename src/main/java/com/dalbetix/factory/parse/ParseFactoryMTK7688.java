/*
 * Turns one device JSON response into an OriginDevice. When the response has a non-empty channels
 * array, fastjson maps it directly to BGLDevice, ValveMts960 or OriginDevice according to
 * deviceType. Otherwise it parses a SimpleDevice, copies its basic fields onto a new OriginDevice,
 * and rebuilds channels, power consumption, triggers and timers from the control object, where
 * toggle and consumption may each be a single object or an array.
 */
package com.dalbetix.factory.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.enums.DeviceModel;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.SimpleDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.control.PowerConsumption;
import com.dalbetix.model.protocol.control.Timer;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.Trigger;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.mivira.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ParseFactoryMTK7688 {

    //检查并解析设备
    public static OriginDevice parseDevice(String responese) {

        OriginDevice device;
        String deviceTypeS = JSON.parseObject(responese,OriginDevice.class).getDeviceType();
        JSONArray channelsA = JSON.parseObject(responese).getJSONArray("channels");
        if (channelsA != null && channelsA.size() > 0) {
            if (DeviceModel.BGL120A.toString().equals(deviceTypeS) || DeviceModel.BGL120A.toString().equals(deviceTypeS)) {

                device = JSON.parseObject(responese, BGLDevice.class);
            } else if (DeviceModel.BHM110X.toString().equals(deviceTypeS)) {
                ValveMts960 deviceT = JSON.parseObject(responese, ValveMts960.class);
                device = deviceT;
            } else {
                device = JSON.parseObject(responese, OriginDevice.class);
            }

        } else {

            device = new OriginDevice();
            SimpleDevice deviceT = JSON.parseObject(responese, SimpleDevice.class);
            device.setSystem(deviceT.getSystem());
            device.setBindTime(deviceT.getBindTime());
            device.setOnlineStatus(deviceT.getOnlineStatus());
            device.setDevIconId(deviceT.getDevIconId());
            device.setUserDevIcon(deviceT.getDevIconId());
            device.setDevName(deviceT.getDevName());
            device.setUuid(deviceT.getUuid());
            // Re-parsed as a tree to reach the raw control object, whose toggle and consumption
            // entries change shape.
            JSONObject responseO = JSON.parseObject(responese);
            // Falls back to system.hardware for a missing uuid. This runs before the triggers and
            // timers below copy device.uuid, so they receive the fallback value.
            if (StringUtils.isNullOrEmpty(device.uuid)) {
                device.uuid = device.system.hardware.getUuid();
            }

            //解析控制
            JSONObject resultReserved = responseO != null ? responseO.getJSONObject("control") : null;
            List<Channel> channels = new ArrayList<>();
            Object toggleS = resultReserved != null ? resultReserved.get("toggle") : null;
            if (toggleS != null) {

                // A single toggle object gives one channel; an array gives one channel per
                // element, in array order.
                if (toggleS instanceof JSONObject) {

                    Toggle toggle = JSON.parseObject(((JSONObject) toggleS).toJSONString(), Toggle.class);
                    Channel channel = new Channel(device);
                    channel.setToggle(toggle);
                    channels.add(channel);
                } else if (toggleS instanceof JSONArray) {
                    JSONArray toggleA = (JSONArray) toggleS;
                    for (int i = 0; i < toggleA.size(); i++) {
                        JSONObject toggleO = toggleA.getJSONObject(i);
                        Toggle toggle = JSON.parseObject(toggleO.toJSONString(), Toggle.class);
                        Channel channel = new Channel(device);
                        channel.setToggle(toggle);
                        channels.add(channel);
                    }
                }
            }
            Object consumptionT = resultReserved != null ? resultReserved.get("consumption") : null;
            if (consumptionT != null) {

                if (consumptionT instanceof JSONObject) {
                    JSONObject consumptionO = (JSONObject) consumptionT;
                    // A single consumption object goes to the first channel, and only when the
                    // object is non-empty and at least one channel exists.
                    if (consumptionO.size() > 0 && channels.size() > 0) {
                        PowerConsumption poc = JSON.parseObject(consumptionO.toJSONString(), PowerConsumption.class);
                        channels.get(0).setConsumption(poc);
                    }
                } else if (consumptionT instanceof JSONArray) {
                    JSONArray consumptionsO = (JSONArray) consumptionT;
                    for (int i = 0; i < consumptionsO.size(); i++) {
                        JSONObject consumptionO = consumptionsO.getJSONObject(i);
                        PowerConsumption poc = JSON.parseObject(consumptionO.toJSONString(), PowerConsumption.class);
                        // Array consumptions map by position; three consumptions with two channels
                        // fill channels 0 and 1 and drop the third.
                        if (channels.size() > i) {
                            channels.get(i).setConsumption(poc);
                        }

                    }

                }
            }

            // getString turns the trigger value back into JSON text for parseArray; when
            // parseArray gives null, no triggers are added.
            String trigger = resultReserved != null ? resultReserved.getString("trigger") : null;
            List<Trigger> triggerS = JSON.parseArray(trigger, Trigger.class);
            if (triggerS != null) {

                for (Trigger triggerI : triggerS) {

                    // Each trigger gets the device's name and uuid, then is put into the device's
                    // trigger collection under its id.
                    triggerI.setDeviceName(device.devName);
                    triggerI.setUuid(device.uuid);
                    device.getTriggers().put(triggerI.id, triggerI);
                }
            }
            String timer = resultReserved != null ? resultReserved.getString("timer") : null;
            List<Timer> timersT = JSON.parseArray(timer, Timer.class);
            if (timersT != null) {

                // Timers get the same treatment as triggers: the device name and uuid are copied
                // in, then each is put under its id.
                for (Timer timerI : timersT) {

                    timerI.setDeviceName(device.devName);
                    timerI.setUuid(device.uuid);
                    device.getTimers().put(timerI.id, timerI);
                }
            }
            // isFake is cleared only on this path; on the channel-array path it keeps whatever
            // fastjson mapped.
            device.isFake = false;
            device.setChannels(channels);
        }
        return device;
    }
}
