/*
 * Aggregates a device's state on top of OriginDevice as one bean made of nullable sub-objects.
 * Each sub-object covers one configuration or status area and is reached through a plain
 * getter/setter pair. The fastjson JSONField annotations keep the weather field and the derived
 * isFrost flag out of JSON in both directions, so both exist only in memory. isFrost is the only
 * member with logic: it reads the frost sub-object and treats any missing piece as off.
 */
package com.dalbetix.model.protocol.mts960;

import com.alibaba.fastjson.annotation.JSONField;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.ceilingfan.ChannelOnOff;
import com.dalbetix.model.protocol.consumption.HistoryBean;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.thermostat.Calibration;
import com.dalbetix.model.protocol.thermostat.DeadZone;
import com.dalbetix.model.protocol.thermostat.Frost;
import com.dalbetix.model.weather.Weather;

/**
 * @desc： mts960
 */

public class ValveMts960 extends OriginDevice {
    private ScheduleB schedule;

    /**
     * Excluded from fastjson in both directions. A value set here is lost once the device is
     * written to JSON and read back, so it must be set again after deserialization.
     */
    @JSONField(serialize = false, deserialize = false)
    private Weather weather;

    /**
     * Current mode and status snapshot; its fields use the code groups declared in
     * ThermostatModeB.
     */
    private ThermostatModeB thermostatModeB;

    private TempUnit tempUnit;

    private Frost frost;

    private TempPreset tempPresetList;

    private ControlRange controlRange;

    private ChannelOnOff childLock;

    private Calibration calibration;

    private DeadZone deadZone;

    private CompressorDelay compressorDelay;

    /**
     * Timer settings; its type field decides whether the down or the cycle part applies.
     */
    private ThermostatTimer thermostatTimer;

    private HistoryBean historyData;

    private AlarmConfig alarmConfig;

    private ThermostatAlarm thermostatAlarm;

    /** 最新消息 **/
    private String tip;

    /** 最新消息是否选中 **/
    private Boolean tipIsSelect;

    /**
     * Kept out of fastjson so that the is-prefixed getter does not add a derived boolean property
     * to the JSON next to the real frost object.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isFrost() {
        // The null checks run before the comparison, so an absent frost object or an unset onoff
        // yields false. For example, a frost object whose onoff is null gives false, and only an
        // onoff equal to Toggle.OPEN gives true.
        return frost != null && frost.getOnoff() != null && frost.getOnoff() == Toggle.OPEN;
    }

    public AlarmConfig getAlarmConfig() {
        return alarmConfig;
    }

    public Calibration getCalibration() {
        return calibration;
    }

    public ChannelOnOff getChildLock() {
        return childLock;
    }

    public CompressorDelay getCompressorDelay() {
        return compressorDelay;
    }

    public ControlRange getControlRange() {
        return controlRange;
    }

    public DeadZone getDeadZone() {
        return deadZone;
    }

    public Frost getFrost() {
        return frost;
    }

    public HistoryBean getHistoryData() {
        return historyData;
    }

    public ScheduleB getSchedule() {
        return schedule;
    }

    public TempPreset getTempPresetList() {
        return tempPresetList;
    }

    public TempUnit getTempUnit() {
        return tempUnit;
    }

    public ThermostatAlarm getThermostatAlarm() {
        return thermostatAlarm;
    }

    public ThermostatModeB getThermostatModeB() {
        return thermostatModeB;
    }

    public ThermostatTimer getThermostatTimer() {
        return thermostatTimer;
    }

    public String getTip() {
        return tip;
    }

    /**
     * Boxed Boolean, so null means unset rather than false; null-check it before unboxing.
     */
    public Boolean getTipIsSelect() {
        return tipIsSelect;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setAlarmConfig(AlarmConfig alarmConfig) {
        this.alarmConfig = alarmConfig;
    }

    public void setCalibration(Calibration calibration) {
        this.calibration = calibration;
    }

    public void setChildLock(ChannelOnOff childLock) {
        this.childLock = childLock;
    }

    public void setCompressorDelay(CompressorDelay compressorDelay) {
        this.compressorDelay = compressorDelay;
    }

    public void setControlRange(ControlRange controlRange) {
        this.controlRange = controlRange;
    }

    public void setDeadZone(DeadZone deadZone) {
        this.deadZone = deadZone;
    }

    public void setFrost(Frost frost) {
        this.frost = frost;
    }

    public void setHistoryData(HistoryBean historyData) {
        this.historyData = historyData;
    }

    public void setSchedule(ScheduleB schedule) {
        this.schedule = schedule;
    }

    public void setTempPresetList(TempPreset tempPresetList) {
        this.tempPresetList = tempPresetList;
    }

    public void setTempUnit(TempUnit tempUnit) {
        this.tempUnit = tempUnit;
    }

    public void setThermostatAlarm(ThermostatAlarm thermostatAlarm) {
        this.thermostatAlarm = thermostatAlarm;
    }

    public void setThermostatModeB(ThermostatModeB thermostatModeB) {
        this.thermostatModeB = thermostatModeB;
    }

    public void setThermostatTimer(ThermostatTimer thermostatTimer) {
        this.thermostatTimer = thermostatTimer;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTipIsSelect(Boolean tipIsSelect) {
        this.tipIsSelect = tipIsSelect;
    }

    /**
     * Lives only in memory, because the field is skipped during JSON conversion.
     */
    public void setWeather(Weather weather) {
        this.weather = weather;
    }
}
