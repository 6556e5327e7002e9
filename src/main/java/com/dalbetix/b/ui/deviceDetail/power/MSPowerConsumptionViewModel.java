/*
 * Builds weekly, monthly and yearly consumption chart data for one device and runs the requests
 * that refresh it. loadWeekLogs and loadMonthLogs copy the device's dated logs and pad the first
 * and current period with zero fillers. They then group the logs newest-first into maps keyed by
 * week or month index, with oldest-first key lists. loadYearLogs groups by year and expands each
 * year through buildMonthLogs. loadWeekEnergy fetches the year's consumption, electricity,
 * consumption total and optional user config, posting electricity and the total as they pass;
 * loadDayEnergy fetches a year's consumption and then rebuilds the year view.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.text.TextUtils;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSConsumptionRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.event.ConsumptionEvent;
import com.dalbetix.model.protocol.ConsumptionLog;
import com.dalbetix.model.protocol.Electricity;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import rx.Observable;

public class MSPowerConsumptionViewModel extends MsPowerConsumptionBaseViewModel {
    @Override
    public void loadWeekLogs(String sn, boolean needUpdate, boolean weekLoading) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(sn);
        // Returns without posting anything, so the week holders keep their previous values.
        if (device == null || device.getConsumptionLogs() == null || device.getConsumptionLogs().isEmpty()) {
            return;
        }
        ArrayList<ConsumptionLog> consumptionLogs = new ArrayList<>(device.getConsumptionLogs());
        HashMap<Integer, List<ConsumptionLog>> weekLogsMap = new HashMap<>();
        List<Integer> days = new ArrayList<>();

        if (!consumptionLogs.isEmpty()) {
            // Weekdays are judged in the device's time zone, or the default chosen by DeviceUtils,
            // used by both the calendar and the formatter.
            Calendar remoteCalendar = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(device));
            SimpleDateFormat remoteFormat = DeviceUtils.createDateOnlyFormat(device);
            ConsumptionLog first = consumptionLogs.get(0);
            // If the first date does not parse, the calendar stays at the current time and the
            // leading padding counts back from today.
            try {
                Date date = remoteFormat.parse(first.getDate());
                if (date != null) {
                    remoteCalendar.setTime(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int firstDaysOfWeek = remoteCalendar.get(Calendar.DAY_OF_WEEK);
            // For Sunday-start weeks (Sunday = 1), prepends DAY_OF_WEEK - 1 days. A first log on
            // Friday (6) gets Thursday back to Sunday, which is 5 fillers.
            if (usesSundayStart()) {
                for (int i = 0; i < firstDaysOfWeek - 1; i++) {
                    remoteCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    String date = remoteFormat.format(remoteCalendar.getTime());
                    ConsumptionLog fill = new ConsumptionLog(date, 0, true);
                    consumptionLogs.add(0, fill);
                }
            } else {
                // For Monday-start weeks, Sunday counts as 8 and DAY_OF_WEEK - 2 days are
                // prepended. Friday gives Thursday back to Monday (4 fillers); Sunday gives 6.
                if(firstDaysOfWeek == Calendar.SUNDAY){
                    firstDaysOfWeek = 8;
                }
                for (int i = 0; i < firstDaysOfWeek - 2; i++) {
                    remoteCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    String date = remoteFormat.format(remoteCalendar.getTime());
                    ConsumptionLog fill = new ConsumptionLog(date, 0, true);
                    consumptionLogs.add(0, fill);
                }
            }

            // Trailing fillers run from today, not from the last log's date, to the end of the
            // current week.
            remoteCalendar.setTimeInMillis(System.currentTimeMillis());
            int lastDaysOfWeek = remoteCalendar.get(Calendar.DAY_OF_WEEK);
            // For Sunday-start weeks, 7 - DAY_OF_WEEK days are appended to reach Saturday. Tuesday
            // (3) gets Wednesday to Saturday.
            if(usesSundayStart()){
                for (int i = 0; i < 7 - lastDaysOfWeek; i++) {
                    remoteCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    String date = remoteFormat.format(remoteCalendar.getTime());
                    ConsumptionLog fill = new ConsumptionLog(date, 0, true);
                    consumptionLogs.add(fill);
                }
            }else {
                // For Monday-start weeks, Sunday becomes 8, so Tuesday gets 5 days through Sunday
                // and Sunday itself gets none.
                if(lastDaysOfWeek == Calendar.SUNDAY){
                    lastDaysOfWeek = 8;
                }
                for (int i = 0; i < 8 - lastDaysOfWeek; i++) {
                    remoteCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    String date = remoteFormat.format(remoteCalendar.getTime());
                    ConsumptionLog fill = new ConsumptionLog(date, 0, true);
                    consumptionLogs.add(fill);
                }
            }
            Set<Integer> weekSet = new HashSet<>();
            int maxWeekCount = 12;
            // Walks newest-first, grouping by getWeekOfYear and skipping -1. Logs and new keys are
            // inserted at index 0, so lists and keys come out oldest first.
            for (int i = consumptionLogs.size() - 1; i >= 0; i--) {
                ConsumptionLog log = consumptionLogs.get(i);
                int weekOfYear = getWeekOfYear(sn, log.getDate());
                if (weekOfYear == -1) {
                    continue;
                }
                List<ConsumptionLog> myDayLogs = weekLogsMap.get(weekOfYear);
                if (myDayLogs == null) {
                    myDayLogs = new ArrayList<>();
                }
                if (!weekSet.contains(weekOfYear)) {
                    weekSet.add(weekOfYear);
                    // The week enters weekSet before the check, so the thirteenth distinct week
                    // breaks before any of its logs are stored, keeping at most 12 weeks.
                    if (weekSet.size() > maxWeekCount) {
                        break;
                    }
                    days.add(0, weekOfYear);
                }
                myDayLogs.add(0, log);
                weekLogsMap.put(weekOfYear, myDayLogs);
            }
        }
        getWeekLogs().setValue(weekLogsMap);
        if (weekLoading) {
            getWeekKeys().postValue(days);
        }
        getLoading().postValue(needUpdate);
    }

    @Override
    public void loadMonthLogs(String sn, boolean needUpdate, boolean monthLoading) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(sn);
        if (device == null || device.getConsumptionLogs() == null || device.getConsumptionLogs().isEmpty()) {
            // With no logs, null is posted as the month keys; the month log map is not touched.
            getMonthKeys().postValue(null);
            return;
        }
        ArrayList<ConsumptionLog> consumptionLogs = new ArrayList<>(device.getConsumptionLogs());
        HashMap<Integer, List<ConsumptionLog>> monthLogsMap = new HashMap<>();
        List<Integer> days = new ArrayList<>();

        if (!consumptionLogs.isEmpty()) {
            Calendar remoteCalendar = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(device));
            SimpleDateFormat remoteFormat = DeviceUtils.createDateOnlyFormat(device);
            ConsumptionLog first = consumptionLogs.get(0);
            try {
                Date date = remoteFormat.parse(first.getDate());
                if (date != null) {
                    remoteCalendar.setTime(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Prepends fillers back to day 1. A first log on the 10th gets 9 fillers, the 9th down
            // to the 1st.
            int firstDaysOfMonth = remoteCalendar.get(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < firstDaysOfMonth - 1; i++) {
                remoteCalendar.add(Calendar.DAY_OF_MONTH, -1);
                String date = remoteFormat.format(remoteCalendar.getTime());
                ConsumptionLog fill = new ConsumptionLog(date, 0, true);
                consumptionLogs.add(0, fill);
            }

            // Pads from today to the month's end. month is 1-based for daysInMonth. In a 29-day
            // February with today the 20th, 9 days are appended.
            remoteCalendar.setTimeInMillis(System.currentTimeMillis());
            int lastDaysOfMonth = remoteCalendar.get(Calendar.DAY_OF_MONTH);
            int year = remoteCalendar.get(Calendar.YEAR);
            int month = remoteCalendar.get(Calendar.MONTH) + 1;
            int allDaysOfMonth = daysInMonth(year, month);
            for (int i = 0; i < allDaysOfMonth - lastDaysOfMonth; i++) {
                remoteCalendar.add(Calendar.DAY_OF_MONTH, 1);
                String date = remoteFormat.format(remoteCalendar.getTime());
                ConsumptionLog fill = new ConsumptionLog(date, 0, true);
                consumptionLogs.add(fill);
            }

            Set<Integer> monthSet = new HashSet<>();

            // logYear keeps the last successfully parsed year when a date fails to parse.
            int logYear = year;
            for (int i = consumptionLogs.size() - 1; i >= 0; i--) {
                ConsumptionLog log = consumptionLogs.get(i);
                try {
                    Date date = remoteFormat.parse(log.getDate());
                    if (date != null) {
                        remoteCalendar.setTime(date);
                        logYear = remoteCalendar.get(Calendar.YEAR);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Month indices carry no year, so the same month in different years shares one
                // key.
                int month2 = getMonthIndex(sn, log.getDate(), false);
                if (month2 == -1) {
                    continue;
                }
                // Only when the key already has logs, a log from another year with index month - 1
                // ends the walk. Earlier-year logs of other indices are merged into the existing
                // lists.
                List<ConsumptionLog> myDayLogs = monthLogsMap.get(month2);
                if (myDayLogs == null) {
                    myDayLogs = new ArrayList<>();
                } else if (logYear != year && month2 == month - 1) {
                    // stop at an earlier year's logs for a month that is already filled
                    break;
                }
                // There is no limit on how many months are kept; each index is prepended to days
                // once.
                if (!monthSet.contains(month2)) {
                    monthSet.add(month2);
                    days.add(0, month2);
                }
                myDayLogs.add(0, log);
                monthLogsMap.put(month2, myDayLogs);
            }
        }
        getMonthLogs().setValue(monthLogsMap);
        if (monthLoading) {
            getMonthKeys().postValue(days);
        }
        getLoading().postValue(needUpdate);
    }


    @Override
    public void loadWeekEnergy(String sn, int year) {
        // hideProgress is called on each early exit even though nothing was started.
        if (TextUtils.isEmpty(sn)) {
            hideProgress();
            return;
        }
        final OriginDevice device = DeviceRepository.getInstance().getDevice(sn);
        if (device == null) {
            hideProgress();
            return;
        }
        Observable timeTotal;
        Observable electricity;
        if (DeviceUtils.isControllable(device)) {
            // Here the consumption total itself is posted to timestamp2 through postTimestamp.
            // Neither it nor electricity has an error handler here.
            timeTotal = MSConsumptionRepository.getInstance().getConsumptionTotal(sn, channel)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .map(timestamp -> postTimestamp(timestamp));
            electricity = DeviceRepository.getInstance().fetchElectricity(sn, channel)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .map(electricity1 -> postElectricity(electricity1));
        } else {
            // Non-controllable devices get single-null placeholders so the same concat call works
            // for both cases.
            timeTotal = Observable.just(null);
            electricity = Observable.just(null);
        }

        // User config is fetched only when isBhm110xByKey(sn) is true; otherwise the source emits
        // null.
        Observable config = isBhm110xByKey(sn) ? DeviceConfigRepository.getInstance()
                .fetchUserConfig(sn).compose(SchedulersCompat.jobExecutorTransformerOf()) : Observable.just(null);

        // The start month is the current yyyy-MM in the device zone for this year, or "Y-12" for
        // any other year Y. The formatter and the calendar share one zone, so the two agree.
        String start2;
        SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        TimeZone timeZone = DeviceUtils.getDeviceTimeZoneOrDefault(DeviceRepository.getInstance().getDevice(sn));
        yearMonthDayFormat.setTimeZone(timeZone);
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int thisYear = calendar.get(Calendar.YEAR);
        if (thisYear == year) {
            start2 = yearMonthDayFormat.format(calendar.getTime());
        } else {
            start2 = String.valueOf(year) + "-12";
        }

        Observable yearOf12Month = MSConsumptionRepository.getInstance()
                .fetchConsumption(sn, start2, year)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
        // The four sources go to RxUtils.defaultStaggeredConcat with the year fetch first.
        // Progress is shown on subscribe and hidden on unsubscribe.
        RxUtils.defaultStaggeredConcat(
                yearOf12Month,
                electricity,
                timeTotal,
                config
        ).compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showProgress())
                .doOnUnsubscribe(() -> hideProgress())
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // On success, a ConsumptionEvent is posted on RxBus, then
                        // updateCurrentMonthKwh runs for this device.
                        RxBus.getInstance().post(new ConsumptionEvent());
                        updateCurrentMonthKwh(sn);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        postMessage(message);
                    }
                });
    }

    @Override
    public void loadYearLogs(String sn, boolean needUpdate, boolean yearLoading) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(sn);
        if (device == null || device.getConsumptionLogs() == null || device.getConsumptionLogs().isEmpty()) {
            getYearKeys().postValue(null);
            return;
        }
        // The device list is read directly with no copy and no fillers.
        List<ConsumptionLog> consumptionLogs = device.getConsumptionLogs();
        HashMap<Integer, List<ConsumptionLog>> yearMap = new HashMap<>();
        HashMap<Integer, List<ConsumptionLog>> monthLogsMap = new HashMap<>();
        List<Integer> days = new ArrayList<>();

        if (consumptionLogs != null && !consumptionLogs.isEmpty()) {
            for (ConsumptionLog log : consumptionLogs) {
                int year = getYear(sn, log.getDate());
                if (year == -1) {
                    continue;
                }
                List<ConsumptionLog> myYearLogs1 = yearMap.get(year);
                if (myYearLogs1 == null) {
                    myYearLogs1 = new ArrayList<>();
                }
                myYearLogs1.add(log);
                yearMap.put(year, myYearLogs1);
            }
            // HashMap key order is not guaranteed, so days is not necessarily sorted by year.
            Set<Integer> years = yearMap.keySet();
            days.addAll(years);
            for (Integer year : years) {
                List<ConsumptionLog> yearLogs = yearMap.get(year);
                // Each year's raw logs are replaced by the lists that buildMonthLogs returns.
                if (yearLogs == null || yearMap.isEmpty()) continue;
                List<ConsumptionLog> monLogs = buildMonthLogs(sn, yearLogs, year);
                monthLogsMap.put(year, monLogs);
            }
        }
        getYearLogs().setValue(monthLogsMap);
        if (yearLoading) {
            getYearKeys().postValue(days);
        }
        getLoading().postValue(needUpdate);
    }


    @Override
    public void loadDayEnergy(String sn, int year) {
        // Unlike loadWeekEnergy, this toggles the refreshing flag instead of the progress
        // indicator. On success it rebuilds the year view with needUpdate true and yearLoading
        // false, so loading is posted true and the year keys are not re-posted.
        if (TextUtils.isEmpty(sn)) {
            hideProgress();
            return;
        }
        // The fetch always starts at "Y-12" for the given year Y, even for the current year.
        String yearMonth = String.valueOf(year) + "-12";
        MSConsumptionRepository.getInstance().fetchConsumption(sn, yearMonth, year)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> beginLoading())
                .doOnUnsubscribe(() -> endLoading())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        loadYearLogs(sn, true, false);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        postMessage(message);
                    }
                });
    }

    /**
     * Called on subscribe; endLoading resets the flag on unsubscribe.
     */
    private void beginLoading() {
        getRefreshing().postValue(true);
    }

    private void endLoading() {
        getRefreshing().postValue(false);
    }

    /**
     * Receives the consumption total, not a history total, posts it to timestamp2 and emits null.
     */
    private Void postTimestamp(Long timestamp) {
        getTimestamp2().postValue(timestamp);
        return null;
    }

    /**
     * Posts the fetched electricity to its holder and emits null in its place.
     */
    private Void postElectricity(Electricity electricity) {
        getElectricity().postValue(electricity);
        return null;
    }

    /**
     * Static wrappers around the instance progress methods; the subscription lambdas call the
     * instance methods directly.
     */
    private static void showProgress(MSPowerConsumptionViewModel msPowerConsumptionViewModel) {
        msPowerConsumptionViewModel.showProgress();
    }

    private static void hideProgress(MSPowerConsumptionViewModel msPowerConsumptionViewModel) {
        msPowerConsumptionViewModel.hideProgress();
    }
}
