/*
 * Keeps sensor history series per device and channel in two places: as JSON in a preferences
 * store, and as a merged copy in an in-memory cache, both keyed by the uuid followed by the
 * channel number. syncHistoryFromDevice and the hourly, weekly, monthly and temperature fetches
 * work out a window in device time, request values over Remote or Tcp and keep only those inside
 * the window. mergeHistory then folds a response into the stored series within its synced and
 * earliest times, and mergeAndSaveHistory combines the values into the cached series. Each series
 * is picked by a pair of numeric codes, type and capacity, through selectHistoryBean and
 * setHistoryByType. The resuming syncs start from the stored synced time, while
 * buildConsumptionLogs and getSensorHistory read only the cache.
 */
package com.dalbetix.data.device;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.ConsumptionLog;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.ceilingfan.ChannelKey;
import com.dalbetix.model.protocol.consumption.ChannelCapacity;
import com.dalbetix.model.protocol.consumption.HistoryBean;
import com.dalbetix.model.protocol.consumption.HistoryCapacityBean;
import com.dalbetix.model.protocol.consumption.SensorHistoryBean;
import com.dalbetix.model.protocol.mts960.TemperatureDataF;
import com.dalbetix.tcp.Tcp;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import rx.Observable;

public class MSSensorHistoryRepository {

    /**
     * Persistent store shared by all instances. Each entry is the JSON of one SensorHistoryBean
     * under the uuid-plus-channel key, and an empty string marks a cleared entry, which
     * loadSensorHistory reads back as null.
     */
    private static final SharedPreferencesUtils sensorHistoryPrefs = new SharedPreferencesUtils("sensorHistory");
    
    /**
     * In-memory copy keyed the same way as the preferences. mergeAndSaveHistory writes it, and
     * getSensorHistory and buildConsumptionLogs read only from it, never from the preferences.
     */
    protected final MSSensorHistoryCacheRepository cacheRepository = MSSensorHistoryCacheRepository.getInstance();

    /**
     * Sentinel for an absent earliest time. Because it is Integer.MIN_VALUE, it leaves Math.max
     * unchanged in getHistoryInRange and selects the overlay branch in mergeAndSaveHistory.
     * alignTimestamp turns it into 0, as it does any non-positive value.
     */
    protected final int noTimeValue;
    
    public MSSensorHistoryRepository() {
        noTimeValue = Integer.MIN_VALUE;
    }
    
    /**
     * Holder idiom: the shared instance is built when getInstance first touches this class, and
     * JVM class initialization makes that happen once even under concurrent calls.
     */
    private static final class InstanceHolder {
        static final MSSensorHistoryRepository instance = new MSSensorHistoryRepository();
    }

