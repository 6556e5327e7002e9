/*
 * Backs a thermostat valve timer screen. Once the base class delivers a device, it follows that
 * device's updates into dataLiveData and, on the first delivery only, starts a staggered batch of
 * reads for mode, timer, weather, temperature unit, control range and alarm configuration. Weather
 * is requested from the stored coordinates and written back onto the cached device. The two public
 * setters check the current device, then build a ThermostatTimer on channel 0 and send it,
 * reporting send failures through postMessage. Both setters read uuid and dataLiveData, which
 * onDataLoaded fills, so they return early until a device has arrived.
 */
package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.data.WeatherRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ThermostatTimer;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.system.Position;
import com.dalbetix.model.weather.Weather;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.SchedulersCompat;

import rx.Observable;

public class MSMTS960TimerViewModel extends MSMTS960BaseViewModel<ValveMts960> {
    // true until the device data has been loaded for the first time
    private boolean dataLoaded = true;

    public void loadDeviceData() {
        // Each read is mapped to Void and given onErrorReturn, so a failed read emits a value and
        // completes instead of passing an error on to the combined stream. Only the mode read
        // passes loadingListener; the timer read passes null.
        Observable<Void> modeObservable = Mts960Repository.getInstance().fetchThermostatModeB(uuid, loadingListener).map(MSMTS960TimerViewModel::handleMode).onErrorReturn(MSMTS960TimerViewModel::handleModeError);
        Observable<Void> timerObservable = Mts960Repository.getInstance().fetchThermostatTimer(uuid, null).map(MSMTS960TimerViewModel::handleTimer).onErrorReturn(MSMTS960TimerViewModel::handleTimerError);
        Observable<Void> weatherObservable = fetchWeather(uuid).map(MSMTS960TimerViewModel::handleWeather).onErrorReturn(MSMTS960TimerViewModel::handleWeatherError);
        Observable<Void> tempUnitObservable = Mts960Repository.getInstance().fetchTempUnit(uuid).map(MSMTS960TimerViewModel::handleTempUnit).onErrorReturn(MSMTS960TimerViewModel::handleTempUnitError);
        Observable<Void> rangeObservable = Mts960Repository.getInstance().fetchControlRange(uuid).map(MSMTS960TimerViewModel::handleRange).onErrorReturn(MSMTS960TimerViewModel::handleRangeError);
        Observable<Void> alarmObservable = Mts960Repository.getInstance().fetchAlarmConfig(uuid).map(MSMTS960TimerViewModel::handleAlarmConfig).onErrorReturn(MSMTS960TimerViewModel::handleAlarmConfigError);
        RxUtils.defaultStaggeredConcat(modeObservable, timerObservable, weatherObservable, tempUnitObservable, rangeObservable, alarmObservable)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new SimpleAwesomeSubscriber<>());
    }

    public Observable<Weather> fetchWeather(String uuid) {
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(uuid);
        Position position = originDevice == null ? null : originDevice.position;
        // A coordinate of exactly 0 counts as unset, so if either coordinate is 0 the position is
        // fetched from DeviceRepository instead of asking for weather directly.
        if (position == null || position.getLatitude() == 0 || position.getLongitude() == 0) {
            return DeviceRepository.getInstance().fetchPosition(uuid)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .map(MSMTS960TimerViewModel::weatherForPosition);
        }
        // Stored coordinates are scaled by one million, so a latitude of 31230000 becomes 31.23f.
        // The repository takes longitude before latitude. Each emitted weather is saved onto the
        // device captured at the start of this call.
        return WeatherRepository.getInstance()
                .fetchWeather(uuid, position.getLongitude() / 1e6f, position.getLatitude() / 1e6f)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(weather -> saveWeatherToDevice(originDevice, uuid, weather));
    }

    /**
     * Ignores a null weather and any device that is not a ValveMts960, including a null device.
     */
    private static void saveWeatherToDevice(OriginDevice originDevice, String uuid, Weather weather) {
        if (weather == null) return;
        if (originDevice instanceof ValveMts960) {
            ValveMts960 valveMts960 = (ValveMts960) originDevice;
            valveMts960.setWeather(weather);
            // The device is stored first and then notified, so the change notice for this uuid
            // follows the update.
            DeviceRepository.getInstance().updateDevice(valveMts960);
            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
        }
    }

    private static Weather weatherForPosition(Position position) {

        return null;
    }

    @Override
    protected void onDataLoaded(ValveMts960 device) {
        // Set before anything else because loadDeviceData and both timer setters read uuid.
        uuid = device.uuid;
        // Every later change to this device is posted to dataLiveData. The cast assumes the
        // repository returns a ValveMts960 for this uuid.
        addSubscription(MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(device.getUuid()).compose(SchedulersCompat.jobExecutorTransformerOf()).subscribe(new AwesomeSubscriber<OriginDevice>() {
            @Override
            public void onSuccess(OriginDevice device) {
                dataLiveData.postValue((ValveMts960) device);
            }

            @Override
            public void onFailure(int code, String error) {

            }

        }));
        // Only the first delivery clears the flag and starts the reads. Later calls still run the
        // subscription above but skip loadDeviceData.
        if (dataLoaded) {
            dataLoaded = false;
            loadDeviceData();
        }
    }

    /**
     * Sets a countdown timer.
     *
     * @param onOff    state to switch to
     * @param duration countdown duration, ignored unless positive
     */
    public void setDownTimer(int onOff, int duration) {
        // Returns silently until onDataLoaded has supplied both a device value and a uuid.
        if (dataLiveData == null || dataLiveData.getValue() == null || TextUtils.isEmpty(uuid))
            return;
        ValveMts960 valveMts960 = dataLiveData.getValue();
        // The checks run in order. A device that is not controllable posts true to the empty
        // LiveData. A device whose online status equals 3 posts true to loading. Neither case
        // sends anything.
        if (!DeviceUtils.isControllable(valveMts960)) {
            getEmptyLiveData().postValue(Boolean.TRUE);
            return;
        }
        if (valveMts960.getOnlineStatus() == 3) {
            getLoading().postValue(Boolean.TRUE);
            return;
        }
        // The duration check comes after the device checks. So setDownTimer(1, 0) on a device that
        // is not controllable still posts to the empty LiveData, while on a usable device it just
        // returns.
        if (duration <= 0) return;
        ThermostatTimer thermostatTimer = new ThermostatTimer();
        thermostatTimer.setChannel(0);
        // Type 1 goes with the down payload set below; setCycleTimer uses type 2 with a cycle
        // payload on the same channel 0.
        thermostatTimer.setType(1);
        ThermostatTimer.ThermostatDown down = new ThermostatTimer.ThermostatDown();
        down.setOnoff(onOff);
        down.setDuration(duration);
        thermostatTimer.setDown(down);
        // Only a failure is reported, by passing the repository's error text to postMessage;
        // success does nothing here.
        Mts960Repository.getInstance().sendThermostatTimer(uuid, thermostatTimer, loadingListener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailure(int code, String error) {
                        postMessage(error);
                    }
                });
    }

    /**
     * Sets a cycle timer.
     *
     * @param cycleOn  cycle on duration
     * @param cycleOff cycle off duration
     */
    public void setCycleTimer(int cycleOn, int cycleOff) {
        // Same guards as setDownTimer: a missing device or uuid returns silently, then the
        // controllable and online-status checks post their flags.
        if (dataLiveData == null || dataLiveData.getValue() == null || TextUtils.isEmpty(uuid))
            return;
        ValveMts960 valveMts960 = dataLiveData.getValue();
        if (!DeviceUtils.isControllable(valveMts960)) {
            getEmptyLiveData().postValue(Boolean.TRUE);
            return;
        }
        if (valveMts960.getOnlineStatus() == 3) {
            getLoading().postValue(Boolean.TRUE);
            return;
        }
        // Both durations must be positive, so setCycleTimer(30, 0) sends nothing, and only after
        // the device checks above have passed.
        if (cycleOn <= 0 || cycleOff <= 0) return;
        ThermostatTimer thermostatTimer = new ThermostatTimer();
        thermostatTimer.setChannel(0);
        thermostatTimer.setType(2);
        ThermostatTimer.ThermostatCycle cycle = new ThermostatTimer.ThermostatCycle();
        cycle.setOnDuration(cycleOn);
        cycle.setOffDuration(cycleOff);
        thermostatTimer.setCycle(cycle);
        // Sent the same way as the down timer, with any failure's error text passed to
        // postMessage.
        Mts960Repository.getInstance().sendThermostatTimer(uuid, thermostatTimer, loadingListener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailure(int code, String error) {
                        postMessage(error);
                    }
                });
    }

    private static Void handleWeather(Weather weather) {

        return null;
    }

    private static Void handleWeatherError(Throwable throwable) {

        return null;
    }

    private static Void handleMode(ThermostatModeB thermostatMode) {

        return null;
    }

    private static Void handleModeError(Throwable throwable) {

        return null;
    }

    private static Void handleTimer(ThermostatTimer thermostatTimer) {

        return null;
    }

    private static Void handleTimerError(Throwable throwable) {

        return null;
    }

    private static Void handleTempUnit(TempUnit tempUnit) {

        return null;
    }

    private static Void handleTempUnitError(Throwable throwable) {

        return null;
    }

    private static Void handleRange(ControlRange controlRange) {

        return null;
    }

    private static Void handleRangeError(Throwable throwable) {

        return null;
    }

    private static Void handleAlarmConfig(AlarmConfig alarmConfig) {

        return null;
    }

    private static Void handleAlarmConfigError(Throwable throwable) {

        return null;
    }
}
