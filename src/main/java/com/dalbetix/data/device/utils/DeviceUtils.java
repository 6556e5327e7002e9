/*
 * Static helpers that answer questions about an OriginDevice: whether it can be reached, whether a
 * channel's toggle is on, which model it is, whether a firmware or MCU upgrade applies, how to
 * format times in its zone, and how to merge freshly fetched data into a cached instance. Several
 * helpers take a uuid, fetch the device from DeviceRepository's cache, and pass it to the overload
 * that takes an OriginDevice. Every upgrade check uses one version scheme: getVersionPart reads a
 * single field, compareVersions packs up to three dotted parts into one int, and
 * compareVersionsSafely turns any failure into Integer.MIN_VALUE, so a "> 0" test reads a failure
 * as not newer. The class has no fields, so its methods keep no state between calls.
 */
package com.dalbetix.data.device.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalbetix.App;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.enums.DeviceModel;
import com.dalbetix.enums.ProtocolType;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.NormalMcu;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.ceilingfan.ChannelOnOff;
import com.dalbetix.model.protocol.control.PowerConsumption;
import com.dalbetix.model.protocol.control.Timer;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.Trigger;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.CompressorDelay;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.system.Firmware;
import com.dalbetix.model.protocol.system.Time;
import com.dalbetix.model.protocol.thermostat.Calibration;
import com.dalbetix.model.protocol.thermostat.DeadZone;
import com.dalbetix.model.protocol.thermostat.Frost;
import com.dalbetix.model.remote.RUpdateConfig;
import com.dalbetix.push.event.UnBindEvent;
import com.dalbetix.sort.deviceHomeListSort.MSDeviceHomeListSortRepository;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.utils.DateUtil;
import com.mivira.framework.utils.StringUtils;
import com.socks.library.KLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备公共方法
 */