    public static MSSensorHistoryRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Truncates a seconds timestamp read in GMT: capacity 1 to the hour, 2 to midnight, and 3 to
     * midnight on the first of the month. Other capacities return the input unchanged. Zero or
     * negative input, noTimeValue included, returns 0. Example: 90061 (one day, one hour, one
     * minute and one second) gives 90000 for capacity 1, 86400 for 2 and 0 for 3.
     */
    public int alignTimestamp(int timeStamp, int capacity) {
        int aligned = 0;
        if (timeStamp > 0) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-0:00"));
            // The long literal keeps the seconds-to-millis multiplication from overflowing int.
            calendar.setTimeInMillis(timeStamp * 1000L);
            if (capacity == 1) {
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            } else if (capacity == 2) {
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
            } else if (capacity == 3) {
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            }
            aligned = (int) (calendar.getTimeInMillis() / 1000L);
        }
        return aligned;
    }

    /**
     * This is the maximum number of points kept per series: 168 hourly points (one week), 365
     * daily, and for the month series, which holds hourly points too, 720 (30 days). Any other
     * capacity gets 365.
     */
    protected int getHistoryLimit(int capacity) {
        int max = 365;
        if (capacity == 1) {
            max = 24 * 7;
        } else if (capacity == 2) {
            max = 365;
        } else if (capacity == 3) {
            max = 24 * 30;
        }
        return max;
    }

    /**
     * Reads the stored series from the preferences, not the cache, and returns a new list of its
     * values whose timestamps fall in the inclusive range. The start is first raised to
     * timeSupport aligned for this capacity. Example: start 1000, end 9000, timeSupport 3700 and
     * capacity 1 give a start of 3600, so values from 3600 through 9000 are returned. An empty
     * list comes back when nothing is stored.
     */
    protected List<HistoryBean.HistoryValueBean> getHistoryInRange(String uuid, int channel, int startTimestamp, int endTimestamp, int type, int capacity, int timeSupport) {

        List<HistoryBean.HistoryValueBean> history = new ArrayList<>();

        HistoryBean historyBean = selectHistoryBean(type, capacity, loadSensorHistory(uuid, channel));

        List<HistoryBean.HistoryValueBean> historyValueBeans = null;
        if (historyBean != null) {
            historyValueBeans = historyBean.getHistory();
        }
        if (historyValueBeans != null) {
            // noTimeValue skips alignment, so as Integer.MIN_VALUE it leaves the max below at
            // startTimestamp; aligned, it would have become 0.
            if (timeSupport != noTimeValue) {
                timeSupport = alignTimestamp(timeSupport, capacity);
            }

            startTimestamp = Math.max(startTimestamp, timeSupport);

            for (HistoryBean.HistoryValueBean historyValueBean : historyValueBeans) {
                if (historyValueBean.getTimestamp() >= startTimestamp && historyValueBean.getTimestamp() <= endTimestamp) {
                    history.add(historyValueBean);
                }
            }
        }
        return history;
    }

    /**
     * Inverse of selectHistoryBean: puts the bean in the slot for the type and capacity, using an
     * empty HistoryBean when given null. Types 2, 3 and 9 ignore capacity, type 8 has no slot for
     * capacity 1, and unmatched codes change nothing. The change is only in memory; the caller
     * saves it.
     */
    protected void setHistoryByType(int type, int capacity, HistoryBean historyBean, SensorHistoryBean sensorHistoryBean) {
        if (sensorHistoryBean == null) {
            return;
        }
        if (historyBean == null) {
            historyBean = new HistoryBean();
        }
        if (type == 4) {
            if (capacity == 2) {
                sensorHistoryBean.setDayElectricity(historyBean);
            } else if (capacity == 1) {
                sensorHistoryBean.setHourElectricity(historyBean);
            } else if (capacity == 3) {
                sensorHistoryBean.setMonthElectricity(historyBean);
            }
        } else if (type == 2) {
            sensorHistoryBean.setHumidity(historyBean);
        } else if (type == 1) {
            if (capacity == 2) {
                sensorHistoryBean.setDayTemperature(historyBean);
            } else if (capacity == 1) {
                sensorHistoryBean.setHourTemperature(historyBean);
            } else if (capacity == 3) {
                sensorHistoryBean.setMonthTemperature(historyBean);
            }
            // Type 1 also fills the plain temperature slot whatever the capacity, and
            // selectHistoryBean never reads that slot back.
            sensorHistoryBean.setTemperature(historyBean);
        } else if (type == 3) {
            sensorHistoryBean.setTemHum(historyBean);
        } else if (type == 8) {
            if (capacity == 2) {
                sensorHistoryBean.setDayIgnite(historyBean);
            } else if (capacity == 3) {
                sensorHistoryBean.setMonthIgnite(historyBean);
            }
        } else if (type == 9) {
            sensorHistoryBean.setHourIgniteAndTemp(historyBean);
        }
    }

    /**
     * Returns the series slot for the type and capacity. It returns null when the bean is null,
     * the slot is empty or the code pair has no slot. setHistoryByType writes the same pairs.
     */
    protected HistoryBean selectHistoryBean(int type, int capacity, SensorHistoryBean sensorHistoryBean) {
        if (sensorHistoryBean == null) {
            return null;
        }
        HistoryBean historyBean = null;
        if (type == 4) {
            if (2 == capacity) {
                historyBean = sensorHistoryBean.getDayElectricity();
            } else if (1 == capacity) {
                historyBean = sensorHistoryBean.getHourElectricity();
            } else if (3 == capacity) {
                historyBean = sensorHistoryBean.getMonthElectricity();
            }
        } else if (type == 2) {
            historyBean = sensorHistoryBean.getHumidity();
        } else if (type == 1) {
            if (capacity == 2) {
                historyBean = sensorHistoryBean.getDayTemperature();
            } else if (capacity == 1) {
                historyBean = sensorHistoryBean.getHourTemperature();
            } else if (capacity == 3) {
                historyBean = sensorHistoryBean.getMonthTemperature();
            }
        } else if (type == 3) {
            historyBean = sensorHistoryBean.getTemHum();
        } else if (type == 8) {
            if (capacity == 2) {
                historyBean = sensorHistoryBean.getDayIgnite();
            } else if (capacity == 3) {
                historyBean = sensorHistoryBean.getMonthIgnite();
            }
        } else if (type == 9) {
            historyBean = sensorHistoryBean.getHourIgniteAndTemp();
        }
        return historyBean;
    }

    /**
     * Each call parses a new object from JSON, so edits to the result stay in memory until
     * saveSensorHistory writes the whole bean back. A missing or cleared entry gives null.
     */
    public SensorHistoryBean loadSensorHistory(String uuid, int channel) {
        SensorHistoryBean sensorHistoryBean = null;
        // The key is the uuid with the channel's decimal digits appended: "abc" and channel 12
        // give "abc12". clearHistory and the cache build keys the same way.
        String key = uuid.concat(String.valueOf(channel));
        String json = sensorHistoryPrefs.getString(key, "");
        if (!TextUtils.isEmpty(json)) {
            sensorHistoryBean = JSON.parseObject(json, SensorHistoryBean.class);
        }
        return sensorHistoryBean;
    }

    /**
     * Overwrites the channel's whole entry with the bean's JSON. A null bean is ignored, so
     * clearing goes through clearHistory instead.
     */
    private void saveSensorHistory(String uuid, int channel, SensorHistoryBean sensorHistoryBean) {
        if (sensorHistoryBean == null) {
            return;
        }
        String key = uuid.concat(String.valueOf(channel));

        String json = JSON.toJSONString(sensorHistoryBean);

        sensorHistoryPrefs.putString(key, json);
    }

    /**
     * Rewrites the list's timestamps in place and returns the same list, or null for a null list.
     * Each value is read in the zone from getDeviceTimeZoneOrDefault, truncated to the hour when
     * capacity is 1, and passed through convertMillisToDeviceTime.
     */
    protected List<HistoryBean.HistoryValueBean> convertTimestamps(String uuid, List<HistoryBean.HistoryValueBean> list, int capacity) {
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(uuid);
        if (list != null) {
            // convert timestamp
            Calendar calendar = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(originDevice));
            for (HistoryBean.HistoryValueBean valueBean : list) {
                calendar.setTimeInMillis(valueBean.getTimestamp() * 1000L);
                if (capacity == 1) {
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                }
                valueBean.setTimestamp(convertMillisToDeviceTime(uuid, calendar.getTimeInMillis()));

            }
        }
        return list;
    }

    /**
     * Folds a device response into the stored series for its type and capacity, under the channel
     * carried by the response rather than a parameter. Stored and new values are both kept only
     * from the aligned earliest time up to the synced time. Stored entries whose timestamp appears
     * in the new list are replaced, the result is sorted and cut to getHistoryLimit, and the
     * response's synced and earliest times are saved with it. The response's own list is filtered
     * in place.
     */
    protected void mergeHistory(String uuid, final HistoryBean newHistoryBean, int type, int capacity) {
        if (newHistoryBean != null && newHistoryBean.getHistory() != null) {

            HistoryBean historyBean = selectHistoryBean(type, capacity, loadSensorHistory(uuid, newHistoryBean.getChannel()));

            List<HistoryBean.HistoryValueBean> historyValueBeans = null;
            if (historyBean == null) {
                historyBean = new HistoryBean();
            } else {
                historyValueBeans = historyBean.getHistory();
            }
            if (historyValueBeans == null) {
                historyValueBeans = new ArrayList<>();
            }
            int startTime;
            // An earliest time of 0 means no lower bound; any other value, aligned by capacity,
            // becomes the cut-off.
            if (newHistoryBean.getEarliestTime() == 0) {
                startTime = 0;
            } else {
                startTime = alignTimestamp(newHistoryBean.getEarliestTime(), capacity);
            }

            List<HistoryBean.HistoryValueBean> newHistoryList = newHistoryBean.getHistory();
            List<HistoryBean.HistoryValueBean> expiredNewValues;
            if (!newHistoryList.isEmpty()) {
                expiredNewValues = new ArrayList<>();
                for (HistoryBean.HistoryValueBean valueBean : newHistoryList) {
                    // Example with syncedTime 7200, earliestTime 3700 and capacity 1: startTime is
                    // 3600, so values at 3000 and 10800 are dropped while 3600 and 7200 stay. The
                    // stored list below is filtered with the same bounds.
                    if (valueBean.getTimestamp() > newHistoryBean.getSyncedTime() || valueBean.getTimestamp() < startTime) {
                        expiredNewValues.add(valueBean);
                    }
                }
                newHistoryList.removeAll(expiredNewValues);
            }

            List<HistoryBean.HistoryValueBean> expiredValues = new ArrayList<>();

            for (HistoryBean.HistoryValueBean valueBean : historyValueBeans) {
                if (valueBean.getTimestamp() > newHistoryBean.getSyncedTime() || valueBean.getTimestamp() < startTime) {
                    expiredValues.add(valueBean);
                }
            }
            historyValueBeans.removeAll(expiredValues);

            // merge into the history bean
            if (!historyValueBeans.isEmpty() && !newHistoryList.isEmpty()) {
                // remove the duplicate time item
                expiredValues = new ArrayList<>();
                // Every stored entry whose timestamp matches any new entry is removed, so after
                // addAll the device's value wins for that timestamp.
                for (HistoryBean.HistoryValueBean valueBean : newHistoryList) {
                    for (HistoryBean.HistoryValueBean historyValueBean : historyValueBeans) {
                        if (historyValueBean.getTimestamp() == valueBean.getTimestamp()) {
                            expiredValues.add(historyValueBean);
                        }
                    }
                }
                historyValueBeans.removeAll(expiredValues);
            }

            historyValueBeans.addAll(newHistoryList);

            Collections.sort(historyValueBeans);

            // After sorting, the first size-minus-max entries are dropped. Example: 170 hourly
            // entries with a limit of 168 lose the first two.
            int max = getHistoryLimit(capacity);
            // remove the useless items
            if (historyValueBeans.size() > max) {
                List<HistoryBean.HistoryValueBean> needToRemovedValues = new ArrayList<>();
                for (int i = 0; i < historyValueBeans.size() - max; i++) {
                    needToRemovedValues.add(historyValueBeans.get(i));
                }

                historyValueBeans.removeAll(needToRemovedValues);
            }

            // The response's times overwrite the stored ones even when they are lower.
            // getLatestSyncedTime reads this synced time as the resume point.
            historyBean.setSyncedTime(newHistoryBean.getSyncedTime());
            historyBean.setEarliestTime(newHistoryBean.getEarliestTime());
            historyBean.setHistory(historyValueBeans);
            // The series above came from a separate parse, so the bean is loaded again to attach
            // the merged series before saving. Its other slots are kept as stored.
            SensorHistoryBean sensorHistoryBean = loadSensorHistory(uuid, newHistoryBean.getChannel());
            if (sensorHistoryBean == null) {
                sensorHistoryBean = new SensorHistoryBean();
            }
            setHistoryByType(type, capacity, historyBean, sensorHistoryBean);
            saveSensorHistory(uuid, newHistoryBean.getChannel(), sensorHistoryBean);
        }
    }

    /**
     * Resume point for a request: the later of startTimestamp and the stored synced time, or
     * startTimestamp when no series is stored. Example: start 1000 with synced 5000 gives 5000;
     * with synced 0 it gives 1000.
     */
    protected int getLatestSyncedTime(String uuid, int channel, int startTimestamp, int type, int capacity) {
        SensorHistoryBean sensorHistoryBean = loadSensorHistory(uuid, channel);
        HistoryBean historyBean = selectHistoryBean(type, capacity, sensorHistoryBean);
        int syncedTime = historyBean != null ? historyBean.getSyncedTime() : startTimestamp;
        return Math.max(startTimestamp, syncedTime);
    }

    /**
     * Rebuilds the cached series, in the cache only, from the cached values and the new list,
     * keyed by timestamp so each timestamp appears once. With noTimeValue, cached values at or
     * after the cached earliest time are kept and new values replace them. Otherwise the earliest
     * time is set to startSecondTime, new values before it are dropped, and all cached values are
     * laid over them unfiltered. No size limit is applied, and a null list changes nothing.
     */
    protected void mergeAndSaveHistory(String uuid, int channel, List<HistoryBean.HistoryValueBean> list, int type, int capacity, int startSecondTime) {
        if (list == null) {
            return;
        }
        List<HistoryBean.HistoryValueBean> newList = new ArrayList<>();
        List<HistoryBean.HistoryValueBean> historyValueBeans = null;

        String key = uuid.concat(String.valueOf(channel));
        // A cached bean is edited in place, because the series picked here is the object the cache
        // already holds.
        SensorHistoryBean sensorHistoryBean = cacheRepository.getHistory(key);
        HistoryBean historyBean = null;
        if (sensorHistoryBean != null) {
            historyBean = selectHistoryBean(type, capacity, sensorHistoryBean);
            if (historyBean != null) {
                historyValueBeans = historyBean.getHistory();
            } else {
                historyBean = new HistoryBean();
            }
        } else {
            historyBean = new HistoryBean();
            sensorHistoryBean = new SensorHistoryBean();
        }
        if (historyValueBeans == null) {
            historyValueBeans = new ArrayList<>();
        }

        // cache the origin history
        HashMap<Integer, HistoryBean.HistoryValueBean> map = new HashMap<>();
        // Example for this branch: cached earliest time 3600, cached values at 0 and 3600, and new
        // values at 3600 and 7200 give 3600 (the new value) and 7200.
        if (startSecondTime == noTimeValue) {
            int earliestTime = historyBean.getEarliestTime();
            for (HistoryBean.HistoryValueBean historyValueBean : historyValueBeans) {
                if (historyValueBean.getTimestamp() >= earliestTime) {
                    map.put(historyValueBean.getTimestamp(), historyValueBean);
                }
            }
            for (HistoryBean.HistoryValueBean valueBean : list) {
                // add the new data into the map( if exist already, replace it)
                map.put(valueBean.getTimestamp(), valueBean);
            }
        } else {
            // new earliest time
            historyBean.setEarliestTime(startSecondTime);
            for (HistoryBean.HistoryValueBean valueBean : list) {
                if (valueBean.getTimestamp() >= startSecondTime) { //new earliest time
                    map.put(valueBean.getTimestamp(), valueBean);
                }
            }
            for (HistoryBean.HistoryValueBean historyValueBean : historyValueBeans) { // put the history into map
                // the new data will be overwritten
                map.put(historyValueBean.getTimestamp(), historyValueBean);
            }
        }

        // sort and put into the list
        Set<Integer> keys = map.keySet();
        // HashMap key order is arbitrary, so only the sort below orders the list.
        for (Integer key2 : keys) {
            newList.add(map.get(key2));
        }
        Collections.sort(newList);

        historyBean.setHistory(newList);
        setHistoryByType(type, capacity, historyBean, sensorHistoryBean);
        cacheRepository.putHistory(key, sensorHistoryBean);
    }

    /**
     * Returns the cached bean for channel 0 only, or null if nothing is cached; the preferences
     * are not read.
     */
    public SensorHistoryBean getSensorHistory(String uuid) {
        String key = uuid.concat(String.valueOf(0));
        SensorHistoryBean sensorHistoryBean = cacheRepository.getHistory(key);
        return sensorHistoryBean;
    }

    /**
     * The start is now minus prevSeconds. It is then passed through
     * convertSecondsToDeviceTime once, and after that raised to the last synced time so the
     * request resumes where the stored history ends. startLocalTime keeps the value from before
     * the raise, so the stored range read afterwards covers the full window.
     */
    public Observable<Void> syncHistoryFromDevice(String uuid, final int channel, final int type, final int capacity, int prevSeconds) {
        // The request ends at the current time in device time.
        int currentDeviceTimestamp = convertMillisToDeviceTime(uuid, System.currentTimeMillis());

        int startTimestamp = (int) (System.currentTimeMillis() / 1000L) - prevSeconds;

        startTimestamp = convertSecondsToDeviceTime(uuid, startTimestamp);
        int startLocalTime = startTimestamp;

        // get the final start timestamp
        // if the capability exists, get the timestamp of the last item instead.
        startTimestamp = getLatestSyncedTime(uuid, channel, startTimestamp, type, capacity);

        // A separate effectively final copy is needed because startTimestamp was reassigned and
        // the lambda below captures it.
        int finalStartTimestamp = startTimestamp;
        return Remote.getInstance().getDeviceHistory(uuid, channel, type, startTimestamp, currentDeviceTimestamp, capacity)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(deviceHistories -> saveHistoryResult(uuid, channel, startLocalTime, finalStartTimestamp, type, capacity, deviceHistories));

    }

    /**
     * Runs on each device response. The device values are copied first, and then the stored values
     * between the window start and the resume point are put in front of them. mergeHistory filters
     * the response's own list in place, so the copy must come before it. The response is stored
     * through mergeHistory, and the combined list goes to the cache through mergeAndSaveHistory. A
     * null response stores nothing, and its noTimeValue earliest time aligns to 0 for the cache
     * merge. Returns null as the Void item.
     */
    private Void saveHistoryResult(String uuid, int channel, int localTimestamp, int deviceTimestamp, int type, int capacity, HistoryBean deviceHistories) {
        int startSecondTime;
        List<HistoryBean.HistoryValueBean> localHistoryValueBeans = new ArrayList<>();
        if (deviceHistories != null && deviceHistories.getHistory() != null && !deviceHistories.getHistory().isEmpty()) {
            List<HistoryBean.HistoryValueBean> deviceHistoryValueBeans = deviceHistories.getHistory();
            localHistoryValueBeans.addAll(deviceHistoryValueBeans);
        }
        startSecondTime = deviceHistories != null ? deviceHistories.getEarliestTime() : noTimeValue;
        // Example: a window start of 1000 and a resume point of 5000 read stored values from 1000
        // to 5000, while the device was asked for 5000 up to now.
        List<HistoryBean.HistoryValueBean> timeInRangeHistory = getHistoryInRange(uuid, channel, localTimestamp, deviceTimestamp, type, capacity, startSecondTime);
        localHistoryValueBeans.addAll(0, timeInRangeHistory);
        // start to merge the device return history bean with the existed.
        mergeHistory(uuid, deviceHistories, type, capacity);

        // align the earliest time and put the result into the cache
        mergeAndSaveHistory(uuid, channel, localHistoryValueBeans, type, capacity, alignTimestamp(startSecondTime, capacity));

        return null;
    }

    public Observable<Void> resetDefaultChannel(String uuid) {
        return resetChannel(uuid, 0);
    }

    /**
     * Sends a single ChannelKey for the channel over Tcp; resetDefaultChannel uses channel 0.
     */
    public Observable<Void> resetChannel(String uuid, int channel) {
        List<ChannelKey> list = new ArrayList<>();
        ChannelKey channelKey = new ChannelKey(channel);
        list.add(channelKey);
        return Tcp.getInstance().setChannelKeys(uuid, list)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    /**
     * Sends the capacity setting over Remote. For each item the call emits, the channel's stored
     * and cached history is cleared.
     */
    public Observable<Void> fetchHistory(String uuid, int channel, int capacity) {
        return Remote.getInstance().setDeviceCapacity(uuid, channel, capacity)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(v -> clearSensorHistory(channel, uuid, v));
    }

    public Observable<Void> fetchDefaultElectricityHistory(String uuid) {
        return fetchElectricityHistory(uuid, 0);
    }

    /**
     * Passes 4 as the capacity argument of fetchHistory.
     */
    public Observable<Void> fetchElectricityHistory(String uuid, int channel) {
        return fetchHistory(uuid, channel, 4);
    }

    /**
     * Sends one HistoryCapacityBean built with 0 over Tcp, with null as the third argument.
     */
    public Observable<Void> requestHistoryCapacity(String uuid) {
        List<HistoryCapacityBean> list = new ArrayList<>();
        HistoryCapacityBean historyCapacityBean = new HistoryCapacityBean(0);
        list.add(historyCapacityBean);
        return Tcp.getInstance().setCapacityHistory(uuid, list, null)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    /**
     * Writes an empty string rather than removing the key; loadSensorHistory treats that as no
     * history.
     */
    public void clearHistory(String uuid, int channel) {
        String key = uuid.concat(String.valueOf(channel));
        sensorHistoryPrefs.putString(key, "");
    }

    /**
     * Clears only the in-memory copy; the preferences entry is left as it is.
     */
    public void clearCache(String uuid, int channel) {
        cacheRepository.putHistory(uuid.concat(String.valueOf(channel)), null);
    }

    private void clearSensorHistory(int channel, String uuid, Void v) {
        // 65535 means every channel. The device must be known to the repository, because its
        // channel list is walked. The cache is cleared for each listed channel and under the key
        // built from the given channel number.
        if (channel == 65535) {
            OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
            List<Channel> list = device.getChannels();
            for (Channel c : list) {
                clearHistory(uuid, c.id);
                clearCache(uuid, c.id);
            }
        } else {
            clearHistory(uuid, channel);
        }
        clearCache(uuid, channel);
     }

    /**
     * Drops the millisecond part (5999 ms becomes 5 s) and converts the seconds with the zone from
     * getDeviceTimeZoneOrDefault for the device.
     */
    public int convertMillisToDeviceTime(String uuid, long time) {
        return DeviceUtils.convertToUtcTimestamp((int) (time / 1000L),
                DeviceUtils.getDeviceTimeZoneOrDefault(DeviceRepository.getInstance().getDevice(uuid)));
    }

    /**
     * Same conversion as convertMillisToDeviceTime, for a value already in seconds.
     */
    public int convertSecondsToDeviceTime(String uuid, int time) {
        return DeviceUtils.convertToUtcTimestamp(time,
                DeviceUtils.getDeviceTimeZoneOrDefault(DeviceRepository.getInstance().getDevice(uuid)));
    }

    /**
     * Builds up to 168 hourly logs from the channel's cached hour electricity and combined
     * temperature-humidity series, ending at the current device hour and ordered oldest first.
     * Values are matched by exact timestamp, so only entries on an hour boundary fill a log. With
     * no cached electricity values the list is empty, even when the other series has data.
     */
    public List<ConsumptionLog> buildConsumptionLogs(String uuid, int channel) {
        List<ConsumptionLog> logList = new ArrayList<>();
        int deviceTimestamp = convertMillisToDeviceTime(uuid, System.currentTimeMillis());

        SensorHistoryBean sensorHistoryBean = cacheRepository.getHistory(uuid.concat(String.valueOf(channel)));
        List<HistoryBean.HistoryValueBean> electricities = null;
        List<HistoryBean.HistoryValueBean> temHums = null;

        if (sensorHistoryBean != null) {
            HistoryBean historyBean = sensorHistoryBean.getHourElectricity();
            HistoryBean historyBean1 = sensorHistoryBean.getTemHum();
            electricities = historyBean != null ? historyBean.getHistory() : null;
            temHums = historyBean1 != null ? historyBean1.getHistory() : null;
        }

        if (electricities == null) {
            electricities = new ArrayList<>();
        }

        if (temHums == null) {
            temHums = new ArrayList<>();
        }

        //避免电量历史数据和温湿度历史数据时间戳不对齐.电量和温度的时间戳是相同的.给空赋值。
        int minTimestamp = deviceTimestamp;
        // Both series are indexed by timestamp. The earliest timestamp in either series, capped at
        // now, sets how far back the logs go.
        HashMap<Integer, HistoryBean.HistoryValueBean> electricityMap = new HashMap<>();
        for(HistoryBean.HistoryValueBean historyValueBean : electricities){
            minTimestamp = Math.min(minTimestamp, historyValueBean.getTimestamp());
            electricityMap.put(historyValueBean.getTimestamp(), historyValueBean);
        }

        HashMap<Integer, HistoryBean.HistoryValueBean> temHumMap = new HashMap<>();
        for(HistoryBean.HistoryValueBean temHumValueBean : temHums){
            minTimestamp = Math.min(minTimestamp, temHumValueBean.getTimestamp());
            temHumMap.put(temHumValueBean.getTimestamp(), temHumValueBean);
        }

        // Example: now at 12600 and the earliest value at 3700 give (12600 - 3700) / 3600 + 1 = 3
        // logs, with 168 as the ceiling.
        int count = ((deviceTimestamp - minTimestamp) / (60 * 60)) + 1 ;
        count = (count > 168) ? 168: count;

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-0:00"));
        // 将时间戳截断到当小时整点
        calendar.setTimeInMillis((long) minTimestamp * 1000);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(calendar.SECOND, 0);
        calendar.set(calendar.MILLISECOND, 0);
        calendar.setTimeInMillis(calendar.getTimeInMillis() / 1000 * 1000);
        // The earliest hour boundary: 3700 becomes 3600 in the example above.
        int minTimestampStart = (int)(calendar.getTimeInMillis() / 1000);


        // The calendar now holds the current hour, 10800 in the example, and steps back one hour
        // per log.
        calendar.setTimeInMillis((long) deviceTimestamp * 1000);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(calendar.SECOND, 0);
        calendar.set(calendar.MILLISECOND, 0);
        calendar.setTimeInMillis(calendar.getTimeInMillis() / 1000 * 1000);

        if (!electricityMap.isEmpty()){

            for (int i = 0; i < count; i ++) {
                int time = (int) (calendar.getTimeInMillis() / 1000);
                ConsumptionLog log = new ConsumptionLog();
                log.setTimestamp(time);
                // Slots before the earliest hour keep only their timestamp, with no value,
                // temperature or humidity.
                if (time >= minTimestampStart) {

                    HistoryBean.HistoryValueBean electricityValueBean =  electricityMap.get(time);
                    if (electricityValueBean != null) {
                        log.setValue(electricityValueBean.getElectricity());
                    }
                    HistoryBean.HistoryValueBean temHumValueBean = temHumMap.get(time);

                    if (temHumValueBean != null) {
                        log.setTemp(temHumValueBean.getTemp());
                        log.setHumi(temHumValueBean.getHumi());
                    }
                }
                // Inserting at the front while stepping backwards leaves the list in ascending
                // time; the example gives 3600, 7200, 10800.
                logList.add(0, log);
                calendar.add(Calendar.HOUR_OF_DAY, -1);
            }
        }

        return logList;
    }

    /**
     * Requests temperature data for one ChannelCapacity of 0 over Tcp and caches the result for
     * channel 0, using the type argument as the capacity of the cached temperature series.
     * currentMillis holds seconds in device time, taken once when the request is built.
     */
    public Observable<Void> fetchTemperatureData(String uuid, int type) {
        List<ChannelCapacity> list = new ArrayList<>();
        ChannelCapacity channelCapacity = new ChannelCapacity(0);
        list.add(channelCapacity);
        int currentMillis = DeviceUtils.convertToUtcTimestamp((int) (System.currentTimeMillis() / 1000L), DeviceUtils.getDeviceTimeZoneByUuid(uuid));

        return Tcp.getInstance().getTemperatureData(uuid, list, null)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(temperatureDataFs -> saveTemperatureHistory(uuid, currentMillis, type, temperatureDataFs));
    }

    /**
     * Only the first element of the response is used. Its values go to the cache only, never the
     * preferences, under type 1, with this method's type as capacity and no earliest time.
     */
    private Void saveTemperatureHistory(String uuid, int currentMillis, int type, List<TemperatureDataF> temperatureDataFs){
        if (temperatureDataFs != null && !temperatureDataFs.isEmpty()) {
            List<HistoryBean.HistoryValueBean> list =  convertTemperatureData(uuid, temperatureDataFs.get(0), currentMillis, type);
            mergeAndSaveHistory(uuid, 0, list, 1, type, noTimeValue);
        }

        return null;
    }

    /**
     * Returns the values inside a window ending at the current hour: one day back for capacity 1
     * or any unlisted capacity, seven days for 2 and thirty for 3. Each value's timestamp is
     * overwritten in place with its hour, read in the device's zone and converted with
     * convertToUtcTimestamp. The output is in reverse of the sorted order. Example: a current time
     * of 90061 with capacity 1 gives the window 3600 to 90000.
     */
    private List<HistoryBean.HistoryValueBean> convertTemperatureData(String uuid, TemperatureDataF temperatureDataF, int currentSeconds, int capacity) {

        List<HistoryBean.HistoryValueBean> list = new ArrayList<>();

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-0:00"));
        calendar.setTimeInMillis(currentSeconds * 1000L);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        currentSeconds = (int) (calendar.getTimeInMillis() / 1000L);
        int startSeconds = currentSeconds - 60 * 60 * 24;
        if (capacity == 1) {
            startSeconds = currentSeconds - 60 * 60 * 24;
        } else if (capacity == 2) {
            startSeconds = currentSeconds - 60 * 60 * 24 * 7;
        } else if (capacity == 3) {
            startSeconds = currentSeconds - 60 * 60 * 24 * 30;
        }

        // From here on the hour is truncated in the device's zone, so for a zone with a half-hour
        // offset the boundary differs from the GMT one used for the window.
        calendar.setTimeZone(DeviceUtils.getDeviceTimeZoneByUuid(uuid));

        if (temperatureDataF != null && temperatureDataF.getValue() != null && !temperatureDataF.getValue().isEmpty()) {

            List<HistoryBean.HistoryValueBean> historyValueBeans = temperatureDataF.getValue();
            Collections.sort(historyValueBeans);
            for (int i = historyValueBeans.size() - 1; i >= 0; i--) {
                HistoryBean.HistoryValueBean historyValueBean = historyValueBeans.get(i);
                calendar.setTimeInMillis(historyValueBean.getTimestamp() * 1000L);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                int time = DeviceUtils.convertToUtcTimestamp((int) (calendar.getTimeInMillis() / 1000), DeviceUtils.getDeviceTimeZoneByUuid(uuid));
                historyValueBean.setTimestamp(time);
                if (historyValueBean.getTimestamp() >= startSeconds && historyValueBean.getTimestamp() <= currentSeconds) {
                    list.add(historyValueBean);
                }
            }
        }

        return list;
    }

    /**
     * Requests the last 24 hours for channel 0, type 1 and capacity 1, with both ends converted to
     * device time; no stored synced time is consulted.
     */
    public Observable<Void> fetchHourlyHistory(String uuid) {
        int currentTimestamp = (int) (System.currentTimeMillis() / 1000L);
        int deviceTimestamp1 = DeviceUtils.convertToUtcTimestamp(currentTimestamp - 60 * 60 * 24, DeviceUtils.getDeviceTimeZoneByUuid(uuid));
        int deviceTimestamp2 = DeviceUtils.convertToUtcTimestamp(currentTimestamp, DeviceUtils.getDeviceTimeZoneByUuid(uuid));

        return Remote.getInstance().getDeviceHistory(uuid, 0, 1, deviceTimestamp1, deviceTimestamp2, 1)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(deviceHistories -> saveHourlyHistory(deviceTimestamp1, deviceTimestamp2, uuid, deviceHistories));
    }

    /**
     * mergeHistory is not called, so the preferences are untouched and only the cached type 1,
     * capacity 1 series is rebuilt.
     */
    private Void saveHourlyHistory(int deviceTimestamp1, int deviceTimestamp2, String uuid, HistoryBean deviceHistories) {
        List<HistoryBean.HistoryValueBean> localHistoryValueBeans = trimHistoryToRange(deviceHistories, deviceTimestamp1, deviceTimestamp2);
        mergeAndSaveHistory(uuid, 0, localHistoryValueBeans, 1, 1, noTimeValue);
        return null;
    }

    // keeps only the values inside the hour-aligned range
    private List<HistoryBean.HistoryValueBean> trimHistoryToRange(HistoryBean deviceHistories, int deviceTimestamp1, int deviceTimestamp2) {
        // The response list is copied, so trimming does not change it; a null or empty response
        // gives an empty list.
        List<HistoryBean.HistoryValueBean> localHistoryValueBeans = new ArrayList<>();
        if (deviceHistories != null && deviceHistories.getHistory() != null && !deviceHistories.getHistory().isEmpty()) {
            List<HistoryBean.HistoryValueBean> deviceHistoryValueBeans = deviceHistories.getHistory();
            localHistoryValueBeans.addAll(deviceHistoryValueBeans);
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-0:00"));
        calendar.setTimeInMillis(deviceTimestamp1 * 1000L);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Both bounds are floored to the hour in GMT, so a value at the start hour is kept even
        // when it lies before the raw bound. Example: bounds 3700 and 10900 become 3600 and 10800,
        // so 3600 is kept and 11000 removed.
        deviceTimestamp1 = (int) (calendar.getTimeInMillis() / 1000L);

        calendar.setTimeInMillis(deviceTimestamp2 * 1000L);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        deviceTimestamp2 = (int) (calendar.getTimeInMillis() / 1000L);

        List<HistoryBean.HistoryValueBean> resultHistoryValueBeans = new ArrayList<>();

        for (HistoryBean.HistoryValueBean historyValueBean : localHistoryValueBeans) {
            if (historyValueBean.getTimestamp() < deviceTimestamp1 || historyValueBean.getTimestamp() > deviceTimestamp2) {
                resultHistoryValueBeans.add(historyValueBean);
            }
        }
        if (!resultHistoryValueBeans.isEmpty()) {
            localHistoryValueBeans.removeAll(resultHistoryValueBeans);
        }
        return localHistoryValueBeans;
    }

    /**
     * Covers thirty days for channel 0 and type 1. It resumes from the stored synced time of the
     * type 1, capacity 3 series, but asks the device with capacity 1.
     */
    public Observable<Void> fetchMonthlyHistory(String uuid) {
        int currentTimestamp = (int) (System.currentTimeMillis() / 1000L);
        int deviceTimestamp1 = DeviceUtils.convertToUtcTimestamp(currentTimestamp - 60 * 60 * 24 * 30, DeviceUtils.getDeviceTimeZoneByUuid(uuid));

        int deviceTimestamp2 = DeviceUtils.convertToUtcTimestamp(currentTimestamp, DeviceUtils.getDeviceTimeZoneByUuid(uuid));
        int deviceTimestamp3 = getLatestSyncedTime(uuid, 0, deviceTimestamp1, 1, 3);
        return Remote.getInstance().getDeviceHistory(uuid, 0, 1, deviceTimestamp3, deviceTimestamp2, 1)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(deviceHistories -> saveMonthlyHistory(deviceTimestamp3, deviceTimestamp2, uuid, deviceTimestamp1, deviceHistories));
    }

    /**
     * Works like saveHistoryResult: the trimmed device values follow the stored values between
     * thirty days ago and the resume point. getHistoryInRange and mergeHistory align the earliest
     * time to the month (capacity 3), while the cache merge aligns it to the hour (capacity 1).
     * The response is stored under type 1, capacity 3.
     */
    private Void saveMonthlyHistory(int deviceTimestamp3, int deviceTimestamp2, String uuid, int deviceTimestamp1, HistoryBean deviceHistories) {

        List<HistoryBean.HistoryValueBean> localHistoryValueBeans=  trimHistoryToRange(deviceHistories,deviceTimestamp3,deviceTimestamp2);
        int earliestTime = noTimeValue;
        if (deviceHistories != null) {
            earliestTime = deviceHistories.getEarliestTime();
        }
        List<HistoryBean.HistoryValueBean> historyValueBeans;
        historyValueBeans = getHistoryInRange(uuid, 0, deviceTimestamp1, deviceTimestamp3, 1, 3, earliestTime);
        localHistoryValueBeans.addAll(0, historyValueBeans);
        mergeHistory(uuid, deviceHistories, 1, 3);
        mergeAndSaveHistory(uuid, 0, localHistoryValueBeans, 1, 3, alignTimestamp(earliestTime, 1));
        return null;

    }

    /**
     * Same as the monthly fetch over seven days, resuming from the stored synced time of the type
     * 1, capacity 2 series and asking with capacity 1.
     */
    public Observable<Void> fetchWeeklyHistory(String uuid) {
        int currentTimestamp = (int) (System.currentTimeMillis() / 1000L);
        int deviceTimestamp1 = DeviceUtils.convertToUtcTimestamp(currentTimestamp - 60 * 60 * 24 * 7, DeviceUtils.getDeviceTimeZoneByUuid(uuid));

        int deviceTimestamp2 = DeviceUtils.convertToUtcTimestamp(currentTimestamp, DeviceUtils.getDeviceTimeZoneByUuid(uuid));
        int deviceTimestamp3 = getLatestSyncedTime(uuid, 0, deviceTimestamp1, 1, 2);

        return Remote.getInstance().getDeviceHistory(uuid, 0, 1, deviceTimestamp3, deviceTimestamp2, 1)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(deviceHistories -> saveWeeklyHistory(deviceTimestamp3, deviceTimestamp2, uuid, deviceTimestamp1, deviceHistories));
    }

    /**
     * Unlike saveMonthlyHistory, this does not call mergeHistory, so only the cache series is
     * rebuilt and the stored synced time for capacity 2 is not advanced here. Stored values in
     * range are read with the earliest time aligned to the day (capacity 2), while the cache merge
     * aligns it to the hour.
     */
    private Void saveWeeklyHistory(int deviceTimestamp3, int deviceTimestamp2, String uuid, int deviceTimestamp1, HistoryBean deviceHistories) {

        List<HistoryBean.HistoryValueBean> localHistoryValueBeans = trimHistoryToRange(deviceHistories, deviceTimestamp3, deviceTimestamp2);
        int earliestTime = noTimeValue;
        if (deviceHistories != null) {
            earliestTime = deviceHistories.getEarliestTime();
        }
        List<HistoryBean.HistoryValueBean> historyValueBeans;
        historyValueBeans = getHistoryInRange(uuid, 0, deviceTimestamp1, deviceTimestamp3, 1, 2, earliestTime);
        localHistoryValueBeans.addAll(0, historyValueBeans);
        mergeAndSaveHistory(uuid, 0, localHistoryValueBeans, 1, 2, alignTimestamp(earliestTime, 1));
        return null;
    }

}
