/*
 * Models one bound device as fastjson parses it: an abilities map keyed by namespace strings, a
 * system report with hardware and firmware, channels, timers, triggers and local-control
 * bookkeeping. Feature queries such as hasDNDMode, hasOverTemp, supportSunriseOffset and
 * multipleMaxCmd read the abilities map, and some also read system or hardwareCapabilities. Device
 * type and firmware version prefer the values reported under system and fall back to the top-level
 * fields, while sub type does the reverse; protocolType combines type and version. canLocalControl
 * decides LAN control from the inner IP, three discovery signals and a failure counter that
 * localControlFail, localControlSucc and setOnlineStatus share. Identity is the uuid, which both
 * equals and hashCode use.
 */
package com.dalbetix.model.protocol;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.dalbetix.data.device.utils.LightCapacityUtil;
import com.dalbetix.enums.DeviceModel;
import com.dalbetix.enums.ProtocolType;
import com.dalbetix.model.protocol.alert.SystemNotifyOnlyAlertConfig;
import com.dalbetix.model.protocol.cloudService.CloudService;
import com.dalbetix.model.protocol.control.Timer;
import com.dalbetix.model.protocol.control.Trigger;
import com.dalbetix.model.protocol.encrypt.EncryptSuit;
import com.dalbetix.model.protocol.extrainfo.DeviceChannelCommonConfig;
import com.dalbetix.model.protocol.extrainfo.UserDeviceConfig;
import com.dalbetix.model.protocol.homekit.HomeKitInfoForFirmware;
import com.dalbetix.model.protocol.standby.StandByConfig;
import com.dalbetix.model.protocol.staticIp.StaticIp;
import com.dalbetix.model.protocol.system.Digest;
import com.dalbetix.model.protocol.system.Firmware;
import com.dalbetix.model.protocol.system.Hardware;
import com.dalbetix.model.protocol.system.OverTemp;
import com.dalbetix.model.protocol.system.Position;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.mivira.framework.utils.StringUtils;
import com.mivira.framework.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OriginDevice implements Serializable, Cloneable {
    /**
     * Capability code that must appear in hardwareCapabilities, alongside the OverTemp ability
     * key, before hasOverTemp returns true.
     */
    private final String HARDWARE_OVER_TEMP = "1";
    private String abilityVersion;
    /**
     * Keys are ability namespaces such as "Appliance.System.Position"; the presence of a key turns
     * a feature on, and the JSONObject value carries parameters such as maxCmdNum or
     * sunOffsetSupport.
     */
    private Map<String, JSONObject> abilities = new HashMap<>();
    private String deviceType;
    private String subType;
    private Digest digest = new Digest();
    private CloudService cloudService;
    public String devName;
    /**
     * One of the three signals canLocalControl accepts as proof the device is reachable on the
     * LAN.
     */
    private boolean reqOnlineSucForLan;
    public String devIconId;

    public String region;

    public boolean isFake = false;
    /*
       2：头像
    */
    public int iconType = 1;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String uuid;
    public String domain;
    public String userDevIcon;

    protected List<Channel> channels = new ArrayList<>();

    /**
     * Counts local control failures since the last success; localControlSucc and
     * setOnlineStatus(ONLINE) reset it, and isFailLesTreForLan allows LAN control only while it is
     * below 3.
     */
    private int localFailTimes;

    private List<String> hardwareCapabilities;
    public int dndMode;
    /**
     * Holds Integer.MIN_VALUE until setLedMode assigns a value.
     */
    public int ledMode = Integer.MIN_VALUE;

    @JSONField(deserialize = false, serialize = false)
    private boolean localDevFindTag = false;

    private List<UserDeviceConfig.DeviceConfig> userDeviceConfigList;

    public long getLastGetHubChildVersionTime() {
        return lastGetHubChildVersionTime;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setLastGetHubChildVersionTime(long lastGetHubChildVersionTime) {
        this.lastGetHubChildVersionTime = lastGetHubChildVersionTime;
    }

    private long lastGetHubChildVersionTime = 0;

    /**
     * Returns the day distance between the calendar dates. When the years differ, it adds 365 or
     * 366 for each year from year1 up to but not including year2, then adds day2 - day1. Example:
     * 31 Dec 2023 to 1 Jan 2024 gives 365 + (1 - 365) = 1. Within one year it returns day2 - day1
     * + 1, so the same day gives 1. If date2 falls in an earlier year, the loop does not run and
     * only day2 - day1 is returned.
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) {   //不同年
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                // && binds tighter than ||, so this is the Gregorian rule: 2024 and 2000 are leap
                // years, 1900 is not.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)    //闰年
                {
                    timeDistance += 366;
                } else    //不是闰年
                {
                    timeDistance += 365;
                }
            }

            return timeDistance + (day2 - day1);
        } else    //同一年
        {
            // Counts both end days, so two dates one day apart in the same year give 2.
            return day2 - day1 + 1;
        }
    }

    /**
     * The inner IP must be known, at least one reachability signal must hold, and fewer than 3
     * failures may be recorded. Short-circuiting means isMacEquForLan queries the Wi-Fi state only
     * when the two flags are both false.
     */
    public boolean canLocalControl() {
        return !StringUtil.isEmptyOrNull(innerIP())
                && (isLocalDevFindTag() || isReqOnlineSucForLan() || isMacEquForLan())
                && isFailLesTreForLan();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof OriginDevice) {
            OriginDevice dev = (OriginDevice) obj;
            // Equality rests on the uuid string alone, matching hashCode.
            return this == dev || uuid.equals(dev.uuid);
        }
        return false;
    }

    /**
     * findTimers由这个来返回
     */
    private Map<String, Timer> timers = new HashMap<>();
    private Map<String, Trigger> triggers = new HashMap<>();
    public long bindTime;
    private int onlineStatus;
    public Position position;
    public DimmingConfig dimmingConfig;

    /*     设备功耗 */
    @JSONField(deserialize = false, serialize = false)
    private List<ConsumptionLog> consumptionLogs;

    /**
     * Created on demand with defaults by getOverTemp.
     */
    private OverTemp overTemp;
    private StaticIp staticIp;
    private Map<String, StandByConfig> standByConfig;
    public HomeKitInfoForFirmware homeKitInfoForFirmware;

    private NormalMcu mcu;
    private List<? extends DeviceChannelCommonConfig> deviceAlertConfigs;
    public String hdwareVersion;
    private String encryptSuitVersion;
    private EncryptSuit encryptSuit;

    public String fmwareVersion;
    public String reservedDomain;
    /**
     * Root of the device's own hardware, firmware and online reports; getters that read through it
     * fall back when it or its parts are null.
     */
    public com.dalbetix.model.protocol.system.System system;

    /**
     * alwaysNotSupportLed returns false for every device, so the result depends only on the
     * DNDMode ability key.
     */
    public boolean hasDNDMode() {
        if (alwaysNotSupportLed()) {
            return false;
        }
        return abilities.containsKey("Appliance.System.DNDMode");
    }

    public boolean hasLedMode() {
        if (alwaysNotSupportLed()) {
            return false;
        }
        return abilities.containsKey("Appliance.System.LedMode");
    }

    public void setDndMode(int dndMode) {
        this.dndMode = dndMode;
    }

    /**
     * Needs both the OverTemp ability and the hardware capability "1"; a null capability list
     * gives false.
     */
    public boolean hasOverTemp() {
        if (abilities.containsKey("Appliance.Config.OverTemp")) {
            List<String> hardwareCapabilities = getHardwareCapabilities();
            return hardwareCapabilities != null && hardwareCapabilities.contains(HARDWARE_OVER_TEMP);
        }
        return false;
    }

    public boolean hasPosition() {
        return this.abilities.containsKey("Appliance.System.Position");
    }

    /**
     * The two type lookups have no effect on the result, which is false for every device.
     */
    private boolean alwaysNotSupportLed() {
        getDeviceType();
        getSubType();
        return false;
    }

    /**
     * Devices whose protocol resolves to PROTOCOL_7687 describe timers under
     * "Appliance.Control.TimerX", others under "Appliance.Control.Timer". Support also needs the
     * Position ability and sunOffsetSupport equal to 1; if the timer ability is missing, the
     * result is false.
     */
    public boolean supportSunriseOffset() {
        Map timerObj = null;
        if (this.protocolType() == ProtocolType.PROTOCOL_7687) {
            timerObj = this.abilities.get("Appliance.Control.TimerX");
        } else {
            timerObj = this.abilities.get("Appliance.Control.Timer");
        }

        if (timerObj == null) {
            return false;
        }
        Integer sunriseOffsetSupport = (Integer) timerObj.get("sunOffsetSupport");
        return abilities.containsKey("Appliance.System.Position") && sunriseOffsetSupport != null &&
                sunriseOffsetSupport == 1;
    }


    /**
     * True as soon as the firmware report carries any homekitVersion.
     */
    public boolean supportHomekitSetupcode() {
        com.dalbetix.model.protocol.system.System system = this.system;
        if (system != null) {
            Firmware firmware = system.firmware;
            return firmware != null && firmware.homekitVersion != null;
        }
        return false;
    }
    /**
     * Reads maxCmdNum from the Multiple ability. A missing ability or a missing or zero value
     * yields 0, which becomes 1. Example: maxCmdNum 5 gives 5; no Multiple ability gives 1.
     */
    public int multipleMaxCmd() {
        JSONObject object = abilities.get("Appliance.Control.Multiple");
        int maxCmd = object != null ? object.getIntValue("maxCmdNum") : 0;
        return maxCmd == 0 ? 1 : maxCmd;

    }

    /**
     * Equals the fallback that multipleMaxCmd returns.
     */
    public static final int MULTIPLE_MAX_CMD = 1;


    public Map<String, JSONObject> getAbilities() {
        return abilities;
    }

    public String getAbilityVersion() {
        return abilityVersion;
    }

    /**
     * bindTime is in seconds, so it is scaled to milliseconds; a device bound earlier the same
     * year counts the bind day itself, so binding today gives 1.
     */
    public int getBindDays() {
        return differentDays(new Date(bindTime * 1000L), new Date());
    }

    public long getBindTime() {
        return bindTime;
    }

    /**
     * When the first channel has no name, it is filled in place from the device name and icon
     * before the list is returned; the list itself is not copied.
     */
    public List<Channel> getChannels() {
        if (channels.size() > 0) {
            Channel c = channels.get(0);
            if (StringUtils.isNullOrEmpty(c.getDevName())) {
                c.setDevName(devName);
                c.setDeviceName(devName);
                c.setDevIconId(devIconId);
            }
        }
        return channels;
    }

    public String getChipType() {
        if (system != null && system.hardware != null && !StringUtils.isNullOrEmpty(system.hardware.chipType)) {
            return system.hardware.chipType;
        }
        return "";
    }

    public CloudService getCloudService() {
        return cloudService;
    }

    public List<ConsumptionLog> getConsumptionLogs() {
        return consumptionLogs;
    }

    public String getDevIconId() {
        return devIconId;
    }

    public String getDevName() {
        return devName;
    }

    public List<? extends DeviceChannelCommonConfig> getDeviceAlertConfigs() {
        return deviceAlertConfigs;
    }

    /**
     * hardware.type wins when it is non-empty; otherwise the top-level deviceType is used, and ""
     * when both are empty. Example: field "x" with hardware.type "bgl120a" gives "bgl120a".
     */
    public String getDeviceType() {
        String deviceType = "";
        if (!StringUtil.isEmptyOrNull(this.deviceType)) {
            deviceType = this.deviceType;
        }

        com.dalbetix.model.protocol.system.System system = this.system;
        if (system == null) {
            return deviceType;
        }

        Hardware hardware = system.hardware;
        if (hardware == null) {
            return deviceType;
        }

        String type = hardware.type;
        if (StringUtil.isEmptyOrNull(type)) {
            return deviceType;
        }

        return type;
    }

    public Digest getDigest() {
        return digest;
    }

    public DimmingConfig getDimmingConfig() {
        return dimmingConfig;
    }

    public Integer getDndMode() {
        return dndMode;
    }

    public String getDomain() {
        return domain;
    }

    public EncryptSuit getEncryptSuit() {
        return encryptSuit;
    }

    public String getEncryptSuitVersion() {
        return encryptSuitVersion;
    }

    /**
     * Prefers the version from the firmware report and falls back to fmwareVersion. It also falls
     * back when system or its firmware is missing.
     */
    @JSONField(serialize = false)
    public String getFirmwareVersion() {
        if (system != null && system.firmware != null && !StringUtil.isEmptyOrNull(system.firmware.version)) {
            return system.firmware.version;
        }
        return this.fmwareVersion;
    }

    public List<String> getHardwareCapabilities() {
        return hardwareCapabilities;
    }

    public String getHdwareVersion() {
        return hdwareVersion;
    }

    public HomeKitInfoForFirmware getHomeKitInfoForFirmware() {
        return homeKitInfoForFirmware;
    }

    public int getIconType() {
        return iconType;
    }

    public int getLedMode() {
        return ledMode;
    }

    public int getLocalFailTimes() {
        return localFailTimes;
    }

    public NormalMcu getMcu() {
        return mcu;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    /**
     * Stores the default OverTemp(1, 1) in the field, so later calls and serialization see the
     * same instance.
     */
    public OverTemp getOverTemp() {
        if (overTemp == null) {
            overTemp = new OverTemp(1, 1);
        }
        return overTemp;
    }

    public String getRegion() {
        return region;
    }

    public String getReservedDomain() {
        return reservedDomain;
    }

    public Map<String, StandByConfig> getStandByConfig() {
        return standByConfig;
    }

    public StaticIp getStaticIp() {
        return staticIp;
    }

    /**
     * Unlike getDeviceType, the top-level subType wins when non-empty; otherwise hardware.subType
     * is returned, which may itself be null.
     */
    public String getSubType() {
        String subType = "";
        if (system != null) {
            Hardware hardware = system.hardware;
            if (hardware != null) {
                subType = hardware.subType;
            }
        }
        if (!TextUtils.isEmpty(this.subType)) {
            subType = this.subType;
        }
        return subType;
    }

    public com.dalbetix.model.protocol.system.System getSystem() {
        return system;
    }

    public Map<String, Timer> getTimers() {
        return timers;
    }

    public Map<String, Trigger> getTriggers() {
        return triggers;
    }

    /**
     * Maps the resolved device type to a TYPE_ constant by comparing it with DeviceModel names;
     * any other type gives TYPE_UNKNOWN.
     */
    @JSONField(serialize = false)
    public int getType() {
        String type = getDeviceType();
        if (DeviceModel.BGL120A.toString().equals(type)) {
            return TYPE_BGL_120A;
        } else if (DeviceModel.BHM110X.toString().equals(type)) {
            return TYPE_HEATING_MAT_110X;
        }
        return TYPE_UNKNOWN;
    }

    public String getUserDevIcon() {
        return userDevIcon;
    }

    public List<UserDeviceConfig.DeviceConfig> getUserDeviceConfigList() {
        return userDeviceConfigList;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    /**
     * Returns null when system or its firmware is missing, which makes canLocalControl false.
     */
    public String innerIP() {
        if (system == null) {
            return null;
        }
        if (system.firmware == null) {
            return null;
        }
        return system.firmware.innerIp;
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isBGL120ADevice() {
        return "bgl120a".equals(getDeviceType());
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isBHM110X() {
        return "bhm110x".equals(getDeviceType());
    }

    /**
     * Uses the first non-null config whose channel matches. Only a
     * SystemNotifyOnlyAlertConfig.DeviceConfig can report the guardian as on, and only when its
     * enable value is 1.
     */
    public boolean isEnergyGuardianOpen(int deviceCH) {
        if (deviceAlertConfigs == null || deviceAlertConfigs.size() == 0) {
            return false;
        }

        DeviceChannelCommonConfig config = null;
        for (DeviceChannelCommonConfig c : deviceAlertConfigs) {
            if (c == null) {
                continue;
            }
            if (c.getChannel() == deviceCH) {
                config = c;
                break;
            }
        }

        if (config == null) {
            return false;
        }

        if (config instanceof SystemNotifyOnlyAlertConfig.DeviceConfig) {
            SystemNotifyOnlyAlertConfig.DeviceConfig deviceConfig = (SystemNotifyOnlyAlertConfig.DeviceConfig) config;
            SystemNotifyOnlyAlertConfig.AlertCfg alertCfg = deviceConfig.getAlertCfg();
            if (alertCfg != null) {
                return alertCfg.getEnergyGuardian() != null && alertCfg.getEnergyGuardian().getEnable() == 1;
            }
        }
        return false;
    }

    /**
     * Allows 0, 1 or 2 recorded failures; the third failure blocks LAN control until a success or
     * an ONLINE status resets the count.
     */
    public boolean isFailLesTreForLan() {
        return localFailTimes < 3;
    }

    @JSONField(serialize = false)
    public boolean isLight() {
        return LightCapacityUtil.getLightCapacity(this) > 0;
    }

    public boolean isLocalDevFindTag() {
        return localDevFindTag;
    }

    /**
     * Normalises the device Wi-Fi MAC to lowercase with colons, then drops the last octet from
     * both it and the current BSSID before comparing. Two values that differ only after their last
     * colon therefore match. A missing Wi-Fi info, an empty BSSID or no reported MAC gives false.
     */
    public boolean isMacEquForLan() {
        if (system != null && system.firmware != null && !TextUtils.isEmpty(system.firmware.wifiMac)) {
            WifiInfo wifiInfo = RxWifi.getWifiInfo(Utils.getContext());
            if (wifiInfo == null || StringUtils.isNullOrEmpty(wifiInfo.getBSSID())) {
                return false;
            }
            String mac = system.firmware.wifiMac.toLowerCase().replaceAll("-", ":");
            int index = mac.lastIndexOf(":");
            mac = mac.substring(0, index);
            String bssidStr = wifiInfo.getBSSID().toLowerCase();
            int endIndex = bssidStr.lastIndexOf(":");
            String bssid = bssidStr.substring(0, endIndex);
            return mac.equals(bssid);
        }
        return false;
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isMultiChannel() {
        return DeviceModel.BGL120A.toString().equals(getDeviceType());
    }

    /**
     * True whenever the hardware report lacks a chip type, including when system or hardware is
     * null.
     */
    public boolean isNullDevice() {
        if (system != null && system.hardware != null && !StringUtils.isNullOrEmpty(system.hardware.chipType)) {
            return false;
        }
        return true;
    }

    public boolean isReqOnlineSucForLan() {
        return reqOnlineSucForLan;
    }

    public boolean isUpgrading() {
        return onlineStatus == UPDATE;
    }

    public void localControlFail() {
        ++localFailTimes;
    }

    public void localControlSucc() {
        localFailTimes = 0;
    }

    public boolean photoHead() {
        return iconType == 2;
    }

    /**
     * Resolved from the device type and firmware version, both taken from system first.
     */
    public ProtocolType protocolType() {
        return ProtocolType.find(getDeviceType(), getFirmwareVersion());
    }

    public void setAbilities(Map<String, JSONObject> abilities) {
        this.abilities = abilities;
    }

    public void setAbilityVersion(String abilityVersion) {
        this.abilityVersion = abilityVersion;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void setCloudService(CloudService cloudService) {
        this.cloudService = cloudService;
    }

    public void setConsumptionLogs(List<ConsumptionLog> consumptionLogs) {
        this.consumptionLogs = consumptionLogs;
    }

    public void setDevIconId(String devIconId) {
        this.devIconId = devIconId;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDeviceAlertConfigs(List<? extends DeviceChannelCommonConfig> deviceAlertConfigs) {
        this.deviceAlertConfigs = deviceAlertConfigs;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDigest(Digest digest) {
        this.digest = digest;
    }

    public void setDimmingConfig(DimmingConfig dimmingConfig) {
        this.dimmingConfig = dimmingConfig;
    }

    public void setDndMode(Integer dndMode) {
        this.dndMode = dndMode;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEncryptSuit(EncryptSuit encryptSuit) {
        this.encryptSuit = encryptSuit;
    }

    public void setEncryptSuitVersion(String encryptSuitVersion) {
        this.encryptSuitVersion = encryptSuitVersion;
    }

    public void setFmwareVersion(String fmwareVersion) {
        this.fmwareVersion = fmwareVersion;
    }

    public void setHardwareCapabilities(List<String> hardwareCapabilities) {
        this.hardwareCapabilities = hardwareCapabilities;
    }

    public void setHdwareVersion(String hdwareVersion) {
        this.hdwareVersion = hdwareVersion;
    }

    public void setHomeKitInfoForFirmware(HomeKitInfoForFirmware homeKitInfoForFirmware) {
        this.homeKitInfoForFirmware = homeKitInfoForFirmware;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }


    public void setLedMode(int ledMode) {
        this.ledMode = ledMode;
    }

    public void setLocalDevFindTag(boolean localDevFindTag) {
        this.localDevFindTag = localDevFindTag;
    }

    public void setLocalFailTimes(int localFailTimes) {
        this.localFailTimes = localFailTimes;
    }

    public void setMcu(NormalMcu mcu) {
        this.mcu = mcu;
    }

    /**
     * An ONLINE status clears the failure count so LAN control is retried. When system is present,
     * its online report gets the same status so both views agree.
     */
    public void setOnlineStatus(int onlineStatus) {
        if (onlineStatus == ONLINE) {
            localFailTimes = 0;
        }
        this.onlineStatus = onlineStatus;
        if (this.system != null) {
            this.system.online.status = onlineStatus;
        }
    }

    public void setOverTemp(OverTemp overTemp) {
        this.overTemp = overTemp;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setReqOnlineSucForLan(boolean reqOnlineSucForLan) {
        this.reqOnlineSucForLan = reqOnlineSucForLan;
    }

    public void setReservedDomain(String reservedDomain) {
        this.reservedDomain = reservedDomain;
    }

    public void setStandByConfig(Map<String, StandByConfig> standByConfig) {
        this.standByConfig = standByConfig;
    }

    public void setStaticIp(StaticIp staticIp) {
        this.staticIp = staticIp;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setSystem(com.dalbetix.model.protocol.system.System system) {
        this.system = system;
    }

    public void setTimers(Map<String, Timer> timers) {
        this.timers = timers;
    }

    public void setTriggers(Map<String, Trigger> triggers) {
        this.triggers = triggers;
    }

    public void setUserDevIcon(String userDevIcon) {
        this.userDevIcon = userDevIcon;
    }

    public void setUserDeviceConfigList(List<UserDeviceConfig.DeviceConfig> userDeviceConfigList) {
        this.userDeviceConfigList = userDeviceConfigList;
    }


    /**
     * The switch has only a default branch, so every model returns false.
     */
    public boolean supportBulbFavorite() {
        DeviceModel deviceModelEnum = DeviceModel.find(getDeviceType());
        switch (deviceModelEnum) {
            default:
                return false;
        }
    }

    @Deprecated
    @JSONField(serialize = false)
    public boolean notSupportEffect() {
        return false;
    }

    /**
     * Builds a new list on each call, so callers may modify it without touching the map;
     * findTimers filters the same way.
     */
    public Collection<Timer> timers(int channel) {
        List<Timer> list = new ArrayList<>();
        Collection<Timer> timers = this.timers.values();
        for (Timer t : timers) {
            if (t.channel == channel) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Same channel filter as findTriggers, returned as a new list.
     */
    public Collection<Trigger> triggers(int channel) {
        List<Trigger> list = new ArrayList<>();
        Collection<Trigger> datas = this.triggers.values();
        for (Trigger t : datas) {
            if (t.channel == channel) {
                list.add(t);
            }
        }
        return list;
    }

    public List<Timer> findTimers(int channel) {
        Collection<Timer> alltimers = this.timers.values();
        List<Timer> timers = new ArrayList<Timer>();
        for (Timer t : alltimers) {
            if (t.channel == channel) {
                timers.add(t);
            }
        }
        return timers;
    }

    public List<Trigger> findTriggers(int channel) {
        Collection<Trigger> triggers = this.triggers.values();
        List<Trigger> list = new ArrayList<>();
        for (Trigger t : triggers) {
            if (t.channel == channel) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Status codes stored by setOnlineStatus; UPDATE makes isUpgrading true.
     */
    public static final int ONLINE = 1;
    public static final int OFFLINE = 2;
    public static final int UPDATE = 3;

    public static final int LIGHT_CAPACITY = 7;

    /**
     * Codes returned by getType; TYPE_UNKNOWN covers every type not matched there.
     */
    public static final int TYPE_UNKNOWN = 1000;
    public static final int TYPE_SMART_PLUG_MINI = 0;
    public static final int TYPE_BGL_120A = 1;
    public static final int TYPE_HEATING_MAT_110X = 2;

}
