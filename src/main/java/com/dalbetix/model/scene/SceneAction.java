/*
 * Holds one channel's setting within a device's scene actions: the device uuid and name, a channel
 * number and an action code of 1 for on, 0 for off or 2 for no action. DeviceSceneAction treats
 * channel 0 as the main channel and reads the action code when it builds commands.
 */
package com.dalbetix.model.scene;

import com.dalbetix.model.protocol.mts960.ThermostatModeB;

import java.io.Serializable;
import java.util.List;

public class SceneAction implements Serializable {

    public static final int ACTION_ON = 1;
    public static final int ACTION_OFF = 0;
    public static final int ACTION_NO_ACTION = 2;

    private String uuid;
    private String devName;
    //渠道  目前对应多路
    private int channel = 0;

    /**
     * Nullable; isOn, on and off unbox it, so a null action throws there.
     */
    private Integer action;

    /**
     * Stays null with the no-argument and four-argument constructors.
     */
    private Boolean selected;

    private List<ThermostatModeB> modeB;

    public SceneAction() {

    }

    /**
     * Leaves uuid and devName null and channel at 0.
     */
    public SceneAction(int action) {
        this.action = action;
        this.selected = false;
    }

    public SceneAction(int action, boolean s) {
        this.action = action;
        this.selected = s;
    }


    public SceneAction(String uuid, String devName, int channel, int action) {
        this.uuid = uuid;
        this.channel = channel;
        this.action = action;
        this.devName = devName;
    }

    public Integer getAction() {
        return action;
    }

    public int getChannel() {
        return channel;
    }

    public String getDevName() {
        return devName;
    }

    public List<ThermostatModeB> getModeB() {
        return modeB;
    }

    public Boolean getSelected() {
        return selected;
    }

    /**
     * Same test as on().
     */
    public boolean isOn() {
        return action == ACTION_ON;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean mainChannel() {
        return channel == 0;
    }

    public boolean off() {
        return action == ACTION_OFF;
    }

    public boolean on() {
        return action == ACTION_ON;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setModeB(List<ThermostatModeB> modeB) {
        this.modeB = modeB;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