@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public class DeviceUtils {

    /**
     * 检查设备升级/固件升级 是否可用/可升<br>
     * <ul>
     *     <li>如果 {@link OriginDevice#getDeviceType()} 为空 -> return false</li>
     *     <li>如果 {@link OriginDevice#getSubType()} 为空 -> return false</li>
     *     <li>如果 {@link OriginDevice#getFirmwareVersion()} 为空 -> return false</li>
     *     <li>如果 {@link RUpdateConfig#version} 不可用 或 版本不匹配 -> return false</li>
     *     <li>对比 {@link RUpdateConfig#version} 与 {@link OriginDevice#getFirmwareVersion()}</li>
     * </ul>
     *
     * @param originDevice
     * @param updateConfig
     * @return true->可升级 false->不可升级
     */
    public static boolean isUpdatable(OriginDevice originDevice, RUpdateConfig updateConfig) {
        // region [Basic Check]

        if (updateConfig == null || !updateConfig.isValid()) return false;

        // These three fields are read straight from originDevice, so the device must not be null;
        // only updateConfig is null-checked above.
        String deviceType = originDevice.getDeviceType();
        String subType = originDevice.getSubType();
        String firmwareVersion = originDevice.getFirmwareVersion();

        // 设备类型、子类型、固件版本 有一项为空, 就不可升级
        if (StringUtils.isNullOrEmpty(deviceType)
                || StringUtils.isNullOrEmpty(subType)
                || StringUtils.isNullOrEmpty(firmwareVersion))
            return false;

        // 设备版本 格式不正确, 不可升级
        int deviceMajorVersion = getVersionPart(firmwareVersion, 0);
        // getVersionPart returns Integer.MIN_VALUE for null, empty, or any text not shaped like
        // "1.2" or "1.2.3", such as "4.2.6-beta", so that firmware is never offered an update.
        if (deviceMajorVersion == Integer.MIN_VALUE)
            return false;

        // 云端版本 格式不正确, 不可升级
        int serverMajorVersion = getVersionPart(updateConfig.version, 0);
        // The server version must pass the same shape check. The next test also blocks any jump
        // across major versions, e.g. device "3.9.0" with server "4.0.0" returns false even though
        // the server is newer.
        if (serverMajorVersion == Integer.MIN_VALUE)
            return false;

        // 类型、子类型 或 主版本 不一致, 不可升级
        if (!deviceType.equals(updateConfig.getType())
                || !subType.equals(updateConfig.getSubType())
                || deviceMajorVersion != serverMajorVersion)
            return false;

        // 比较版本大小
        boolean bigEnough = compareVersionsSafely(updateConfig.version, firmwareVersion) > 0;
        // endregion

        return bigEnough;
    }

    /**
     * 是否可用的 Mcu 升级
     *
     * @param originDevice 用于比较的设备 (会使用此设备原有的 Mcu信息 进行比较)
     * @param updateConfig 认为本次的 Mcu信息 最为新鲜
     * @return true->可升级 false->不可升级
     */
    public static boolean isMcuUpdateAvailable(OriginDevice originDevice, RUpdateConfig updateConfig) {
        // An invalid config rules out an MCU update before any device field is read.
        if (updateConfig == null || !updateConfig.isValid())
            return false;

        // 处理 Mcu
        NormalMcu currentMcu = originDevice.getMcu();
        List<RUpdateConfig.Mcu> configMcuList = updateConfig.getMcu();
        // Only the first MCU entry of the config is used. A device without MCU info, or a missing
        // or empty list, means no MCU update.
        if (currentMcu == null || configMcuList == null || configMcuList.isEmpty())
            return false;

        // 取云端配置中的第一个 mcu
        RUpdateConfig.Mcu configMcu = configMcuList.get(0);
        // Only a well-formed and strictly newer config version gives true, e.g. "1.0.3" against
        // "1.0.2" compares as 1. A malformed or null version yields Integer.MIN_VALUE, which fails
        // the test.
        return configMcu != null && compareVersionsSafely(configMcu.getVersion(), currentMcu.getVersion()) > 0;
    }

    /**
     * Determines whether a device should be treated as offline.
     * <p>
     * A null device or an online status of 2 is treated as offline.
     */
    public static boolean isOffline(OriginDevice device) {
        if (device == null) {
            return true;
        }
        // Status 2 is offline, statuses 1 and 3 count as controllable, and only status 1 counts as
        // online, so a status-3 device is neither online nor offline by these helpers.
        return device.getOnlineStatus() == 2;
    }

    /**
     * 设备是否可控制
     * 支持局域网控制
     *
     * @param device
     * @return
     */
    public static boolean isControllable(OriginDevice device) {
        if (device == null) {
            return false;
        }
        // canLocalControl makes a device controllable over the LAN whatever its status, so a
        // status-2 device can be both offline by isOffline and controllable here.
        return device.canLocalControl() ||
                device.getOnlineStatus() == 1 ||
                device.getOnlineStatus() == 3;
    }

    /**
     * 是否在线
     *
     * @param device
     * @return online = true; else = false
     */
    public static boolean isOnline(OriginDevice device) {
        if (device == null) {
            return false;
        }

        // Strictly status 1; a status-3 device passes isControllable but is not reported online.
        return device.getOnlineStatus() == 1;
    }

    /**
     * 主通道是否开启
     *
     * @param device
     * @return
     */
    public static boolean isFirstChannelOn(OriginDevice device) {
       // Index 0 is the main channel.
       return isChannelOn(device,0);
    }

    /**
     * 指定通道是否开启
     *
     * @param device
     * @return
     */
    public static boolean isChannelOn(OriginDevice device, int index) {
        if (device == null) {
            return false;
        }
        List<Channel> channels = device.getChannels();
        // An index at or past the list size gives false rather than throwing.
        if (channels == null || channels.size() <= index) {
            return false;
        }
        Channel channel = channels.get(index);
        if (channel == null) {
            return false;
        }
        // The device is passed explicitly, so isToggleOn uses it instead of falling back to the
        // channel's own back-reference.
        return isToggleOn(device,channel);
    }

    /**
     * Toggle 是否开启
     *
     * @return
     */
    private static boolean isToggleOn(OriginDevice device,Channel channel) {
        if (channel == null) {
            return false;
        }
        Toggle toggle = channel.toggle;
        // With no device given, the channel's back-reference to its owner is used. copyFrom points
        // merged channels back to the device they were merged into.
        device = device == null ? channel.getDevice() : device;
        if (device == null) {
            return false;
        }

        // 有toggle 属性而且可控制才算开启
        boolean onLine = isControllable(device);
        // A toggle that reports OPEN still counts as off when the device is not controllable by
        // isControllable.
        return  onLine && toggle != null && toggle.onoff == Toggle.OPEN;
    }

    /**
     * 设备类型是否为 bhm110x (忽略大小写)
     *
     * @param originDevice
     * @return
     */
    public static boolean isBhm110xType(OriginDevice originDevice) {
        try {
            // equalsIgnoreCase lets "BHM110X" and "bhm110x" both match. Any exception from the
            // getters is logged and the method falls back to false.
            if (originDevice != null && originDevice.getDeviceType() != null && originDevice.getDeviceType().equalsIgnoreCase("bhm110x")) {
                return true;
            }
        } catch (Exception e) {
            KLog.d(e.getMessage());
        }
        return false;
    }

    /**
     * 根据 UUID 判断是否为 BHM110X 设备
     * 用于在没有 OriginDevice 对象时检查设备类型
     *
     * @param uuid 设备唯一识别码
     * @return true: 设备类型为 bhm110x; false: 不是 bhm110x 或设备未找到
     */
    public static boolean isBhm110xByUuid(String uuid) {
        // A uuid missing from the cache gives null, which isBhm110xType maps to false.
        OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(uuid);
        return isBhm110xType(originDevice);
    }

    /**
     * 根据 UUID 判断是否为 消耗电量能力 的设备
     * 用于在没有 OriginDevice 对象时检查设备类型
     */
    public static boolean isConsumptionTypeValidByUuid(String uuid) {
        OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(uuid);
        // getConsumptionType yields only 1, 3 or 4, and isValidConsumptionType accepts 2 or 3. So
        // this is true only for a cached device whose abilities include
        // Appliance.Control.ConsumptionH.
        int consumptionType = getConsumptionType(originDevice);
        return isValidConsumptionType(consumptionType);
    }

    /**
     * 根据 UUID 判断是否为 BHM110X 设备
     * @param uuid 设备唯一识别码
     * @return true: 是 BHM110X 设备; false: 不是或设备未找到
     */
    public static boolean isBhm110xModelByUuid(String uuid) {
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(uuid);
        // Stricter than isBhm110xType: the type must also equal lowercase "bhm110x" exactly, so a
        // device typed "BHM110X" passes the first check and fails the second.
        return device != null && DeviceUtils.isBhm110xType(device) && "bhm110x".equals(device.getDeviceType());
    }

    /**
     * 同 isBhm110xType
     *
     * @param originDevice
     * @return
     */
    public static boolean isBhm110x(OriginDevice originDevice) {
        return isBhm110xType(originDevice);
    }

    // The cached lookup by uuid feeds the case-insensitive type check, and an uncached uuid gives
    // false.
    public static boolean isBhm110xByKey(String uuid) {
        return isBhm110x(DeviceRepository.getInstance().getCachedDevice(uuid));
    }

    /**
     * 判断设备是否支持 bhm110x 的新功能（如 ValvePercent 写入）
     * 条件：1. 设备类型为 {@link DeviceModel#BHM110X}
     *       2. 主版本为 4: 版本大于等于 4.2.6
     *       3. 其他主版本无版本要求
     */
    public static boolean supportsBhm110xFeatures(String uuid) {
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(uuid);
        if (device == null) return false;

        String firmwareVersion = device.getFirmwareVersion();
        // Examples: "4.2.5" has major 4 and compares below "4.2.6", giving false. "4.2.6" and
        // "4.3.0" give true. "5.0.1" skips the comparison and gives true. A version not shaped
        // like 4.x or 4.x.y, such as "4.2.6-rc", also fails the major-4 match and returns true.
        if (TextUtils.isEmpty(firmwareVersion)) return false;

        // 设备类型必须为 BHM110X
        String deviceType = device.getDeviceType();
        // This is a case-sensitive comparison with the enum's string form, unlike the
        // equalsIgnoreCase check in isBhm110xType.
        if (!DeviceModel.BHM110X.toString().equals(deviceType)) {
            return false;
        }

        // 即主版本为 4 则比较小版本
        return !DeviceUtils.matchesMajorVersion(4, firmwareVersion) ||
                DeviceUtils.compareVersionsSafely(firmwareVersion, "4.2.6") >= 0;
    }

    /**
     * Whether the device takes the Wi-Fi password encrypted (Appliance.Config.WifiX in its abilities).
     */
    public static boolean supportsEncodedPassword(OriginDevice device) {
        // Only the presence of the key in the abilities map is checked; its value is not read.
        return device != null && device.getAbilities() != null
                && device.getAbilities().containsKey("Appliance.Config.WifiX");
    }

    /**
     * 判断固件是否为加密状态
     */
    public static boolean isFirmwareEncrypted(@NonNull OriginDevice device) {
        // Only an encrypt value of exactly 1 counts. Missing system or firmware info reads as not
        // encrypted.
        if (device == null) return false;
        com.dalbetix.model.protocol.system.System systemInfo = device.system;
        if (systemInfo == null) return false;
        Firmware firmware = systemInfo.firmware;
        if (firmware == null) return false;
        return firmware.encrypt == 1;
    }

    /**
     * 从目标设备数据上，赋值 当前设备的信息
     *
     * @param currentDevice 当前设备
     * @param targetDevice  目标设备
     */
    public static void copyFrom(OriginDevice currentDevice, OriginDevice targetDevice) {
        KLog.a();

        // These scalar fields are copied unconditionally, so a null or zero in targetDevice
        // overwrites the cached value.
        currentDevice.setDeviceType(targetDevice.getDeviceType());
        currentDevice.setSubType(targetDevice.getSubType());
        currentDevice.setFmwareVersion(targetDevice.getFirmwareVersion());
        currentDevice.setMcu(targetDevice.getMcu());
        currentDevice.setHdwareVersion(targetDevice.getHdwareVersion());
        currentDevice.setBindTime(targetDevice.getBindTime());
        currentDevice.setDevIconId(targetDevice.getDevIconId());
        currentDevice.setUserDevIcon(targetDevice.getUserDevIcon());
        currentDevice.setIconType(targetDevice.iconType);
        currentDevice.setDevName(targetDevice.getDevName());
        currentDevice.setUuid(targetDevice.getUuid());
        currentDevice.setOnlineStatus(targetDevice.getOnlineStatus());
        currentDevice.setLedMode(targetDevice.getLedMode());
        currentDevice.setDndMode(targetDevice.getDndMode());
        currentDevice.setRegion(targetDevice.region);
        currentDevice.setLocalFailTimes(targetDevice.getLocalFailTimes());
        currentDevice.setDomain(targetDevice.domain);
        currentDevice.setReservedDomain(targetDevice.reservedDomain);
        currentDevice.setReqOnlineSucForLan(targetDevice.isReqOnlineSucForLan());
        currentDevice.setHardwareCapabilities(targetDevice.getHardwareCapabilities());

        // The config lists and the standby config are copied only when the target carries them;
        // otherwise the cached values stay.
        if (targetDevice.getUserDeviceConfigList() != null) {
            currentDevice.setUserDeviceConfigList(targetDevice.getUserDeviceConfigList());
        }

        if (targetDevice.getDeviceAlertConfigs() != null) {
            currentDevice.setDeviceAlertConfigs(targetDevice.getDeviceAlertConfigs());
        }
        if (targetDevice.getStandByConfig() != null) {
            currentDevice.setStandByConfig(targetDevice.getStandByConfig());
        }

        // Model-specific data is merged only when both devices are BGL120A and both are BGLDevice
        // instances. Each field is copied only if the target's value is non-null.
        if (targetDevice.isBGL120ADevice()) {
            if (currentDevice.isBGL120ADevice() && (currentDevice instanceof BGLDevice) && (targetDevice instanceof BGLDevice)) {
                BGLDevice target = (BGLDevice) targetDevice;
                BGLDevice current = (BGLDevice) currentDevice;
                if (target.getManagePlant() != null) {
                    current.setManagePlant(target.getManagePlant());
                }
                if (target.getControlLuminanceList() != null) {
                    current.setControlLuminanceList(target.getControlLuminanceList());
                }
                if (target.getPlantNotifyConfig() != null) {
                    current.setPlantNotifyConfig(target.getPlantNotifyConfig());
                }
            }
        } else if (targetDevice.isBHM110X()) {
            // The same rule applies to BHM110X: both devices must be that model and ValveMts960
            // instances before the casts. Every thermostat setting below keeps its cached value
            // when the target's is null.
            if (currentDevice.isBHM110X() && (currentDevice instanceof ValveMts960) && (targetDevice instanceof ValveMts960)) {
                ValveMts960 target = (ValveMts960) targetDevice;
                ValveMts960 current = (ValveMts960) currentDevice;
                ThermostatModeB thermostatModeB = target.getThermostatModeB();
                if (thermostatModeB != null) {
                    current.setThermostatModeB(thermostatModeB);
                }
                ScheduleB schedule = target.getSchedule();
                if (schedule != null) {
                    current.setSchedule(schedule);
                }
                TempUnit tempUnit = target.getTempUnit();
                if (tempUnit != null) {
                    current.setTempUnit(tempUnit);
                }
                Calibration calibration = target.getCalibration();
                if (calibration != null) {
                    current.setCalibration(calibration);
                }
                CompressorDelay compressorDelay = target.getCompressorDelay();
                if (compressorDelay != null) {
                    current.setCompressorDelay(compressorDelay);
                }
                TempPreset tempPreset = target.getTempPresetList();
                if (tempPreset != null) {
                    current.setTempPresetList(tempPreset);
                }
                ChannelOnOff childLock = target.getChildLock();
                if (childLock != null) {
                    current.setChildLock(childLock);
                }
                ControlRange controlRange = target.getControlRange();
                if (controlRange != null) {
                    current.setControlRange(controlRange);
                }
                AlarmConfig alarmConfig = target.getAlarmConfig();
                if (alarmConfig != null) {
                    current.setAlarmConfig(alarmConfig);
                }
                DeadZone deadZone = target.getDeadZone();
                if (deadZone != null) {
                    current.setDeadZone(deadZone);
                }
                Frost frost = target.getFrost();
                if (frost != null) {
                    current.setFrost(frost);
                }
                if (target.getTip() != null) {
                    current.setTip(target.getTip());
                }
                if (target.getTipIsSelect() != null) {
                    current.setTipIsSelect(target.getTipIsSelect());
                }
                if (target.getHistoryData() != null) {
                    current.setHistoryData(target.getHistoryData());
                }
            }
        }
        // A target without a channel list leaves the cached channels unchanged.
        List<Channel> targetChannels = targetDevice.getChannels();
        if (targetChannels != null) {
            List<Channel> currentChannels = currentDevice.getChannels();
            // When the cached device has no channel list, the target's list object is taken as is,
            // and its channels' device references are not reset.
            if (currentChannels == null) {
                currentDevice.setChannels(targetChannels);
            } else {
                // Existing channel objects are updated in place rather than replaced. Each one is
                // pointed at currentDevice, so isToggleOn's fallback reaches the merged device.
                for (int i = 0; i < currentChannels.size(); i++) {
                    Channel currentChannel = currentChannels.get(i);
                    if (currentChannel == null) {
                        continue;
                    }
                    currentChannel.setDevice(currentDevice);
                    // Channel 0 mirrors the device's own name and icon. From its matching target
                    // channel it takes only the power consumption, and only when that is non-null.
                    if (i == 0) {
                        currentChannel.setDeviceName(targetDevice.getDevName());
                        currentChannel.setDevName(targetDevice.getDevName());
                        currentChannel.setDevIconId(targetDevice.getDevIconId());

                        if (i < targetChannels.size()) {
                            Channel targetChannel = targetChannels.get(i);
                            if (targetChannel == null) {
                                // The continue only ends this iteration; later channels are still
                                // merged.
                                continue;
                            }
                            PowerConsumption consumption = targetChannel.getConsumption();
                            if (consumption != null) {
                                currentChannel.setConsumption(consumption);
                            }
                        }
                    } else {
                        // Every other channel takes its name, icon and type from the target
                        // channel at the same index. If the target list is shorter, the extra
                        // cached channels stay untouched.
                        if (i < targetChannels.size()) {
                            Channel targetChannel = targetChannels.get(i);
                            if (targetChannel == null) {
                                continue;
                            }
                            // The device name comes from the target device's devName field, while
                            // the channel's own name comes from the target channel.
                            currentChannel.setDeviceName(targetDevice.devName);
                            currentChannel.setDevName(targetChannel.getDevName());
                            currentChannel.setDevIconId(targetChannel.getDevIconId());
                            currentChannel.setType(targetChannel.getType());
                        }
                    }
                }
                // Extra target channels are appended as the target's own objects, so their device
                // reference is not pointed at currentDevice. E.g. 2 cached and 4 target channels
                // appends target indices 2 and 3.
                if (currentChannels.size() < targetChannels.size()) {
                    for (int i = currentChannels.size(); i < targetChannels.size(); i++) {
                        currentChannels.add(targetChannels.get(i));
                    }
                }
            }
        }

        // For this protocol, timers and triggers are merged by key: a target entry replaces the
        // cached one with the same key, and keys found only in the cached map remain. Both maps
        // are read without null checks.
        if (currentDevice.protocolType() == ProtocolType.PROTOCOL_7687) {
            for (String key : targetDevice.getTimers().keySet()) {
                Timer timer = targetDevice.getTimers().get(key);
                currentDevice.getTimers().put(key, timer);
            }
            for (String key : targetDevice.getTriggers().keySet()) {
                Trigger trigger = targetDevice.getTriggers().get(key);
                currentDevice.getTriggers().put(key, trigger);
            }
        }
    }

    /**
     * @param s
     * @param simpleDateFormat 有要求的话就自己传入
     * @return Date, 解析失败时返回当前时间
     */
    public static Date parseDate(String s, DateFormat simpleDateFormat) {
        Date date;
        try {
            // The caller's format, including its time zone, decides how the text is read.
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            KLog.d(e.getMessage());
            // On a ParseException the current time is returned, so the caller always gets a
            // non-null Date.
            date = new Date();
        }
        return date;
    }


    /**
     * 设备是否有效 (不为null)
     *
     * @param originDevice
     * @return
     */
    public static boolean isDeviceValid(OriginDevice originDevice) {
        if (originDevice == null) {
            return false;
        }
        originDevice.getDeviceType();
        // Only null is checked; the result of the getDeviceType call is discarded.
        return true;
    }

    /**
     * 是否阻止设备升级 (当前不阻止任何设备)
     *
     * @param originDevice
     * @return true标识阻止升级，false表示不阻止
     */
    public static boolean isUpgradeBlocked(OriginDevice originDevice) {
        if (originDevice == null ) {
            return false;
        }
        originDevice.getDeviceType();
        originDevice.getFirmwareVersion();

        // Every device, null or not, gets false. As a result, isMcuUpgradeApplicable returns false
        // for any input, and the MCU-appending branches in getFullFirmwareVersion and
        // getUpdateVersionLabel are not taken.
        return false;
    }

    /**
     * 版本大小比较,比较两个一个十进制三点分割的版本大小。
     *
     * @param newVersion 新版本号
     * @param oldVersion 老版本号
     * @return int 若newVersion大于oldVersion 则返回大于0正整数，如1；
     * 若newVersion等于oldVersion 则返回0
     * 若newVersion小于oldVersion 则返回小于0负整数，如-1
     */
    public static int compareVersions(String newVersion, String oldVersion) throws Exception {
        // A null version throws with a message instead of reaching the regex.
        if (newVersion == null) throw new Exception("newVersion不能为空！");
        if (oldVersion == null) throw new Exception("oldVersion不能为空！");

        //check 版本格式
        boolean flagNew = newVersion.matches("\\d+(\\.\\d+){1,2}");
        boolean flagOld = oldVersion.matches("\\d+(\\.\\d+){1,2}");
        if (!flagNew || !flagOld) {
            throw new Exception("newVersion或者oldVersion格式不正确！");
        }

        int newDiff = 0;
        String[] newVS = newVersion.split("\\.");
        // The parts are packed into one int: major in bits 16-23, minor in 8-15, patch in 0-7.
        // E.g. "4.2.6" becomes 4*65536 + 2*256 + 6 = 262662. Each part keeps only its low 8 bits,
        // so 256 counts as 0.
        newDiff += (Integer.valueOf(newVS[0]) & 0xff) << 16;
        newDiff += (Integer.valueOf(newVS[1]) & 0xff) << 8;
        // A missing patch adds nothing, so "3.8" and "3.8.0" both pack to 198656 and compare
        // equal.
        if (newVS.length > 2) newDiff += (Integer.valueOf(newVS[2]) & 0xff) << 0;

        int oldDiff = 0;
        String[] oldVS = oldVersion.split("\\.");
        // The old version is packed the same way, so the two packed values can be subtracted
        // directly.
        oldDiff += (Integer.valueOf(oldVS[0]) & 0xff) << 16;
        oldDiff += (Integer.valueOf(oldVS[1]) & 0xff) << 8;
        if (oldVS.length > 2) oldDiff += (Integer.valueOf(oldVS[2]) & 0xff) << 0;

        // new version > old version 为正
        int finalRusult = newDiff - oldDiff;

        // The difference keeps the sign, e.g. "4.2.10" against "4.2.6" gives 262666 - 262662 = 4.
        // Its size never exceeds 0xFFFFFF, so it can never equal Integer.MIN_VALUE.
        return finalRusult;
    }

    /**
     * 版本大小比较,比较两个一个十进制三点分割的版本大小。
     *
     * @param newVersion 新版本号
     * @param oldVersion 老版本号
     * @return int 相关编号:
     *         <ul>
     *             <li>返回大于 0 正整数, 若newVersion大于oldVersion</li>
     *             <li>返回为 0, 若newVersion等于oldVersion</li>
     *             <li>返回小于 0 负整数, 若newVersion小于oldVersion</li>
     *             <li>返回 Integer.MIN_VALUE, 若版本为空或格式不正确</li>
     *         </ul>
     */
    public static int compareVersionsSafely(String newVersion, String oldVersion) {
        int finalResult = Integer.MIN_VALUE;
        try {
            // Any exception leaves Integer.MIN_VALUE in place. That covers the null and format
            // errors above and a NumberFormatException from a digit run too large for int.
            finalResult = compareVersions(newVersion, oldVersion);
        } catch (Exception e) {
            KLog.d(e.getMessage());
        }

        // A real difference lies within plus or minus 16777215, so Integer.MIN_VALUE always means
        // failure, and a caller testing "> 0" treats it as not newer.
        return finalResult;
    }

    /**
     * Match the major version <br/>
     * e.g. `matchesMajorVersion(3, '3.8.1')` return `true`
     */
    public static boolean matchesMajorVersion(int majorVersion, String version) {
        // String.matches needs the whole string to fit. Major 4 matches "4.2.6" and "4.2" but not
        // "14.2.6" or "4", and a null version throws.
        return version.matches(String.format(Locale.ENGLISH,
                "%d(\\.\\d+){1,2}", majorVersion));
    }

    /**
     * Returns a SimpleDateFormat with the given pattern and time zone of
     * {@code device}
     *
     * @param device
     */
    public static SimpleDateFormat createDateFormat(OriginDevice device, String pattern) {
        // A null device, or one with no usable zone, falls back to the default zone through
        // getDeviceTimeZoneOr.
        TimeZone timeZone = getDeviceTimeZoneOrDefault(device);
        // Locale.ENGLISH keeps digits and month names the same whatever the user's locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat;
    }

    /**
     * Returns a SimpleDateFormat with pattern {@code yyyy-MM-dd} and time zone of
     * {@code device}
     *
     * @param device
     */
    public static SimpleDateFormat createDateOnlyFormat(OriginDevice device) {
        TimeZone timeZone = getDeviceTimeZoneOrDefault(device);
        // This is the same construction as createDateFormat with the pattern fixed to
        // year-month-day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat;
    }

    /**
     * Get the end minute of the day of the schedule stage containing the current time
     * @param originDevice {@link OriginDevice}
     * @return Total minutes
     */
    public static long getScheduleProgress(ValveMts960 originDevice) {
        if (originDevice == null) return 0L;

        TimeZone timeZone;
        // A missing system, time or timezone falls back to the default zone. An empty timezone
        // string is not checked, unlike in getDeviceTimeZoneOr.
        if (originDevice.system == null || originDevice.system.time == null
                || originDevice.system.time.getTimezone() == null) {
            // For a zone string that is present, TimeZone.getTimeZone returns GMT when it does not
            // recognise the ID.
            timeZone = TimeZone.getDefault();
        } else {
            timeZone = TimeZone.getTimeZone(originDevice.system.time.getTimezone());
        }
        ScheduleB schedule = originDevice.getSchedule();
        if (schedule == null) return 0L;
        // A valve without a schedule gives 0, the same value as a null device.
        return getScheduleProgressAt(timeZone, schedule);
    }

    /**
     * Get the end minute of the day of the schedule stage containing the current time
     *
     * @param schedule {@link ScheduleB}
     * @return Total minutes
     */
    public static long getScheduleProgressAt(TimeZone deviceTimeZone, ScheduleB schedule) {
        if (schedule == null) return 0L;

        Calendar calendar;
        if (deviceTimeZone == null) {
            // A null zone means the calendar uses the JVM default zone.
            calendar = Calendar.getInstance();
        } else {
            calendar = Calendar.getInstance(deviceTimeZone);
        }

        // Minutes since local midnight in the chosen zone, e.g. 10:30 gives 10*60 + 30 = 630.
        long currentTime = calendar.get(Calendar.MINUTE) + calendar.get(Calendar.HOUR_OF_DAY) * 60L;
        long timeSum = 0L;
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and that raw value is the key
        // passed to getDayData.
        List<Integer[]> todaySchedule = schedule.getDayData(calendar.get(Calendar.DAY_OF_WEEK));
        if (todaySchedule == null) return timeSum;

        for (int i = 0; i < todaySchedule.size(); i++) {
            Integer[] stageData = todaySchedule.get(i);
            // A malformed stage is skipped without adding to the running sum. A null second value
            // also skips the stage, although only the first value is summed.
            if (stageData == null || stageData.length < 2) continue;
            Integer stageTime = stageData[0];
            Integer stageTemp = stageData[1];
            if (stageTime == null || stageTemp == null) continue;
            // Each stage's first value is its length in minutes. E.g. stages of 360, 600 and 480
            // at 10:30 give running sums of 360 and then 960; the loop stops at 960, the end of
            // the stage containing minute 630.
            timeSum += stageTime;
            // The test is strict, so at exactly 06:00 (minute 360) the first stage's end, 360, is
            // returned.
            if (currentTime > timeSum) {
                continue;
            }
            break;
        }
        // If the current minute lies past every stage, the total of all lengths is returned; a day
        // with no usable stages gives 0.
        return timeSum;
    }

    /**
     * Convert timestamp from device time-zone to UTC
     *
     * @param timeStamp Time stamp
     * @param timeZone  Device time-zone
     * @return UTC with second
     */
    public static int convertToUtcTimestamp(int timeStamp, TimeZone timeZone) {
        // "GMT-0:00" is a custom zone ID with zero offset, so the target zone is UTC.
        return convertTimestampBetweenZones(timeStamp, timeZone, TimeZone.getTimeZone("GMT-0:00"));
    }

    /**
     * Convert the timestamp to the specified time zone
     * @param timeStamp timestamp
     * @param fromZone time zone
     * @param toZone time zone
     * @return timestamp
     */
    public static int convertTimestampBetweenZones(int timeStamp, TimeZone fromZone,
                                                   TimeZone toZone) {
        // The instant is written as wall-clock text in fromZone, then that text is read back as
        // wall-clock time in toZone. This shifts the value by fromZone's offset minus toZone's,
        // e.g. 0 with fromZone GMT+8 becomes "1970-01-01 08:00:00", which read in GMT gives 28800.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(fromZone);
        // The value is widened to long before multiplying by 1000, so the millisecond value cannot
        // overflow int.
        Date date = new Date((long) timeStamp * 1000);
        String stringDate = simpleDateFormat.format(date);
        simpleDateFormat.setTimeZone(toZone);
        try {
            Date formattedDate = simpleDateFormat.parse(stringDate);
            // If parsing yields nothing or fails, the original unshifted instant is kept.
            if (formattedDate == null) formattedDate = date;
            date = formattedDate;
        } catch (ParseException e) {
            KLog.d(e.getMessage());
        }
        // The result is turned back into whole seconds and narrowed to int.
        return (int) (date.getTime() / 1000);
    }

    /**
     * Convert timestamp from UTC to device time-zone
     * @param timeStamp Time stamp
     * @param timeZone Device time-zone
     * @return timeStamp with second
     */
    public static int convertTimestampFromUtc(int timeStamp, TimeZone timeZone) {
        // This is the reverse direction: the instant is written as UTC wall-clock text and re-read
        // in the device zone, which subtracts the device offset. E.g. 28800 with GMT+8 reads
        // "1970-01-01 08:00:00" as local time and returns 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));
        Date date = new Date((long) timeStamp * 1000);
        String stringDate = simpleDateFormat.format(date);
        simpleDateFormat.setTimeZone(timeZone);
        try {
            Date formattedDate = simpleDateFormat.parse(stringDate);
            if (formattedDate == null) formattedDate = date;
            date = formattedDate;
        } catch (ParseException e) {
            KLog.d(e.getMessage());
        }
        // A parse failure returns the input unchanged, as in convertTimestampBetweenZones.
        return (int) (date.getTime() / 1000);
    }

    /**
     * 解绑设备
     *
     * @param uuid uuid
     */
    public static void unbindDevice(String uuid) {
        OriginDevice deviceToRemove = DeviceRepository.getInstance().getCachedDevice(uuid);
        if (deviceToRemove == null) {
            // A uuid that is not cached does nothing at all, not even posting UnBindEvent.
            return;
        }

        //解绑定的时候，移除定时任务
        CustomTimerManager.getInstance().clearTimers(uuid);

        // Timers are cleared and the cache entry removed before the event is posted, so the cache
        // no longer holds the device when UnBindEvent goes out.
        DeviceRepository.getInstance().deleteCachedDevice(uuid);
        RxBus.getInstance().post(new UnBindEvent(uuid));
    }

    /**
     * 云服务是否开启
     *
     * @param originDevice
     * @return
     */
    public static boolean isCloudServiceEnabled(OriginDevice originDevice) {
        // getEnable is boxed, so it is null-checked before the == 1 comparison unboxes it.
        return originDevice != null
                && originDevice.getCloudService() != null
                && originDevice.getCloudService().getEnable() != null
                && originDevice.getCloudService().getEnable() == 1;
    }

    /**
     * 是否是未知的值
     *
     * @param value
     * @return
     */
    public static boolean isUnknownValue(String value) {
        // Null is not unknown; empty text and exactly lowercase "unknown" are, while "Unknown" is
        // not.
        return value != null && (value.isEmpty() || value.equals("unknown"));
    }

    /**
     * 获取设备硬件版本号
     *
     * @param originDevice 设备
     * @return 设备为null时返回null
     */
    public static String getHardwareVersion(OriginDevice originDevice) {
        if (originDevice == null) {
            KLog.d("device不能为null");
            // Null is returned after logging, so callers must handle a null version.
            return null;
        }

        return originDevice.getHdwareVersion();
    }

    /**
     * 1 不具备 Appliance.Control.ConsumptionH 能力
     *
     * 3 具备 Appliance.Control.ConsumptionH 能力
     *
     * 4 设备为null
     */
    public static int getConsumptionType(OriginDevice originDevice) {
        // The nested ternary works like this: a null device gives 4, abilities containing the key
        // give 3, and anything else, including null abilities, gives 1.
        return originDevice != null ? (originDevice.getAbilities() != null && originDevice.getAbilities().containsKey("Appliance.Control.ConsumptionH")) ? 3 : 1 : 4;
    }

    public static boolean isValidConsumptionType(int consumptionType) {
        // Only 2 and 3 pass. In the shown code getConsumptionType never produces 2.
        return consumptionType == 2 || consumptionType == 3;
    }

    /**
     * 获取设备硬件版本号
     *
     * @param originDevice 设备
     * @return 同 getHardwareVersion
     */
    public static String getHardwareVersionCompat(OriginDevice originDevice) {
        // This delegates with no change, so a null device also gives null here.
        return getHardwareVersion(originDevice);
    }

    /**
     * 获取完整的固件版本<br/>
     *
     * 正常情况下无需展示Mcu的固件版本<br/>
     * 只有被升级锁禁止升级时, 返回格式为 "majorVersion.minorVersion.patchVersion.mcuVersion"<br/>
     *
     * @param originDevice
     * @return
     * <ul>
     *     <li>返回的值可以为 {@link DeviceUtils#compareVersions(String, String)} 使用</li>
     *     <li>如果设备为null或者{@link OriginDevice#getFirmwareVersion() firmwareVersion}为null, 返回null</li>
     * </ul>
     *
     */
    @SuppressWarnings("ConstantConditions")
    public static String getFullFirmwareVersion(@NonNull OriginDevice originDevice) {
        String version = null;
        if (originDevice == null) {
            KLog.d("device不能为null");
            return null;
        }
        version = originDevice.getFirmwareVersion();
        // A null firmware version gives null before any MCU handling.
        if (version == null) return null;

        // 阻止升级时, 附加 mcu 版本
        if (isUpgradeBlocked(originDevice)) {
            NormalMcu mcu = originDevice.getMcu();
            if (mcu != null) {
                version = String.format("%s.%s", version, mcu.getVersion());
            }
        }

        return version;
    }

    /**
     *
     * 自定义的设备索引使用字符拼接，用于便捷排序
     */
    public static String[] getDeviceSortInfo(@NonNull OriginDevice originDevice) {
        MSDeviceHomeListSortRepository repository = MSDeviceHomeListSortRepository.getInstance(App.getInstance().getContext());
        // 9999 is the position used when the repository lookup throws.
        int position = 9999;
        try {
            position = repository.getPosition(AccountRepository.getInstance().getGuid(), originDevice);
        } catch (Exception ignored) {
        }
        String uuid = originDevice.getUuid();
        long bindTime = originDevice.getBindTime();
        String hasName = String.valueOf(0);
        // Each field is right-aligned with leading spaces to a fixed width, so comparing the
        // fields as text orders them numerically within that width. E.g. position 3 becomes "   3"
        // and sorts before "  12". The last field is always "0" padded to 32.
        return new String[]{String.format(Locale.ENGLISH, "%4d", position),
                String.format(Locale.ENGLISH, "%10d", bindTime), String.format(Locale.ENGLISH
                , "%32s", uuid), String.format(Locale.ENGLISH, "%32s", hasName)};
    }

    /**
     * @param device
     * @return Time zone of the device, default time zone if it is empty
     */
    public static TimeZone getDeviceTimeZone(OriginDevice device) {
        // This reads system.time.timezone directly, so the device, its system and its time must
        // all be non-null. Only an empty zone string falls back to the default.
        String deviceTimeZone = device.system.time.timezone;
        if (TextUtils.isEmpty(deviceTimeZone)) {
            return TimeZone.getDefault();
        }
        return TimeZone.getTimeZone(deviceTimeZone);
    }

    /**
     * @param device {@link OriginDevice}
     * @return Time zone of the device, default time zone if it resolve failure
     */
    public static TimeZone getDeviceTimeZoneOrDefault(OriginDevice device) {
        // The JVM default zone is the fallback for every missing link in the chain.
        return getDeviceTimeZoneOr(device, TimeZone.getDefault());
    }

    /**
     * @param device       {@link OriginDevice}
     * @param defaultValue Default value when resolve failure
     * @return Time zone of the device, {@code defaultValue} if it resolve failure
     */
    public static TimeZone getDeviceTimeZoneOr(OriginDevice device, TimeZone defaultValue) {
        // Each missing link in device, system, time or zone string returns defaultValue, so this
        // never throws on absent data.
        if (device == null) return defaultValue;

        com.dalbetix.model.protocol.system.System system = device.system;
        if (system == null) return defaultValue;

        Time time = system.time;
        if (time == null) return defaultValue;

        String timezone = time.getTimezone();
        if (TextUtils.isEmpty(timezone)) return defaultValue;

        // An ID that TimeZone does not recognise gives GMT, not defaultValue.
        return TimeZone.getTimeZone(timezone);
    }

    /**
     * @param uuid device uuid
     * @return Time zone of the device, default time zone if it resolve failure
     */
    public static TimeZone getDeviceTimeZoneByUuid(String uuid) {
        // An uncached uuid gives null, which resolves to the default zone.
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(uuid);
        return getDeviceTimeZoneOrDefault(device);
    }

    /**
     * 获取版本号指定位置的数字
     *
     * @param version                    待分割的版本号
     * @param differentVersionComparePos 需要比较的版本位置, 可选值: 0, 1, 2
     * @return 失败为Integer.MIN_VALUE, 否则返回大版本、小版本、patch版本
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static int getVersionPart(String version, int differentVersionComparePos) {
        // A position outside 0 to 2 silently becomes 0, the major version.
        if (differentVersionComparePos < 0 || differentVersionComparePos > 2) differentVersionComparePos = 0;

        boolean vNull = version == null || TextUtils.isEmpty(version);
        if (vNull) return Integer.MIN_VALUE;

        boolean vSpecificFormat = version.matches("\\d+(\\.\\d+){1,2}");
        if (!vSpecificFormat) return Integer.MIN_VALUE;

        String[] specifics = version.split("\\.");
        // E.g. getVersionPart("4.2.6", 1) splits into {"4","2","6"} and returns 2.
        return Integer.parseInt(specifics[differentVersionComparePos]);
    }

    /**
     * 获取当前地区的区域设置
     *
     * @param context
     * @return
     */
    private static Locale getContextLocale(Context context) {
        // On API 24 and later the first entry of the configuration's locale list is used; older
        // versions read the single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale;
        return locale == null ? Locale.getDefault() : locale;
    }

    /**
     * 按设备时区格式化时间戳
     *
     * @param context
     * @param originDevice 当前的设备
     * @param timeStamp    毫秒级
     * @return
     */
    public static String formatTimestamp(Context context, OriginDevice originDevice, long timeStamp) {
        // This uses the fallback-tolerant lookup, so a null device formats in the default zone.
        TimeZone timeZone = getDeviceTimeZoneOrDefault(originDevice);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtil.patternDateTimeSeconds24, getContextLocale(context));
        simpleDateFormat.setTimeZone(timeZone);
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeStamp);
        // The calendar round trip gives back the same millisecond value, so the output is
        // timeStamp shown in the device zone using the context locale.
        return simpleDateFormat.format(calendar.getTimeInMillis());
    }

    /**
     * 格式化时间
     *
     * @param context
     * @param originDevice
     * @return
     */
    public static String formatDate(Context context, OriginDevice originDevice, boolean is24) {
        // This uses getDeviceTimeZone, which needs device.system.time to be present, unlike
        // formatTimestamp.
        TimeZone timeZone = getDeviceTimeZone(originDevice);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(is24 ? DateUtil.patternSlashDateTime24 : DateUtil.patternSlashDateTime12, getContextLocale(context));
        simpleDateFormat.setTimeZone(timeZone);
        Calendar calendar = Calendar.getInstance(timeZone);
        // No timestamp is taken: the current moment is formatted in the device zone.
        return simpleDateFormat.format(calendar.getTimeInMillis());
    }

    /**
     * 获取版本更新提示字符串<br/>
     * 当版本升级被阻止时, 附加 mcu 版本.<br/>
     *
     * @param originDevice OriginDevice: 原始设备
     * @param updateConfig RUpdateConfig: 远程获取的附带类型信息的云端配置
     * @return 1.0.11:, 1.0.11.0.1.2:(only with mcu in RUpdateConfig)
     */
    public static String getUpdateVersionLabel(OriginDevice originDevice, RUpdateConfig updateConfig) {
        if (updateConfig != null && updateConfig.isValid()) {
            // The config's version is the base label; an MCU suffix is added only under the
            // upgrade-block branch.
            String versionToShow = updateConfig.version;

            // 阻止升级时, 附加 mcu 版本
            if (isUpgradeBlocked(originDevice)) {
                List<RUpdateConfig.Mcu> mcuList = updateConfig.getMcu();
                if (mcuList != null && !mcuList.isEmpty()) {
                    RUpdateConfig.Mcu mcu0 = mcuList.get(0);
                    if (mcu0 != null) {
                        versionToShow = String.format("%s.%s", versionToShow, mcu0.getVersion());
                    }
                }
            }

            if (!TextUtils.isEmpty(versionToShow)) {
                // E.g. "1.0.11" becomes "1.0.11:". A null or empty version is returned without the
                // colon, and an invalid config returns null.
                versionToShow += ":";
            }

            return versionToShow;
        }

        return null;
    }

    /**
     * 检查是否可以做固件升级
     *
     * @param originDevice
     * @param updateConfig
     * @return
     */
    public static boolean isUpgradeApplicable(OriginDevice originDevice, RUpdateConfig updateConfig) {
        if (originDevice != null && updateConfig != null && updateConfig.isValid()) {
            String deviceType = originDevice.getDeviceType();
            String deviceSubType = originDevice.getSubType();
            String deviceUuid = originDevice.getUuid();

            // 无法检查是否可升级的三要素不齐全
            if (TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(deviceSubType) || TextUtils.isEmpty(deviceUuid)) {
                // Type, subtype and uuid must all be present, because the uuid is matched against
                // the config's upgrade list.
                return false;
            }

            // Both routes require the type and subtype to match through the null-safe
            // TextUtils.equals. The firmware route also needs the uuid in getUpgradeUuids and
            // isUpdatable to be true, and isUpdatable rechecks type, subtype and major version.
            boolean canUpdate;

            // region [Basic Check] 最基础的判断, 要有可升级的云端设备版本

            canUpdate =
                    TextUtils.equals(deviceType, updateConfig.type) &&
                            TextUtils.equals(deviceSubType, updateConfig.subType) &&
                            // 设备 uuid 在可升级列表中且版本可升级, 或者 Mcu 可升级
                            ((updateConfig.getUpgradeUuids() != null &&
                                    updateConfig.getUpgradeUuids().contains(deviceUuid) &&
                                    DeviceUtils.isUpdatable(originDevice, updateConfig)) ||
                                    DeviceUtils.isMcuUpgradeApplicable(originDevice, updateConfig));

            // endregion

            return canUpdate;
        }

        // A null device or an invalid config makes no upgrade applicable.
        return false;
    }

    /**
     * 检查是否适用于Mcu升级<br/>
     * 前提是版本升级被阻止, <b>否则应该调用版本的正常升级检查</b><br/>
     *
     * @param originDevice
     * @param requestUpdateList
     * @return
     */
    public static boolean isMcuUpgradeApplicable(OriginDevice originDevice, RUpdateConfig requestUpdateList) {
        // The checks short-circuit in order. Since isUpgradeBlocked returns false,
        // isMcuUpdateAvailable is never reached and the result is false.
        return originDevice != null &&
                requestUpdateList != null && requestUpdateList.isValid() &&
                isUpgradeBlocked(originDevice) &&
                isMcuUpdateAvailable(originDevice, requestUpdateList);
    }

    /**
     * 是否存在设备
     *
     * @param originDevice
     * @return 存在 -> true
     */
    public static boolean isDevicePresent(OriginDevice originDevice) {
        // Only null is checked; the device's contents are not examined.
        return originDevice != null;
    }

}
