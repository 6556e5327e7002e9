/*
 * Builds device and rule models from JSON with fastjson. parseOriginDevice maps the device, then
 * groups the toggles, lights and power readings in its digest into Channel objects by channel
 * number. parseTimer and parseTrigger each merge an action JSON with a result JSON, taking every
 * field from the action and only the count from the result. The list forms pair the two arrays
 * index by index, and each trigger also gets a fixed if/do/then rule built from its duration and
 * week.
 */
package com.dalbetix.factory.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.enums.DeviceModel;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.control.Light;
import com.dalbetix.model.protocol.control.PowerConsumption;
import com.dalbetix.model.protocol.control.RuleBean;
import com.dalbetix.model.protocol.control.Timer;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.Trigger;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.system.Digest;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParseFactoryMTK7687 {


    /**
     * The JSON must contain a digest, because its toggle, light and consumption lists are read
     * without a null check.
     */
    public static OriginDevice parseOriginDevice(String content) {
        OriginDevice device = JSON.parseObject(content, OriginDevice.class);
        //解析device的通道信息
        Digest digest = device.getDigest();
        // channels stays empty when the digest has no toggle list, and then every light and
        // consumption below is skipped, since no channel number is below a size of 0.
        List<Channel> channels = new ArrayList<>();
        List<Toggle> toggles = digest.toggleX;
        List<Light> light = digest.light;
        List<PowerConsumption> powerConsumptions = digest.powerConsumptions;
        if (toggles != null) {
            // Sorting in place by toggle channel makes list position the channel id. Toggles on
            // channels 2, 0, 1 become ids 0, 1, 2. If the numbers have gaps, such as 0 and 2, the
            // ids become 0 and 1, and a light or consumption on channel 2 is then dropped by the
            // size checks below.
            Collections.sort(toggles, ParseFactoryMTK7687::compareToggleChannel);
            for (int i = 0; i < toggles.size(); i++) {
                Channel channel = new Channel(device);
                channel.id = i;
                Toggle toggle = toggles.get(i);
                channel.toggle = toggle;
                channels.add(channel);
            }
            //channel的数量即大致设备按钮数量
            device.setChannels(channels);
        }

        // A BHM110X device is parsed again as ValveMts960 and takes over the channels built above;
        // the lights and consumptions below attach to those same Channel objects.
        if (DeviceModel.BHM110X.toString().equals(device.getDeviceType())) {
            ValveMts960 deviceT = JSON.parseObject(content, ValveMts960.class);
            deviceT.setChannels(device.getChannels());
            device = deviceT;
        }

        if (light != null && light.size() > 0) {
            for (int i = 0; i < light.size(); i++) {

                Light lightI = light.get(i);
                // Lights whose channel number is at or past the channel count are ignored; with
                // two channels, a light on channel 2 is skipped.
                if (lightI.getChannel() < channels.size()) {
                    Channel channel = channels.get(lightI.getChannel());
                    channel.light = lightI;
                }
            }

        }


        if (powerConsumptions != null && powerConsumptions.size() > 0) {
            for (int i = 0; i < powerConsumptions.size(); i++) {

                PowerConsumption powerConsumption = powerConsumptions.get(i);
                // Consumptions follow the same rule as lights: they attach by channel number only
                // when that number is below the channel count.
                if (powerConsumption.getChannel() < channels.size()) {
                    channels.get(powerConsumption.getChannel()).consumption = powerConsumption;
                }
            }

        }

        // When the top-level uuid is null or empty, the hardware uuid is used instead, which
        // requires system and its hardware to be present. For BHM110X this reads the re-parsed
        // ValveMts960 object.
        if (StringUtils.isNullOrEmpty(device.uuid)){
            device.uuid = device.system.hardware.getUuid();
        }



        return device;
    }

    /**
     * Sorts ascending by channel number; Integer.compare cannot overflow the way subtracting the
     * two ints could.
     */
    private static int compareToggleChannel(Toggle o1, Toggle o2) {

        return Integer.compare(o1.channel, o2.channel);
    }


    /**
     * Returns null if either string is null or empty. Otherwise the action JSON supplies every
     * field and the result JSON only the count, which overwrites the action's count.
     */
    public static Timer parseTimer(String action, String result) {
        if (StringUtil.isEmptyOrNull(action) || StringUtil.isEmptyOrNull(result)) {
            return null;
        } else {
            Timer actionT = JSON.parseObject(action, Timer.class);

            Timer resultT = JSON.parseObject(result, Timer.class);

            actionT.setCount(resultT.getCount());
            return actionT;
        }
    }


    /**
     * Returns an empty list, not null, when either array is null or the sizes differ. Pairs whose
     * action or result string is empty are left out, so three input pairs with one empty result
     * give two timers.
     */
    public static List<Timer> parseTimers(JSONArray actionA, JSONArray resultA) {
        List<Timer> timers = new ArrayList<>();
        if (actionA != null && resultA != null && resultA.size() == actionA.size()) {
            for (int i = 0; i < resultA.size(); i++) {
                String actionS = actionA.getString(i);
                String resultS = resultA.getString(i);
                Timer timer = parseTimer(actionS, resultS);
                if (timer != null) {
                    timers.add(timer);
                }
            }
        }
        return timers;
    }


    /**
     * Returns null on empty input, like parseTimer. The action must contain a rule, because its
     * duration and week are read to build the then part.
     */
    public static Trigger parseTrigger(String action, String result) {
        if (StringUtil.isEmptyOrNull(action) || StringUtil.isEmptyOrNull(result)) {
            return null;
        } else {
            Trigger actionT = JSON.parseObject(action, Trigger.class);

            Trigger resultT = JSON.parseObject(result, Trigger.class);

            actionT.setCount(resultT.getCount());
            //组合if,then,and
            JSONObject thenO = Trigger.composeDelay(actionT.getRule().getDuration(), actionT.getRule().getWeek());
            // The rule is modified in place, so the returned trigger carries the built if, do and
            // then parts.
            RuleBean ruleBean = actionT.getRule();
            //构造do
            JSONObject doR = new JSONObject();
            // The do part holds the off toggle and the if part holds the on toggle, each stored as
            // a JSON string value rather than as a nested object.
            doR.put("toggle", JSON.toJSONString(Toggle.getOffToggle()));
            ruleBean.set_do_(doR);
            //构造if
            JSONObject ifT = new JSONObject();
            ifT.put("toggle", JSON.toJSONString(Toggle.getOnToggle()));
            ruleBean.set_if_(ifT);
            //构造 then
            ruleBean.set_then_(thenO);
            return actionT;
        }
    }


    /**
     * Pairs action and result strings by index, as parseTimers does: it returns an empty list on a
     * null array or a size mismatch and drops any pair with an empty string.
     */
    public static List<Trigger> parseTriggers(JSONArray actionA, JSONArray resultA) {
        List<Trigger> triggers = new ArrayList<>();
        if (actionA != null && resultA != null && resultA.size() == actionA.size()) {
            for (int i = 0; i < resultA.size(); i++) {
                String actionS = actionA.getString(i);
                String resultS = resultA.getString(i);
                Trigger trigger = parseTrigger(actionS, resultS);
                if (trigger != null) {
                    triggers.add(trigger);
                }
            }
        }
        return triggers;
    }
}
