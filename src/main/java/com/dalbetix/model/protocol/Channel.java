/*
 * Models one switchable channel of a device: its on/off Toggle, Light settings, type string and
 * display names, plus a back reference to its OriginDevice. Fields marked with deserialize and
 * serialize false (consumption, loading, device) stay in memory and are left out of JSON. The
 * getters handle absent state differently. getLight creates and keeps a Light. getToggle returns
 * an off toggle without storing it. open and doorEnable answer false when no toggle is set.
 */
package com.dalbetix.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.dalbetix.model.protocol.control.Light;
import com.dalbetix.model.protocol.control.PowerConsumption;
import com.dalbetix.model.protocol.control.Toggle;

import java.io.Serializable;

public class Channel implements Serializable {
    public static final int CHANNEL_VALUE_PLUG = 0; // 插座
    public static final int CHANNEL_VALUE_USB = 1; // USB
    public static final int CHANNEL_VALUE_LIGHT = 2; // LIGHT
    public static final int CHANNEL_ALL = 0xFFFF; // 所有通道
    public static final int CHANNEL_MAIN = 0x0000;
    public static final String CHANNEL_USB = "USB";
    public static final String CHANNEL_LIGHT = "Light";
    public static final String CHANNEL_SWITCH = "Switch";
    @JSONField(deserialize = false, serialize = false)
    public PowerConsumption consumption;
    public int id;
    public Toggle toggle;
    public Light light;
    public int remoteOnOff;
    @JSONField(deserialize = false, serialize = false)
    public boolean loading;
    public boolean operating;
    public int operatingAction;
    /**
     * Holds one of the CHANNEL_USB, CHANNEL_LIGHT or CHANNEL_SWITCH names; getTypeValue matches
     * these exactly and case sensitively.
     */
    private String type = CHANNEL_SWITCH;//Light,  USB, Switch
    private String deviceName;
    private String devName = "";
    private String devIconId;
    @JSONField(deserialize = false, serialize = false)
    private OriginDevice device;

    public Channel() {
    }

    public Channel(int state) {
        // A state of 0 builds an off toggle; any other value, such as 1 or -1, builds an on
        // toggle.
        this.toggle = state == 0 ? Toggle.getOffToggle(0) : Toggle.getOnToggle(0);
    }

    public Channel(OriginDevice device) {
        this.device = device;
    }

    public boolean doorEnable() {
        // Checks the field itself rather than getToggle, so a channel with no toggle reports
        // false.
        return toggle != null ? toggle.doorEnable() : false;
    }

    public PowerConsumption getConsumption() {
        return consumption;
    }

    public String getDevIconId() {
        return devIconId;
    }

    public String getDevName() {
        return devName;
    }

    public OriginDevice getDevice() {
        return device;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getId() {
        return id;
    }

    public Light getLight() {
        // Creates and stores a Light on first access, so later calls return and modify the same
        // object.
        if (light == null) {
            light = new Light();
        }
        return light;
    }

    public int getOperatingAction() {
        return operatingAction;
    }

    public Toggle getToggle() {
        if (toggle == null) {
            // The result is not assigned to the field, so toggle stays null and open() still
            // returns false.
            return Toggle.getOffToggle();
        }
        return toggle;
    }

    public String getType() {
        return type;
    }

    @JSONField(deserialize = false, serialize = false)
    public int getTypeValue() {
        // Any type other than "USB" or "Light", including the default "Switch", maps to
        // CHANNEL_VALUE_PLUG (0). type must be non-null, because switching on a null String throws
        // NullPointerException.
        switch (type) {
            case CHANNEL_USB:
                return CHANNEL_VALUE_USB;
            case CHANNEL_LIGHT:
                return CHANNEL_VALUE_LIGHT;
            default:
                return CHANNEL_VALUE_PLUG;
        }
    }

    public boolean isOperating() {
        return operating;
    }

    public boolean open() {
        return toggle != null ? toggle.open() : false;
    }

    public void setConsumption(PowerConsumption consumption) {
        this.consumption = consumption;
    }

    public void setDevIconId(String devIconId) {
        this.devIconId = devIconId;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDevice(OriginDevice device) {
        this.device = device;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLight(Light light) {
        this.light = light;
    }

    public void setOperating(boolean operating) {
        this.operating = operating;
    }

    public void setOperatingAction(int operatingAction) {
        this.operatingAction = operatingAction;
    }

    public void setToggle(Toggle toggle) {
        this.toggle = toggle;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "toggle=" + toggle +
                ", id=" + id +
                '}';
    }
}
