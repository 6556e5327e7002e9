/*
 * Merges an incoming device record with what the device repository already holds and returns the
 * single object callers should keep. If getCachedDevice finds the uuid, the cached object is
 * updated in place from the incoming one and returned in its stead. Otherwise the incoming device
 * gets defaults and channels, plus a fake system when it lacks one. Either way the result then
 * takes timers, triggers, abilities, encryption and model-specific settings from the device
 * returned by getDevice, so locally held state survives a fresh record.
 */
package com.dalbetix.data.device.utils;

import android.text.TextUtils;

import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.NormalMcu;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.cloudService.CloudService;
import com.dalbetix.model.protocol.control.Light;
import com.dalbetix.model.protocol.control.PowerConsumption;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.staticIp.StaticIp;
import com.mivira.framework.utils.StringUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class MSDeviceMergeUtils {

    //全量和增量数据的合并
    public static OriginDevice mergeDevice(OriginDevice device) {

        if (device == null) {
            KLog.d("can not fix it");
            return null;
        }
        // A record with neither uuid nor system is dropped; one with a system but no uuid passes
        // this check yet still returns null at the uuid check below.
        if (device.uuid == null && device.system == null) {
            KLog.d("can not fix it");
            return null;
        }

        //如果该设备已经存在缓存中，那么做属性合并
        OriginDevice cachedDevice = DeviceRepository.getInstance().getCachedDevice(device.uuid);
        if (cachedDevice != null) {
            // Icon and name are replaced only by non-empty values, so a partial record cannot
            // blank them.
            if (!StringUtils.isNullOrEmpty(device.getDevIconId())) {
                cachedDevice.setDevIconId(device.getDevIconId());
            }

            if (!StringUtils.isNullOrEmpty(device.getDevName())) {
                cachedDevice.setDevName(device.devName);
            }

            // Bind time changes only for a positive, different value: an incoming 0 keeps the
            // cached time, and an incoming 1700 over a cached 1600 becomes 1700.
            if (device.bindTime > 0 && device.bindTime != cachedDevice.getBindTime()) {
                cachedDevice.setBindTime(device.bindTime);
            }

            // Online status is copied unconditionally, so an incoming 0 replaces the cached value
            // here, whereas a new device has 0 mapped to 2.
            cachedDevice.setOnlineStatus(device.getOnlineStatus());

            if(cachedDevice.getOnlineStatus() == 2){
                //在线状态为 2 时，把第一个通道的开关置为关闭
                List<Channel> channels = cachedDevice.getChannels();
                if(channels != null && channels.size() > 0){
                    Channel channel = channels.get(0);
                    if(channel != null){
                        Toggle toggle = channel.toggle;
                        if(toggle != null){
                            toggle.onoff = Toggle.CLOSE;
                        }
                    }
                }
            }


            // The default channel gets a closed toggle and a new Light but no consumption object,
            // unlike existing channels, which are given all three.
            if (cachedDevice.getChannels() == null || cachedDevice.getChannels().size() == 0) {
                //channel 为空时补一个默认的 channel
                Channel channel = new Channel(cachedDevice);
                channel.toggle = new Toggle(Toggle.CLOSE);
                channel.light = new Light();
                List<Channel> channels = new ArrayList<>();
                channels.add(channel);
                cachedDevice.setChannels(channels);

            } else {
                for (Channel itemChannel : cachedDevice.getChannels()) {
                    //联动反向指回设备
                    itemChannel.setDevice(cachedDevice);

                    //补齐toggle，light，consumption
                    if (itemChannel.toggle == null) {
                        itemChannel.toggle = Toggle.getOffToggle();
                    }
                    if (itemChannel.light == null) {
                        itemChannel.light = new Light();
                    }
                    if (itemChannel.consumption == null) {
                        itemChannel.consumption = new PowerConsumption();
                    }
                }
            }

            // These fields are saved before copyFrom and restored after it, so the
            // copy from the incoming device cannot overwrite local runtime state. Firmware
            // version, by contrast, is taken from the incoming device.
            boolean isReqOnlineSucForLan = cachedDevice.isReqOnlineSucForLan();
            NormalMcu mcu = cachedDevice.getMcu();
            int localFailTimes = cachedDevice.getLocalFailTimes();
            CloudService cloudService = cachedDevice.getCloudService();
            StaticIp staticIp = cachedDevice.getStaticIp();
            DeviceUtils.copyFrom(cachedDevice, device);
            cachedDevice.setReqOnlineSucForLan(isReqOnlineSucForLan);
            cachedDevice.setFmwareVersion(device.fmwareVersion);
            cachedDevice.setMcu(mcu);
            cachedDevice.setLocalFailTimes(localFailTimes);
            cachedDevice.setCloudService(cloudService);
            cachedDevice.setStaticIp(staticIp);
            // From here on device is the cached object, so the incremental step below works on it.
            device = cachedDevice;

        } else {
            //如果设备从未在缓存中存过,那么做设备初始化

            //如果绑定时间没有，补上
            if (device.bindTime == 0) {
                // A missing bind time is set to the current time in epoch milliseconds.
                device.bindTime = System.currentTimeMillis();
            }

            //如果没有icon，补空字符串
            if (device.devIconId == null) {
                device.devIconId = "";
            }

            if (device.devName == null) {
                device.devName = "";
            }

            // An online status of 0 is treated as unset and mapped to 2, and the fake system below
            // is built with this mapped value.
            if (device.getOnlineStatus() == 0) {
                device.setOnlineStatus(2);
            }

            if ( device.getChannels() == null || device.getChannels().size() == 0 ) {
                //channel 为空时补一个默认的 channel
                Channel channel = new Channel(device);
                channel.toggle = new Toggle(Toggle.CLOSE);
                channel.light = new Light();
                List<Channel> channels = new ArrayList<>();
                channels.add(channel);
                device.setChannels(channels);

            } else {
                for (Channel itemChannel : device.getChannels()) {

                    //联动反向指回设备
                    itemChannel.setDevice(device);

                    //补齐toggle，light，consumption
                    if (itemChannel.toggle == null) {
                        itemChannel.toggle = Toggle.getOffToggle();
                    }
                    if (itemChannel.light == null) {
                        itemChannel.light = new Light();
                    }
                    if(itemChannel.consumption == null){
                        itemChannel.consumption = new PowerConsumption();
                    }
                }
            }

            //查看是不是fake设备
            if (device.system == null) {
                device.isFake = true;
                com.dalbetix.model.protocol.system.System system = FakeDevice.createFakeSystem(device.uuid, device.getOnlineStatus());
                device.system = system;
            }

        }

        String deviceUUid = device.uuid;
        // A null or empty uuid returns null here, after any defaults above have already been
        // applied to the object.
        if (deviceUUid == null || TextUtils.isEmpty(deviceUUid)) {
            return null;
        }

        //增量数据合并
        cachedDevice = DeviceRepository.getInstance().getDevice(device.uuid);
        if (cachedDevice == null) {
            return device;
        }
        // These fields are copied unconditionally, so null values held by the repository replace
        // the incoming ones; the config lists below are copied only when present.
        device.setTimers(cachedDevice.getTimers());
        device.setTriggers(cachedDevice.getTriggers());
        device.setAbilities(cachedDevice.getAbilities());
        device.setAbilityVersion(cachedDevice.getAbilityVersion());
        device.setEncryptSuit(cachedDevice.getEncryptSuit());
        device.setEncryptSuitVersion(cachedDevice.getEncryptSuitVersion());
        device.setLocalFailTimes(cachedDevice.getLocalFailTimes());
        device.setLedMode(cachedDevice.getLedMode());
        device.setDndMode(cachedDevice.getDndMode());
        device.setReqOnlineSucForLan(cachedDevice.isReqOnlineSucForLan());
        device.setMcu(cachedDevice.getMcu());
        if(cachedDevice.getUserDeviceConfigList() != null){
            device.setUserDeviceConfigList(cachedDevice.getUserDeviceConfigList());
        }
        if(cachedDevice.getDeviceAlertConfigs() != null){
            device.setDeviceAlertConfigs(cachedDevice.getDeviceAlertConfigs());
        }
        if(cachedDevice.getStandByConfig() != null){
            device.setStandByConfig(cachedDevice.getStandByConfig());
        }
        // Model-specific settings move only when the old and new objects are both of the matching
        // subclass. The instanceof checks guard the casts, so a device that reports the model but
        // was not converted by OriginDeviceTransformFunc1 keeps its incoming values.
        if(cachedDevice.isBGL120ADevice()){
            if(device.isBGL120ADevice() && cachedDevice instanceof BGLDevice && device instanceof BGLDevice) {
                BGLDevice originBGLDevice = (BGLDevice) cachedDevice;
                BGLDevice tempDevice = (BGLDevice) device;
                if(originBGLDevice.getManagePlant() != null) {
                    tempDevice.setManagePlant(originBGLDevice.getManagePlant());
                }
                if(originBGLDevice.getControlLuminanceList() != null){
                    tempDevice.setControlLuminanceList(originBGLDevice.getControlLuminanceList());
                }
                if(originBGLDevice.getPlantNotifyConfig() != null){
                    tempDevice.setPlantNotifyConfig(originBGLDevice.getPlantNotifyConfig());
                }
            }
        } else if(cachedDevice.isBHM110X()){
            if(device.isBHM110X() && device instanceof ValveMts960 && cachedDevice instanceof ValveMts960){
                ValveMts960 originMts960 = (ValveMts960)cachedDevice;
                ValveMts960 tempMts960 = (ValveMts960)device;
                if(originMts960.getThermostatModeB() != null){
                    tempMts960.setThermostatModeB(originMts960.getThermostatModeB());
                }
                if(originMts960.getSchedule() != null){
                    tempMts960.setSchedule(originMts960.getSchedule());
                }
                if(originMts960.getTempUnit() != null){
                    tempMts960.setTempUnit(originMts960.getTempUnit());
                }
                if(originMts960.getCalibration() != null){
                    tempMts960.setCalibration(originMts960.getCalibration());
                }
                if(originMts960.getCompressorDelay() != null){
                    tempMts960.setCompressorDelay(originMts960.getCompressorDelay());
                }
                if(originMts960.getTempPresetList() != null){
                    tempMts960.setTempPresetList(originMts960.getTempPresetList());
                }
                if(originMts960.getChildLock() != null){
                    tempMts960.setChildLock(originMts960.getChildLock());
                }
                if(originMts960.getControlRange() != null){
                    tempMts960.setControlRange(originMts960.getControlRange());
                }
                if(originMts960.getAlarmConfig() != null){
                    tempMts960.setAlarmConfig(originMts960.getAlarmConfig());
                }
                if(originMts960.getDeadZone() != null){
                    tempMts960.setDeadZone(originMts960.getDeadZone());
                }
                if(originMts960.getFrost() != null){
                    tempMts960.setFrost(originMts960.getFrost());
                }
                if(originMts960.getTip() != null){
                    tempMts960.setTip(originMts960.getTip());
                }
                if(originMts960.getTipIsSelect() != null){
                    tempMts960.setTipIsSelect(originMts960.getTipIsSelect());
                }
                if(originMts960.getHistoryData() != null){
                    tempMts960.setHistoryData(originMts960.getHistoryData());
                }
            }
        }

        return device;
    }
}
