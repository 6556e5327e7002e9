/*
 * Loads temperature history for an MTS960 valve and exposes hour, day and month lists as LiveData
 * for a screen to observe. Each load method first checks its own LiveData for a cached list. If
 * there is none, it builds two repository requests and chains them with
 * RxUtils.defaultStaggeredConcat, temperature request first. On success it reads the list back
 * from the repository's stored SensorHistoryBean rather than from the emitted value.
 * refreshHistory is separate: it requests the history capacity, then fetches history and signals
 * the end through the inherited complete LiveData. Every chain shows progress on subscribe and
 * hides it on unsubscribe.
 */
package com.dalbetix.b.ui.bhm;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.MSSensorHistoryRepository;
import com.dalbetix.model.protocol.consumption.HistoryBean;
import com.dalbetix.model.protocol.consumption.SensorHistoryBean;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.List;

import rx.Observable;

public class MSMTS960TemperatureHistoryViewModel extends MSMTS960BaseViewModel<ValveMts960> {
    /**
     * The three lists are public but are created lazily by their getters. Reading a field directly
     * before its getter has run yields null, so go through getHourHistory, getDayHistory and
     * getMonthHistory.
     */
    public MutableLiveData<List<HistoryBean.HistoryValueBean>> hourHistory;
    public MutableLiveData<List<HistoryBean.HistoryValueBean>> dayHistory;
    public MutableLiveData<List<HistoryBean.HistoryValueBean>> monthHistory;

