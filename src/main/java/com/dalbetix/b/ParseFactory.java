/*
 * Interprets device responses carried as BaseBean messages: it checks the header signature,
 * classifies a message as an error, a push or a batched reply, and turns the payload into typed
 * model objects. parseResult is the entry point callers use. It delegates to parsePayload, which
 * switches on header.namespace, then on header.method, and parses the matching payload field with
 * fastjson. parsePayload signals three outcomes through its return value: a parsed object, the
 * shared EMPTY sentinel for acknowledgements that carry no data, or null for a method the
 * namespace does not handle. parseResult maps EMPTY to null and turns null or any exception into a
 * RuntimeException.
 */
package com.dalbetix.b;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.enums.ProtocolType;
import com.dalbetix.factory.parse.ParseFactoryMTK7687;
import com.dalbetix.factory.parse.ParseFactoryMTK7688;
import com.dalbetix.model.RuntimeResponse;
import com.dalbetix.model.local.LScanInfo;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.ConsumptionLog;
import com.dalbetix.model.protocol.consumption.ConsumptionH;
import com.dalbetix.model.protocol.DimmingConfig;
import com.dalbetix.model.protocol.Electricity;
import com.dalbetix.model.protocol.Header;
import com.dalbetix.model.protocol.NormalMcu;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.alertConfig.EnergyMonitorAlertConfig;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.ceilingfan.ChannelOnOff;
import com.dalbetix.model.protocol.cloudService.CloudService;
import com.dalbetix.model.protocol.config.Trace;
import com.dalbetix.model.protocol.control.PowerConsumption;
import com.dalbetix.model.protocol.control.Timer;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.Trigger;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.encrypt.EncryptSuit;
import com.dalbetix.model.protocol.homekit.HomeKitInfoForFirmware;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.CompressorDelay;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.TemperatureDataF;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ThermostatTimer;
import com.dalbetix.model.protocol.standby.StandByConfig;
import com.dalbetix.model.protocol.staticIp.StaticIp;
import com.dalbetix.model.protocol.system.Firmware;
import com.dalbetix.model.protocol.system.OverTemp;
import com.dalbetix.model.protocol.system.Position;
import com.dalbetix.model.protocol.thermostat.Calibration;
import com.dalbetix.model.protocol.thermostat.DeadZone;
import com.dalbetix.utils.ToggleManager;
import com.mivira.framework.utils.SafeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParseFactory {
  /**
   * Sentinel that parsePayload returns for acknowledgements without data. parseResult compares it
   * by identity, so it must stay distinct from null, which means the response was not handled.
   */
  private static final Object EMPTY = " ";
  /**
   * Recomputes the signature as the hash of messageId, the account key from AccountRepository and
   * timestamp, concatenated in that order, and compares it to header.sign. The order and the key
   * source must match the way header.sign was built, or the check fails.
   */
  public static boolean verifySign(BaseBean baseBean) {
    String key = SafeUtils.hash(
      baseBean.header.messageId
        + AccountRepository.getInstance().getKey()
        + baseBean.header.timestamp);
    return baseBean.header.sign.equals(key);
  }

  /**
   * The constant comes first in the comparison, so a null method yields false instead of throwing.
   */
  public static boolean isError(BaseBean baseBean) {
    return "ERROR".equals(baseBean.header.method);
  }

  /**
   * Marks a reply to a batched request; its payload holds a multiple array of sub-responses, which
   * ResultFunc1Protocol scans for errors.
   */
  public static boolean isMultiple(BaseBean baseBean) {
    return "Appliance.Control.Multiple".equals(baseBean.header.namespace);
  }

  /**
   * Reads the payload's error object into the protocol Error model; it is meant to be called after
   * isError returned true.
   */
  public static com.dalbetix.model.protocol.Error getError(BaseBean baseBean) {
    return baseBean.payload.getObject("error", com.dalbetix.model.protocol.Error.class);
  }

  /**
   * Uses the same constant-first comparison as isError, here for method PUSH.
   */
  public static boolean isPush(BaseBean baseBean) {
    return "PUSH".equals(baseBean.header.method);
  }

  /**
   * Gives callers one contract: the parsed value, null for a dataless acknowledgement, or a
   * RuntimeException for anything unhandled or malformed.
   */
  public static Object parseResult(BaseBean baseBean) {
    try {
      Object result = parsePayload(baseBean);
      // Null here means parsePayload recognised the namespace but not the method, so it is
      // reported as a failure rather than passed on.
      if (result == null){
        throw new RuntimeException("parsePayload error");
      } else {
        // The identity check against EMPTY turns the sentinel back into null for the caller.
        return result==EMPTY?null:result;
      }
    }catch (Exception e){
      e.printStackTrace();
      throw new RuntimeException("parsePayload error");
    }
  }

  /**
   * Dispatches on namespace first. Within each case only the listed methods produce a value, and
   * any other method breaks out to the final return null. Each case must either return or break,
   * except the two fall-throughs from TimerX and TriggerX.
   */
  public static Object parsePayload(BaseBean baseBean) {
    Header header = baseBean.header;
    String method = header.method;
    String namespace = header.namespace;
    switch (namespace) {
      case "Appliance.Control.Electricity":
        // A non-GETACK method returns null here directly, which has the same effect as breaking
        // out.
        return "GETACK".equals(method) ? JSON.parseObject(baseBean.payload.getString("electricity"), Electricity.class) : null;
      case "Appliance.System.All":
        if ("GETACK".equals(method)) {
          String message = baseBean.payload.getString("all");
          // The payload is parsed into OriginDevice only to read its protocol type. The raw string
          // is then parsed again by the protocol-specific parser, and that result is returned.
          OriginDevice originDevice = JSON.parseObject(message, OriginDevice.class);
          // A missing or empty device yields null, which parseResult reports as a failure.
          if (originDevice == null || originDevice.isNullDevice()) {
            return null;
          }
          ProtocolType protocolType = originDevice.protocolType();
          if (protocolType == ProtocolType.PROTOCOL_7687) {
            return ParseFactoryMTK7687.parseOriginDevice(message);
          }
          if (protocolType == ProtocolType.PROTOCOL_7688) {
            return ParseFactoryMTK7688.parseDevice(message);
          }
        }
        // Reached for a device whose protocol type is neither PROTOCOL_7687 nor PROTOCOL_7688, or
        // for any method other than GETACK; the result is null.
        break;
      case "Appliance.System.Ability":
        // The anonymous TypeReference keeps the generic Map<String, JSONObject> type, so each
        // ability name maps to its raw JSON settings.
        return "GETACK".equals(method) ? JSON.parseObject(baseBean.payload.getString("ability"), new TypeReference<Map<String, JSONObject>>() {
        }) : null;
      case "Appliance.System.Online":
        if ("GETACK".equals(method)) {
          // The appliance id is the third slash-separated segment of header.from. For
          // /appliance/abc/publish the split gives an empty first element, so index 2 is abc.
          String[] split = baseBean.header.from.split("/");
          return split.length > 2 ? split[2] : null;
        }
        break;
      case "Appliance.System.DNDMode":
        if ("GETACK".equals(method)) {
          // Returns the boxed mode; if mode is absent, the null result makes parseResult fail.
          return baseBean.payload.getJSONObject("DNDMode").getInteger("mode");
        }
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.System.Position":
        if ("GETACK".equals(method)) {
          return JSON.parseObject(baseBean.payload.getString("position"), Position.class);
        }
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.System.LedMode":
        if ("GETACK".equals(method)) {
          return baseBean.payload.getJSONObject("LedMode").getInteger("mode");
        }
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.System.Firmware":
        if ("GETACK".equals(method)) {
          return JSON.parseObject(baseBean.payload.getString("firmware"), Firmware.class);
        }
        break;
      case "Appliance.Mcu.Firmware":
        if ("GETACK".equals(method)) {
          return JSON.parseObject(baseBean.payload.getString("firmware"), NormalMcu.class);
        }
        break;
      case "Appliance.Mcu.Upgrade":
      // Both namespaces share one body, and SETACK is the only method they answer.
      case "Appliance.Config.Key":
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Config.Calibration":
        if ("GETACK".equals(method)) {
          return JSON.parseObject(baseBean.payload.getString("calibration"), DimmingConfig.class);
        }
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Config.Wifi":
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Config.Trace":
        if ("GETACK".equals(method)) {
          // The trace object is parsed into Trace and also attached as its raw JSONObject through
          // setData, so callers get the typed fields and the untouched JSON together.
          Trace trace = JSON.parseObject(baseBean.getPayload().getString("trace"), Trace.class);
          trace.setData(baseBean.getPayload().getJSONObject("trace"));
          return trace;
        }
        break;
      case "Appliance.Config.WifiX":
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Config.OverTemp":
        if (("GETACK".equals(method))) {
          return JSON.parseObject(baseBean.payload.getString("overTemp"), OverTemp.class);
        }
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Config.StaticIP":
        if (("GETACK".equals(method))) {
          return JSON.parseObject(baseBean.payload.getString("staticIp"), StaticIp.class);
        }
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Config.WifiList":
        return "GETACK".equals(method) ? JSON.parseArray(baseBean.payload.getString("wifiList"), LScanInfo.class) : null;
      case "Appliance.Config.StandbyKiller":
        if ("GETACK".equals(method)) {
          // The standby config arrives as an array, so a List<StandByConfig> is returned.
          return JSON.parseArray(baseBean.payload.getString("config"), StandByConfig.class);
        }
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Config.Info":
        if ("GETACK".equals(method)) {
          JSONObject info = baseBean.payload.getJSONObject("info");
          // Without an info object the case breaks and the result is null; only the homekit member
          // of info is parsed.
          if (info != null) {
            return JSON.parseObject(info.getString("homekit"), HomeKitInfoForFirmware.class);
          }
        } else if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.Toggle":
        if ("SETACK".equals(method)) {
          // Before acknowledging, the response is handed to ToggleManager so the toggle time is
          // recorded; ToggleX does the same on SETACK.
          ToggleManager.INSTANCE.saveToggleTime(baseBean);
          return EMPTY;
        }
        break;
      case "Appliance.Control.ToggleX":
        // Unlike the other cases, this one returns directly, so any method other than SETACK or
        // GETACK returns the initial null through resultToggleX.
        Object resultToggleX = null;
        if ("SETACK".equals(method)) {
          ToggleManager.INSTANCE.saveToggleTime(baseBean);
          resultToggleX = EMPTY;
        }
        if ("GETACK".equals(method)) {
          // getIntValue yields 0 when channel is absent, which takes the single-toggle branch.
          int channel = baseBean.payload.getIntValue("channel");
          String data = baseBean.payload.getString("togglex");
          // 0xFFFF means all channels; otherwise a single toggle is wrapped in a list
          if (channel == 0xFFFF) {
            resultToggleX = JSON.parseArray(data, Toggle.class);
          } else {
            // For example, channel 1 with one togglex object gives a one-element list, so callers
            // receive a List<Toggle> in both branches.
            List<Toggle> list = new ArrayList<>();
            list.add(JSON.parseObject(data, Toggle.class));
            resultToggleX = list;
          }
        }
        return resultToggleX;
      case "Appliance.Control.Luminance":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("control"), ControlLuminance.class);
        }
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.Upgrade":
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.Sensor.History":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("history"), TemperatureDataF.class);
        } else if ("DELETEACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.Thermostat.Timer":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("timer"), ThermostatTimer.class);
        } else if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.Thermostat.ModeB":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("modeB"), ThermostatModeB.class);
        } else if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.Thermostat.Calibration":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("calibration"), Calibration.class);
        } else if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.PhysicalLock":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("lock"), ChannelOnOff.class);
        }
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.Thermostat.AlarmConfig":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("alarmConfig"), AlarmConfig.class);
        } else if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.Thermostat.ScheduleB":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("scheduleB"), ScheduleB.class);
        } else if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.Thermostat.DeadZone":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("deadZone"), DeadZone.class);
        } else if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.TempUnit":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("tempUnit"), TempUnit.class);
        }
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.Thermostat.CompressorDelay":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("delay"), CompressorDelay.class);
        } else if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.Thermostat.CtlRange":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("ctlRange"), ControlRange.class);
        } else if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.Control.TimerX":
        if (("GETACK".equals(method))) {
          // TimerX GETACK is parsed together with the digest by the 7687 parser. Only other
          // methods fall through into the Timer case below.
          return ParseFactoryMTK7687.parseTimer(baseBean.payload.getString("timerx"), baseBean.payload.getString("digest"));
        }
        // falls through: other acks are handled like Appliance.Control.Timer
      case "Appliance.Control.Timer":
        // Three delete-style and set acknowledgement spellings are accepted, and all of them
        // return EMPTY.
        if ("SETACK".equals(method) || "DELACK".equals(method)|| "DELETEACK".equals(method)) {
          return EMPTY;
        }
        // Only the plain Timer namespace reaches this, because TimerX GETACK already returned
        // above.
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("timer"), Timer.class);
        }
        break;
    case "Appliance.Control.TriggerX":
              if (( "GETACK".equals(method))) {
                // Follows the same pattern as TimerX: the triggerx list and the digest go to the
                // 7687 parser.
                return ParseFactoryMTK7687.parseTrigger(baseBean.payload.getString("triggerx"), baseBean.payload.getString("digest"));
              }
              // falls through: other acks are handled like Appliance.Control.Trigger
      case "Appliance.Control.Trigger":
                if ("SETACK".equals(method) ||"DELACK".equals(method)|| "DELETEACK".equals(method)) {
                    return EMPTY;
                }
                // Only Trigger reaches this, since TriggerX GETACK returned above.
                if ("GETACK".equals(method)) {
                    return JSON.parseArray(baseBean.payload.getString("trigger"), Trigger.class);
                }
                break;
            case "Appliance.Control.AlertConfig":
                if ("GETACK".equals(method)) {
                    // Entries are filtered by type. Only type 1 with a value object becomes an
                    // EnergyMonitorAlertConfig; other types and null entries are skipped.
                    JSONArray array = JSON.parseArray(baseBean.payload.getString("config"));
                    List<EnergyMonitorAlertConfig> list = new ArrayList<>();
                    for (int i=0; i<array.size(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        if (item != null) {
                            int channel = item.getIntValue("channel");
                            int type = item.getIntValue("type");
                            if (type == 1) {
                                JSONObject value = item.getJSONObject("value");
                                if (value != null) {
                                    // The nested electricity object is serialized again and
                                    // parsed, so it maps onto EnergyMonitorAlertConfig. The
                                    // channel from the outer entry is then copied in. For example,
                                    // entries with channel 0 type 1 and channel 1 type 2 yield one
                                    // config, with channel 0.
                                    String jsonValue = JSON.toJSONString(value.getJSONObject("electricity"));
                                    EnergyMonitorAlertConfig config = JSON.parseObject(jsonValue, EnergyMonitorAlertConfig.class);
                                    config.setChannel(channel);
                                    list.add(config);
                                }
                            }
                        }
                    }
                    // An empty or fully filtered array still returns an empty list, which
                    // parseResult passes on as a value rather than as a failure.
                    return list;
                }
                if ("SETACK".equals(method)) {
                    return EMPTY;
                }
                break;
            case "Appliance.Control.Multiple":
                if ("SETACK".equals(method)) {
                    // Sub-responses are returned as raw JSONObjects, and a missing multiple array
                    // gives an empty list. ResultFunc1Protocol checks them for errors before
                    // parseResult runs.
                    List<JSONObject> result = new ArrayList<>();
                    JSONArray array = baseBean.payload.getJSONArray("multiple");
                    if (array != null) {
                        for (int i=0; i< array.size(); i++) {
                            result.add(array.getJSONObject(i));
                        }
                    }
                    return result;
                }
                break;
            case "Appliance.Config.CustomTimer":
                if ("GETACK".equals(method)) {
                    return JSON.parseArray(baseBean.payload.getString("config"), CustomTimer.class);
                }
                if ("SETACK".equals(method)) {
                    return EMPTY;
                }
                if ("DELETEACK".equals(method)) {
                    return EMPTY;
                }
                break;
            case "Appliance.Digest.CustomTimer":
                if ("GETACK".equals(method)) {
                    // The digest array is parsed with the same CustomTimer model as the full
                    // config.
                    return JSON.parseArray(baseBean.payload.getString("digest"), CustomTimer.class);
                }
                if ("SETACK".equals(method)) {
                    return EMPTY;
                }
                break;
            case "Appliance.Encrypt.ECDHE":
                if ("SETACK".equals(method)) {
                    JSONObject ecdhe = baseBean.payload.getJSONObject("ecdhe");
                    if (ecdhe != null) {
                        // Only the step 2 SETACK carries the peer public key, which is returned as
                        // a string. Any other step breaks and yields null, which parseResult
                        // treats as failure.
                        Integer step = ecdhe.getInteger("step");
                        if (step != null && step == 2) {
                            return ecdhe.getString("pubkey");
                        }
                    }
                }
                break;
      case "Appliance.Encrypt.Suite":
        if ("GETACK".equals(method)) {
          return JSON.parseObject(baseBean.payload.getString("suite"), EncryptSuit.class);
        }
        break;
            case "Appliance.Control.ConsumptionX":
      if ("GETACK".equals(method)) {
        return JSON.parseArray(baseBean.payload.getString("consumptionx"), ConsumptionLog.class);
      }
      break;
            case "Appliance.Control.ConsumptionH":
      if ("GETACK".equals(method)) {
        return JSON.parseArray(baseBean.payload.getString("consumptionH"), ConsumptionH.class);
      }
      if ("DELETEACK".equals(method)) {
        return EMPTY;
      }
      break;
            case "Appliance.Control.Consumption":
      if ("GETACK".equals(method)) {
        int channel = baseBean.payload.getIntValue("channel");
        // The channel sits beside the consumption object in the payload, so it is copied onto the
        // parsed PowerConsumption.
        PowerConsumption consumption = JSON.parseObject(baseBean.payload.getString("consumption"), PowerConsumption.class);
        consumption.setChannel(channel);
        return consumption;
      }
      break;
      case "Appliance.Digest.TimerX":
          if ("GETACK".equals(method)) {
              // Digests reuse the Timer and Trigger models rather than dedicated types.
              return JSON.parseArray(baseBean.payload.getString("digest"), Timer.class);
          }
          break;
      case "Appliance.Digest.TriggerX":
          if ("GETACK".equals(method)) {
              return JSON.parseArray(baseBean.payload.getString("digest"), Trigger.class);
          }
          break;
          case "Appliance.System.Runtime":
              if ("GETACK".equals(method)) {
                  return JSON.parseObject(baseBean.payload.getString("runtime"), RuntimeResponse.class);
              }
              break;
          case "Appliance.System.Debug":
              if ("GETACK".equals(method)) {
                  // Debug data is returned as the raw JSONObject, with no model mapping.
                  return baseBean.payload.getJSONObject("debug");
              }
              break;
      case "Appliance.Control.CloudService":
        if ("GETACK".equals(method)) {
          return JSON.parseArray(baseBean.payload.getString("cloudService"), CloudService.class);
        } else if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      case "Appliance.System.Time":
        if ("SETACK".equals(method)) {
          return EMPTY;
        }
        break;
      default:
        // Unknown namespaces throw here; parseResult catches this and rethrows its own generic
        // exception.
        throw new RuntimeException("parsePayload error");
    }
    // Reached through break when a known namespace gets an unhandled method or lacks the data it
    // needs; parseResult treats this as a failure.
    return null;
  }
}
