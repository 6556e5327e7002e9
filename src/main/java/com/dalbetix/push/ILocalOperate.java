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

/**
 * Local store updates arriving over push. Methods taking topic update by message topic; those
 * taking mac write state for one device identified by its MAC.
 */
public interface ILocalOperate {
    /**
     * Drops all state kept for the device with this MAC.
     */
    void removeDevice(String mac);
    void updateJson(String topic, JSONObject jsonObject);
    void updateObject(String topic, Object object);
    void updateUpgradeInfo(String topic, UpgradeInfo upgradeInfo);
    /**
     * Unlike updateObject, meant to merge the object's values into existing state rather than
     * replace it.
     */
    void updateObjectValue(String topic, Object object);
    void setUpgradeInfo(String mac, UpgradeInfo upgradeInfo);
    void setBaseBean(String mac, BaseBean baseBean);
    void setJson(String mac, JSONObject jsonObject);
    void setObject(String mac, Object object);
    void setOnline(String mac, Online online);
    void setBind(String mac, Bind bind);
    void setControlRanges(String mac, List<ControlRange> controlRanges);
    void setTime(String mac, Time time);
    void setTempUnits(String mac, List<TempUnit> tempUnits);
    void setThermostatAlarms(String mac, List<ThermostatAlarm> thermostatAlarms);
    void setThermostatModes(String mac, List<ThermostatModeB> thermostatModeBS);
    void setCompressorDelays(String mac, List<CompressorDelay> compressorDelays);
    void setStaticIp(String mac, StaticIp staticIp);
    void setControlLuminances(String mac, List<ControlLuminance> controlLuminances);
    void setSchedules(String mac, List<ScheduleB> schedules);
    void setThermostatTimers(String mac, List<ThermostatTimer> thermostatTimers);
    void setAlarmConfigs(String mac, List<AlarmConfig> alarmConfigs);
}
