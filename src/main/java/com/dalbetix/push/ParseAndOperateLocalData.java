/*
 * Routes each push message, already parsed into a BaseBean, to an update of local data. dispatch
 * first drops beans that fail ParseFactory.verifySign or that ParseFactory.isPush does not accept,
 * and logs each drop to the floating log. It then takes the device id from the header's from path
 * and picks a branch by header.namespace. Most branches read one named payload field, bind it with
 * fastjson to a protocol model or list, and pass it with the device id to the ILocalOperate from
 * LocalOperateImpl.getInstance(). A namespace with no case is ignored.
 */
package com.dalbetix.push;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.ParseFactory;
import com.dalbetix.logfloat.LogFloatMgrImp;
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
import com.dalbetix.utils.ToggleManager;
import com.socks.library.KLog;

import java.util.List;

public class ParseAndOperateLocalData {
    /**
     * Holds the operator used by dispatch. It is reassigned from LocalOperateImpl.getInstance() on
     * every call that passes both checks, so it stays null until the first such call.
     */
    private static ILocalOperate localOperate;
    /**
     * 解释推送 操作本地数据
     */
    public static void dispatch(BaseBean baseBean) {
        // The signature check runs before the push-method check, so a bean that fails both is
        // logged only as a sign error.
        if (!ParseFactory.verifySign(baseBean)){
            LogFloatMgrImp.getInstance().appendLog("\n========MQTT错误========\n push sign Error");
            return;
        }
        if (!ParseFactory.isPush(baseBean)) {
            LogFloatMgrImp.getInstance().appendLog("\n========MQTT错误========\n push pushMethod Error");
            return;
        }
        // header.from must have at least three '/'-separated parts, or the indexing below throws.
        // The third part is the device id: "/x/abc" splits into "", "x", "abc" and gives "abc".
        String[] froms = baseBean.header.from.split("/");
        String targetUuid = froms[2];
        KLog.b(targetUuid);
        localOperate = LocalOperateImpl.getInstance();
        switch (baseBean.header.namespace) {
            case "Appliance.System.Time":
                // Unlike the StaticIp and list branches further down, this parsed value is passed
                // on without a null check.
                Time time = JSON.parseObject(baseBean.payload.getString("time"), Time.class);
                localOperate.updateTime(targetUuid, time);
                break;
            case "Appliance.System.Online":
                Online online = JSON.parseObject(baseBean.payload.getString("online"), Online.class);
                localOperate.updateOnline(targetUuid, online);
                break;
            case "Appliance.Control.Bind":
                Bind bind = JSON.parseObject(baseBean.payload.getString("bind"), Bind.class);
                localOperate.bindDevice(targetUuid, bind);
                break;
            case "Appliance.Control.Unbind":
                // Unbind reads nothing from the payload; only the device id is passed on.
                localOperate.handleDevice(targetUuid);
                break;
            case "Appliance.Control.Upgrade":
                UpgradeInfo upgradeInfoUpgrade = JSON.parseObject(baseBean.payload.getString("upgradeInfo"), UpgradeInfo.class);
                localOperate.updateUpgradeInfo(targetUuid, upgradeInfoUpgrade);
                break;
            case "Appliance.Mcu.Upgrade":
                UpgradeInfo upgradeInfoMcuUpgrade = JSON.parseObject(baseBean.payload.getString("upgradeInfo"), UpgradeInfo.class);
                localOperate.updateMcuUpgradeInfo(targetUuid, upgradeInfoMcuUpgrade);
                break;
            case "Appliance.Control.Toggle":
                // Toggle and ToggleX both pass the raw payload value, whatever its JSON shape, to
                // the same updateToggle. They do so only when ToggleManager reports the toggle
                // usable for this device and bean; otherwise the push is dropped.
                Object toggle = baseBean.payload.get("toggle");
                if (ToggleManager.INSTANCE.isToggleUsable(targetUuid, baseBean)) {
                    localOperate.updateToggle(targetUuid, toggle);
                }
                break;
            case "Appliance.Control.ToggleX":
                Object togglex = baseBean.payload.get("togglex");
                if (ToggleManager.INSTANCE.isToggleUsable(targetUuid, baseBean)) {
                    localOperate.updateToggle(targetUuid, togglex);
                }
                break;
            case "Appliance.Control.Trigger":
                // Trigger and Timer pass a single raw payload field, while TriggerX and TimerX
                // pass the whole payload object.
                Object trigger = baseBean.payload.get("trigger");
                localOperate.updateTriggers(targetUuid, trigger);
                break;
            case "Appliance.Control.TriggerX":
                localOperate.updateTriggerX(targetUuid, baseBean.payload);
                break;
            case "Appliance.Control.Timer":
                Object timer = baseBean.payload.get("timer");
                localOperate.updateTimers(targetUuid, timer);
                break;
            case "Appliance.Control.TimerX":
                localOperate.updateTimerX(targetUuid, baseBean.payload);
                break;
            case "Appliance.Control.AlertConfig":
                // AlertConfig hands over the entire bean, header included, rather than a parsed
                // field.
                localOperate.updateAlertConfig(targetUuid, baseBean);
                break;
            case "Appliance.Config.StaticIP":
                StaticIp staticIp = JSON.parseObject(baseBean.payload.getString("staticIp"), StaticIp.class);
                // The static IP update is skipped when parsing yields null.
                if(staticIp!=null)
                localOperate.updateStaticIp(targetUuid, staticIp);
                break;
            case "Appliance.Control.Luminance":
                // The list namespaces from here on parse a named array field. Each update runs
                // only when the list is non-null and has at least one element, so an empty array
                // is ignored.
                List<ControlLuminance> list = JSON.parseArray(baseBean.payload.getString("control"), ControlLuminance.class);
                if (list != null && list.size() > 0)
                    localOperate.updateControlLuminance(targetUuid, list);
                break;
            case "Appliance.Control.TempUnit":
                List<TempUnit> tempUnitList = JSON.parseArray(baseBean.payload.getString("tempUnit"), TempUnit.class);
                if (tempUnitList != null && !tempUnitList.isEmpty()) {
                    localOperate.updateTempUnit(targetUuid, tempUnitList);
                }
                break;
            case "Appliance.Control.Thermostat.ScheduleB":
                List<ScheduleB> scheduleBS = JSON.parseArray(baseBean.payload.getString("scheduleB"), ScheduleB.class);
                if (scheduleBS != null && !scheduleBS.isEmpty())
                    localOperate.updateSchedule(targetUuid, scheduleBS);
                break;
            case "Appliance.Control.Thermostat.CtlRange":
                // The payload key does not always match the namespace: CtlRange reads ctlRange,
                // CompressorDelay reads delay and ModeB reads modeB.
                List<ControlRange> controlRanges = JSON.parseArray(baseBean.payload.getString("ctlRange"), ControlRange.class);
                if (controlRanges != null && !controlRanges.isEmpty()) {
                    localOperate.updateControlRange(targetUuid, controlRanges);
                }
                break;
            case "Appliance.Control.Thermostat.CompressorDelay":
                List<CompressorDelay> compressorDelays = JSON.parseArray(baseBean.payload.getString("delay"), CompressorDelay.class);
                if (compressorDelays != null && !compressorDelays.isEmpty())
                    localOperate.updateCompressorDelay(targetUuid, compressorDelays);
                break;
            case "Appliance.Control.Thermostat.ModeB":
                List<ThermostatModeB> thermostatModeBS = JSON.parseArray(baseBean.payload.getString("modeB"), ThermostatModeB.class);
                if (thermostatModeBS != null && !thermostatModeBS.isEmpty())
                    localOperate.updateThermostatMode(targetUuid, thermostatModeBS);
                break;
            case "Appliance.Control.Thermostat.AlarmConfig":
                List<AlarmConfig> alarmConfigs = JSON.parseArray(baseBean.payload.getString("alarmConfig"), AlarmConfig.class);
                if (alarmConfigs != null && !alarmConfigs.isEmpty())
                    localOperate.updateAlarmConfig(targetUuid, alarmConfigs);
                break;
            case "Appliance.Control.Thermostat.Alarm":
                // Alarm is the only thermostat namespace routed to a show method rather than an
                // update.
                List<ThermostatAlarm> thermostatAlarms = JSON.parseArray(baseBean.payload.getString("alarm"), ThermostatAlarm.class);
                if (thermostatAlarms != null && !thermostatAlarms.isEmpty())
                    localOperate.showThermostatAlarm(targetUuid, thermostatAlarms);
                break;
            case "Appliance.Control.Thermostat.Timer":
                // Reads the same payload key, timer, as Appliance.Control.Timer, but binds it as a
                // list of ThermostatTimer instead of passing it raw.
                List<ThermostatTimer> thermostatTimers = JSON.parseArray(baseBean.payload.getString("timer"), ThermostatTimer.class);
                if (thermostatTimers != null && !thermostatTimers.isEmpty())
                    localOperate.updateThermostatTimer(targetUuid, thermostatTimers);
                break;
        }
    }
}
