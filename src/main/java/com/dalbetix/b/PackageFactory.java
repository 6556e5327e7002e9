/*
 * Builds the signed request envelopes (BaseBean) that the app sends to devices, with one static
 * builder per protocol namespace and method (GET, SET or DELETE). Each builder gets a fresh
 * envelope from buildRequest, either directly or through buildToggleXSet, and then attaches a
 * payload under a key specific to that namespace. The payload is usually a JSONArray filled from a
 * caller's list or a small JSONObject. buildRequest stamps the header with a new message id, a
 * timestamp in whole seconds and a lowercased hash of both plus the account key. That key is read
 * from AccountRepository on every call, so it must be loaded before any request is built.
 * buildMultipleSet folds several built envelopes into one batched SET, and refreshHeader re-stamps
 * an existing envelope so it can be resent.
 */
package com.dalbetix.b;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.enums.LedMode;
import com.dalbetix.enums.ToggleStatus;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.Header;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.ceilingfan.ChannelKey;
import com.dalbetix.model.protocol.ceilingfan.ChannelOnOff;
import com.dalbetix.model.protocol.cloudService.CloudService;
import com.dalbetix.model.protocol.consumption.ChannelCapacity;
import com.dalbetix.model.protocol.consumption.HistoryCapacityBean;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.timer.BaseCustomTimer;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.control.timer.CustomTimerReqBean;
import com.dalbetix.model.protocol.homekit.HomeKitInfoForFirmware;
import com.dalbetix.model.protocol.hub.msma.ChannelAndSubIdKey;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.CompressorDelay;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ThermostatTimer;
import com.dalbetix.model.protocol.staticIp.StaticIp;
import com.dalbetix.model.protocol.thermostat.Calibration;
import com.dalbetix.model.protocol.thermostat.DeadZone;
import com.mivira.framework.utils.SafeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static builders and keeps no state of its own, so creating an instance gains nothing.
 */
public class PackageFactory {

  public PackageFactory() {
  }

