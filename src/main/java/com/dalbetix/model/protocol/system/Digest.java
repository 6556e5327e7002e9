/*
 * Holds one snapshot of a device's state grouped by kind. It keeps a single thermostat object plus
 * lists of triggers, timers, toggles, lights and power consumption entries. The public fields and
 * the getter/setter pairs expose the same data, so a JSON mapper or a caller can fill it either
 * way.
 */
package com.dalbetix.model.protocol.system;

import com.dalbetix.model.protocol.control.Light;
import com.dalbetix.model.protocol.control.PowerConsumption;
import com.dalbetix.model.protocol.control.Timer;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.Trigger;
import com.dalbetix.model.protocol.thermostat.Thermostat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Digest implements Serializable {

    /**
     * This field is null until set, unlike the list fields, which start empty.
     */
    public Thermostat thermostat;

    /**
     * Each list starts as an empty ArrayList rather than null, so a digest whose source lacked a
     * section still yields an empty list. A setter can still replace any of them with null.
     */
    public List<Trigger> triggerX = new ArrayList<>();

    public List<Timer> timerX = new ArrayList<>();

    public List<Toggle> toggleX = new ArrayList<>();

    public List<Light> light = new ArrayList<>();

    public List<PowerConsumption> powerConsumptions = new ArrayList<>();

    public List<Light> getLight() {
        return light;
    }

    public List<PowerConsumption> getPowerConsumptions() {
        return powerConsumptions;
    }

    public Thermostat getThermostat() {
        return thermostat;
    }

    public List<Timer> getTimerX() {
        return timerX;
    }

    public List<Toggle> getToggleX() {
        return toggleX;
    }

    public List<Trigger> getTriggerX() {
        return triggerX;
    }

    public void setLight(List<Light> light) {
        this.light = light;
    }

    public void setPowerConsumptions(List<PowerConsumption> powerConsumptions) {
        this.powerConsumptions = powerConsumptions;
    }

    public void setThermostat(Thermostat thermostat) {
        this.thermostat = thermostat;
    }

    public void setTimerX(List<Timer> timerX) {
        this.timerX = timerX;
    }

    public void setToggleX(List<Toggle> toggleX) {
        this.toggleX = toggleX;
    }

    public void setTriggerX(List<Trigger> triggerX) {
        this.triggerX = triggerX;
    }
}
