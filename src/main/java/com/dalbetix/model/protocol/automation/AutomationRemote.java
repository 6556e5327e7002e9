/*
 * Holds one automation rule as exchanged in JSON. It has an enable flag and a numeric id. The
 * triggering side is parsed into AutomationThis under the key "this". The acting side stays a raw
 * JSONObject under the key "that". Copies made with clone are shallow, so a copy shares its send
 * and receive objects with the original.
 */
package com.dalbetix.model.protocol.automation;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AutomationRemote implements Serializable, Cloneable {
    public static final int EFFECTIVE = 1;
    /**
     * Sentinel id, the smallest int, marking a rule that has no id yet; every new instance starts
     * with it.
     */
    public static final int ID_NONE = Integer.MIN_VALUE;
    public static final int INEFFECTIVE = 0;
    private int enable;
    private int id = ID_NONE;
    @JSONField(name = "that")
    private JSONObject receiveDevice;
    @JSONField(name = "this")
    private AutomationThis sendDevice;
    private boolean loading = false;


    /**
     * True only when enable equals 1; any other value, including the default 0, reads as off.
     */
    public boolean getAutomationable() {
        return enable == EFFECTIVE;
    }

    public int getEnable() {
        return enable;
    }

    public int getId() {
        return id;
    }

    public JSONObject getReceiveDevice() {
        return this.receiveDevice;
    }

    public AutomationThis getSendDevice() {
        return this.sendDevice;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setReceiveDevice(JSONObject receiveDevice) {
        this.receiveDevice = receiveDevice;
    }

    public void setSendDevice(AutomationThis sendDevice) {
        this.sendDevice = sendDevice;
    }

    @Override
    public Object clone() {
        // Remains null only if super.clone throws, which Object.clone does not do for a class that
        // implements Cloneable.
        AutomationRemote automationRemote = null;
        try {
            automationRemote = (AutomationRemote) super.clone();
        } catch (
                CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return automationRemote;
    }

}
