/*
 * Builds and reads the timer schedules and channel configs used for a device's light channels, on
 * top of DeviceRepository, MSBGLPlantRepository and CustomTimerManager. Writers such as
 * buildAutoTimer and buildCustomTimer put together CustomTimer objects from small helpers:
 * schedule times from offsets, ToggleX on/off execute events and Luminance execute events scaled
 * by a channel set's rates. Readers go the other way: they find a channel's timers by id and turn
 * their events back into minute lists, brightness maxima or display strings. The config getters
 * each fall back to a freshly built default when the cached device holds no channel-0 config. The
 * class keeps no state of its own, so every result depends only on the arguments and the
 * repositories' current contents.
 */
package com.dalbetix.b.ui.msbgl.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.R;
import com.dalbetix.b.utils.SunRiseUtils;
import com.dalbetix.data.device.DecimalSeparatorUtil;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGL120AConfig;
import com.dalbetix.model.protocol.bgl.BGL120AConfig.EnvironmentConfig;
import com.dalbetix.model.protocol.bgl.BGL120ADeviceConfig;
import com.dalbetix.model.protocol.bgl.BGLChannelSet;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.control.timer.TimerEvent;
import com.dalbetix.model.protocol.control.timer.TimerExecuteEvent;
import com.dalbetix.model.protocol.extrainfo.DeviceChannelCommonConfig;
import com.dalbetix.model.protocol.hub.msma.ScheduleOffset;
import com.dalbetix.model.protocol.hub.msma.ScheduleTime;
import com.dalbetix.utils.CurrencyManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MSBGLControlUtils {

    /**
     * Lazy singleton holder: the instance is created when Holder is first loaded, which
     * getInstance triggers, and the JVM's class initialisation makes that happen once.
     */
    public static class Holder {
        public static final MSBGLControlUtils instance = new MSBGLControlUtils();
    }

    /**
     * Returns the one shared instance; since the class has no fields, sharing it across threads
     * carries no state between calls.
     */
    public static MSBGLControlUtils getInstance() {
        return MSBGLControlUtils.Holder.instance;
    }

    /**
     * Formats a minute count as zero-padded "HH:MM". For example, 125 gives "02:05", 45 gives
     * "00:45" and 5 gives "00:05". formatTimeRanges wraps its input into 0..1439 first, so the
     * hour part stays below 24 on that path.
     */
    private String formatMinutes(int minutes) {
        String minuteFormat;
        if (minutes >= 60) {
            int hours = minutes / 60;
            int remainingMinutes = minutes % 60;
            String hourFormat = hours >= 10 ? "%s:" : "0%s:";
            if (remainingMinutes >= 10) {
                minuteFormat = "%s";
            } else {
                minuteFormat = "0%s";
            }
            return String.format(Locale.ENGLISH, hourFormat + minuteFormat, hours, remainingMinutes);
        } else {
            // Below 60 the hour part is the literal "00", and minutes % 60 equals minutes itself.
            int s = minutes % 60;
            String format;
            if (s >= 10) {
                format = "00:%s";
            } else {
                format = "00:0%s";
            }
            return String.format(Locale.ENGLISH, format, s);
        }
    }

    /**
     * Reads the lighting start offset from the device's cached channel-0 config. It returns the
     * default sun offset when the id is empty, no configs exist, the config is not a BGL120A
     * device config, or it carries no start time.
     */
    public ScheduleOffset getLightingStartOffset(String deviceId) {
        ScheduleOffset offset = this.createDefaultSunOffset();
        if (TextUtils.isEmpty(deviceId)) {
            return offset;
        } else {
            OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(deviceId);
            List _configs = originDevice.getDeviceAlertConfigs();
            if (_configs != null && _configs.size() > 0) {
                DeviceChannelCommonConfig bgl120aConfig = null;

                // There is no break here, so if several configs report channel 0, the last one in
                // list order is used.
                for (DeviceChannelCommonConfig config : (List<DeviceChannelCommonConfig>) _configs) {
                    if (config.getChannel() == 0) {
                        bgl120aConfig = config;
                    }
                }

                // instanceof is also false when no channel-0 config was found, so the null case
                // falls through to the default.
                if (bgl120aConfig instanceof BGL120ADeviceConfig.DeviceConfig) {
                    BGL120ADeviceConfig.DeviceConfig bglConfig = (BGL120ADeviceConfig.DeviceConfig) bgl120aConfig;
                    if (bglConfig.getBglCfg() != null && bglConfig.getBglCfg().getLightingStartTime() != null) {
                        offset = bglConfig.getBglCfg().getLightingStartTime();
                    }

                    return offset;
                } else {
                    return offset;
                }
            } else {
                return offset;
            }
        }
    }

    /**
     * Same lookup as getLightingStartOffset, but for the unified control config, and it also
     * returns the default when the device is not cached. Here too the last channel-0 config in the
     * list wins.
     */
    public UnifiedControlConfig getUnifiedControlConfig(String deviceId) {
        UnifiedControlConfig config = this.createDefaultUnifiedConfig();
        if (!TextUtils.isEmpty(deviceId)) {
            OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(deviceId);
            if (originDevice == null) {
                return config;
            }

            List _configs = originDevice.getDeviceAlertConfigs();
            if (_configs != null && !_configs.isEmpty()) {
                DeviceChannelCommonConfig bgl120aConfig = null;
                Iterator iterator = _configs.iterator();

                while (iterator.hasNext()) {
                    DeviceChannelCommonConfig config1 = (DeviceChannelCommonConfig) iterator.next();
                    if (config1.getChannel() == 0) {
                        bgl120aConfig = config1;
                    }
                }

                if (bgl120aConfig instanceof BGL120ADeviceConfig.DeviceConfig) {
                    BGL120ADeviceConfig.DeviceConfig bglConfig = (BGL120ADeviceConfig.DeviceConfig) bgl120aConfig;
                    if (bglConfig.getUnifiedControlCfg() != null) {
                        config = bglConfig.getUnifiedControlCfg();
                    }
                }
            }
        }

        return config;
    }

    /**
     * Returns the cultivation environment from the cached channel-0 config, or a new default from
     * createDefaultEnvironmentConfig whenever any step of the lookup finds nothing.
     */
    public EnvironmentConfig getEnvironmentConfig(String deviceId) {
        EnvironmentConfig environmentConfig = this.createDefaultEnvironmentConfig();
        if (!TextUtils.isEmpty(deviceId)) {
            OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(deviceId);
            if (originDevice == null) {
                return environmentConfig;
            }

            List _configs = originDevice.getDeviceAlertConfigs();
            if (_configs == null || _configs.isEmpty()) {
                return environmentConfig;
            }

            DeviceChannelCommonConfig bgl120aConfig = null;
            Iterator iterator = _configs.iterator();

            while (iterator.hasNext()) {
                DeviceChannelCommonConfig config = (DeviceChannelCommonConfig) iterator.next();
                if (config.getChannel() == 0) {
                    bgl120aConfig = config;
                    // Unlike the two getters above, this stops at the first channel-0 config.
                    break;
                }
            }

            if (!(bgl120aConfig instanceof BGL120ADeviceConfig.DeviceConfig)) {
                return environmentConfig;
            }

            BGL120ADeviceConfig.DeviceConfig bglConfig = (BGL120ADeviceConfig.DeviceConfig) bgl120aConfig;
            if (bglConfig.getBglCfg() == null || bglConfig.getBglCfg().getCultivationEnv() == null) {
                return environmentConfig;
            }

            environmentConfig = bglConfig.getBglCfg().getCultivationEnv();
        }

        return environmentConfig;
    }

    /**
     * Builds a one-entry schedule whose offset is baseOffset shifted later by duration, the same
     * unit as the offset's seconds. A sun-based offset keeps its type and adds duration to its sun
     * offset; otherwise the time offset grows. For example, a time offset of 28800 with a duration
     * of 45000 gives 73800. A new ScheduleOffset is built, so baseOffset itself is left unchanged.
     */
    public List<ScheduleTime> buildOffsetTimes(ScheduleOffset baseOffset, int duration) {
        List<ScheduleTime> times = new ArrayList<>();
        ScheduleOffset offset;
        if (baseOffset == null) {
            // With no base offset, the default sun offset is used as is, without adding duration.
            offset = this.createDefaultSunOffset();
        } else {
            offset = new ScheduleOffset();
            if (baseOffset.getSun() != null) {
                ScheduleOffset.ScheduleSun sun = new ScheduleOffset.ScheduleSun();
                sun.setType(baseOffset.getSun().getType());
                sun.setSunOffset(baseOffset.getSun().getSunOffset() + duration);
                offset.setSun(sun);
            } else {
                offset.setTimeOffset(baseOffset.getTimeOffset() + duration);
            }
        }

        ScheduleTime t = new ScheduleTime();
        t.setOffset(offset);
        t.setWeek(255);
        times.add(t);
        return times;
    }

    /**
     * Wraps a plain seconds value in an offset with no sun part, so resolveOffsetMinutes returns
     * it unchanged.
     */
    public ScheduleOffset createTimeOffset(int seconds) {
        ScheduleOffset offset = new ScheduleOffset();
        offset.setTimeOffset(seconds);
        return offset;
    }

    /**
     * Like buildOffsetTimes but without a shift; the given offset object itself is stored in the
     * ScheduleTime, so later changes to it show up in the schedule.
     */
    public List<ScheduleTime> buildTimesFromOffset(ScheduleOffset baseOffset) {
        List<ScheduleTime> times = new ArrayList<>();
        ScheduleTime t = new ScheduleTime();
        times.add(t);
        if (baseOffset != null) {
            t.setOffset(baseOffset);
        } else {
            t.setOffset(this.createDefaultSunOffset());
        }

        t.setWeek(255);
        return times;
    }

    /**
     * Builds one ControlLuminance per channel of the set for this range and style, with value
     * scaled by that channel's rate percentage. For range 1 and style 2 (rates 100, 0, 83, 0) and
     * value 50, channels 3 to 6 get 50, 0, 41 and 0, since 50 × 0.83 = 41.5 is truncated.
     */
    public List<ControlLuminance> buildControlLuminance(int range, int style, int value) {
        List<ControlLuminance> controls = new ArrayList<>();
        BGLChannelSet channelSet = this.getChannelSet(range, style);
        List<Integer> set = channelSet.getSet();
        List<Integer> rates = channelSet.getRate();

        for (int i = 0; i < set.size(); ++i) {
            ControlLuminance control = new ControlLuminance();
            control.setChannel(set.get(i));
            float rate = 1.0F;
            // The rates are applied only when exactly four are present; otherwise every channel
            // gets the full value.
            if (rates != null && rates.size() == 4) {
                rate = rates.get(i) / 100.0F;
            }

            int scaledValue = (int) (value * rate);
            control.setValue(scaledValue);
            controls.add(control);
        }

        return controls;
    }

    /**
     * Builds at most one Luminance SET event whose payload is {"control":[{"channel","value"},
     * ...]}, one entry per channel of the set. It returns an empty list when channelSet or its set
     * is null. Each level is baseValue × weakRateSum × channel rate, rounded up.
     */
    public List<TimerExecuteEvent> buildLuminanceEvents(BGLChannelSet channelSet, EnvironmentConfig baseEnvironmentConfig, float baseValue) {
        List<TimerExecuteEvent> events = new ArrayList<>();
        float weakRateSum = 1.0F;
        if (baseEnvironmentConfig != null && baseEnvironmentConfig.getAnswer() != null) {
            // Only answer key "2" matters here; a config without it, like the default from
            // createDefaultEnvironmentConfig, leaves the factor at 1.
            Integer key = (Integer) baseEnvironmentConfig.getAnswer().get("2");
            if (key != null) {
                // Answer 1 scales by two thirds, and any other answer by one third. For example,
                // baseValue 90 with answer 1 and rate 83 gives 90 × 0.6666667 × 0.83 ≈ 49.8, which
                // is sent as 50.
                weakRateSum = key == 1 ? 0.6666667F : 0.33333334F;
            }
        }

        if (channelSet != null && channelSet.getSet() != null) {
            TimerExecuteEvent open = new TimerExecuteEvent();
            events.add(open);
            TimerExecuteEvent.TimerExecuteHeader header = new TimerExecuteEvent.TimerExecuteHeader();
            header.setMethod("SET");
            header.setNamespace("Appliance.Control.Luminance");
            open.setHeader(header);
            JSONObject payload = new JSONObject();
            JSONArray control = new JSONArray();
            payload.put("control", control);
            List<Integer> set = channelSet.getSet();
            List<Integer> rates = channelSet.getRate();

            for (int i = 0; i < set.size(); ++i) {
                JSONObject value = new JSONObject();
                value.put("channel", set.get(i));
                float rate = 1.0F;
                if (rates != null && rates.size() == 4) {
                    rate = rates.get(i) / 100.0F;
                }

                float level = baseValue * weakRateSum * rate;

                try {
                    // The level is formatted and parsed back, so its precision matches what
                    // formatDecimalOnly produces before rounding up. If parsing fails, the
                    // unformatted level is kept.
                    level = DecimalSeparatorUtil.parseDecimal(CurrencyManager.getInstance().formatDecimalOnly(level)).floatValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Math.ceil rounds up, so any fractional level becomes the next whole value, and a
                // positive level never drops to 0.
                value.put("value", (int) Math.ceil(level));
                control.add(value);
            }

            open.setPayload(payload);
        }

        return events;
    }

    /**
     * Maps the given plants to the repository's system plants by equal id, in input order. Ids
     * with no match are dropped, a plant listed twice yields its match twice, and a null or empty
     * input, or an empty repository, gives an empty list.
     */
    public List<BaseSystemPlant> getSystemPlants(List<BasePlant> plants) {
        List<BaseSystemPlant> systemPlants = new ArrayList<>();
        List<BaseSystemPlant> _systemPlants = MSBGLPlantRepository.getInstance().getPlantList();
        if (_systemPlants != null && !_systemPlants.isEmpty() && plants != null && !plants.isEmpty()) {
            for (BasePlant plant : plants) {
                Iterator iterator = _systemPlants.iterator();

                while (iterator.hasNext()) {
                    BaseSystemPlant _plant = (BaseSystemPlant) iterator.next();
                    if (TextUtils.equals(plant.getId(), _plant.getId())) {
                        systemPlants.add(_plant);
                    }
                }
            }
        }

        return systemPlants;
    }

    /**
     * Builds a one-entry schedule at a plain time offset in seconds; the getCustom*Times methods
     * pass minutes × 60.
     */
    public List<ScheduleTime> buildTimeAtOffset(int offsetSeconds) {
        List<ScheduleTime> times = new ArrayList<>();
        ScheduleTime t = new ScheduleTime();
        times.add(t);
        ScheduleOffset offset = new ScheduleOffset();
        offset.setTimeOffset(offsetSeconds);
        t.setOffset(offset);
        t.setWeek(255);
        return times;
    }

    /**
     * Chooses the status label: manual always shows "on". An auto timer id otherwise always shows
     * "timer", while any other id shows "timer" or "off" depending on isEnabled.
     */
    public int getModeTextRes(String id, boolean manual, boolean isEnabled) {
        boolean autoTimer = this.isAutoTimerId(id);
        int resId;
        if (autoTimer) {
            if (manual) {
                resId = R.string.state_on;
            } else {
                resId = R.string.state_timer;
            }
        } else if (manual) {
            resId = R.string.state_on;
        } else if (isEnabled) {
            resId = R.string.state_timer;
        } else {
            resId = R.string.state_off;
        }

        return resId;
    }

    /**
     * Returns the schedule position in seconds, despite the name: getSwitchTimeMinutes normalises
     * it to a day and divides by 60. It returns -1 when the offset is null, or when it is
     * sun-based and the device or its position is missing.
     */
    public int resolveOffsetMinutes(String deviceId, ScheduleOffset offset) {
        int minutes = -1;
        if (offset != null) {
            if (offset.getSun() != null) {
                OriginDevice device = DeviceRepository.getInstance().getDevice(deviceId);
                if (device != null && device.position != null) {
                    Date currDate = new Date();
                    // For a sun offset, this uses today's sunrise at the device's position and
                    // time zone plus the sun offset; the sun type is not consulted here. The
                    // stored coordinates are scaled down by one million, and longitude is passed
                    // before latitude.
                    minutes = SunRiseUtils.getSunriseTimeSeconds(currDate, device.position.getLongitude() / 1000000.0D, device.position.getLatitude() / 1000000.0D, DeviceUtils.getDeviceTimeZone(device)) + offset.getSun().getSunOffset();
                }
            } else {
                minutes = offset.getTimeOffset();
            }
        }

        return minutes;
    }

    /**
     * Builds a one-element list holding a ToggleX SET event with payload
     * {"togglex":{"channel","onoff"}}, so callers can addAll it next to luminance events.
     */
    public List<TimerExecuteEvent> buildToggleEvents(int channel, boolean open) {
        List<TimerExecuteEvent> events = new ArrayList<>();
        TimerExecuteEvent event = new TimerExecuteEvent();
        JSONObject payload = new JSONObject();
        JSONObject inner = new JSONObject();
        inner.put("channel", channel);
        inner.put("onoff", open ? Toggle.OPEN : Toggle.CLOSE);
        payload.put("togglex", inner);
        event.setPayload(payload);
        TimerExecuteEvent.TimerExecuteHeader header = new TimerExecuteEvent.TimerExecuteHeader();
        header.setMethod("SET");
        header.setNamespace("Appliance.Control.ToggleX");
        event.setHeader(header);
        events.add(event);
        return events;
    }

    /**
     * Only these two exact ids count as auto timers; buildAutoTimer picks between them by range.
     */
    public boolean isAutoTimerId(String timeId) {
        return TextUtils.equals("auto1xxxxxxxxxxx", timeId) || TextUtils.equals("auto2xxxxxxxxxxx", timeId);
    }

    /**
     * Reports whether the channel's auto timer is enabled, meaning enable == 1. It returns false
     * when the device has no timer map or no auto-id timer matches the channel.
     */
    public boolean isAutoTimerEnabled(String deviceId, int channel) {
        Map<String, CustomTimer> timers = CustomTimerManager.getInstance().getTimers(deviceId);
        if (timers != null) {
            boolean isEnabled = false;
            Iterator iterator = timers.values().iterator();

            // the last matching auto timer decides the result
            while (true) {
                CustomTimer _timer;
                boolean containsChannel;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return isEnabled;
                        }

                        _timer = (CustomTimer) iterator.next();
                        // Channel matching is a substring test on the decimal channel number
                        // within the timer id, not an exact field comparison.
                        containsChannel = _timer.getId().contains(String.valueOf(channel));
                    } while (!containsChannel);
                } while (!this.isAutoTimerId(_timer.getId()));

                isEnabled = _timer.getEnable() == 1;
            }
        } else {
            return false;
        }
    }

    /**
     * These two exact ids are the ones buildCustomTimer assigns for range 1 and for any other
     * range.
     */
    public boolean isCustomTimerId(String timeId) {
        return TextUtils.equals("custom1xxxxxxxxx", timeId) || TextUtils.equals("custom2xxxxxxxxx", timeId);
    }

    /**
     * Same scan as isAutoTimerEnabled, restricted to custom-id timers.
     */
    public boolean isCustomTimerEnabled(String deviceId, int channel) {
        Map<String, CustomTimer> timers = CustomTimerManager.getInstance().getTimers(deviceId);
        if (timers != null) {
            boolean isEnabled = false;
            Iterator iterator = timers.values().iterator();

            // the last matching custom timer decides the result
            while (true) {
                CustomTimer _timer;
                boolean containsChannel;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return isEnabled;
                        }

                        _timer = (CustomTimer) iterator.next();
                        containsChannel = _timer.getId().contains(String.valueOf(channel));
                    } while (!containsChannel);
                } while (!this.isCustomTimerId(_timer.getId()));

                isEnabled = _timer.getEnable() == 1;
            }
        } else {
            return false;
        }
    }

    /**
     * Recovers a 0–100 style percentage from stored luminance controls. It takes the largest value
     * among controls whose channel is in the set and divides it by the largest rate, rounding
     * down. For set 3 to 6 with rates 100, 80, 60, 0 and control values 50, 40 and 30, it returns
     * floor(50 / 1.0) = 50.
     */
    public int calcChannelPercent(int channel, int range, List<ControlLuminance> controlLuminances) {
        // channel is passed as getChannelSet's range argument and range as its style argument.
        BGLChannelSet channelSet = getInstance().getChannelSet(channel, range);
        float maxRate = 0.0F;
        float realMax;
        float maxValue;
        int i;
        int index;
        if (channelSet != null) {
            List<Integer> set = channelSet.getSet();
            List<Integer> rates = channelSet.getRate();

            for (index = 0; index < set.size(); ++index) {
                // As in buildControlLuminance, rates count only when exactly four are present;
                // otherwise maxRate stays 0.
                if (rates != null && rates.size() == 4) {
                    maxRate = Math.max(rates.get(index) / 100.0F, maxRate);
                }
            }

            realMax = 0.0F;
            if (controlLuminances != null && !controlLuminances.isEmpty()) {
                for (index = 0; index < set.size(); ++index) {
                    Iterator luminanceIterator = controlLuminances.iterator();

                    while (luminanceIterator.hasNext()) {
                        ControlLuminance control = (ControlLuminance) luminanceIterator.next();
                        if (control.getChannel() == set.get(index)) {
                            realMax = Math.max((float) control.getValue(), realMax);
                        }
                    }
                }

                maxValue = realMax;
            } else {
                maxValue = realMax;
            }
        } else {
            realMax = 0.0F;
            maxValue = realMax;
        }

        // With no channel set, maxValue and maxRate are both 0, so 0/0 is NaN, and the int cast of
        // NaN returns 0.
        i = (int) Math.floor(maxValue / maxRate);
        return i;
    }

    /**
     * Uses the configured lighting start offset only when the device is known and has both a time
     * zone and a position, which sun-based offsets need in resolveOffsetMinutes. Otherwise it
     * falls back to a fixed time offset of 28800.
     */
    public ScheduleOffset getDeviceOffset(String deviceId) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(deviceId);
        ScheduleOffset offset;
        if (device != null && !TextUtils.isEmpty(device.system.time.timezone) && device.position != null) {
            offset = getInstance().getLightingStartOffset(deviceId);
        } else {
            offset = getInstance().createTimeOffset(28800);
        }

        return offset;
    }

    /**
     * Turns a timer's ToggleX events into a flat list [on, off, on, off, ...] of minutes within a
     * day. One pass collects the on times, a second collects the off times, and the two lists are
     * interleaved pairwise. For example, on times [390] and off times [1200, 1260] give [390,
     * 1200]; the unmatched 1260 is dropped.
     */
    public List<Integer> getSwitchTimeMinutes(String deviceId, CustomTimer customTimer) {
        List<Integer> startMinutes = new ArrayList<>();
        if (customTimer != null && customTimer.getEvents() != null) {
            List<Integer> startTimes = new ArrayList<>();
            Iterator eventIterator = customTimer.getEvents().iterator();

            TimerEvent event;
            while (eventIterator.hasNext()) {
                event = (TimerEvent) eventIterator.next();
                // Only the first execute event of each timer event is inspected, so a ToggleX
                // event must come first. buildAutoTimer and buildCustomTimer keep to this order by
                // adding the toggle before the luminance event.
                if (event != null
                        && event.getExecuteEvents() != null
                        && !event.getExecuteEvents().isEmpty()
                        && ((TimerExecuteEvent) event.getExecuteEvents().get(0)).getHeader() != null
                        && TextUtils.equals(((TimerExecuteEvent) event.getExecuteEvents().get(0)).getHeader().getNamespace(), "Appliance.Control.ToggleX")
                        && ((TimerExecuteEvent) event.getExecuteEvents().get(0)).getPayload() != null
                        && ((TimerExecuteEvent) event.getExecuteEvents().get(0)).getPayload().get("togglex") != null
                        && event.getExecuteTimes() != null) {
                    JSONObject jsonObject = (JSONObject) ((TimerExecuteEvent) event.getExecuteEvents().get(0)).getPayload().get("togglex");
                    if (jsonObject != null && jsonObject.getIntValue("onoff") == Toggle.OPEN) {
                        Iterator timeIterator = event.getExecuteTimes().iterator();

                        while (timeIterator.hasNext()) {
                            ScheduleTime time = (ScheduleTime) timeIterator.next();
                            if (time != null && time.getOffset() != null) {
                                int originMinute = this.resolveOffsetMinutes(deviceId, time.getOffset());
                                if (originMinute != -1) {
                                    // Offsets that cannot be resolved (-1) are skipped. The rest
                                    // are wrapped into one day and converted to whole minutes; for
                                    // example, a sunrise at 21600 s plus a 1800 s offset gives
                                    // 23400 s, which is 390 minutes.
                                    int minute = this.normalizeSeconds(originMinute) / 60;
                                    startTimes.add(minute);
                                }
                            }
                        }
                    }
                }
            }

            List<Integer> endTimes = new ArrayList<>();
            // Second pass over the same events, this time collecting off (CLOSE) toggles.
            eventIterator = customTimer.getEvents().iterator();

            while (true) {
                while (true) {
                    while (eventIterator.hasNext()) {
                        event = (TimerEvent) eventIterator.next();
                        if (event != null
                                && event.getExecuteEvents() != null
                                && !event.getExecuteEvents().isEmpty()
                                && ((TimerExecuteEvent) event.getExecuteEvents().get(0)).getHeader() != null
                                && TextUtils.equals(((TimerExecuteEvent) event.getExecuteEvents().get(0)).getHeader().getNamespace(), "Appliance.Control.ToggleX")
                                && ((TimerExecuteEvent) event.getExecuteEvents().get(0)).getPayload() != null
                                && ((TimerExecuteEvent) event.getExecuteEvents().get(0)).getPayload().get("togglex") != null
                                && event.getExecuteTimes() != null) {
                            JSONObject jsonObject = (JSONObject) ((TimerExecuteEvent) event.getExecuteEvents().get(0)).getPayload().get("togglex");
                            if (jsonObject != null && jsonObject.getIntValue("onoff") == Toggle.CLOSE) {
                                Iterator timeIterator = event.getExecuteTimes().iterator();

                                while (timeIterator.hasNext()) {
                                    ScheduleTime time = (ScheduleTime) timeIterator.next();
                                    if (time != null && time.getOffset() != null) {
                                        int originMinute = this.resolveOffsetMinutes(deviceId, time.getOffset());
                                        if (originMinute != -1) {
                                            int minute = this.normalizeSeconds(originMinute) / 60;
                                            endTimes.add(minute);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // pairs of start and end minutes
                    int length = Math.min(startTimes.size(), endTimes.size());

                    for (int i = 0; i < length; ++i) {
                        startMinutes.add(startTimes.get(i));
                        startMinutes.add(endTimes.get(i));
                    }

                    return startMinutes;
                }
            }
        } else {
            return startMinutes;
        }
    }

    /**
     * Returns the highest channel value found in the timer's Luminance events, or 100 when the
     * timer is null, has no events or none carries a luminance control.
     */
    public int getMaxLuminance(CustomTimer customTimer) {
        int luminance = 100;
        if (customTimer != null && customTimer.getEvents() != null && !customTimer.getEvents().isEmpty()) {
            Iterator eventIterator = customTimer.getEvents().iterator();

            while (eventIterator.hasNext()) {
                TimerEvent event = (TimerEvent) eventIterator.next();
                if (event != null && event.getExecuteEvents() != null && !event.getExecuteEvents().isEmpty()) {
                    Iterator executeIterator = event.getExecuteEvents().iterator();

                    while (executeIterator.hasNext()) {
                        TimerExecuteEvent executeEvent = (TimerExecuteEvent) executeIterator.next();
                        // Unlike getSwitchTimeMinutes, every execute event is checked here, so a
                        // luminance event placed after a toggle is still found.
                        if (TextUtils.equals(executeEvent.getHeader().getNamespace(), "Appliance.Control.Luminance") && executeEvent.getPayload() != null) {
                            JSONArray array = executeEvent.getPayload().getJSONArray("control");
                            int maxValue = -1;

                            for (int i = 0; i < array.size(); ++i) {
                                maxValue = Math.max(maxValue, array.getJSONObject(i).getIntValue("value"));
                            }

                            // Each event with luminance overwrites the result, so the last such
                            // event in the list decides the value. An empty control array leaves
                            // the previous value in place.
                            if (maxValue != -1) {
                                luminance = maxValue;
                            }
                            // This break leaves only the execute-event loop, so later timer events
                            // are still examined.
                            break;
                        }
                    }
                }
            }

            return luminance;
        } else {
            return luminance;
        }
    }

    /**
     * Uses the first custom-id timer for the channel in the map's iteration order. With none
     * found, getMaxLuminance receives null and returns 100.
     */
    public int getCustomMaxLuminance(String deviceId, int channel) {
        Map<String, CustomTimer> timers = CustomTimerManager.getInstance().getTimers(deviceId);
        CustomTimer _timer = null;
        if (timers != null && !timers.values().isEmpty()) {
            Iterator iterator = timers.values().iterator();

            while (iterator.hasNext()) {
                CustomTimer timer = (CustomTimer) iterator.next();
                if (timer.getId().contains(String.valueOf(channel)) && this.isCustomTimerId(timer.getId())) {
                    _timer = timer;
                    break;
                }
            }
        }

        return this.getMaxLuminance(_timer);
    }

    /**
     * Takes the values at odd positions (1, 3, ...) of the first matching custom timer's
     * [start, end, ...] switch times, so its off times; callers pass them as the end times. Which
     * timer matches depends on the map's iteration order.
     */
    public List<ScheduleTime> getCustomStartTimes(String deviceId, int channel) {
        List<ScheduleTime> times = new ArrayList<>();
        Map<String, CustomTimer> timers = CustomTimerManager.getInstance().getTimers(deviceId);
        if (timers != null) {
            Collection<CustomTimer> _timers = timers.values();
            List<Integer> offsets = new ArrayList<>();
            Iterator iterator = _timers.iterator();

            while (iterator.hasNext()) {
                CustomTimer _timer = (CustomTimer) iterator.next();
                boolean containsChannel = _timer.getId().contains(String.valueOf(channel));
                if (containsChannel && this.isCustomTimerId(_timer.getId())) {
                    // The list holds minutes in [on, off, ...] order, as built by
                    // getSwitchTimeMinutes.
                    offsets = this.getSwitchTimeMinutes(deviceId, _timer);
                    break;
                }
            }

            if (!offsets.isEmpty()) {
                for (int i = 1; i < offsets.size(); i += 2) {
                    // Minutes are converted back to seconds for a plain time offset; for example,
                    // 1200 minutes becomes an offset of 72000.
                    times.addAll(this.buildTimeAtOffset(offsets.get(i) * 60));
                }
            }

            return times;
        } else {
            return times;
        }
    }

    /**
     * Takes the values at even positions (0, 2, ...) of the same switch times, so the on times;
     * callers pass them as the start times.
     */
    public List<ScheduleTime> getCustomEndTimes(String deviceId, int channel) {
        List<ScheduleTime> times = new ArrayList<>();
        Map<String, CustomTimer> timers = CustomTimerManager.getInstance().getTimers(deviceId);
        if (timers != null) {
            Collection<CustomTimer> _timers = timers.values();
            List<Integer> offsets = new ArrayList<>();
            Iterator iterator = _timers.iterator();

            while (iterator.hasNext()) {
                CustomTimer _timer = (CustomTimer) iterator.next();
                boolean containsChannel = _timer.getId().contains(String.valueOf(channel));
                if (containsChannel && this.isCustomTimerId(_timer.getId())) {
                    offsets = this.getSwitchTimeMinutes(deviceId, _timer);
                    break;
                }
            }

            // An empty list, when no custom timer matches or it has no paired toggles, yields no
            // schedule times.
            if (!offsets.isEmpty()) {
                for (int i = 0; i < offsets.size(); i += 2) {
                    times.addAll(this.buildTimeAtOffset(offsets.get(i) * 60));
                }
            }

            return times;
        } else {
            return times;
        }
    }

    /**
     * Averages the matched system plants' brightness. It returns 100 when no plants are given or
     * none match the repository.
     */
    public float getAverageBrightness(List<BasePlant> plants) {
        if (plants != null && !plants.isEmpty()) {
            float totalBrightness = 0.0F;
            List<BaseSystemPlant> systemPlants = this.getSystemPlants(plants);
            if (systemPlants.isEmpty()) {
                return 100.0F;
            } else {
                Iterator iterator = systemPlants.iterator();

                while (iterator.hasNext()) {
                    BaseSystemPlant systemPlant = (BaseSystemPlant) iterator.next();
                    totalBrightness += systemPlant.getBrightness();
                }

                // This is a float average over matched plants, so duplicates from getSystemPlants
                // count twice.
                float averageBrightness = totalBrightness / systemPlants.size();
                return averageBrightness;
            }
        } else {
            return 100.0F;
        }
    }

    /**
     * Averages the matched plants' durations, then rounds to the nearest multiple of 30 and
     * multiplies by 60. A null or unmatched list gives 0.
     */
    public int getAverageDuration(List<BasePlant> plants) {
        int averageDuration = 0;
        List<BaseSystemPlant> systemPlants = this.getSystemPlants(plants);
        if (!systemPlants.isEmpty()) {
            int totalDuration = 0;
            Iterator iterator = systemPlants.iterator();

            while (iterator.hasNext()) {
                BaseSystemPlant systemPlant = (BaseSystemPlant) iterator.next();
                totalDuration += systemPlant.getDuration();
            }

            // Integer division truncates before rounding; for example, durations 720 and 751
            // average to 735, and 735 / 30 = 24.5 rounds to 25, giving 25 × 30 × 60 = 45000.
            averageDuration = totalDuration / systemPlants.size();
        }

        // rounded to half hours, in seconds
        return Math.round(averageDuration / 30.0F) * 30 * 60;
    }

    /**
     * Same as getAverageBrightness over the high-brightness values, with 80 as the fallback.
     */
    public float getAverageHighBrightness(List<BasePlant> plants) {
        if (plants != null && !plants.isEmpty()) {
            float totalBrightness = 0.0F;
            List<BaseSystemPlant> systemPlants = this.getSystemPlants(plants);
            if (systemPlants.isEmpty()) {
                return 80.0F;
            } else {
                Iterator iterator = systemPlants.iterator();

                while (iterator.hasNext()) {
                    BaseSystemPlant systemPlant = (BaseSystemPlant) iterator.next();
                    totalBrightness += systemPlant.getHighBrightness();
                }

                float averageBrightness = totalBrightness / systemPlants.size();
                return averageBrightness;
            }
        } else {
            return 80.0F;
        }
    }

    /**
     * Same computation as getAverageDuration over the high durations.
     */
    public int getAverageHighDuration(List<BasePlant> plants) {
        int averageDuration = 0;
        List<BaseSystemPlant> systemPlants = this.getSystemPlants(plants);
        if (!systemPlants.isEmpty()) {
            int totalDuration = 0;
            Iterator iterator = systemPlants.iterator();

            while (iterator.hasNext()) {
                BaseSystemPlant systemPlant = (BaseSystemPlant) iterator.next();
                totalDuration += systemPlant.getHighDuration();
            }

            averageDuration = totalDuration / systemPlants.size();
        }

        return Math.round(averageDuration / 30.0F) * 30 * 60;
    }

    /**
     * Same as getAverageBrightness over the low-brightness values, with 20 as the fallback.
     */
    public float getAverageLowBrightness(List<BasePlant> plants) {
        if (plants != null && !plants.isEmpty()) {
            float totalBrightness = 0.0F;
            List<BaseSystemPlant> systemPlants = this.getSystemPlants(plants);
            if (systemPlants.isEmpty()) {
                return 20.0F;
            } else {
                Iterator iterator = systemPlants.iterator();

                while (iterator.hasNext()) {
                    BaseSystemPlant systemPlant = (BaseSystemPlant) iterator.next();
                    totalBrightness += systemPlant.getLowBrightness();
                }

                float averageBrightness = totalBrightness / systemPlants.size();
                return averageBrightness;
            }
        } else {
            return 20.0F;
        }
    }

    /**
     * Same computation as getAverageDuration over the low durations.
     */
    public int getAverageLowDuration(List<BasePlant> plants) {
        int averageDuration = 0;
        List<BaseSystemPlant> systemPlants = this.getSystemPlants(plants);
        if (!systemPlants.isEmpty()) {
            int totalDuration = 0;
            Iterator iterator = systemPlants.iterator();

            while (iterator.hasNext()) {
                BaseSystemPlant systemPlant = (BaseSystemPlant) iterator.next();
                totalDuration += systemPlant.getLowDuration();
            }

            averageDuration = totalDuration / systemPlants.size();
        }

        return Math.round(averageDuration / 30.0F) * 30 * 60;
    }

    /**
     * Formats [on, off, on, off, ...] minutes, as returned by getSwitchTimeMinutes, into
     * "HH:MM-HH:MM, HH:MM-HH:MM". A null list or one of odd length gives an empty string. For
     * example, [480, 600, 720, 840] gives "08:00-10:00, 12:00-14:00".
     */
    public String formatTimeRanges(List<Integer> minutesList) {
        if (minutesList != null && minutesList.size() % 2 == 0) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < minutesList.size(); ++i) {
                int min = minutesList.get(i);
                // The value is wrapped into one day, and negative values are shifted up: -60
                // becomes 1380 ("23:00"), and 1500 becomes 60 ("01:00").
                int realMin = min % 1440;
                if (realMin < 0) {
                    realMin += 1440;
                }

                builder.append(this.formatMinutes(realMin));
                // An even index is a range start, so it gets "-". An odd index ends a range and
                // gets ", " unless it is the last element.
                int flag = i % 2;
                if (flag == 0) {
                    builder.append("-");
                }

                if (i != minutesList.size() - 1 && flag != 0) {
                    builder.append(", ");
                }
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Collects the plain time offset of every schedule time across all events and sorts it
     * ascending. It reads getTimeOffset even for sun-based offsets.
     */
    public List<Integer> getSortedOffsets(CustomTimer customTimer) {
        List<Integer> offsets = new ArrayList<>();
        if (customTimer != null && customTimer.getEvents() != null) {
            Iterator eventIterator = customTimer.getEvents().iterator();

            while (eventIterator.hasNext()) {
                TimerEvent event = (TimerEvent) eventIterator.next();
                if (event != null && event.getExecuteTimes() != null) {
                    Iterator timeIterator = event.getExecuteTimes().iterator();

                    while (timeIterator.hasNext()) {
                        ScheduleTime time = (ScheduleTime) timeIterator.next();
                        offsets.add(time.getOffset().getTimeOffset());
                    }
                }
            }
        }

        Collections.sort(offsets);
        return offsets;
    }

    /**
     * Wraps seconds into one day. For example, 90000 gives 3600 and -3600 gives 82800. A negative
     * exact multiple of 86400 comes out as 86400 rather than 0.
     */
    public int normalizeSeconds(int seconds) {
        return seconds >= 0 ? seconds % 86400 : seconds % 86400 + 86400;
    }

    /**
     * Builds a device config for the given channel carrying only a growth stage in its BGL config.
     */
    public BGL120ADeviceConfig.DeviceConfig createDeviceConfig(int growthStage, int channel) {
        BGL120ADeviceConfig.DeviceConfig config = new BGL120ADeviceConfig.DeviceConfig();
        config.setChannel(channel);
        BGL120AConfig bglConfig = new BGL120AConfig();
        bglConfig.setGrowthStage(new BGL120AConfig.GrowthStageConfig(growthStage));
        config.setBglCfg(bglConfig);
        return config;
    }

    /**
     * Builds a config on channel 0, the channel that getUnifiedControlConfig and the other getters
     * look up.
     */
    public BGL120ADeviceConfig.DeviceConfig createUnifiedDeviceConfig(UnifiedControlConfig config) {
        BGL120ADeviceConfig.DeviceConfig _config = new BGL120ADeviceConfig.DeviceConfig();
        _config.setChannel(0);
        _config.setUnifiedControlCfg(config);
        return _config;
    }

    /**
     * Builds an auto timer for one range from the plants' average brightness and duration. The off
     * toggle comes averageDuration seconds after customOffset, via buildOffsetTimes. When the
     * environment config has both start and end times, the timer holds four events; otherwise it
     * holds two, where the on toggle and brightness share the start time.
     */
    public CustomTimer buildAutoTimer(int range, List<BasePlant> plants, int style, EnvironmentConfig baseEnvironmentConfig, ScheduleOffset customOffset, boolean open) {
        CustomTimer customTimer = new CustomTimer();
        // Range 1 gets the first auto id and any other range the second, which is what
        // isAutoTimerId and the channel substring lookups rely on.
        if (range == 1) {
            customTimer.setId("auto1xxxxxxxxxxx");
        } else {
            customTimer.setId("auto2xxxxxxxxxxx");
        }

        // The creation time is in epoch seconds, cast to int.
        customTimer.setCreateTime((int) (System.currentTimeMillis() / 1000L));
        customTimer.setAlias("auto");
        // open maps to 1, which every enabled check in this class compares against, and anything
        // else to 2.
        customTimer.setEnable(open ? 1 : 2);
        customTimer.setImme(1);
        float averageBrightness = this.getAverageBrightness(plants);
        int averageDuration = this.getAverageDuration(plants);
        BGLChannelSet channelSet = this.getChannelSet(range, style);
        List<TimerEvent> events = new ArrayList<>();
        customTimer.setEvents(events);
        if (baseEnvironmentConfig != null && baseEnvironmentConfig.getStartTime() != null && baseEnvironmentConfig.getEndTime() != null) {
            TimerEvent event0 = new TimerEvent();
            events.add(event0);
            // On toggle at the start offset (the default sun offset when customOffset is null).
            event0.setExecuteTimes(this.buildTimesFromOffset(customOffset));
            event0.setExecuteEvents(this.buildToggleEvents(range, true));
            TimerEvent event1 = new TimerEvent();
            events.add(event1);
            event1.setExecuteTimes(this.buildTimeAtOffset(baseEnvironmentConfig.getStartTime()));
            // At the environment start time, brightness is weighted by answer "2" via
            // buildLuminanceEvents.
            event1.setExecuteEvents(this.buildLuminanceEvents(channelSet, baseEnvironmentConfig, averageBrightness));
            TimerEvent event2 = new TimerEvent();
            events.add(event2);
            event2.setExecuteTimes(this.buildTimeAtOffset(baseEnvironmentConfig.getEndTime()));
            // At the environment end time, passing a null config restores full average brightness.
            event2.setExecuteEvents(this.buildLuminanceEvents(channelSet, null, averageBrightness));
            TimerEvent event3 = new TimerEvent();
            event3.setExecuteTimes(this.buildOffsetTimes(customOffset, averageDuration));
            event3.setExecuteEvents(this.buildToggleEvents(range, false));
            events.add(event3);
        } else {
            TimerEvent event0 = new TimerEvent();
            events.add(event0);
            event0.setExecuteTimes(this.buildTimesFromOffset(customOffset));
            List<TimerExecuteEvent> executeExecuteEvents = new ArrayList<>();
            executeExecuteEvents.addAll(this.buildToggleEvents(range, true));
            // The toggle is added before the luminance event, so getSwitchTimeMinutes, which
            // checks only the first execute event, sees this as an on event.
            executeExecuteEvents.addAll(this.buildLuminanceEvents(channelSet, null, averageBrightness));
            event0.setExecuteEvents(executeExecuteEvents);
            TimerEvent event1 = new TimerEvent();
            event1.setExecuteTimes(this.buildOffsetTimes(customOffset, averageDuration));
            event1.setExecuteEvents(this.buildToggleEvents(range, false));
            events.add(event1);
        }

        return customTimer;
    }

    /**
     * Builds a custom timer with one on event (toggle, then luminance at brightness scaled per
     * channel) at startTimes and one off toggle at endTimes. The lists are stored as given, not
     * copied.
     */
    public CustomTimer buildCustomTimer(int range, int style, float brightness, List<ScheduleTime> startTimes, List<ScheduleTime> endTimes, boolean open) {
        CustomTimer customTimer = new CustomTimer();
        if (range == 1) {
            customTimer.setId("custom1xxxxxxxxx");
        } else {
            customTimer.setId("custom2xxxxxxxxx");
        }

        customTimer.setCreateTime((int) (System.currentTimeMillis() / 1000L));
        customTimer.setAlias("custom");
        customTimer.setEnable(open ? 1 : 2);
        customTimer.setImme(1);
        List<TimerEvent> events = new ArrayList<>();
        customTimer.setEvents(events);
        BGLChannelSet channelSet = this.getChannelSet(range, style);
        TimerEvent openEvent = new TimerEvent();
        events.add(openEvent);
        openEvent.setExecuteTimes(startTimes);
        List<TimerExecuteEvent> executeEvents = new ArrayList<>();
        // The toggle must precede the luminance event for getSwitchTimeMinutes to read this
        // event's times back as on times.
        executeEvents.addAll(this.buildToggleEvents(range, true));
        executeEvents.addAll(this.buildLuminanceEvents(channelSet, null, brightness));
        openEvent.setExecuteEvents(executeEvents);
        TimerEvent closeEvent = new TimerEvent();
        closeEvent.setExecuteTimes(endTimes);
        closeEvent.setExecuteEvents(this.buildToggleEvents(range, false));
        events.add(closeEvent);
        return customTimer;
    }

    /**
     * Looks up the channel set and rate percentages for a range ("1" or "2") and style ("1" to
     * "4") in a fixed JSON table, which is parsed on every call. Any other key returns null. Each
     * call returns a newly parsed BGLChannelSet.
     */
    public BGLChannelSet getChannelSet(int range, int style) {
        // channel sets and rates per range and style
        JSONObject jsonObject = JSON.parseObject(
                "{    \"1\": {        \"1\": {            \"set\": [3,4,5,6],            \"rate\": [100,80,60,0]        },        \"2\": {            \"set\": [3,4,5,6],            \"rate\": [100,0,83,0]        },        \"3\": {            \"set\": [3,4,5,6],            \"rate\": [100,0,83,50]        },        \"4\": {            \"set\": [3,4,5,6],            \"rate\": [100,0,0,0]        }    },    \"2\": {        \"1\": {            \"set\": [7,8,9,10],            \"rate\": [100,80,60,0]        },        \"2\": {            \"set\": [7,8,9,10],            \"rate\": [100,0,83,0]        },        \"3\": {            \"set\": [7,8,9,10],            \"rate\": [100,0,83,50]        },        \"4\": {            \"set\": [7,8,9,10],            \"rate\": [100,0,0,0]        }    }}"
        );

        try {
            // Keys are matched as decimal strings, so a range of 3 or a style of 0 finds no object
            // and ends at the final return of null.
            JSONObject rangeObject = jsonObject.getJSONObject(String.valueOf(range));
            if (rangeObject != null) {
                JSON styleObj = rangeObject.getJSONObject(String.valueOf(style));
                if (styleObj != null) {
                    // Re-serialising and parsing into BGLChannelSet maps the "set" and "rate"
                    // arrays onto its fields.
                    return JSON.parseObject(styleObj.toJSONString(), BGLChannelSet.class);
                }
            }
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Picks the timer shown for a channel among timers whose id contains the channel number. The
     * first enabled one wins, whether auto or custom. Failing that, it returns the last custom-id
     * timer seen, or null when there is none or the device has no timer map.
     */
    public CustomTimer findCustomTimer(String deviceId, int channel) {
        Map<String, CustomTimer> timers = CustomTimerManager.getInstance().getTimers(deviceId);
        if (timers != null) {
            Collection<CustomTimer> _timers = timers.values();
            List<CustomTimer> customizeTimers = new ArrayList<>();
            Iterator iterator = _timers.iterator();

            while (iterator.hasNext()) {
                CustomTimer _timer = (CustomTimer) iterator.next();
                if (_timer.getId().contains(String.valueOf(channel))) {
                    customizeTimers.add(_timer);
                }
            }

            CustomTimer customTimer = null;
            CustomTimer firstCustomTimer = null;
            Iterator customizeIterator = customizeTimers.iterator();

            while (customizeIterator.hasNext()) {
                CustomTimer _timer = (CustomTimer) customizeIterator.next();
                // An enabled timer ends the scan at once, so custom timers after it are not
                // considered.
                if (_timer.getEnable() == 1) {
                    customTimer = _timer;
                    break;
                }

                // This is reassigned on every custom-id match, so the last disabled custom timer
                // before any break is kept.
                if (getInstance().isCustomTimerId(_timer.getId())) {
                    firstCustomTimer = _timer;
                }
            }

            if (customTimer != null) {
                return customTimer;
            } else {
                return firstCustomTimer;
            }
        } else {
            return null;
        }
    }

    /**
     * The default answers set only key "1", so buildLuminanceEvents finds no key "2" and applies
     * no weighting.
     */
    public EnvironmentConfig createDefaultEnvironmentConfig() {
        EnvironmentConfig config = new EnvironmentConfig();
        HashMap<String, Integer> answer = new HashMap<>();
        answer.put("1", 1);
        config.setAnswer(answer);
        return config;
    }

    /**
     * Fallback sun offset, type 1 with a sun offset of 1800, used whenever a stored or given
     * offset is missing.
     */
    public ScheduleOffset createDefaultSunOffset() {
        ScheduleOffset customOffset = new ScheduleOffset();
        ScheduleOffset.ScheduleSun sun = new ScheduleOffset.ScheduleSun();
        sun.setType(1);
        sun.setSunOffset(1800);
        customOffset.setSun(sun);
        return customOffset;
    }

    /**
     * Fallback unified control config with status 2 on channel 1, returned by
     * getUnifiedControlConfig when nothing is stored.
     */
    public UnifiedControlConfig createDefaultUnifiedConfig() {
        UnifiedControlConfig config = new UnifiedControlConfig();
        config.setStatus(2);
        config.setChannel(1);
        return config;
    }
}
