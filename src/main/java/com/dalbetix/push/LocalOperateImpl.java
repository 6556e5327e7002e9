/*
 * Applies pushed device state to the device objects cached in DeviceRepository. Most entry points
 * look up the cached device by uuid and return without change when none is found. They then
 * overwrite one part of it (thermostat settings, timers, triggers, toggles, online state, time or
 * static IP), persist it with updateDevice or saveDevice, and call notifyDeviceChanged so
 * observers refresh. Some paths also post an RxBus event (toggle, bind, online, upgrade) or show a
 * dialog on the top activity. The class keeps no device data of its own; all state lives in the
 * repository, reached through the lazily created singleton.
 */
package com.dalbetix.push;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.device.utils.FakeDevice;
import com.dalbetix.dialog.NormalDialogAgent;
import com.dalbetix.event.ToggleEvent;
import com.dalbetix.factory.parse.ParseFactoryMTK7687;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.alertConfig.EnergyMonitorAlertConfig;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.control.Bind;
import com.dalbetix.model.protocol.control.Light;
import com.dalbetix.model.protocol.control.PowerConsumption;
import com.dalbetix.model.protocol.control.Timer;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.Trigger;
import com.dalbetix.model.protocol.control.UpgradeInfo;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.CompressorDelay;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatAlarm;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ThermostatTimer;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.staticIp.StaticIp;
import com.dalbetix.model.protocol.system.Online;
import com.dalbetix.model.protocol.system.Time;
import com.dalbetix.push.event.BindEvent;
import com.dalbetix.push.event.McuUpgradeEvent;
import com.dalbetix.push.event.OnlineEvent;
import com.dalbetix.push.event.UpgradeEvent;
import com.dalbetix.utils.DialogDataManger;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SimpleSubscriber;
import com.mivira.framework.manager.ActivityPageManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据更新
 */
public class LocalOperateImpl implements ILocalOperate {

    /**
     * Single shared instance, created on the first call to getInstance and reused afterwards.
     */
    private static LocalOperateImpl instance = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private LocalOperateImpl() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LocalOperateImpl getInstance() {
        if (instance == null) {
            instance = new LocalOperateImpl();
        }
        return instance;
    }

    /**
     * Only the first element of bList is used, and it replaces the stored ThermostatModeB as a
     * whole object. Devices that are not ValveMts960 are ignored, with no save and no notify.
     */
    @Override
    public void updateThermostatMode(String uuid, List<ThermostatModeB> bList) {
        if (TextUtils.isEmpty(uuid) || bList == null || bList.isEmpty()) {
            return;
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        ValveMts960 divIndoor = null;
        if (device instanceof ValveMts960) {
            divIndoor = (ValveMts960) device;
        }
        if (divIndoor == null) {
            return;
        }
        // The stored mode must be read before setThermostatModeB below overwrites it, because mode
        // 3 copies its target temperature from this old object.
        ThermostatModeB wrapModeB = divIndoor.getThermostatModeB();

        ThermostatModeB thermostatModeB = bList.get(0);
        // mode 3 keeps the previously stored target temperature
        if (thermostatModeB != null && thermostatModeB.getMode() == 3) {
            thermostatModeB.setTargetTemp(wrapModeB.getTargetTemp());
        }
        divIndoor.setThermostatModeB(thermostatModeB);
        // updateDevice persists the change and notifyDeviceChanged then tells observers; the same
        // pair ends most setters in this class.
        DeviceRepository.getInstance().updateDevice(divIndoor);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * Incremental timer push: the object carries a "timerx" array and a "digest" array, and both
     * go to ParseFactoryMTK7687.parseTimers to build typed Timer objects.
     */
    @Override
    public void updateTimerX(String uuid, JSONObject object) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        // An absent channel list becomes an empty one, so the size check below falls back to the
        // device name instead of failing on null.
        if (device.getChannels() == null) {
            device.setChannels(new ArrayList());
        }
        JSONArray digest = object.getJSONArray("digest");
        List<Timer> timers = ParseFactoryMTK7687.parseTimers(object.getJSONArray("timerx"), digest);
        List<Channel> channels = device.getChannels();
        // When parsing yields null or an empty list, nothing is saved and no change is announced.
        if (timers != null && timers.size() > 0) {
            for (Timer timer : timers) {
                timer.setUuid(uuid);
                // A timer on a known channel takes that channel's name, otherwise the device name.
                // A count above 0 adds or replaces the timer by id, and a count of 0 deletes it,
                // so this is an incremental update, not a full replacement. A negative count
                // changes nothing. This method has no null guard on the object.
                if (timer.channel < channels.size()) {
                    Channel channel = channels.get(timer.channel);
                    timer.setDeviceName(channel.getDevName());
                } else {
                    timer.setDeviceName(device.getDevName());
                }
                if (timer.count > 0) {
                    device.getTimers().put(timer.id, timer);
                } else if (timer.count == 0) {
                    device.getTimers().remove(timer.id);
                }
            }
            // Saves once, after all parsed timers have been merged into the map.
            DeviceRepository.getInstance().saveDevice(device, true);
            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
        }
    }

    /**
     * Only checks that the device exists, then delegates to handleUpgradeStatus, which looks it up
     * again and also returns on a null upgradeInfo.
     */
    @Override
    public void updateUpgradeInfo(String uuid, UpgradeInfo upgradeInfo) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        handleUpgradeStatus(uuid, upgradeInfo);
    }


