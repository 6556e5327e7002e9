/*
 * Holds the observable state behind the power consumption screens. There is one log map and one
 * key list per period (day, week, month and year), plus loading, refreshing, empty and data flags,
 * the latest electricity reading and this month's kWh total. Each holder is created lazily on
 * first access and the same instance is returned afterwards, so the fragments that observe it and
 * the code that posts to it share one object. fetchElectricity reads a reading for the stored
 * channel on a background scheduler and posts it. The helpers below turn log dates into week,
 * month and year numbers in the device's time zone and fold logs into twelve monthly totals.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.ConsumptionLog;
import com.dalbetix.model.protocol.Electricity;
import com.dalbetix.model.protocol.OriginDevice;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.LocaleManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import rx.Observable;

public class MsPowerConsumptionBaseViewModel extends BaseViewModel<String> {
    /**
     * Log maps per period; the fragments look up a tab's logs here by the value at that tab's
     * position in the matching key list.
     */
    private MutableLiveData<HashMap<Integer, List<ConsumptionLog>>> weekLogs;
    private MutableLiveData<HashMap<Integer, List<ConsumptionLog>>> monthLogs;
    private MutableLiveData<HashMap<Integer, List<ConsumptionLog>>> yearLogs;
    private MutableLiveData<HashMap<Integer, List<ConsumptionLog>>> dayLogs;
    private MutableLiveData<List<Integer>> weekKeys;
    private MutableLiveData<List<Integer>> monthKeys;
    private MutableLiveData<List<Integer>> yearKeys;
    private MutableLiveData<List<Integer>> dayKeys;
    private MutableLiveData<Boolean> dataAvailable;
    private MutableLiveData<Boolean> refreshing;
    private MutableLiveData<Boolean> empty;
    private MutableLiveData<Boolean> loading;
    private MutableLiveData<Electricity> electricity;
    private MutableLiveData<Double> currentMonthKwh;
    private MutableLiveData<Long> timestamp;
    /**
     * Sent with each request by fetchElectricity; the fragments set it right after obtaining the
     * view model.
     */
    protected int channel;

    /**
     * Created on the first call; later calls return the same holder, so observers registered
     * earlier see values posted later.
     */
    public MutableLiveData<HashMap<Integer,List<ConsumptionLog>>> getWeekLogs(){
        if (this.weekLogs == null) {
            this.weekLogs = new MutableLiveData<>();
        }
        return this.weekLogs;
    }

    public MutableLiveData<HashMap<Integer,List<ConsumptionLog>>> getMonthLogs(){
        if (this.monthLogs == null) {
            this.monthLogs = new MutableLiveData<>();
        }
        return this.monthLogs;
    }

    public MutableLiveData<HashMap<Integer,List<ConsumptionLog>>> getYearLogs(){
        if (this.yearLogs == null) {
            this.yearLogs = new MutableLiveData<>();
        }
        return this.yearLogs;
    }

    public MutableLiveData<HashMap<Integer,List<ConsumptionLog>>> getDayLogs(){
        if (this.dayLogs == null) {
            this.dayLogs = new MutableLiveData<>();
        }
        return this.dayLogs;
    }

    public MutableLiveData<List<Integer>> getWeekKeys(){
        if (this.weekKeys == null) {
            this.weekKeys = new MutableLiveData<>();
        }
        return this.weekKeys;
    }

    public MutableLiveData<List<Integer>> getMonthKeys(){
        if (this.monthKeys == null) {
            this.monthKeys = new MutableLiveData<>();
        }
        return this.monthKeys;
    }

    public MutableLiveData<List<Integer>> getYearKeys(){
        if (this.yearKeys == null) {
            this.yearKeys = new MutableLiveData<>();
        }
        return this.yearKeys;
    }

    public MutableLiveData<List<Integer>> getDayKeys(){
        if (this.dayKeys == null) {
            this.dayKeys = new MutableLiveData<>();
        }
        return this.dayKeys;
    }

    public MutableLiveData<Boolean> getRefreshing() {
        if (this.refreshing == null) {
            this.refreshing = new MutableLiveData<>();
        }
        return this.refreshing;
    }

    public MutableLiveData<Boolean> getEmpty() {
        if (this.empty == null) {
            this.empty = new MutableLiveData<>();
        }
        return this.empty;
    }

    public MutableLiveData<Boolean> getDataAvailable() {
        if (this.dataAvailable == null) {
            this.dataAvailable = new MutableLiveData<>();
        }
        return this.dataAvailable;
    }

    public MutableLiveData<Double> getCurrentMonthKwh() {
        if (this.currentMonthKwh == null) {
            this.currentMonthKwh = new MutableLiveData<>();
        }
        return this.currentMonthKwh;
    }

    public MutableLiveData<Boolean> getLoading() {
        if (this.loading == null) {
            this.loading = new MutableLiveData<>();
        }
        return this.loading;
    }

    public MutableLiveData<Electricity> getElectricity() {
        if (this.electricity == null) {
            this.electricity = new MutableLiveData<>();
        }
        return this.electricity;
    }

    /**
     * Lazily creates and returns the holder backed by the timestamp field.
     */
    public MutableLiveData<Long> getTimestamp2() {
        if (this.timestamp == null) {
            this.timestamp = new MutableLiveData<>();
        }
        return this.timestamp;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void loadWeekLogs(String deviceUuid, boolean bitEmpty, boolean bitInvalidate) {
    }

    public void loadMonthLogs(String deviceUuid, boolean bitEmpty, boolean bitInvalidate) {
    }

    public void loadYearLogs(String deviceUuid, boolean bitEmpty, boolean bitInvalidate) {
    }

    public void loadDayLogs(String deviceUuid, boolean bitEmpty, boolean bitInvalidate) {
    }

    public void loadCurrentMonth(String deviceUuid) {
    }

    public void loadDayEnergy(String deviceUuid, int channel) {
    }

    public void loadWeekEnergy(String deviceUuid, int channel) {
    }

    public void loadMonthEnergy(String deviceUuid, int channel) {
    }

    /**
     * Every item emitted is null, so callers chain on completion rather than on a value. An empty
     * id or a device missing from the repository also hides the progress. A device that is not
     * controllable returns without touching the progress or the electricity holder.
     */
    public Observable<Void> fetchElectricity(String deviceUuid) {
        if (TextUtils.isEmpty(deviceUuid)) {
            hideProgress();
            return Observable.just(null);
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (device == null) {
            hideProgress();
            return Observable.just(null);
        }
        Observable<Void> empty = Observable.just(null);
        if (!DeviceUtils.isControllable(device)) {
            return empty;
        }
        // The fetch runs through the job executor transformer. A failure becomes a null reading
        // that is still posted, so observers receive null instead of an error.
        return DeviceRepository.getInstance().fetchElectricity(deviceUuid, this.channel).compose(SchedulersCompat.jobExecutorTransformerOf()).onErrorReturn(t -> {
            return emptyElectricityOnError(t);
        }).map(electricity -> {return this.postElectricity(electricity);});
    }

    /**
     * Uses postValue because this map step may run off the main thread; it returns null only to
     * fit the Observable<Void> chain.
     */
    private Void postElectricity(Electricity electricity){
        getElectricity().postValue(electricity);
        return null;
    }

    /**
     * Drops the error and yields no reading.
     */
    private static Electricity emptyElectricityOnError(Throwable error) {
        return null;
    }

    /**
     * Here month is one-based, with 1 for January, unlike the zero-based indices from
     * getMonthIndex; a month outside 1 to 12 gives 0.
     */
    public static int daysInMonth(int year, int month) {
        switch(month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                // Gregorian leap rule: 2024 gives 29 and 2023 gives 28. 1900 gives 28 because it
                // divides by 100 but not by 400, and 2000 gives 29.
                return (year % 4 != 0 || year % 100 == 0) && year % 400 != 0 ? 28 : 29;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 0;
        }
    }

    protected boolean isBhm110xByKey(String deviceKey) {
        return DeviceUtils.isBhm110xByKey(deviceKey);
    }

    public boolean usesSundayStart() {
        // Upper-cases the app's country code and compares it with US, JP and CA.
        return TextUtils.equals(LocaleManager.getInstance().getCountry2().toUpperCase(), Locale.US.getCountry()) ||
                TextUtils.equals(LocaleManager.getInstance().getCountry2().toUpperCase(), Locale.JAPAN.getCountry()) ||
                TextUtils.equals(LocaleManager.getInstance().getCountry2().toUpperCase(), Locale.CANADA.getCountry());
    }

    // Builds one entry per month of the given year; months without logs are flagged as having no data
    protected List<ConsumptionLog> buildMonthLogs(String deviceUuid, List<ConsumptionLog> consumptionLogList, int year) {
        // Groups logs by the zero-based month of their date. The year of each log is not checked,
        // and logs whose date cannot be read (index -1) are dropped.
        HashMap<Integer, List<ConsumptionLog>> dateMap = new HashMap<>();
        List<ConsumptionLog> resultList = new ArrayList<>();
        for (ConsumptionLog consumptionLog : consumptionLogList) {
            int monthIndex = getMonthIndex(deviceUuid, consumptionLog.getDate(), false);
            if (monthIndex != -1) {
                List<ConsumptionLog> dateList = dateMap.get(monthIndex);
                if (dateList == null) {
                    dateList = new ArrayList<>();
                }
                dateList.add(consumptionLog);
                dateMap.put(monthIndex, dateList);
            }
        }
        // The cached device supplies the output format and the time zone for the placeholders.
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(deviceUuid);
        SimpleDateFormat simpleDateFormat = DeviceUtils.createDateFormat(device, "yyyy-MM");
        Calendar calendar = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(device));
        calendar.setTimeInMillis(System.currentTimeMillis());
        Set<Integer> keySet = dateMap.keySet();
        // Builds twelve placeholders, from index 0 for January to 11 for December, each dated
        // yyyy-MM in the given year with value 0. Each is flagged empty unless its month has logs.
        // The index equals the month key, which the next loop relies on.
        for (int month = 0; month < 12; month++) {
            // Year, month and the first day are set each pass over the current time, so no day
            // rolls past the month's end into the next month in lenient Calendar.
            calendar.set(year, month, 1);
            String format = simpleDateFormat.format(calendar.getTime());
            boolean noData = !keySet.contains(Integer.valueOf(month));
            resultList.add(new ConsumptionLog(format, 0L, noData));
        }
        SimpleDateFormat dateOnlyFormat = DeviceUtils.createDateOnlyFormat(device);
        // Fills the placeholder whose index is the month key; two March logs of 1.5 and 2.0 kWh
        // leave entry 2 with 3.5 kWh and the sum of their values.
        for (Integer keyIndex : keySet) {
            List<ConsumptionLog> monthList = dateMap.get(keyIndex);
            if (monthList != null && !monthList.isEmpty()) {
                ConsumptionLog monthLog = resultList.get(keyIndex);
                if (monthLog == null) {
                    monthLog = new ConsumptionLog();
                }
                int totalValue = 0;
                double totalKwh = 0.0d;
                String monthDate = "";
                // The date becomes yyyy-MM of the last log in the bucket whose date parses, so it
                // carries that log's own year. A log with an unparsable date is printed and still
                // counted in the sums.
                for (ConsumptionLog log : monthList) {
                    try {
                        Date parse = dateOnlyFormat.parse(log.getDate());
                        if (parse != null) {
                            monthDate = simpleDateFormat.format(parse);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Values add up as an int and energy as a double.
                    totalValue += log.getValue();
                    totalKwh += log.getKwh();
                }
                monthLog.setDate(monthDate);
                monthLog.setKwh(totalKwh);
                monthLog.setValue(totalValue);
            }
        }
        return resultList;
    }

    /**
     * Returns the week number of date in the device's time zone, or -1 for an empty id or date, a
     * device missing from the cache, or a date that does not parse.
     */
    protected int getWeekOfYear(String deviceUuid, String date) {
        if (!TextUtils.isEmpty(deviceUuid) && !TextUtils.isEmpty(date)) {
            OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(deviceUuid);
            if (originDevice == null) {
                return -1;
            }
            SimpleDateFormat dateFormat = DeviceUtils.createDateOnlyFormat(originDevice);
            Calendar calendar = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(originDevice));
            // Weeks start on Sunday in the US, Japan and Canada, on Monday elsewhere
            if (usesSundayStart()) {
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
            } else {
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
            }
            calendar.setTimeInMillis(System.currentTimeMillis());
            try {
                Date parse = dateFormat.parse(date);
                if (parse == null) {
                    return -1;
                }
                // Because the first day of the week is set first, WEEK_OF_YEAR counts weeks from
                // the locale's start day; a date near New Year can fall in week 1 of the next
                // year.
                calendar.setTime(parse);
                return calendar.get(Calendar.WEEK_OF_YEAR);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same parsing and -1 cases as getWeekOfYear, but it returns the calendar year in the device's
     * time zone.
     */
    protected int getYear(String deviceUuid, String date) {
        if (!TextUtils.isEmpty(deviceUuid) && !TextUtils.isEmpty(date)) {
            OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(deviceUuid);
            if (originDevice == null) {
                return -1;
            }
            SimpleDateFormat dateFormat = DeviceUtils.createDateOnlyFormat(originDevice);
            Calendar calendar = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(originDevice));
            try {
                Date parse = dateFormat.parse(date);
                if (parse == null) {
                    return -1;
                }
                calendar.setTime(parse);
                return calendar.get(Calendar.YEAR);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the zero-based month of date in the device's time zone, or -1 on the same failures
     * as getYear. With currentYearOnly, a date from another year also gives -1: in August 2024, a
     * log dated August 2023 gives -1, or 7 without the flag.
     */
    protected int getMonthIndex(String deviceUuid, String date, boolean currentYearOnly) {
        if (!TextUtils.isEmpty(deviceUuid) && !TextUtils.isEmpty(date)) {
            OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(deviceUuid);
            if (originDevice == null) {
                return -1;
            }
            SimpleDateFormat dateFormat = DeviceUtils.createDateOnlyFormat(originDevice);
            Calendar calendar = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(originDevice));
            // calendar2 holds the current time and is used only for the year check.
            Calendar calendar2 = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(originDevice));
            calendar2.setTimeInMillis(System.currentTimeMillis());
            try {
                Date parse = dateFormat.parse(date);
                if (parse == null) {
                    return -1;
                }
                calendar.setTime(parse);
                if (currentYearOnly) {
                    if (calendar.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) {
                        return -1;
                    }
                    return calendar.get(Calendar.MONTH);
                }
                return calendar.get(Calendar.MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Sums the kWh of logs dated in the current month of the current year, both taken in the
     * device's time zone; a device missing from the repository posts nothing.
     */
    protected void updateCurrentMonthKwh(String deviceUuid) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (device == null) {
            return;
        }
        List<ConsumptionLog> consumptionLogs = device.getConsumptionLogs();
        if (consumptionLogs == null || consumptionLogs.isEmpty()) {
            // Posts null rather than 0 when there are no logs, so observers can tell no logs apart
            // from a zero total.
            getCurrentMonthKwh().postValue(null);
            return;
        }
        Calendar calendar = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(device));
        calendar.setTimeInMillis(System.currentTimeMillis());
        int monthOfYear = calendar.get(Calendar.MONTH);
        double totalKwh = 0.0d;
        for (ConsumptionLog consumptionLog : consumptionLogs) {
            // Logs from other years, or with unreadable dates, give -1, which never equals a month
            // from 0 to 11; if no log matches, 0.0 is posted.
            if (monthOfYear
                    == getMonthIndex(deviceUuid, consumptionLog.getDate(), true)) {
                totalKwh += consumptionLog.getKwh();
            }
        }
        getCurrentMonthKwh().postValue(totalKwh);
    }
}
