/*
 * Reads and writes the settings of one MTS960 valve and keeps the ValveMts960 held by
 * DeviceRepository in step with each reply. Each fetch method asks for the record keyed by
 * ChannelKey(0L), over Tcp or over Remote for presets, reduces the reply list to its first element
 * with a first* helper, and in doOnNext stores that element on the device. Each send method sends
 * one value as a single-element list and, on each emission, merges what was sent into the device.
 * Every write ends with updateDevice then notifyDeviceChanged, and is skipped when the device
 * found is not a ValveMts960.
 */
package com.dalbetix.data.device;

import android.text.TextUtils;

import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.ceilingfan.ChannelKey;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.CompressorDelay;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ThermostatTimer;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.system.Digest;
import com.dalbetix.model.protocol.thermostat.Calibration;
import com.dalbetix.model.protocol.thermostat.Thermostat;
import com.dalbetix.tcp.Tcp;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

/**
 * 负责mts960远程数据与本地数据的操作
 */

public class Mts960Repository {

    private final int unsetValue = Integer.MIN_VALUE;

    private final Map<String, Object> cache;

    public Mts960Repository() {
        cache = new ConcurrentHashMap<>();
    }

    /**
     * Returns the same instance on every call.
     */
    public static Mts960Repository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Sends the whole list in one saveTempPresets call with 0 as the second argument, and leaves
     * the cached device untouched, unlike addTempPreset.
     */
    public Observable<TempPreset.Preset> uploadTempPresets(String id, List<TempPreset.Preset> presets) {
        // An empty id returns Observable.empty() and no request is sent.
        if (TextUtils.isEmpty(id)) return Observable.empty();
        return Remote.getInstance().saveTempPresets(id, 0, presets).compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    /**
     * Wraps one preset in a single-element list for saveTempPresets. Each preset the server emits
     * back is handed to updatePresetSchedule together with the caller's own preset object. An
     * empty id completes with no request.
     */
    public Observable<TempPreset.Preset> addTempPreset(String id, TempPreset.Preset preset) {
        if (TextUtils.isEmpty(id)) return Observable.empty();
        List<TempPreset.Preset> presets = new ArrayList<>();
        presets.add(preset);
        return Remote.getInstance().saveTempPresets(id, 0, presets)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(p -> updatePresetSchedule(id, preset, p));
    }

    /**
     * Runs for every emission of addTempPreset, and a null reply is ignored. When the reply
     * carries a non-empty tid, it is written onto the caller's preset object, so the caller sees
     * the assigned tid afterwards. The cached schedule, or a new ScheduleB if there is none, is
     * put on channel 0 and stored back before the device is saved and listeners notified.
     */
    private static void updatePresetSchedule(String id, TempPreset.Preset preset, TempPreset.Preset newPreset) {
        if (newPreset == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            ScheduleB schedule = mts960.getSchedule();
            if (schedule == null) {
                schedule = new ScheduleB();
            }
            schedule.setChannel(0);
            if (newPreset.tid != null && !TextUtils.isEmpty(newPreset.tid)) {
                preset.setTid(newPreset.tid);
            }
            mts960.setSchedule(schedule);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Sends a one-element tid list through setChannelTids with 0 as the second argument, and on
     * each emission removes the preset with that tid from the cache. An empty id completes with no
     * request.
     */
    public Observable<Void> deleteTempPreset(String id, String tid) {
        if (TextUtils.isEmpty(id)) return Observable.empty();
        List<String> tids = new ArrayList<>();
        tids.add(tid);
        return Remote.getInstance().setChannelTids(id, 0, tids)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(unused -> removeTempPresetLocal(id, tid, unused));
    }

    /**
     * Removes only the first cached preset whose tid equals the given one, so with two presets
     * sharing a tid one stays. TextUtils.equals also treats two null tids as equal. If the device
     * has no preset list, nothing is saved or notified, and the Void argument is ignored.
     */
    private static void removeTempPresetLocal(String id, String tid, Void unused) {
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 Mts960 = (ValveMts960) device;
            if (Mts960.getTempPresetList() == null || Mts960.getTempPresetList().getPresets() == null) {
                return;
            }
            TempPreset presetList = Mts960.getTempPresetList();
            Iterator<TempPreset.Preset> iterator = presetList.getPresets().iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(tid, iterator.next().tid)) {
                    iterator.remove();
                    break;
                }
            }
            Mts960.setTempPresetList(presetList);
            DeviceRepository.getInstance().updateDevice(Mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Emits the first alarm config of the reply, or null when the reply is empty; a null reaches
     * the subscriber but is not saved. An empty id emits a single null without sending anything,
     * so subscribers must accept null.
     */
    public Observable<AlarmConfig> fetchAlarmConfig(String id) {
        if (TextUtils.isEmpty(id)) return Observable.just(null);
        List<ChannelKey> keys = new ArrayList<>();
        keys.add(new ChannelKey(0L));
        return Tcp.getInstance().getAlarmConfigs(id, keys)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .concatMap(Mts960Repository::firstAlarmConfig)
                .doOnNext(config -> saveAlarmConfig(id, config));
    }

    /**
     * Turns the reply list into one emission: element 0, or null for a null or empty list. Later
     * elements are dropped.
     */
    private static Observable<AlarmConfig> firstAlarmConfig(List<AlarmConfig> configs) {
        if (configs == null || configs.size() <= 0) {
            return Observable.just(null);
        }
        return Observable.just(configs.get(0));
    }

    /**
     * Replaces the cached alarm config as a whole, unlike mergeAlarmConfig, which copies only
     * non-null fields. Null is skipped, so an empty reply never clears the cache.
     */
    private static void saveAlarmConfig(String id, AlarmConfig config) {
        if (config == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            mts960.setAlarmConfig(config);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Same flow as fetchAlarmConfig for the calibration: an empty id or an empty reply emits null,
     * and only a non-null value is saved.
     */
    public Observable<Calibration> fetchCalibration(String id) {
        if (TextUtils.isEmpty(id)) return Observable.just(null);
        List<ChannelKey> keys = new ArrayList<>();
        keys.add(new ChannelKey(0L));
        return Tcp.getInstance().getCalibrations(id, keys)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .concatMap(Mts960Repository::firstCalibration)
                .doOnNext(calibration -> saveCalibration(id, calibration));
    }

    /**
     * Element 0 of the list, or null when the list is null or empty.
     */
    private static Observable<Calibration> firstCalibration(List<Calibration> calibrations) {
        if (calibrations == null || calibrations.size() <= 0) {
            return Observable.just(null);
        }
        return Observable.just(calibrations.get(0));
    }

    /**
     * Replaces the cached calibration with the fetched one; null leaves the cache as it is.
     */
    private static void saveCalibration(String id, Calibration calibration) {
        if (calibration == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            mts960.setCalibration(calibration);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Unlike the alarm and calibration fetches, an empty id completes without emitting, and so
     * does an empty reply through firstCompressorDelay. The schedulers transformer is applied
     * after concatMap here, whereas fetchAlarmConfig applies it before.
     */
    public Observable<CompressorDelay> fetchCompressorDelay(String id) {
        if (TextUtils.isEmpty(id)) return Observable.empty();
        List<ChannelKey> keys = new ArrayList<>();
        keys.add(new ChannelKey(0L));
        return Tcp.getInstance().getCompressorDelays(id, keys)
                .concatMap(Mts960Repository::firstCompressorDelay)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(c -> saveCompressorDelay(id, c));
    }

    /**
     * Replaces the cached compressor delay as a whole; it is reached only with a non-empty reply,
     * and null is still guarded.
     */
    private static void saveCompressorDelay(String id, CompressorDelay delay) {
        if (delay == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            mts960.setCompressorDelay(delay);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Unlike most first* helpers, an empty reply gives Observable.empty() instead of emitting null, so
     * saveCompressorDelay is not reached.
     */
    private static Observable<CompressorDelay> firstCompressorDelay(List<CompressorDelay> delays) {
        if (delays == null || delays.size() <= 0) {
            return Observable.empty();
        }
        return Observable.just(delays.get(0));
    }

    /**
     * Reads the control range; an empty id or an empty reply emits null. The stored range bounds
     * preset temperatures in saveTempPresetList, so fetching it before fetchTempPresets lets the
     * presets be clamped.
     */
    public Observable<ControlRange> fetchControlRange(String id) {
        if (TextUtils.isEmpty(id)) return Observable.just(null);
        List<ChannelKey> keys = new ArrayList<>();
        keys.add(new ChannelKey(0L));
        return Tcp.getInstance().getControlRanges(id, keys)
                .concatMap(Mts960Repository::firstControlRange)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(c -> saveControlRange(id, c));
    }

    /**
     * Element 0 of the list, or null when the list is null or empty.
     */
    private static Observable<ControlRange> firstControlRange(List<ControlRange> controlRanges) {
        if (controlRanges == null || controlRanges.size() <= 0) {
            return Observable.just(null);
        }
        return Observable.just(controlRanges.get(0));
    }

    /**
     * Replaces the cached range as a whole; a null value is skipped.
     */
    private static void saveControlRange(String id, ControlRange controlRange) {
        if (controlRange == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            mts960.setControlRange(controlRange);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Reads the thermostat mode, passing the listener on to Tcp.getThermostatModes. An empty id or
     * an empty reply emits null, and a non-null mode is stored by saveThermostatModeB.
     */
    public Observable<ThermostatModeB> fetchThermostatModeB(String id, OnLoadingReqListener onLoadingReqListener) {
        if (TextUtils.isEmpty(id)) return Observable.just(null);
        List<ChannelKey> keys = new ArrayList<>();
        keys.add(new ChannelKey(0L));
        return Tcp.getInstance().getThermostatModes(id, keys, onLoadingReqListener)
                .concatMap(Mts960Repository::firstThermostatModeB)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(b -> saveThermostatModeB(id, b));
    }

    /**
     * Element 0 of the list, or null when the list is null or empty.
     */
    private static Observable<ThermostatModeB> firstThermostatModeB(List<ThermostatModeB> modes) {
        if (modes == null || modes.isEmpty()) return Observable.just(null);
        return Observable.just(modes.get(0));
    }

    /**
     * Stores the fetched mode in place of the cached one. For mode 3 the cached target is copied
     * onto the fetched object first, so subscribers downstream see the kept value too; if the
     * cached target is null, the fetched target becomes null.
     */
    private static void saveThermostatModeB(String id, ThermostatModeB modeB) {
        if (modeB == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            // 模式3时保留本地已有的目标温度
            if (modeB.getMode() != null && modeB.getMode() == 3) {
                ThermostatModeB old = mts960.getThermostatModeB();
                if (old != null) {
                    modeB.setTargetTemp(old.getTargetTemp());
                }
            }
            mts960.setThermostatModeB(modeB);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Reads the schedule; an empty id sends nothing and completes without emitting.
     */
    public Observable<ScheduleB> fetchSchedule(String id) {
        if (TextUtils.isEmpty(id)) return Observable.empty();
        List<ChannelKey> keys = new ArrayList<>();
        keys.add(new ChannelKey(0L));
        return Tcp.getInstance().getSchedules(id, keys)
                .concatMap(Mts960Repository::firstSchedule)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(s -> saveSchedule(id, s));
    }

    private static Observable<ScheduleB> firstSchedule(List<ScheduleB> schedules) {
        // An empty reply gives Observable.empty(), the same as an empty id.
        if (schedules == null || schedules.size() <= 0) return Observable.empty();
        return Observable.just(schedules.get(0));
    }

    /**
     * Replaces the cached schedule as a whole, whereas mergeSchedule keeps the days that the sent
     * schedule leaves null.
     */
    private static void saveSchedule(String id, ScheduleB schedule) {
        if (schedule == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            mts960.setSchedule(schedule);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Reads presets through Remote rather than Tcp, with the same ChannelKey(0L) key. An empty id
     * or an empty reply completes without emitting, and each emitted list is clamped and cached by
     * saveTempPresetList before the subscriber receives it.
     */
    public Observable<TempPreset> fetchTempPresets(String id) {
        if (TextUtils.isEmpty(id)) return Observable.empty();
        List<ChannelKey> keys = new ArrayList<>();
        keys.add(new ChannelKey(0L));
        return Remote.getInstance().getTempPresets(id, keys)
                .concatMap(Mts960Repository::firstTempPreset)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(p -> saveTempPresetList(id, p));
    }

    /**
     * Element 0 of the list, or no emission at all for a null or empty list.
     */
    private static Observable<TempPreset> firstTempPreset(List<TempPreset> temps) {
        if (temps == null || temps.size() <= 0) return Observable.empty();
        return Observable.just(temps.get(0));
    }

    /**
     * Clamps each preset temperature into the cached control range, then stores the list. Missing
     * bounds fall back to -3000 and 11000, and with no cached range nothing is clamped. The
     * presets are changed in place, so the emitted list is the clamped one.
     */
    private static void saveTempPresetList(String id, TempPreset tempPreset) {
        if (tempPreset == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            ControlRange range = mts960.getControlRange();
            if (range != null && tempPreset.getPresets() != null) {
                // Example: with ctlMin 500 and ctlMax null the bounds are 500 and 11000, so a
                // preset at 12000 becomes 11000 and one at 200 becomes 500.
                int ctl_min = -3000;
                int ctl_max = 11000;
                if (range.getCtlMin() != null) {
                    ctl_min = range.getCtlMin();
                }
                if (range.getCtlMax() != null) {
                    ctl_max = range.getCtlMax();
                }
                List<TempPreset.Preset> presets = tempPreset.getPresets();
                for (TempPreset.Preset p : presets) {
                    if (p.temperature > ctl_max) {
                        p.temperature = ctl_max;
                    }
                    // The lower bound is checked second, so it wins when ctlMin exceeds ctlMax:
                    // with bounds 500 and 300, a preset at 400 is first set to 300, then to 500.
                    if (p.temperature < ctl_min) {
                        p.temperature = ctl_min;
                    }
                }
            }
            mts960.setTempPresetList(tempPreset);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Reads the temperature unit; an empty id or an empty reply emits null, and only a non-null
     * unit is cached.
     */
    public Observable<TempUnit> fetchTempUnit(String id) {
        if (TextUtils.isEmpty(id)) return Observable.just(null);
        List<ChannelKey> keys = new ArrayList<>();
        keys.add(new ChannelKey(0L));
        return Tcp.getInstance().getTempUnits(id, keys)
                .concatMap(Mts960Repository::firstTempUnit)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(unit -> saveTempUnit(id, unit));
    }

    /**
     * Element 0 of the list, or null when the list is null or empty.
     */
    private static Observable<TempUnit> firstTempUnit(List<TempUnit> units) {
        if (units == null || units.size() <= 0) return Observable.just(null);
        return Observable.just(units.get(0));
    }

    /**
     * Replaces the cached unit; null is skipped.
     */
    private static void saveTempUnit(String id, TempUnit tempUnit) {
        if (tempUnit == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            mts960.setTempUnit(tempUnit);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Reads the thermostat timer, passing the listener on to Tcp.getThermostatTimers. An empty id
     * or an empty reply emits null.
     */
    public Observable<ThermostatTimer> fetchThermostatTimer(String id, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(id)) return Observable.just(null);
        List<ChannelKey> keys = new ArrayList<>();
        keys.add(new ChannelKey(0L));
        return Tcp.getInstance().getThermostatTimers(id, keys, listener)
                .concatMap(Mts960Repository::firstThermostatTimer)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(timer -> saveThermostatTimer(id, timer));
    }

    private static Observable<ThermostatTimer> firstThermostatTimer(List<ThermostatTimer> thermostatTimers) {
        if (thermostatTimers == null || thermostatTimers.size() <= 0) {
            return Observable.just(null);
        }
        return Observable.just(thermostatTimers.get(0));
    }

    /**
     * Replaces the cached timer as a whole, keeping the end times of the fetched reply, whereas
     * mergeThermostatTimer computes end times locally.
     */
    private static void saveThermostatTimer(String id, ThermostatTimer thermostatTimer) {
        if (thermostatTimer == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            mts960.setThermostatTimer(thermostatTimer);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Copies the first mode from the device digest's thermostat into the ValveMts960 at once, with
     * no request, looking the device up with getDevice rather than getCachedDevice. A null digest
     * or thermostat returns before anything is saved. A null or empty mode list still saves and
     * notifies, leaving the old mode in place.
     */
    public void refreshThermostatModeB(String id) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(id);
        if (!(device instanceof ValveMts960)) {
            return;
        }
        ValveMts960 mts960 = (ValveMts960) device;
        Digest digest = device.getDigest();
        if (digest == null) return;
        Thermostat thermostat = digest.getThermostat();
        if (thermostat == null) return;
        List<ThermostatModeB> modeBS = thermostat.getModeB();
        if (modeBS != null && !modeBS.isEmpty()) {
            mts960.setThermostatModeB(modeBS.get(0));
        }
        DeviceRepository.getInstance().updateDevice(device);
        DeviceRepository.getInstance().notifyDeviceChanged(id);
    }

    /**
     * Sends one alarm config and merges it into the cache on each emission. An empty id emits one
     * null without sending.
     */
    public Observable<Void> sendAlarmConfig(String id, AlarmConfig config, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(id)) return Observable.just(null);
        List<AlarmConfig> configs = new ArrayList<>();
        configs.add(config);
        return Tcp.getInstance().setAlarmConfigs(id, configs, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(unused -> mergeAlarmConfig(id, config, unused));
    }

    /**
     * Only the non-null fields of the sent config, high and low enable and high and low
     * temperature, overwrite the cached one, so a partial update keeps the rest. With no cached
     * config, a new one on channel 0 is built first. Example: cached highTemp 30 and lowTemp 5,
     * sent lowTemp 8 with all else null, gives highTemp 30 and lowTemp 8.
     */
    private static void mergeAlarmConfig(String id, AlarmConfig config, Void unused) {
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            AlarmConfig alarmConfigApply = mts960.getAlarmConfig();
            if (alarmConfigApply == null) {
                alarmConfigApply = new AlarmConfig();
                alarmConfigApply.setChannel(0);
            }
            if (config.getHighEnable() != null) {
                alarmConfigApply.setHighEnable(config.getHighEnable());
            }
            if (config.getLowEnable() != null) {
                alarmConfigApply.setLowEnable(config.getLowEnable());
            }
            if (config.getLowTemp() != null) {
                alarmConfigApply.setLowTemp(config.getLowTemp());
            }
            if (config.getHighTemp() != null) {
                alarmConfigApply.setHighTemp(config.getHighTemp());
            }
            mts960.setAlarmConfig(alarmConfigApply);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Sends one calibration; an empty id emits one null without sending, and each emission merges
     * the sent value into the cache.
     */
    public Observable<Void> sendCalibration(String id, Calibration calibration, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(id)) return Observable.just(null);
        List<Calibration> calibrations = new ArrayList<>();
        calibrations.add(calibration);
        return Tcp.getInstance().setCalibrations(id, calibrations, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(unused -> mergeCalibration(id, calibration, unused));
    }

    /**
     * Copies the sent value only when it is non-null; with no cached calibration, a new one on
     * channel 0 receives it. A null value still saves and notifies with the cache unchanged.
     */
    private static void mergeCalibration(String id, Calibration calibration, Void unused) {
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            Calibration calibrationApply = mts960.getCalibration();
            if (calibrationApply == null) {
                calibrationApply = new Calibration();
                calibrationApply.setChannel(0);
            }
            if (calibration.getValue() != null) {
                calibrationApply.setValue(calibration.getValue());
            }
            mts960.setCalibration(calibrationApply);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Sends one compressor delay; an empty id completes without emitting, and each emission merges
     * the sent fields into the cache.
     */
    public Observable<Void> sendCompressorDelay(String id, CompressorDelay delay, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(id)) return Observable.empty();
        List<CompressorDelay> delays = new ArrayList<>();
        delays.add(delay);
        return Tcp.getInstance().setCompressorDelays(id, delays, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(unused -> mergeCompressorDelay(delay, id, unused));
    }

    /**
     * Merges the non-null enable and value of the sent delay into the cached one, creating it if
     * needed. The channel is set to 0 on both new and existing objects, while mergeAlarmConfig
     * sets it only on a new one.
     */
    private static void mergeCompressorDelay(CompressorDelay delay, String id, Void unused) {
        if (delay == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            CompressorDelay delay1 = mts960.getCompressorDelay();
            if (delay1 == null) {
                delay1 = new CompressorDelay();
            }
            delay1.setChannel(0);
            if (delay.getEnable() != null) {
                delay1.setEnable(delay.getEnable());
            }
            if (delay.getValue() != null) {
                delay1.setValue(delay.getValue());
            }
            mts960.setCompressorDelay(delay1);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Builds a new ControlRange on channel 0 from the two bounds and sends it; an empty id emits
     * one null without sending. Both bounds are plain ints, so the range always carries both.
     */
    public Observable<Void> sendControlRange(String id, int min, int max, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(id)) return Observable.just(null);
        List<ControlRange> ranges = new ArrayList<>();
        ControlRange range = new ControlRange();
        range.setChannel(0);
        range.setCtlMin(min);
        range.setCtlMax(max);
        ranges.add(range);
        return Tcp.getInstance().setControlRanges(id, ranges, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(unused -> saveControlLimits(id, min, max, unused));
    }

    /**
     * Writes both bounds over the cached range, since sendControlRange always sends both. The
     * stored range then limits presets that saveTempPresetList clamps later.
     */
    private static void saveControlLimits(String id, int min, int max, Void unused) {
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            ControlRange range = mts960.getControlRange();
            if (range == null) {
                range = new ControlRange();
            }
            range.setChannel(0);
            range.setCtlMin(min);
            range.setCtlMax(max);
            mts960.setControlRange(range);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Sends one mode; an empty id completes without emitting, and each emission merges the sent
     * mode into the cache.
     */
    public Observable<Void> sendThermostatModeB(String id, ThermostatModeB modeB, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(id)) return Observable.empty();
        List<ThermostatModeB> modes = new ArrayList<>();
        modes.add(modeB);
        return Tcp.getInstance().setThermostatModes(id, modes, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(unused -> mergeThermostatModeB(modeB, id, unused));
    }

    /**
     * Copies mode, on/off, state, target temperature and working from the sent mode onto the
     * cached one, each only when non-null, creating a blank mode if none is cached. Example:
     * sending only targetTemp keeps the cached mode and on/off.
     */
    private static void mergeThermostatModeB(ThermostatModeB modeB, String id, Void unused) {
        if (modeB == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            ThermostatModeB modeB1 = mts960.getThermostatModeB();
            if (modeB1 == null) {
                modeB1 = new ThermostatModeB();
            }
            if (modeB.getMode() != null) {
                modeB1.setMode(modeB.getMode());
            }
            if (modeB.getOnoff() != null) {
                modeB1.setOnoff(modeB.getOnoff());
            }
            if (modeB.getState() != null) {
                modeB1.setState(modeB.getState());
            }
            if (modeB.getTargetTemp() != null) {
                modeB1.setTargetTemp(modeB.getTargetTemp());
            }
            if (modeB.getWorking() != null) {
                modeB1.setWorking(modeB.getWorking());
            }
            mts960.setThermostatModeB(modeB1);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Sends one schedule; an empty id completes without emitting, and each emission merges the
     * sent days into the cache.
     */
    public Observable<Void> sendSchedule(String id, ScheduleB schedule, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(id)) return Observable.empty();
        List<ScheduleB> schedules = new ArrayList<>();
        schedules.add(schedule);
        return Tcp.getInstance().setSchedules(id, schedules, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(unused -> mergeSchedule(schedule, id, unused));
    }

    /**
     * Each weekday of the sent schedule replaces the cached day only when non-null, so a schedule
     * with only Mon set changes Monday and keeps the other six days. The cached schedule, or a new
     * one, is put on channel 0.
     */
    private static void mergeSchedule(ScheduleB schedule, String id, Void unused) {
        if (schedule == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            ScheduleB scheduleApply = mts960.getSchedule();
            if (scheduleApply == null) {
                scheduleApply = new ScheduleB();
            }
            scheduleApply.setChannel(0);
            if (schedule.getMon() != null) {
                scheduleApply.setMon(schedule.getMon());
            }
            if (schedule.getTue() != null) {
                scheduleApply.setTue(schedule.getTue());
            }
            if (schedule.getWed() != null) {
                scheduleApply.setWed(schedule.getWed());
            }
            if (schedule.getThu() != null) {
                scheduleApply.setThu(schedule.getThu());
            }
            if (schedule.getFri() != null) {
                scheduleApply.setFri(schedule.getFri());
            }
            if (schedule.getSat() != null) {
                scheduleApply.setSat(schedule.getSat());
            }
            if (schedule.getSun() != null) {
                scheduleApply.setSun(schedule.getSun());
            }
            mts960.setSchedule(scheduleApply);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Sends one unit; an empty id completes without emitting, and each emission replaces the
     * cached unit as a whole.
     */
    public Observable<Void> sendTempUnit(String id, TempUnit tempUnit, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(id)) return Observable.empty();
        List<TempUnit> units = new ArrayList<>();
        units.add(tempUnit);
        return Tcp.getInstance().setTempUnits(id, units, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(unused -> applyTempUnit(tempUnit, id, unused));
    }

    private static void applyTempUnit(TempUnit tempUnit, String id, Void unused) {
        if (tempUnit == null) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            mts960.setTempUnit(tempUnit);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Sends one timer; an empty id emits one null without sending. Each emission stores it through
     * mergeThermostatTimer with end times computed locally.
     */
    public Observable<Void> sendThermostatTimer(String id, ThermostatTimer timer, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(id)) return Observable.just(null);
        List<ThermostatTimer> timers = new ArrayList<>();
        timers.add(timer);
        return Tcp.getInstance().setThermostatTimers(id, timers, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(unused -> mergeThermostatTimer(id, timer, unused));
    }

    /**
     * Stores the sent type even when null, and the cycle and countdown parts when present,
     * creating a timer on channel 0 if none is cached. The cycle and countdown objects are the
     * caller's own, changed in place and then held by the cache.
     */
    private static void mergeThermostatTimer(String id, ThermostatTimer timer, Void unused) {
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(id);
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            ThermostatTimer timerApply = mts960.getThermostatTimer();
            if (timerApply == null) {
                timerApply = new ThermostatTimer();
                timerApply.setChannel(0);
            }
            timerApply.setType(timer.getType());
            // 结束时间：当前秒数加上以分钟计的时长
            if (timer.getCycle() != null) {
                ThermostatTimer.ThermostatCycle cycle = timer.getCycle();
                // A stored cycle always gets state 0x01, whatever state the caller gave.
                cycle.setState(0x01);
                // Example: at 1,700,000,000 seconds with onDuration 30, end is 1,700,000,000 +
                // 1,800 = 1,700,001,800.
                cycle.setEnd((int) (System.currentTimeMillis() / 1000) + cycle.getOnDuration() * 60);
                timerApply.setCycle(cycle);
            }
            if (timer.getDown() != null) {
                ThermostatTimer.ThermostatDown down = timer.getDown();
                // Same end rule for the countdown: duration 10 at 1,700,000,000 seconds gives
                // 1,700,000,600. Its state is left as the caller set it.
                down.setEnd((int) (System.currentTimeMillis() / 1000) + down.getDuration() * 60);
                timerApply.setDown(down);
            }
            mts960.setThermostatTimer(timerApply);
            DeviceRepository.getInstance().updateDevice(mts960);
            DeviceRepository.getInstance().notifyDeviceChanged(id);
        }
    }

    /**
     * Holds the single instance; the JVM initializes this class, and so builds the repository,
     * once on first access from getInstance.
     */
    private static final class InstanceHolder {
        static final Mts960Repository instance =
                new Mts960Repository();
    }
}