    /**
     * Rejects an empty uuid or a null staticIp first, then replaces the device's StaticIp object
     * with the pushed one.
     */
    @Override
    public void updateStaticIp(String uuid, StaticIp staticIp) {
        if (TextUtils.isEmpty(uuid) || staticIp == null) {
            return;
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        device.setStaticIp(staticIp);
        DeviceRepository.getInstance().updateDevice(device);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * Does no repository lookup and reads no state; the uuid goes straight to
     * DeviceUtils.unbindDevice.
     */
    @Override
    public void handleDevice(String uuid) {
        DeviceUtils.unbindDevice(uuid);

    }

    /**
     * Full replacement, unlike updateTriggerX. When triggers is a JSONArray, the trigger map is
     * cleared and refilled, keyed by trigger id, so a later entry with a duplicate id overwrites
     * an earlier one. Every trigger gets the device name, never a channel name.
     */
    @Override
    public void updateTriggers(String uuid, Object triggers) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        if (triggers == null) {
            return;
        }
        if (device.getChannels() == null) {
            device.setChannels(new ArrayList());
        }
        // A value that is not a JSONArray leaves the map as it was, but the device is still saved
        // and notified below.
        if (triggers instanceof JSONArray) {
            JSONArray triggerArray = (JSONArray) triggers;
            // The array is serialized back to text and parsed again so fastjson can build typed
            // Trigger objects.
            List<Trigger> t = JSON.parseArray(triggerArray.toJSONString(), Trigger.class);
            device.getTriggers().clear();
            for (Trigger trigger : t) {
                trigger.setUuid(uuid);
                trigger.setDeviceName(device.devName);
                device.getTriggers().put(trigger.id, trigger);
            }
        }
        DeviceRepository.getInstance().saveDevice(device, true);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * Parses the payload's "config" string as a JSON array. For each non-null entry of type 1 with
     * a non-null "value", the "electricity" field is parsed into an EnergyMonitorAlertConfig and
     * tagged with that entry's channel. Entries of any other type, and entries without a value,
     * are skipped.
     */
    @Override
    public void updateAlertConfig(String uuid, BaseBean baseBean) {
        JSONArray configArray = JSON.parseArray(baseBean.payload.getString("config"));
        List<EnergyMonitorAlertConfig> thresholds = new ArrayList<>();
        for (int i = 0; i < configArray.size(); i++) {
            JSONObject configJson = configArray.getJSONObject(i);
            if (configJson == null) {
                continue;
            }
            // fastjson's getIntValue yields 0 for a missing key, so an entry without "channel"
            // counts as channel 0 and one without "type" is skipped.
            int channel = configJson.getIntValue("channel");
            int type = configJson.getIntValue("type");
            if (type == 1) {
                JSONObject value = configJson.getJSONObject("value");
                if (value != null) {
                    EnergyMonitorAlertConfig threshold = JSON.parseObject(value.getString("electricity"), EnergyMonitorAlertConfig.class);
                    threshold.setChannel(channel);
                    thresholds.add(threshold);
                }
            }
        }

    }

    /**
     * Same shape as the other ValveMts960 setters: after the guards, only the first AlarmConfig in
     * the list is stored.
     */
    @Override
    public void updateAlarmConfig(String uuid, List<AlarmConfig> bList) {
        if (TextUtils.isEmpty(uuid) || bList == null || bList.isEmpty()) {
            return;
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        ValveMts960 divIndoor = null;
        if (device instanceof ValveMts960) {
            divIndoor = (ValveMts960) device;
        }
        if (divIndoor == null) {
            return;
        }
        divIndoor.setAlarmConfig(bList.get(0));
        DeviceRepository.getInstance().updateDevice(divIndoor);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * Incremental counterpart of updateTriggers, following updateTimerX step for step. "triggerx"
     * is parsed together with "digest". Each trigger is named after its channel when the index is
     * in range, otherwise after the device. A count above 0 puts the trigger by id, 0 removes it,
     * and a negative count leaves it unchanged.
     */
    @Override
    public void updateTriggerX(String uuid, JSONObject object) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        if (device.getChannels() == null) {
            device.setChannels(new ArrayList());
        }
        JSONArray digest = object.getJSONArray("digest");
        List<Trigger> triggers = ParseFactoryMTK7687.parseTriggers(object.getJSONArray("triggerx"), digest);
        List<Channel> channels = device.getChannels();
        // An empty or null parse result skips saving and notifying entirely.
        if (triggers != null && triggers.size() > 0) {
            for (Trigger trigger : triggers) {
                trigger.setUuid(uuid);
                if (trigger.channel < channels.size()) {
                    Channel channel = channels.get(trigger.channel);
                    trigger.setDeviceName(channel.getDevName());
                } else {
                    trigger.setDeviceName(device.getDevName());
                }
                if (trigger.count > 0) {
                    device.getTriggers().put(trigger.id, trigger);
                } else if (trigger.count == 0) {
                    device.getTriggers().remove(trigger.id);
                }
            }
            DeviceRepository.getInstance().saveDevice(device, true);
            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
        }
    }

    /**
     * Only the first CompressorDelay is stored, and only on a ValveMts960 device.
     */
    @Override
    public void updateCompressorDelay(String uuid, List<CompressorDelay> bList) {
        if (TextUtils.isEmpty(uuid) || bList == null || bList.isEmpty()) {
            return;
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        ValveMts960 divIndoor = null;
        if (device instanceof ValveMts960) {
            divIndoor = (ValveMts960) device;
        }
        if (divIndoor == null) {
            return;
        }
        divIndoor.setCompressorDelay(bList.get(0));
        DeviceRepository.getInstance().updateDevice(divIndoor);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * Full replacement of the timer map from a JSONArray, keyed by timer id and named after the
     * device. Unlike updateTriggers, saving and notifying happen only inside the array branch, so
     * a value that is not a JSONArray changes nothing.
     */
    @Override
    public void updateTimers(String uuid, Object timers) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        if (timers == null) {
            return;
        }
        if (device.getChannels() == null) {
            device.setChannels(new ArrayList());
        }
        if (timers instanceof JSONArray) {
            JSONArray triggerArray = (JSONArray) timers;
            List<Timer> t = JSON.parseArray(triggerArray.toJSONString(), Timer.class);
            device.getTimers().clear();
            for (Timer timer : t) {
                timer.setUuid(uuid);
                timer.setDeviceName(device.devName);
                device.getTimers().put(timer.id, timer);
            }
            DeviceRepository.getInstance().saveDevice(device, true);
            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
        }

    }

    /**
     * Only a BGLDevice is changed, and unlike the ValveMts960 setters it stores the whole list,
     * not just its first element. Other device types get no save and no notify.
     */
    @Override
    public void updateControlLuminance(String uuid, List<ControlLuminance> bList) {
        if (TextUtils.isEmpty(uuid) || bList == null || bList.isEmpty()) {
            return;
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        if (device instanceof BGLDevice) {
            BGLDevice bglDevice = (BGLDevice) device;
            bglDevice.setControlLuminanceList(bList);
            DeviceRepository.getInstance().updateDevice(bglDevice);
            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
        }
    }

    /**
     * Status 1 sets online status 3, and statuses 2, 3 and 4 set it to 1; both
     * system.online.status and the device's own online field are written, since they are held
     * separately. Any other status saves nothing and posts no McuUpgradeEvent, but
     * notifyDeviceChanged still runs. Example: status 2 gives online 1 plus an event. This mapping
     * differs from handleUpgradeStatus, where status 2 gives 3.
     */
    @Override
    public void updateMcuUpgradeInfo(String uuid, UpgradeInfo upgradeInfo) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        switch (upgradeInfo.status) {
            case 1:
                device.system.online.status = 3;
                device.setOnlineStatus(3);
                DeviceRepository.getInstance().saveDevice(device, true);
                RxBus.getInstance().post(new McuUpgradeEvent(upgradeInfo, uuid));
                break;
            case 2:
            case 3:
            case 4:
                device.system.online.status = 1;
                device.setOnlineStatus(1);
                DeviceRepository.getInstance().saveDevice(device, true);
                RxBus.getInstance().post(new McuUpgradeEvent(upgradeInfo, uuid));
                break;
        }
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * Builds a placeholder OriginDevice from the bind info alone. Its system carries hardware,
     * firmware, time and an Online of 1, its type and subtype come from hardware, and it has a
     * single closed channel. It is stored before BindEvent is posted and before
     * FakeDevice.loadDevice runs for the same uuid.
     */
    @Override
    public void bindDevice(String uuid, Bind bindInfo) {
        OriginDevice fakeDevice = new OriginDevice();
        KLog.a();
        com.dalbetix.model.protocol.system.System system = new com.dalbetix.model.protocol.system.System();
        fakeDevice.system = system;
        system.hardware = bindInfo.hardware;
        system.firmware = bindInfo.firmware;
        system.online = new Online(1);
        fakeDevice.system.time = bindInfo.time;
        fakeDevice.bindTime = bindInfo.bindTime;
        fakeDevice.setDeviceType(bindInfo.hardware.type);
        fakeDevice.setSubType(bindInfo.hardware.subType);
        // The channel is constructed with its owning device, and it is the only entry in the new
        // channel list.
        Channel channel = new Channel(fakeDevice);
        channel.toggle = new Toggle(Toggle.CLOSE);
        List<Channel> channels = new ArrayList<>();
        channels.add(channel);
        fakeDevice.setChannels(channels);
        fakeDevice.setOnlineStatus(1);
        fakeDevice.setUuid(uuid);
        // Checking before adding keeps the uuid from being registered twice when the same device
        // is bound again.
        if (!DeviceRepository.getInstance().isUuidRegistered(uuid)) {
            DeviceRepository.getInstance().addUuid(uuid);
        }
        DeviceRepository.getInstance().saveDevice(fakeDevice, true);
        RxBus.getInstance().post(new BindEvent(bindInfo, uuid));
        FakeDevice.loadDevice(uuid);
    }

    /**
     * Stores the new status and the whole Online object. When the resulting status is 1, it also
     * starts fetchFullDeviceByUuid with a SimpleSubscriber and does not wait for that request. It
     * then persists the device, notifies observers and posts OnlineEvent.
     */
    @Override
    public void updateOnline(String uuid, Online online) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        device.setOnlineStatus(online.status);
        device.system.online = online;
        // Reads the status back through the getter just set above, so the fetch is triggered by
        // the pushed value.
        if (device.getOnlineStatus() == 1) {
            MSDeviceCommonRepository.getInstance().fetchFullDeviceByUuid(uuid).subscribe(new SimpleSubscriber<>());
        }
        DeviceRepository.getInstance().updateDevice(device);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
        RxBus.getInstance().post(new OnlineEvent(online, uuid));
    }

    /**
     * Replaces the device's system time object with the pushed one, then saves and notifies.
     */
    @Override
    public void updateTime(String uuid, Time time) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        device.system.time = time;
        DeviceRepository.getInstance().saveDevice(device, true);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * Only the first ControlRange is stored, on a ValveMts960 device.
     */
    @Override
    public void updateControlRange(String uuid, List<ControlRange> bList) {
        if (TextUtils.isEmpty(uuid) || bList == null || bList.isEmpty()) {
            return;
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        ValveMts960 divIndoor = null;
        if (device instanceof ValveMts960) {
            divIndoor = (ValveMts960) device;
        }
        if (divIndoor == null) {
            return;
        }
        divIndoor.setControlRange(bList.get(0));
        DeviceRepository.getInstance().updateDevice(divIndoor);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * Only the first TempUnit is stored, on a ValveMts960 device.
     */
    @Override
    public void updateTempUnit(String uuid, List<TempUnit> bList) {
        if (TextUtils.isEmpty(uuid) || bList == null || bList.isEmpty()) {
            return;
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        ValveMts960 divIndoor = null;
        if (device instanceof ValveMts960) {
            divIndoor = (ValveMts960) device;
        }
        if (divIndoor == null) {
            return;
        }
        divIndoor.setTempUnit(bList.get(0));
        DeviceRepository.getInstance().updateDevice(divIndoor);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * Stores the first alarm in the DialogDataManger singleton, then shows a dialog on whichever
     * activity is on top. If there is no top activity, the alarm stays stored but no dialog
     * appears.
     */
    @Override
    public void showThermostatAlarm(String uuid, List<ThermostatAlarm> bList) {
        if (TextUtils.isEmpty(uuid) || bList == null || bList.isEmpty()) {
            return;
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        ThermostatAlarm alarm = bList.get(0);
        DialogDataManger.getInstance().setAlarm(alarm);
        Activity activity = ActivityPageManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the block on the activity's UI thread, which Android requires for
        // showing dialogs; when already on that thread it runs at once.
        activity.runOnUiThread(() -> {
            showDialog(activity, uuid);
        });

    }

    /**
     * Thin wrapper that passes the device id as the dialog's argument.
     */
    private static void showDialog(Activity activity, String deviceId) {
        NormalDialogAgent.showDialogWithText(activity, deviceId);
    }

    /**
     * Only the first ScheduleB is stored, on a ValveMts960 device.
     */
    @Override
    public void updateSchedule(String uuid, List<ScheduleB> bList) {
        if (TextUtils.isEmpty(uuid) || bList == null || bList.isEmpty()) {
            return;
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        ValveMts960 divIndoor = null;
        if (device instanceof ValveMts960) {
            divIndoor = (ValveMts960) device;
        }
        if (divIndoor == null) {
            return;
        }
        divIndoor.setSchedule(bList.get(0));
        DeviceRepository.getInstance().updateDevice(divIndoor);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * Only the first ThermostatTimer is stored, on a ValveMts960 device.
     */
    @Override
    public void updateThermostatTimer(String uuid, List<ThermostatTimer> bList) {
        if (TextUtils.isEmpty(uuid) || bList == null || bList.isEmpty()) {
            return;
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        ValveMts960 divIndoor = null;
        if (device instanceof ValveMts960) {
            divIndoor = (ValveMts960) device;
        }
        if (divIndoor == null) {
            return;
        }
        divIndoor.setThermostatTimer(bList.get(0));
        DeviceRepository.getInstance().updateDevice(divIndoor);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * A JSONObject carries one channel's toggle and a JSONArray carries several; both branches
     * then reconcile the master channel 0 with the sub-channels. Any other value changes no
     * channel, but the event, save and notify below still run.
     */
    @Override
    public void updateToggle(String uuid, Object toggles) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        if (device.getChannels() == null) {
            device.setChannels(new ArrayList());
        }
        List<Channel> channels = device.getChannels();
        if (toggles instanceof JSONObject) {
            JSONObject onlyToggle = (JSONObject) toggles;
            Toggle toggle = JSON.parseObject(onlyToggle.toJSONString(), Toggle.class);
            // A single toggle for an index beyond the list is dropped; unlike the array branch, no
            // channel is appended.
            if (toggle.channel < channels.size()) {
                channels.get(toggle.channel).setToggle(toggle);
            }
            // 处理主通道混合开关状态的情况
            if (toggle.channel != 0) {
                // Only sub-channels, those with a channel index above 0, are counted, so the
                // master's own state does not count. Example: master on, channels 1 and 2 off
                // after a push for channel 2, gives onCount 0 and offCount 2, so the master is
                // closed.
                int onCount = 0;
                int offCount = 0;
                for (Channel channel : channels) {
                    if (channel.toggle == null || channel.toggle.channel == null || channel.toggle.channel <= 0) {
                        continue;
                    }

                    if (channel.toggle.onoff == Toggle.OPEN) {
                        onCount++;
                    } else if (channel.toggle.onoff == Toggle.CLOSE) {
                        offCount++;
                    }
                }

                // If every counted sub-channel is off but the master still shows on, the master is
                // replaced with a closed toggle stamped with the pushed lmTime. If any sub-channel
                // is on, a closed master is flipped to open in place. Channels with no toggle
                // are skipped in this loop.
                if (onCount == 0 && offCount > 0 && channels.get(0).toggle != null
                        && channels.get(0).toggle.onoff == Toggle.OPEN) {
                    Toggle closeToggle = new Toggle();
                    closeToggle.onoff = Toggle.CLOSE;
                    closeToggle.lmTime = toggle.lmTime;
                    closeToggle.setChannel(0);

                    channels.get(0).setToggle(closeToggle);
                } else if (onCount > 0 && channels.get(0).toggle != null
                        && channels.get(0).toggle.onoff == Toggle.CLOSE) {
                    channels.get(0).toggle.onoff = Toggle.OPEN;
                    channels.get(0).toggle.lmTime = toggle.lmTime;
                }

            }
        }

        if (toggles instanceof JSONArray) {
            JSONArray toggleArray = (JSONArray) toggles;
            // Each element is parsed into a Toggle; a toggle without a channel number is treated
            // as channel 0.
            for (int k = 0; k < toggleArray.size(); k++) {
                JSONObject togObject = (JSONObject) toggleArray.get(k);
                Toggle toggle = JSON.parseObject(togObject.toJSONString(), Toggle.class);
                int channelNum = toggle.getChannel() != null ? toggle.getChannel() : 0;
                // An out-of-range index appends a new channel at the end rather than at that
                // index. Example: channel 5 pushed to a two-channel list lands at index 2.
                if (channelNum >= channels.size()) {
                    addChannel(device, channels, toggle);
                    continue;
                }
                Channel channel = channels.get(channelNum);
                if (channel != null) {
                    // When the push omits doorEnable, the previous toggle's value is carried over,
                    // so a partial push does not clear it.
                    Integer doorEnable = toggle.getDoorEnable();
                    Toggle oldToggle = channel.getToggle();
                    if (doorEnable == null && oldToggle != null) {
                        toggle.setDoorEnable(oldToggle.getDoorEnable());
                    }
                    channel.setToggle(toggle);
                }
            }
            // 处理主通道混合开关状态的情况
            int onCount = 0;
            int offCount = 0;
            int lmTime = 0;
            // Unlike the single-toggle branch, this count includes channel 0 itself, and lmTime
            // becomes the largest lmTime over all channels. Example: master off with lmTime 5 and
            // channel 1 on with lmTime 30 gives onCount 1, so the master is flipped open with
            // lmTime 30.
            for (Channel channel : channels) {
                if (channel.toggle == null) {
                    continue;
                }
                if (channel.toggle.onoff == Toggle.OPEN) {
                    onCount++;
                } else if (channel.toggle.onoff == Toggle.CLOSE) {
                    offCount++;
                }
                if (channel.toggle.lmTime > lmTime) {
                    lmTime = channel.toggle.lmTime;
                }
            }

            if (onCount == 0 && offCount > 0 && channels.get(0).toggle != null
                    && channels.get(0).toggle.onoff == Toggle.OPEN) {
                Toggle closeToggle = new Toggle();
                closeToggle.onoff = Toggle.CLOSE;
                closeToggle.lmTime = lmTime;
                closeToggle.setChannel(0);

                channels.get(0).setToggle(closeToggle);
            } else if (onCount > 0 && channels.get(0).toggle != null &&
                    channels.get(0).toggle.onoff == Toggle.CLOSE) {
                channels.get(0).toggle.onoff = Toggle.OPEN;
                channels.get(0).toggle.lmTime = lmTime;
            }

        }
        // ToggleEvent carries only the uuid and is posted before the repository update.
        RxBus.getInstance().post(new ToggleEvent(uuid));
        DeviceRepository.getInstance().updateDevice(device);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }

    /**
     * Appends a new channel holding the pushed toggle and fresh Light and PowerConsumption objects
     * to the list that updateToggle got from device.getChannels().
     */
    private void addChannel(OriginDevice device, List<Channel> channels, Toggle toggle) {
        Channel channel = new Channel(device);
        channel.setToggle(toggle);
        channel.setLight(new Light());
        channel.setConsumption(new PowerConsumption());
        channels.add(channel);
    }

    /**
     * Statuses 1 and 2 set online status 3, and 3 and 4 set it to 1. Each of these saves the
     * device and posts UpgradeEvent. Any other status only notifies. Example: status 2 gives
     * online 3 plus an event, while status 5 gives no save and no event.
     */
    private void handleUpgradeStatus(String uuid, UpgradeInfo upgradeInfo) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null || upgradeInfo == null) {
            return;
        }

        switch (upgradeInfo.status) {
            case 1:
            case 2:
                device.system.online.status = 3;
                device.setOnlineStatus(3);
                DeviceRepository.getInstance().saveDevice(device, true);
                RxBus.getInstance().post(new UpgradeEvent(upgradeInfo, uuid));
                break;
            case 3:
            case 4:
                device.system.online.status = 1;
                device.setOnlineStatus(1);
                DeviceRepository.getInstance().saveDevice(device, true);
                RxBus.getInstance().post(new UpgradeEvent(upgradeInfo, uuid));
                break;
        }
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }
}