    /**
     * Pulls the temperature history and reports completion when done.
     */
    public void refreshHistory(String uuid) {
        // concatMap makes the history fetch start only after the capacity request emits. The
        // capacity value itself is passed to fetchHistory and ignored there.
        MSSensorHistoryRepository.getInstance()
                .requestHistoryCapacity(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .concatMap(v -> fetchHistory(uuid, v))
                .doOnSubscribe(() -> startSaveLoading(this))
                .doOnUnsubscribe(() -> stopSaveLoading(this))
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String message) {
                        // An error from either stage ends the chain and only surfaces as a
                        // message; the complete LiveData is not posted in that case.
                        postMessage(message);
                    }

                    @Override
                    public void onSuccess(Void t) {
                        // postValue rather than setValue lets this run from the background
                        // scheduler the chain was composed onto.
                        getCompleteLiveData().postValue(true);
                    }
                });
    }

    /**
     * The raw Observable return type lets concatMap accept it. The history argument is unused, and
     * the request always passes 0 and 1 to the repository's fetchHistory.
     */
    private static Observable fetchHistory(String uuid, Void history) {
        return MSSensorHistoryRepository.getInstance()
                .fetchHistory(uuid, 0, 1)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    private static void startSaveLoading(MSMTS960TemperatureHistoryViewModel viewModel) {
        viewModel.showProgress();
    }

    private static void stopSaveLoading(MSMTS960TemperatureHistoryViewModel viewModel) {
        viewModel.hideProgress();
    }

    public MutableLiveData<List<HistoryBean.HistoryValueBean>> getHourHistory() {
        if (hourHistory == null) {
            hourHistory = new MutableLiveData<>();
        }
        return hourHistory;
    }

    /**
     * Load historical data for temperature that change within the hour
     */
    public void loadHourHistory(String uuid) {
        // Re-post a cached, non-empty value instead of reloading
        if (getHourHistory().getValue() != null && !getHourHistory().getValue().isEmpty()) {
            // Re-posting the same list wakes observers again without a request. A null or empty
            // list falls through, so an empty result is fetched again on every call.
            getHourHistory().postValue(getHourHistory().getValue());
            return;
        }

        // Errors of either request are ignored
        Observable summaryOb = MSSensorHistoryRepository.getInstance()
                .fetchHourlyHistory(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .onErrorReturn(throwable -> ignoreHourSummaryError(throwable));


        // onErrorReturn turns a failure into a single null item instead of an error, so one
        // failing request does not cut off the other. The temperature request passes 1 here, while
        // day and month pass 2 and 3.
        Observable historyOb = MSSensorHistoryRepository.getInstance()
                .fetchTemperatureData(uuid, 1)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .onErrorReturn(throwable -> ignoreHourHistoryError(throwable));


        // The history observable is given first and the summary second. The extra scheduler
        // compose applies to the combined chain, and the progress hooks wrap the whole pair rather
        // than each request.
        RxUtils.defaultStaggeredConcat(historyOb, summaryOb)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> startHourLoading(this))
                .doOnUnsubscribe(() -> stopHourLoading(this))
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onFailure(int code, String message) {
                        postMessage(message);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        // The emitted value t is ignored, and the list is taken from the
                        // repository's SensorHistoryBean for uuid. If that bean or its hour part
                        // is null, nothing is posted and the LiveData keeps its old value.
                        SensorHistoryBean sensorHistoryBean = MSSensorHistoryRepository.getInstance()
                                .getSensorHistory(uuid);
                        if (sensorHistoryBean != null && sensorHistoryBean.getHourTemperature() != null) {
                            getHourHistory().postValue(sensorHistoryBean.getHourTemperature().getHistory());
                        }
                    }
                });
    }

    /**
     * Both error handlers return null; the Void type matches the ignored item type, so the
     * combined chain carries nulls for failed requests.
     */
    private static Void ignoreHourHistoryError(Throwable throwable) {
        return null;
    }

    private static Void ignoreHourSummaryError(Throwable throwable) {
        return null;
    }

    /**
     * Start and stop form a pair, so the progress shown on subscribe is hidden once the
     * subscription is released, whether by completion, error or cancellation.
     */
    private static void startHourLoading(MSMTS960TemperatureHistoryViewModel viewModel) {
        viewModel.showProgress();
    }

    private static void stopHourLoading(MSMTS960TemperatureHistoryViewModel viewModel) {
        viewModel.hideProgress();
    }

    public MutableLiveData<List<HistoryBean.HistoryValueBean>> getMonthHistory() {
        if (monthHistory == null) {
            monthHistory = new MutableLiveData<>();
        }
        return monthHistory;
    }

    /**
     * Load historical data for temperature that change within the month
     */
    public void loadMonthHistory(String uuid) {
        // Re-post a cached, non-empty value instead of reloading
        if (getMonthHistory().getValue() != null && !getMonthHistory().getValue().isEmpty()) {
            getMonthHistory().postValue(getMonthHistory().getValue());
            return;
        }

        // Errors of either request are ignored
        Observable summaryOb = MSSensorHistoryRepository.getInstance()
                .fetchMonthlyHistory(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .onErrorReturn(throwable -> ignoreMonthSummaryError(throwable));


        // The month view pairs fetchMonthlyHistory as its summary with temperature data requested
        // with 3.
        Observable historyOb = MSSensorHistoryRepository.getInstance()
                .fetchTemperatureData(uuid, 3)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .onErrorReturn(throwable -> ignoreMonthHistoryError(throwable));

        RxUtils.defaultStaggeredConcat(historyOb, summaryOb)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> startMonthLoading(this))
                .doOnUnsubscribe(() -> stopMonthLoading(this))
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onFailure(int code, String message) {
                        postMessage(message);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        SensorHistoryBean sensorHistoryBean = MSSensorHistoryRepository.getInstance()
                                .getSensorHistory(uuid);
                        // This is the same pattern as the hour loader but reads
                        // getMonthTemperature; a missing bean leaves monthHistory unchanged.
                        if (sensorHistoryBean != null && sensorHistoryBean.getMonthTemperature() != null) {
                            getMonthHistory().postValue(sensorHistoryBean.getMonthTemperature().getHistory());
                        }
                    }
                });
    }

    private static Void ignoreMonthHistoryError(Throwable throwable) {
        return null;
    }

    private static Void ignoreMonthSummaryError(Throwable throwable) {
        return null;
    }

    private static void startMonthLoading(MSMTS960TemperatureHistoryViewModel viewModel) {
        viewModel.showProgress();
    }

    private static void stopMonthLoading(MSMTS960TemperatureHistoryViewModel viewModel) {
        viewModel.hideProgress();
    }

    public MutableLiveData<List<HistoryBean.HistoryValueBean>> getDayHistory() {
        if (dayHistory == null) {
            dayHistory = new MutableLiveData<>();
        }
        return dayHistory;
    }

    /**
     * Load historical data for temperature that change within the day
     */
    public void loadDayHistory(String uuid) {
        // Re-post a cached, non-empty value instead of reloading
        if (getDayHistory().getValue() != null && !getDayHistory().getValue().isEmpty()) {
            getDayHistory().postValue(getDayHistory().getValue());
            return;
        }

        // Errors of either request are ignored
        Observable summaryOb = MSSensorHistoryRepository.getInstance()
                .fetchWeeklyHistory(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .onErrorReturn(throwable -> ignoreDaySummaryError(throwable));


        // The day view pairs fetchWeeklyHistory as its summary with temperature data requested
        // with 2.
        Observable historyOb = MSSensorHistoryRepository.getInstance()
                .fetchTemperatureData(uuid, 2)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .onErrorReturn(throwable -> ignoreDayHistoryError(throwable));

        RxUtils.defaultStaggeredConcat(historyOb, summaryOb)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> startDayLoading(this))
                .doOnUnsubscribe(() -> stopDayLoading(this))
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onFailure(int code, String message) {
                        postMessage(message);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        SensorHistoryBean sensorHistoryBean = MSSensorHistoryRepository.getInstance()
                                .getSensorHistory(uuid);
                        // This is the same pattern as the hour loader but reads getDayTemperature;
                        // a missing bean leaves dayHistory unchanged.
                        if (sensorHistoryBean != null
                                && sensorHistoryBean.getDayTemperature() != null) {
                            getDayHistory().postValue(sensorHistoryBean.getDayTemperature().getHistory());
                        }
                    }
                });
    }

    private static Void ignoreDayHistoryError(Throwable throwable) {
        return null;
    }

    private static Void ignoreDaySummaryError(Throwable throwable) {
        return null;
    }

    private static void startDayLoading(MSMTS960TemperatureHistoryViewModel viewModel) {
        viewModel.showProgress();
    }

    private static void stopDayLoading(MSMTS960TemperatureHistoryViewModel viewModel) {
        viewModel.hideProgress();
    }
}
