/*
 * Builds the power-consumption chart data for one device, grouped by day, week, month and year,
 * and runs the refresh requests behind it. Each load*Logs method copies cached logs, pads the
 * first and last period with zero-valued filler logs so those periods are complete, then walks the
 * list newest-first into a map keyed by period and a key list in oldest-first order. The day view
 * reads hourly history from MSConsumptionHistoryRepository; the other views read the device's
 * dated logs. Each map is set on its base-class holder, keys are posted only when the caller's
 * loading flag is true, and needUpdate is posted last through getLoading(). loadWeekEnergy fetches
 * electricity, totals, history sync, the year's consumption and optional user config, then posts a
 * ConsumptionEvent and calls updateCurrentMonthKwh on success.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.text.TextUtils;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSConsumptionHistoryRepository;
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

public class MSPowerConsumptionThreeViewModel extends MsPowerConsumptionBaseViewModel {
    @Override
    public void loadDayLogs(String sn, boolean needUpdate, boolean dayLoading) {
        MSConsumptionHistoryRepository repository = MSConsumptionHistoryRepository.getInstance2();
        // History is read per channel, a base-class field; timestamps are epoch seconds, as the *
        // 1000L conversions below assume.
        List<ConsumptionLog> logs = repository.getHistoryLogs(sn, channel);
        if (logs.isEmpty()) {
            // no history: keep the data already shown
            return;
        }
        // Copied so the fillers inserted below do not change the list returned by the repository.
        ArrayList<ConsumptionLog> consumptionLogs = new ArrayList<>(logs);
        HashMap<Integer, List<ConsumptionLog>> dayLogsMap = new HashMap<>();
        List<Integer> days = new ArrayList<>();

        if (!consumptionLogs.isEmpty()) {
            // Hours and dates are read in GMT, so the day boundaries here are UTC days, not the
            // device's local days.
            TimeZone timeZone = TimeZone.getTimeZone("GMT-0:00");
            Calendar calendar = Calendar.getInstance(timeZone);
            ConsumptionLog first = consumptionLogs.get(0);
            calendar.setTimeInMillis(first.getTimestamp() * 1000L);

            // Prepends one filler per hour before the first log so the first day starts at 00:00.
            // A first log at 03:00 gets fillers for 02:00, 01:00 and 00:00, each inserted at index
            // 0 so they stay in time order.
            int firstHour = calendar.get(Calendar.HOUR_OF_DAY);
            for (int i = 0; i < firstHour; i++) {
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                // Fillers have zero consumption and true as the third argument; the millisecond
                // time is divided back to seconds.
                ConsumptionLog fill = new ConsumptionLog((int) (calendar.getTimeInMillis() / 1000), 0, true);
                consumptionLogs.add(0, fill);
            }
            ConsumptionLog last = consumptionLogs.get(consumptionLogs.size() - 1);
            calendar.setTimeInMillis(last.getTimestamp() * 1000L);

            // The loop starts at 1, so 23 - lastHour fillers are appended and the last day ends at
            // 23:00. A last log at 20:00 gets 21:00, 22:00 and 23:00; a last log at 23:00 gets
            // none.
            int lastHour = calendar.get(Calendar.HOUR_OF_DAY);
            for (int i = 1; i < 24 - lastHour; i++) {
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                ConsumptionLog fill = new ConsumptionLog((int) (calendar.getTimeInMillis() / 1000), 0, true);
                consumptionLogs.add(fill);
            }
            // Walks newest to oldest and groups logs by day. Logs and new keys are both inserted
            // at index 0, so each day's list and days end up oldest first.
            Set<Integer> daySet = new HashSet<>();
            int maxDayCount = 7;
            for (int i = consumptionLogs.size() - 1; i >= 0; i--) {
                ConsumptionLog log = consumptionLogs.get(i);
                calendar.setTimeInMillis(log.getTimestamp() * 1000L);
                // The key is only the day of the month (1 to 31), with no month or year.
                int day = calendar.get(Calendar.DATE);
                List<ConsumptionLog> myDayLogs = dayLogsMap.get(day);
                if (myDayLogs == null) {
                    myDayLogs = new ArrayList<>();
                }
                if (!daySet.contains(day)) {
                    daySet.add(day);
                    // The day is added to daySet before the size check, so the loop stops on the
                    // first log of the eighth distinct day and none of that day's logs are stored.
                    // This keeps the latest seven days.
                    if (daySet.size() > maxDayCount) {
                        break;
                    }
                    days.add(0, day);
                }
                myDayLogs.add(0, log);
                dayLogsMap.put(day, myDayLogs);
            }
        }
        // The map is set even when there are fewer than seven days; keys are posted only for a
        // loading request.
        getDayLogs().setValue(dayLogsMap);
        if (dayLoading) {
            getDayKeys().postValue(days);
        }
        getLoading().postValue(needUpdate);
    }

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
            // The calendar and the date format both use the device's time zone, or the default
            // chosen by DeviceUtils, so weekdays are judged by the device's local date.
            Calendar remoteCalendar = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(device));
            SimpleDateFormat remoteFormat = DeviceUtils.createDateOnlyFormat(device);
            ConsumptionLog first = consumptionLogs.get(0);
            // If the first date fails to parse or parses to null, the calendar stays at the
            // current time and the leading padding is counted back from today.
            try {
                Date date = remoteFormat.parse(first.getDate());
                if (date != null) {
                    remoteCalendar.setTime(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7.
            int firstDaysOfWeek = remoteCalendar.get(Calendar.DAY_OF_WEEK);
            // For Sunday-start weeks, prepends DAY_OF_WEEK - 1 days back to Sunday. A first log on
            // Wednesday (4) gets Tuesday, Monday and Sunday.
            if (usesSundayStart()) {
                for (int i = 0; i < firstDaysOfWeek - 1; i++) {
                    remoteCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    String date = remoteFormat.format(remoteCalendar.getTime());
                    ConsumptionLog fill = new ConsumptionLog(date, 0, true);
                    consumptionLogs.add(0, fill);
                }
            } else {
                // For Monday-start weeks, Sunday is treated as 8 so it ends the week, and
                // DAY_OF_WEEK - 2 days are prepended. Wednesday gives 2 fillers (Tuesday, Monday);
                // Sunday gives 6, back to Monday.
                if (firstDaysOfWeek == Calendar.SUNDAY) {
                    firstDaysOfWeek = 8;
                }
                for (int i = 0; i < firstDaysOfWeek - 2; i++) {
                    remoteCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    String date = remoteFormat.format(remoteCalendar.getTime());
                    ConsumptionLog fill = new ConsumptionLog(date, 0, true);
                    consumptionLogs.add(0, fill);
                }
            }

            // Trailing fillers start from today in the device zone, not from the last log's date,
            // and run to the end of the current week.
            remoteCalendar.setTimeInMillis(System.currentTimeMillis());
            int lastDaysOfWeek = remoteCalendar.get(Calendar.DAY_OF_WEEK);
            // For Sunday-start weeks, 7 - DAY_OF_WEEK days are appended to reach Saturday.
            // Thursday (5) gets Friday and Saturday; Saturday gets none.
            if (usesSundayStart()) {
                for (int i = 0; i < 7 - lastDaysOfWeek; i++) {
                    remoteCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    String date = remoteFormat.format(remoteCalendar.getTime());
                    ConsumptionLog fill = new ConsumptionLog(date, 0, true);
                    consumptionLogs.add(fill);
                }
            } else {
                // For Monday-start weeks, Sunday becomes 8, so 8 - DAY_OF_WEEK days reach Sunday.
                // Thursday gets Friday, Saturday and Sunday; Sunday gets none.
                if (lastDaysOfWeek == Calendar.SUNDAY) {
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
            // Groups newest-first by getWeekOfYear and skips dates it reports as -1. The
            // thirteenth distinct week stops the loop before any of its logs are stored, so at
            // most 12 weeks are kept.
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
            // With no logs, null is posted as the month keys, but the month log map is left
            // unchanged.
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
            // Prepends fillers back to day 1 of the first log's month. A first log on the 5th gets
            // the 4th, 3rd, 2nd and 1st.
            int firstDaysOfMonth = remoteCalendar.get(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < firstDaysOfMonth - 1; i++) {
                remoteCalendar.add(Calendar.DAY_OF_MONTH, -1);
                String date = remoteFormat.format(remoteCalendar.getTime());
                ConsumptionLog fill = new ConsumptionLog(date, 0, true);
                consumptionLogs.add(0, fill);
            }

            // The trailing padding uses the current date. MONTH is 0-based, so 1 is added before
            // calling daysInMonth. In a 30-day month with today the 28th, the 29th and 30th are
            // appended. year and month are also used by the stop check below.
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

            // logYear starts at the current year; when a date fails to parse it keeps the last
            // year that did parse.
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
                // Month indices from getMonthIndex carry no year, so the same month in different
                // years shares one key.
                int month2 = getMonthIndex(sn, log.getDate(), false);
                if (month2 == -1) {
                    continue;
                }
                // The stop check runs only when the key already has logs. A log from another year
                // whose index equals month - 1 ends the walk. Logs with other indices from earlier
                // years are added to the existing lists.
                List<ConsumptionLog> myDayLogs = monthLogsMap.get(month2);
                if (myDayLogs == null) {
                    myDayLogs = new ArrayList<>();
                } else if (logYear != year && month2 == month - 1) {
                    // stop at an earlier year's logs for a month that is already filled
                    break;
                }
                // Unlike the day and week views, there is no count limit; each index enters days
                // once, prepended, so days ends oldest first.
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
        // hideProgress is called on each early exit, even though no request has started.
        if (TextUtils.isEmpty(sn)) {
            hideProgress();
            return;
        }
        final OriginDevice device = DeviceRepository.getInstance().getDevice(sn);
        if (device == null) {
            hideProgress();
            return;
        }
        Observable energyHistory;
        Observable timeTotal;
        Observable electricity;
        // Only controllable devices fetch history total, consumption total and electricity; other
        // devices use single-null placeholders so the same concat call serves both cases.
        if (DeviceUtils.isControllable(device)) {
            // A failed history-total fetch becomes null through onErrorReturn, and that null still
            // reaches postTimestamp, so timestamp2 is posted as null on failure.
            energyHistory = MSConsumptionHistoryRepository.getInstance2()
                    .fetchHistoryTotal(sn, channel)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .onErrorReturn(t -> ignoreErrorLong(t))
                    .map(timestamp -> postTimestamp(timestamp));
            // The consumption total is fetched but its value is discarded by ignoreLong. Unlike
            // the history total, its errors are not caught here, and neither are electricity's.
            timeTotal = MSConsumptionRepository.getInstance().getConsumptionTotal(sn, channel)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .map(total -> ignoreLong(total));
            electricity = DeviceRepository.getInstance().fetchElectricity(sn, channel)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .map(electricity1 -> postElectricity(electricity1));
        } else {
            energyHistory = Observable.just(null);
            timeTotal = Observable.just(null);
            electricity = Observable.just(null);
        }

        // User config is fetched only when isBhm110xByKey allows it; otherwise a null
        // placeholder is used.
        Observable config = isBhm110xByKey(sn) ? DeviceConfigRepository.getInstance()
                .fetchUserConfig(sn).compose(SchedulersCompat.jobExecutorTransformerOf()) : Observable.just(null);

        // start2 is the month the year fetch starts from. For the current year it is the current
        // yyyy-MM in the device zone; for any other year Y it is "Y-12". The formatter and the
        // calendar share timeZone, so the year check and the formatted month agree.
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
        // The six sources are passed to RxUtils.defaultStaggeredConcat in this order. History sync
        // errors are turned into a null value so they are not delivered as errors. Progress is
        // shown on subscribe and hidden on unsubscribe.
        RxUtils.defaultStaggeredConcat(
                electricity,
                energyHistory,
                timeTotal,
                MSConsumptionHistoryRepository.getInstance2().syncHistory(sn, channel).compose(SchedulersCompat.jobExecutorTransformerOf()).onErrorReturn(t -> ignoreErrorVoid(t)),
                yearOf12Month,
                config
        ).compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showProgress())
                .doOnUnsubscribe(() -> hideProgress())
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // Other listeners learn of the refresh through the RxBus event, and the
                        // current month's kWh is then updated for this device.
                        RxBus.getInstance().post(new ConsumptionEvent());
                        updateCurrentMonthKwh(sn);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Only the message is surfaced; the error code is not used.
                        postMessage(message);
                    }
                });
    }

    /**
     * Map step that drops the consumption total, so this source emits null.
     */
    private static Void ignoreLong(Long total) {
        return null;
    }

    /**
     * onErrorReturn handler: any history-total error becomes a null value.
     */
    private static Long ignoreErrorLong(Throwable t) {
        return null;
    }

    /**
     * Static wrappers around the instance progress methods; the subscription lambdas call the
     * instance methods directly.
     */
    private static void showProgress(MSPowerConsumptionThreeViewModel msPowerConsumptionThreeViewModel) {
        msPowerConsumptionThreeViewModel.showProgress();
    }

    private static void hideProgress(MSPowerConsumptionThreeViewModel msPowerConsumptionThreeViewModel) {
        msPowerConsumptionThreeViewModel.hideProgress();
    }

    /**
     * Side-effect map step: posts the history total, including null after an error, then emits
     * null.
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
     * onErrorReturn handler for history sync: any error becomes a null value.
     */
    private static Void ignoreErrorVoid(Throwable t) {
        return null;
    }

    @Override
    public void loadYearLogs(String sn, boolean needUpdate, boolean yearLoading) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(sn);
        if (device == null || device.getConsumptionLogs() == null || device.getConsumptionLogs().isEmpty()) {
            getYearKeys().postValue(null);
            return;
        }
        // The device's list is used directly without a copy; it is only read, and no fillers are
        // added at the year level.
        List<ConsumptionLog> consumptionLogs = device.getConsumptionLogs();
        HashMap<Integer, List<ConsumptionLog>> yearMap = new HashMap<>();
        HashMap<Integer, List<ConsumptionLog>> monthLogsMap = new HashMap<>();
        List<Integer> days = new ArrayList<>();

        if (consumptionLogs != null && !consumptionLogs.isEmpty()) {
            // The first pass groups logs by getYear, skipping -1, and keeps input order within
            // each year.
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
            // Year keys come from a HashMap key set, so their order in days is not guaranteed to
            // be chronological.
            Set<Integer> years = yearMap.keySet();
            days.addAll(years);
            for (Integer year : years) {
                List<ConsumptionLog> yearLogs = yearMap.get(year);
                // yearLogs is never null for a key taken from the set. Each year's logs are passed
                // through buildMonthLogs, and its result, not the raw logs, is stored.
                if (yearLogs == null || yearMap.isEmpty()) continue;
                List<ConsumptionLog> monLogs = buildMonthLogs(sn, yearLogs, year);
                monthLogsMap.put(year, monLogs);
            }
        }
        // The year holder receives the per-year lists built by buildMonthLogs.
        getYearLogs().setValue(monthLogsMap);
        if (yearLoading) {
            getYearKeys().postValue(days);
        }
        getLoading().postValue(needUpdate);
    }
}