  /**
   * Sends the given ranges as the "ctlRange" array, the same key that buildCtlRangeGet uses. As in
   * every list builder except buildCustomTimerDigestGet, the list must be non-null because addAll
   * on null throws NullPointerException. An empty list sends an empty array.
   */
  public static BaseBean buildCtlRangeSet(List<ControlRange> ctlRange) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Thermostat.CtlRange");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(ctlRange);
    baseBean.addPayload("ctlRange", jsonArray);
    return baseBean;
  }

  /**
   * The GET variants take channel keys that pick which channels the device reports on; the payload
   * key "deadZone" matches the one buildDeadZoneSet uses.
   */
  public static BaseBean buildDeadZoneGet(List<ChannelKey> channelList) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.Thermostat.DeadZone");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelList);
    baseBean.addPayload("deadZone", jsonArray);
    return baseBean;
  }

  /**
   * Elements are added as they are; their field layout comes from the DeadZone type.
   */
  public static BaseBean buildDeadZoneSet(List<DeadZone> deadZoneList) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Thermostat.DeadZone");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(deadZoneList);
    baseBean.addPayload("deadZone", jsonArray);
    return baseBean;
  }

  /**
   * Reads the mode under the "modeB" key, which buildModeBSet shares.
   */
  public static BaseBean buildModeBGet(List<ChannelKey> channel) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.Thermostat.ModeB");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channel);
    baseBean.addPayload("modeB", jsonArray);
    return baseBean;
  }

  public static BaseBean buildModeBSet(List<ThermostatModeB> list) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Thermostat.ModeB");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(list);
    baseBean.addPayload("modeB", jsonArray);
    return baseBean;
  }

  /**
   * Reads schedules under "scheduleB", the key also written by buildScheduleBSet.
   */
  public static BaseBean buildScheduleBGet(List<ChannelKey> channel) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.Thermostat.ScheduleB");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channel);
    baseBean.addPayload("scheduleB", jsonArray);
    return baseBean;
  }

  public static BaseBean buildScheduleBSet(List<ScheduleB> list) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Thermostat.ScheduleB");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(list);
    baseBean.addPayload("scheduleB", jsonArray);
    return baseBean;
  }

  /**
   * Uses the plain key "timer" under the thermostat Timer namespace, the same key as
   * buildTimerSet.
   */
  public static BaseBean buildTimerGet(List<ChannelKey> channel) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.Thermostat.Timer");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channel);
    baseBean.addPayload("timer", jsonArray);
    return baseBean;
  }

  public static BaseBean buildTimerSet(List<ThermostatTimer> list) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Thermostat.Timer");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(list);
    baseBean.addPayload("timer", jsonArray);
    return baseBean;
  }

  /**
   * Unlike the other list builders, this one accepts a null timers list and then sends an empty
   * "digest" array instead of failing.
   */
  public static BaseBean buildCustomTimerDigestGet(List<BaseCustomTimer> timers) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Digest.CustomTimer");
    JSONArray jsonArray = new JSONArray();
    if (timers != null) {
      jsonArray.addAll(timers);
    }
    baseBean.addPayload("digest", jsonArray);
    return baseBean;
  }

  /**
   * Argument-less GETs such as this one carry a header only and attach no payload.
   */
  public static BaseBean buildMcuFirmwareGet() {
    return buildRequest("GET", "Appliance.Mcu.Firmware");
  }

  public static BaseBean buildDndModeGet() {
    return buildRequest("GET", "Appliance.System.DNDMode");
  }

  /**
   * Writes toggle.value as "mode" inside a "DNDMode" object. A null toggle throws only after
   * buildRequest has already run, so no envelope is returned.
   */
  public static BaseBean buildDndModeSet(ToggleStatus toggle) {
    BaseBean baseBean = buildRequest("SET", "Appliance.System.DNDMode");
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("mode", toggle.value);
    baseBean.addPayload("DNDMode", jsonObject);
    return baseBean;
  }

  /**
   * Produces the payload {key: {userId, key, gateway: {host, port, secondHost, secondPort,
   * redirect}}}. The boxed Integer arguments may be null and are put as given, without checks.
   */
  public static BaseBean buildKeyConfigSet(
      String userId,
      String key,
      String host,
      Integer port,
      String secondHost,
      Integer secondPort,
      Integer redirect) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Config.Key");
    JSONObject keyPayload = new JSONObject();
    keyPayload.put("userId", userId);
    keyPayload.put("key", key);
    JSONObject gateway = new JSONObject();
    gateway.put("host", host);
    gateway.put("port", port);
    gateway.put("secondHost", secondHost);
    gateway.put("secondPort", secondPort);
    gateway.put("redirect", redirect);
    keyPayload.put("gateway", gateway);
    baseBean.addPayload("key", keyPayload);
    return baseBean;
  }

  public static BaseBean buildLedModeGet() {
    return buildRequest("GET", "Appliance.System.LedMode");
  }

  /**
   * Writes ledMode.value as "mode" under the capitalised key "LedMode", which differs from the
   * lower-case style of most other payload keys.
   */
  public static BaseBean buildLedModeSet(LedMode ledMode) {
    BaseBean baseBean = buildRequest("SET", "Appliance.System.LedMode");
    JSONObject ledModePayload = new JSONObject();
    ledModePayload.put("mode", ledMode.value);
    baseBean.addPayload("LedMode", ledModePayload);
    return baseBean;
  }

  /**
   * Both ints are passed through unchecked; the valid values are defined by the device protocol,
   * not here.
   */
  public static BaseBean buildOverTempSet(int enable, int type) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Config.OverTemp");
    JSONObject overTempPayload = new JSONObject();
    overTempPayload.put("enable", enable);
    overTempPayload.put("type", type);
    baseBean.addPayload("overTemp", overTempPayload);
    return baseBean;
  }

  public static BaseBean buildOverTempGet() {
    return buildRequest("GET", "Appliance.Config.OverTemp");
  }

  public static BaseBean buildPositionGet() {
    return buildRequest("GET", "Appliance.System.Position");
  }

  /**
   * Coordinates are sent as ints exactly as the caller passes them; no scaling is done here.
   */
  public static BaseBean buildPositionSet(int longitude, int latitude) {
    BaseBean baseBean = buildRequest("SET", "Appliance.System.Position");
    JSONObject positionObject = new JSONObject();
    positionObject.put("longitude", longitude);
    positionObject.put("latitude", latitude);
    baseBean.addPayload("position", positionObject);
    return baseBean;
  }

  /**
   * Unlike the other argument-less GETs, this one attaches an empty "trace" object as its payload.
   */
  public static BaseBean buildTraceGet() {
    BaseBean baseBean = buildRequest("GET", "Appliance.Config.Trace");
    baseBean.addPayload("trace", new JSONObject());
    return baseBean;
  }

  public static BaseBean buildWifiListGet() {
    return buildRequest("GET", "Appliance.Config.WifiList");
  }

  /**
   * Has the same payload shape as buildWifiSet, and only the namespace (WifiX against Wifi)
   * differs. A change to the field list in one should be mirrored in the other.
   */
  public static BaseBean buildWifiXSet(
      String ssid, String password, int channel, int encryption, int cipher, String bssid) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Config.WifiX");
    JSONObject wifiObject = new JSONObject();
    wifiObject.put("ssid", ssid);
    wifiObject.put("password", password);
    wifiObject.put("channel", channel);
    wifiObject.put("encryption", encryption);
    wifiObject.put("cipher", cipher);
    wifiObject.put("bssid", bssid);
    baseBean.addPayload("wifi", wifiObject);
    return baseBean;
  }

  /**
   * Puts all six fields, including the password, into the "wifi" object as given.
   */
  public static BaseBean buildWifiSet(
      String ssid, String password, int channel, int encryption, int cipher, String bssid) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Config.Wifi");
    JSONObject wifiObject = new JSONObject();
    wifiObject.put("ssid", ssid);
    wifiObject.put("password", password);
    wifiObject.put("channel", channel);
    wifiObject.put("encryption", encryption);
    wifiObject.put("cipher", cipher);
    wifiObject.put("bssid", bssid);
    baseBean.addPayload("wifi", wifiObject);
    return baseBean;
  }

  public static BaseBean buildConsumptionXGet() {
    return buildRequest("GET", "Appliance.Control.ConsumptionX");
  }

  public static BaseBean buildConsumptionGet() {
    return buildRequest("GET", "Appliance.Control.Consumption");
  }

  /**
   * DELETE, GET (buildCustomTimerGet) and SET (buildCustomTimerSet) on this namespace all use the
   * "config" array key.
   */
  public static BaseBean buildCustomTimerDelete(List<CustomTimerReqBean> reqList) {
    BaseBean baseBean = buildRequest("DELETE", "Appliance.Config.CustomTimer");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(reqList);
    baseBean.addPayload("config", jsonArray);
    return baseBean;
  }

  /**
   * Bundles already-built envelopes into a single SET on the Multiple namespace. Null entries and
   * entries without a header are skipped, so passing no beans at all yields an empty "multiple"
   * array.
   */
  public static BaseBean buildMultipleSet(BaseBean... bodyBeans) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Multiple");
    JSONArray jsonArray = new JSONArray();
    for (BaseBean bodyBean : bodyBeans) {
      if (bodyBean == null) {
        continue;
      }
      // JSON.toJSON turns the bean into a JSONObject tree of its properties, which lets the header
      // be edited as a map. The cast assumes the bean serialises to an object.
      JSONObject jsonObject = (JSONObject) JSON.toJSON(bodyBean);
      JSONObject header = jsonObject.getJSONObject("header");
      // An entry with no header is dropped rather than being sent without one.
      if (header != null) {
        String  namespace = header.getString("namespace");
        // "All" and nested "Multiple" requests cannot be bundled
        if ("Appliance.System.All".equals(namespace) || "Appliance.Control.Multiple".equals(namespace)) {
          continue;
        }
        // Sub-requests keep only namespace and method in their header
        String nameSpace = header.getString("namespace");
        String method = header.getString("method");
        // Clearing removes every other header entry, such as the message id, sign, timestamp and
        // payload version set by buildRequest. After this, only the outer envelope carries those
        // values.
        header.clear();
        header.put("namespace", nameSpace);
        header.put("method", method);
        jsonArray.add(jsonObject);
      }
    }
    // For example, passing buildAllGet(), null and buildDndModeGet() gives a one-element array:
    // the DNDMode sub-request with header {namespace, method "GET"}.
    baseBean.addPayload("multiple", jsonArray);
    return baseBean;
  }

  public static BaseBean buildCustomTimerGet(List<CustomTimerReqBean> reqList) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Config.CustomTimer");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(reqList);
    baseBean.addPayload("config", jsonArray);
    return baseBean;
  }

  /**
   * Sends a single channel object, not an array, under "togglex".
   */
  public static BaseBean buildToggleXGet(int channel) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.ToggleX");
    JSONObject channelObject = new JSONObject();
    channelObject.put("channel", channel);
    baseBean.addPayload("togglex", channelObject);
    return baseBean;
  }

  public static BaseBean buildCustomTimerSet(List<CustomTimer> timers) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Config.CustomTimer");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(timers);
    baseBean.addPayload("config", jsonArray);
    return baseBean;
  }

  /**
   * The Toggle object itself becomes the "togglex" payload, without any wrapper.
   */
  public static BaseBean buildToggleXSet(Toggle toggle) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.ToggleX");
    baseBean.addPayload("togglex", toggle);
    return baseBean;
  }

  public static BaseBean buildConfigInfoGet(String homekitCode) {
    return buildRequest("GET", "Appliance.Config.Info");
  }

  /**
   * Takes the preset on or off Toggle, sets its channel and hands it to buildToggleXSet, so it
   * produces the same envelope shape as that method.
   */
  public static BaseBean buildChannelToggleX(boolean isOpen, int channel) {
    Toggle toggle = (isOpen ? Toggle.getOnToggle() : Toggle.getOffToggle());
    toggle.setChannel(channel);
    return buildToggleXSet(toggle);
  }

  public static BaseBean buildConfigInfoSet(HomeKitInfoForFirmware homekitInfo) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Config.Info");
    JSONObject infoObject = new JSONObject();
    infoObject.put("homekit", homekitInfo);
    baseBean.addPayload("info", infoObject);
    return baseBean;
  }

  /**
   * Adds two payload entries: "toggle" holds only "onoff", and "channel" sits beside it at the
   * payload level rather than inside "toggle".
   */
  public static BaseBean buildToggleSet(boolean open, int channel) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Toggle");
    JSONObject value = new JSONObject();
    value.put("onoff", open ? Toggle.OPEN : Toggle.CLOSE);
    baseBean.addPayload("toggle", value);
    baseBean.addPayload("channel", channel);
    return baseBean;
  }

  public static BaseBean buildCloudServiceGet(List<ChannelKey> channelList) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.CloudService");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelList);
    baseBean.addPayload("cloudService", jsonArray);
    return baseBean;
  }

  /**
   * With firmwareUrl and firmwareMd5 set and both MCU arguments null, the payload is {upgrade:
   * {url, md5}}. If all four are null, "upgrade" is an empty object.
   */
  public static BaseBean buildUpgradeSet(
      String firmwareUrl,
      String firmwareMd5,
      String mcuUrl,
      String mcuMd5,
      String mcuType) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Upgrade");
    JSONObject upgradeObject = new JSONObject();
    // The firmware url and md5 are written only when both are given; one without the other is
    // silently dropped.
    if (firmwareUrl != null && firmwareMd5 != null) {
      upgradeObject.put("url", firmwareUrl);
      upgradeObject.put("md5", firmwareMd5);
    }
    // The MCU image goes in as a one-element "mcu" array, and only when both its url and md5 are
    // given. mcuType is not checked and may be null.
    if (mcuUrl != null && mcuMd5 != null) {
      JSONArray mcuArray = new JSONArray();
      JSONObject mcuObject = new JSONObject();
      mcuObject.put("type", mcuType);
      mcuObject.put("url", mcuUrl);
      mcuObject.put("md5", mcuMd5);
      mcuArray.add(mcuObject);
      upgradeObject.put("mcu", mcuArray);
    }
    baseBean.addPayload("upgrade", upgradeObject);
    return baseBean;
  }

  public static BaseBean buildCloudServiceSet(List<CloudService> cloudService) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.CloudService");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(cloudService);
    baseBean.addPayload("cloudService", jsonArray);
    return baseBean;
  }

  /**
   * Uses a plain HashMap holding only the channel as the "electricity" payload.
   */
  public static BaseBean buildElectricityGet(int channel) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.Electricity");
    Map<String, Object> channelMap = new HashMap<>();
    channelMap.put("channel", channel);
    baseBean.addPayload("electricity", channelMap);
    return baseBean;
  }

  /**
   * The DELETE and GET on ConsumptionH share the "consumptionH" array key.
   */
  public static BaseBean buildConsumptionHDelete(List<ChannelKey> channelList) {
    BaseBean baseBean = buildRequest("DELETE", "Appliance.Control.ConsumptionH");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelList);
    baseBean.addPayload("consumptionH", jsonArray);
    return baseBean;
  }

  /**
   * The step number is fixed at 1, and the caller's Base64 public key is sent as given.
   */
  public static BaseBean buildEcdheSet(String pubKeyBase64) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Encrypt.ECDHE");
    JSONObject ecdheObject = new JSONObject();
    ecdheObject.put("step", 1);
    ecdheObject.put("pubkey", pubKeyBase64);
    baseBean.addPayload("ecdhe", ecdheObject);
    return baseBean;
  }

  public static BaseBean buildConsumptionHGet(List<ChannelKey> captureChs) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.ConsumptionH");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(captureChs);
    baseBean.addPayload("consumptionH", jsonArray);
    return baseBean;
  }

  public static BaseBean buildEncryptSuiteGet() {
    return buildRequest("GET", "Appliance.Encrypt.Suite");
  }

  /**
   * The GET and SET on Luminance both use the "control" key, not "luminance".
   */
  public static BaseBean buildLuminanceGet(List<ChannelAndSubIdKey> channelList) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.Luminance");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelList);
    baseBean.addPayload("control", jsonArray);
    return baseBean;
  }

  public static BaseBean buildOnlineGet() {
    return buildRequest("GET", "Appliance.System.Online");
  }

  public static BaseBean buildLuminanceSet(List<ControlLuminance> newLuminanceList) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Luminance");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(newLuminanceList);
    baseBean.addPayload("control", jsonArray);
    return baseBean;
  }

  public static BaseBean buildAbilityGet() {
    return buildRequest("GET", "Appliance.System.Ability");
  }

  /**
   * The GET and SET on PhysicalLock both use the "lock" key.
   */
  public static BaseBean buildPhysicalLockGet(List<ChannelKey> channelList) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.PhysicalLock");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelList);
    baseBean.addPayload("lock", jsonArray);
    return baseBean;
  }

  /**
   * buildMultipleSet drops envelopes with this namespace, so this request must be sent on its own.
   */
  public static BaseBean buildAllGet() {
    return buildRequest("GET", "Appliance.System.All");
  }

  public static BaseBean buildPhysicalLockSet(List<ChannelOnOff> channelOnOffList) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.PhysicalLock");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelOnOffList);
    baseBean.addPayload("lock", jsonArray);
    return baseBean;
  }

  public static BaseBean buildDebugGet() {
    return buildRequest("GET", "Appliance.System.Debug");
  }

  /**
   * The DELETE and GET on Sensor.History share the "history" array key.
   */
  public static BaseBean buildSensorHistoryDelete(List<HistoryCapacityBean> historyList) {
    BaseBean baseBean = buildRequest("DELETE", "Appliance.Control.Sensor.History");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(historyList);
    baseBean.addPayload("history", jsonArray);
    return baseBean;
  }

  public static BaseBean buildFirmwareGet() {
    return buildRequest("GET", "Appliance.System.Firmware");
  }

  public static BaseBean buildSensorHistoryGet(List<ChannelCapacity> channelList) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.Sensor.History");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelList);
    baseBean.addPayload("history", jsonArray);
    return baseBean;
  }

  public static BaseBean buildRuntimeGet() {
    return buildRequest("GET", "Appliance.System.Runtime");
  }

  public static BaseBean buildStaticIpGet() {
    return buildRequest("GET", "Appliance.Config.StaticIP");
  }

  /**
   * With timestamp 0, the payload is {time: {timezone, timeRule}}; with a positive timestamp,
   * "timestamp" is added to it.
   */
  public static BaseBean buildTimeSet(int timestamp, String timezone, JSONArray timeRule) {
    BaseBean baseBean = buildRequest("SET", "Appliance.System.Time");
    JSONObject timeObject = new JSONObject();
    // Zero or a negative value leaves the field out, so a caller can send only the zone and rules.
    if (timestamp > 0) {
      timeObject.put("timestamp", timestamp);
    }
    // timezone and timeRule are always put, even when they are null.
    timeObject.put("timezone", timezone);
    timeObject.put("timeRule", timeRule);
    baseBean.addPayload("time", timeObject);
    return baseBean;
  }

  /**
   * The StaticIp object is the payload itself, under "staticIp".
   */
  public static BaseBean buildStaticIpSet(StaticIp staticIp) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Config.StaticIP");
    baseBean.addPayload("staticIp", staticIp);
    return baseBean;
  }

  /**
   * Creates the envelope that every builder starts from. The method and namespace given here are
   * the only per-request values in the header; the rest are generated.
   */
  private static BaseBean buildRequest(String method, String nameSpace) {
    BaseBean baseBean = new BaseBean();
    Header header = new Header();
    // Truncates to whole seconds, so for example 12,345 ms becomes 12. The same value is both
    // signed and stored in the header.
    long timestamp = System.currentTimeMillis() / 1000;
    String messageId = newMessageId();
    header.setMessageId(messageId);
    // Signs messageId, then account key, then timestamp. The key is read from the singleton at
    // this moment, so a later key change affects only requests built afterwards or refreshed.
    String sign = signMessage(messageId, AccountRepository.getInstance().getKey(), String.valueOf(timestamp)).toLowerCase();
    header.setSign(sign);
    header.setTimestamp(timestamp);
    header.setMethod(method);
    header.setNamespace(nameSpace);
    // The payload version is fixed at 1 for every request built here.
    header.setPayloadVersion(1);
    baseBean.setHeader(header);
    return baseBean;
  }

  /**
   * Hashes a 16-length random string joined with a unique token. refreshHeader also uses it, so a
   * resent envelope gets a new id.
   */
  public static String newMessageId() {
    return SafeUtils.hash(SafeUtils.randomString(16) + SafeUtils.uniqueToken());
  }

  /**
   * The order of concatenation matters, since any reordering changes every signature. Callers
   * lowercase the result.
   */
  private static String signMessage(String messageId, String key, String timestamp) {
    return SafeUtils.hash(messageId + key + timestamp);
  }

  public static BaseBean buildTempUnitGet(List<ChannelKey> channelList) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.TempUnit");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelList);
    baseBean.addPayload("tempUnit", jsonArray);
    return baseBean;
  }

  public static BaseBean buildTempUnitSet(List<TempUnit> tempUnitList) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.TempUnit");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(tempUnitList);
    baseBean.addPayload("tempUnit", jsonArray);
    return baseBean;
  }

  public static BaseBean buildAlarmConfigGet(List<ChannelKey> channelList) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.Thermostat.AlarmConfig");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelList);
    baseBean.addPayload("alarmConfig", jsonArray);
    return baseBean;
  }

  // Gives an existing request a fresh message id, timestamp and signature
  public static void refreshHeader(BaseBean baseBean) {
    // A null bean or a bean with no header is left untouched, without any error.
    if (baseBean == null) {
      return;
    }
    Header header = baseBean.getHeader();
    if (header == null) {
      return;
    }
    // Method, namespace, payload version and payload stay as they were. Only the id, timestamp and
    // sign change, and the sign uses the key held at the time of the refresh.
    String messageId = newMessageId();
    long timestamp = System.currentTimeMillis() / 1000;
    String sign = signMessage(messageId, AccountRepository.getInstance().getKey(), String.valueOf(timestamp)).toLowerCase();
    header.setMessageId(messageId);
    header.setTimestamp(timestamp);
    header.setSign(sign);
    // This reassigns the same Header object that was already modified in place above.
    baseBean.setHeader(header);
  }

  // A failed request gets a fresh header, so a resend is not taken for a reply already seen
  public static void onRequestFailed(BaseBean baseBean) {
    refreshHeader(baseBean);
  }

  /**
   * The GET and SET on AlarmConfig share the "alarmConfig" array key.
   */
  public static BaseBean buildAlarmConfigSet(List<AlarmConfig> configList) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Thermostat.AlarmConfig");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(configList);
    baseBean.addPayload("alarmConfig", jsonArray);
    return baseBean;
  }

  /**
   * The GET and SET on Calibration share the "calibration" array key.
   */
  public static BaseBean buildCalibrationGet(List<ChannelKey> channelList) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.Thermostat.Calibration");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelList);
    baseBean.addPayload("calibration", jsonArray);
    return baseBean;
  }

  public static BaseBean buildCalibrationSet(List<Calibration> calibrationList) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Thermostat.Calibration");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(calibrationList);
    baseBean.addPayload("calibration", jsonArray);
    return baseBean;
  }

  /**
   * The payload key is "delay", not "compressorDelay"; it is shared with buildCompressorDelaySet.
   */
  public static BaseBean buildCompressorDelayGet(List<ChannelKey> channelList) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.Thermostat.CompressorDelay");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelList);
    baseBean.addPayload("delay", jsonArray);
    return baseBean;
  }

  public static BaseBean buildCompressorDelaySet(List<CompressorDelay> compressorDelayList) {
    BaseBean baseBean = buildRequest("SET", "Appliance.Control.Thermostat.CompressorDelay");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(compressorDelayList);
    baseBean.addPayload("delay", jsonArray);
    return baseBean;
  }

  /**
   * Pairs with buildCtlRangeSet near the top of the class, using the same "ctlRange" key.
   */
  public static BaseBean buildCtlRangeGet(List<ChannelKey> channelList) {
    BaseBean baseBean = buildRequest("GET", "Appliance.Control.Thermostat.CtlRange");
    JSONArray jsonArray = new JSONArray();
    jsonArray.addAll(channelList);
    baseBean.addPayload("ctlRange", jsonArray);
    return baseBean;
  }
}
