/*
 * Declares the callbacks that carry parsed device data to local handling, one per kind of message.
 * Most take a mac string plus the decoded payload; updateTimerX, updateTriggers, updateUpgradeInfo
 * and updateTimers take a topic string instead, and handleDevice takes the mac alone.
 */
package com.dalbetix.push;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.control.Bind;
import com.dalbetix.model.protocol.control.UpgradeInfo;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.CompressorDelay;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatAlarm;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ThermostatTimer;
import com.dalbetix.model.protocol.staticIp.StaticIp;
import com.dalbetix.model.protocol.system.Online;
import com.dalbetix.model.protocol.system.Time;

import java.util.List;

public interface ILocalOperate {
    void handleDevice(String mac);
    /**
     * Timer X and trigger X payloads arrive as raw fastjson JSONObject rather than a model class.
     */
    void updateTimerX(String topic, JSONObject jsonObject);
    /**
     * Triggers, timers and toggle are typed as Object, leaving the runtime type for the
     * implementation to check.
     */
    void updateTriggers(String topic, Object object);
    void updateUpgradeInfo(String topic, UpgradeInfo upgradeInfo);
    void updateTimers(String topic, Object object);
    void updateMcuUpgradeInfo(String mac, UpgradeInfo upgradeInfo);
    /**
     * Alert config takes the generic BaseBean rather than a specific model type.
     */
    void updateAlertConfig(String mac, BaseBean baseBean);
    void updateTriggerX(String mac, JSONObject jsonObject);
    void updateToggle(String mac, Object object);
    void updateOnline(String mac, Online online);
    void bindDevice(String mac, Bind bind);
    /**
     * Thermostat and luminance settings arrive as lists of model records rather than single
     * objects.
     */
    void updateControlRange(String mac, List<ControlRange> controlRanges);
    void updateTime(String mac, Time time);
    void updateTempUnit(String mac, List<TempUnit> tempUnits);
    void showThermostatAlarm(String mac, List<ThermostatAlarm> thermostatAlarms);
    void updateThermostatMode(String mac, List<ThermostatModeB> thermostatModeBS);
    void updateCompressorDelay(String mac, List<CompressorDelay> compressorDelays);
    void updateStaticIp(String mac, StaticIp staticIp);
    void updateControlLuminance(String mac, List<ControlLuminance> controlLuminances);
    void updateSchedule(String mac, List<ScheduleB> schedules);
    void updateThermostatTimer(String mac, List<ThermostatTimer> thermostatTimers);
    void updateAlarmConfig(String mac, List<AlarmConfig> alarmConfigs);
}
