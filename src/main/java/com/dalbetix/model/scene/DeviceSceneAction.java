/*
 * Collects the per-channel scene actions chosen for one device and turns them into toggle
 * commands. Scene.toJSON calls getJSON for each device. getJSON sorts the channel list, skips
 * no-action channels and, when several channels exist, skips channel 0, then wraps each remaining
 * action in a SceneCmd. setChannels and getJSON sort the same list in place but in opposite
 * orders, so the list order depends on which of them ran last.
 */
package com.dalbetix.model.scene;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.enums.ProtocolType;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.control.Toggle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceSceneAction implements Serializable {

    /**
     * Must be set before getJSON, getUuid or getDevName is called, since each reads it without a
     * null check.
     */
    private OriginDevice device;
    private List<SceneAction> channels = new ArrayList<>();

    public DeviceSceneAction() {
    }

    public DeviceSceneAction(OriginDevice device) {
        this.device = device;
    }

    public DeviceSceneAction(OriginDevice device, List<SceneAction> channels) {
        this.device = device;
        this.channels = channels;
    }


    /**
     * Builds one command: ACTION_ON gives an on toggle for the channel and any other action value
     * gives an off toggle. The command uses the ToggleX form only when the device protocol is
     * PROTOCOL_7687. A null action fails on unboxing.
     */
    private void actionToJSON(JSONArray jsonArray, SceneAction action) {
        String uuid = action.getUuid();
        DeviceRepository.getInstance().getCachedDevice(uuid);
        int act = action.getAction();
        int cnn = action.getChannel();

        Toggle toggle = act == SceneAction.ACTION_ON ? Toggle.getOnToggle(cnn) : Toggle.getOffToggle(cnn);
        jsonArray.add(JSON.toJSON(new SceneCmd(toggle, this.device.protocolType() == ProtocolType.PROTOCOL_7687)));
    }

    /**
     * Ascending channel order, used by getJSON.
     */
    private int compare(SceneAction o1, SceneAction o2) {
        return Integer.compare(o1.getChannel(), o2.getChannel());
    }

    private boolean mainChannel() {
        return channels.size() == 1 && channels.get(0).getChannel() == 0;
    }

    /**
     * Descending channel order, used by setChannels.
     */
    private int sort(SceneAction o1, SceneAction o2) {
        return Integer.compare(o2.getChannel(), o1.getChannel());
    }

    /**
     * Returns the first non-null action for the channel, or null when none matches or the list is
     * null or empty.
     */
    public SceneAction getChannelAction(int channel) {
        if (channels != null && channels.size() > 0) {
            for (SceneAction action : channels) {
                if (action != null && action.getChannel() == channel) {
                    return action;
                }
            }
        }
        return null;
    }

    public List<SceneAction> getChannels() {
        return channels;
    }

    public String getDevName() {
        return device.devName;
    }

    public OriginDevice getDevice() {
        return device;
    }

    /**
     * Example: channels ch0 ON, ch1 OFF and ch2 NO_ACTION give len 3. ch0 is skipped as the main
     * channel, ch1 adds one off command and ch2 adds nothing, so the result holds one command. A
     * lone ch0 ON does produce a command, because len is 1. The sort here reorders the list this
     * object holds.
     */
    public JSONArray getJSON() {
        JSONArray jsonArray = new JSONArray();
        int len = channels.size();
        SceneAction action;

        Collections.sort(channels, this::compare);
        //是否全开
        boolean allOn = len > 1;
        //是否全关
        boolean allOff = len > 1;
        //是否不变
        boolean allNoAction = true;
        for (int i = 0; i < len; i++) {
            action = channels.get(i);
            if (action.getAction() == SceneAction.ACTION_NO_ACTION) {
                allOn = allOff = false;
                continue;
            }

            allNoAction = false;
            // With several channels, channel 0 is left out; with a single channel it is sent
            // whatever its number.
            if (len <= 1 || action.getChannel() != 0) {

                actionToJSON(jsonArray, action);

                if (allOff && action.getAction().equals(SceneAction.ACTION_OFF)) {
                    allOff = false;
                }
                if (allOn && action.getAction().equals(SceneAction.ACTION_ON)) {
                    allOn = false;
                }

            }

        }
        if (allNoAction) {
            jsonArray.clear();
        }
        return jsonArray;
    }

    public String getUuid() {
        return device.uuid;
    }

    /**
     * Returns true as soon as one channel is ON; a null entry or a null action throws.
     */
    public boolean isActionOn() {
        if (channels != null && channels.size() > 0) {
            for (SceneAction action : channels) {
                if (action.isOn()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sorts the caller's list itself, highest channel first; a null list throws.
     */
    public void setChannels(List<SceneAction> channels) {
        this.channels = channels;
        //设备需要按照渠道号排序
        Collections.sort(channels, this::sort);
    }

    public void setDevice(OriginDevice device) {
        this.device = device;
    }
}
