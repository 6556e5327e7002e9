/*
 * Holds an MTS960 device's control settings for the UI as plain mutable fields. These are boxed
 * integer temperatures and limits, protocol objects for alarms, control range, compressor delay,
 * presets, unit, schedule and timer, the weather, display strings and an enabled flag. Each setter
 * stores its argument as given and each getter returns the stored reference. This class does no
 * validation, conversion or copying, so any unit or limit rules must be applied by callers.
 */
package com.dalbetix.b.ui.bhm;

import com.dalbetix.b.ui.base.control.MSBaseControlBean;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.CompressorDelay;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatTimer;
import com.dalbetix.model.weather.Weather;

/**
 * Extends MSBaseControlBean; the fields below are private, so subclasses and callers reach them
 * only through these accessors.
 */
public class MSMTS960ControlBean extends MSBaseControlBean {
    /**
     * Temperatures and limits are boxed Integers with no initializer, so each stays null until its
     * setter runs, and callers must check for null before unboxing.
     */
    private Integer targetTemp;
    private Integer currentTemp;
    private Integer maxValue;
    private Integer hysteresis;
    private AlarmConfig alarmConfig;
    private Weather weather;
    private ControlRange controlRange;
    private CompressorDelay compressorDelay;
    private TempPreset tempPreset;
    private Integer offset;
    private String remark;
    private String label;
    private Integer minValue;
    private Integer stepValue;
    private String title;
    private TempUnit tempUnit;
    /**
     * Primitive, so it reads false until setEnabled is called, unlike the nullable fields around
     * it.
     */
    private boolean enabled;
    private ScheduleB schedule;
    private ThermostatTimer thermostatTimer;

    /**
     * Like every setter here, stores the value, null included, without checking it against
     * minValue, maxValue or stepValue.
     */
    public void setCurrentTemp(Integer currentTemp) {
        this.currentTemp = currentTemp;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    public void setHysteresis(Integer hysteresis) {
        this.hysteresis = hysteresis;
    }

    public void setTempPreset(TempPreset tempPreset) {
        this.tempPreset = tempPreset;
    }

    public void setTempUnit(TempUnit tempUnit) {
        this.tempUnit = tempUnit;
    }

    public void setThermostatTimer(ThermostatTimer thermostatTimer) {
        this.thermostatTimer = thermostatTimer;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    /**
     * Returns the stored reference itself, so any change a caller makes to the returned
     * AlarmConfig is seen through this bean.
     */
    public AlarmConfig getAlarmConfig() {
        return alarmConfig;
    }

    public ControlRange getControlRange() {
        return controlRange;
    }

    public Integer getTargetTemp() {
        return targetTemp;
    }

    public String getLabel() {
        return label;
    }

    public Integer getMinValue() {
        return minValue;
    }

    public Integer getStepValue() {
        return stepValue;
    }

    public ScheduleB getSchedule() {
        return schedule;
    }

    public Integer getCurrentTemp() {
        return currentTemp;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public Integer getHysteresis() {
        return hysteresis;
    }

    public TempPreset getTempPreset() {
        return tempPreset;
    }

    public TempUnit getTempUnit() {
        return tempUnit;
    }

    public ThermostatTimer getThermostatTimer() {
        return thermostatTimer;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public Weather getWeather() {
        return weather;
    }

    public Integer getOffset() {
        return offset;
    }

    /**
     * Uses the is-prefix form for the primitive boolean; the other getters use get.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setAlarmConfig(AlarmConfig alarmConfig) {
        this.alarmConfig = alarmConfig;
    }

    public void setCompressorDelay(CompressorDelay compressorDelay) {
        this.compressorDelay = compressorDelay;
    }

    public void setControlRange(ControlRange controlRange) {
        this.controlRange = controlRange;
    }

    public void setTargetTemp(Integer targetTemp) {
        this.targetTemp = targetTemp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public void setStepValue(Integer stepValue) {
        this.stepValue = stepValue;
    }

    public void setSchedule(ScheduleB schedule) {
        this.schedule = schedule;
    }
}
