/*
 * Backs a thermostat work-mode screen for one valve device held in dataLiveData. When onDataLoaded
 * receives a device, it stores the device's uuid and keeps one subscription that reposts
 * repository updates into dataLiveData. On the first delivery only, it also starts subscribeData,
 * which requests the mode, temperature unit, control range, alarm settings and weather. The
 * actions setWorkMode, setTargetTemp and setTempWithTip share one guard chain and send a
 * ThermostatModeB for channel 0; on success they write the tip selection back into the cached
 * device and notify the repository. The preset helpers read that tip selection to find the active
 * preset and pick its label and drawables.
 */
package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.data.WeatherRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.system.Position;
import com.dalbetix.model.weather.Weather;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.List;

import rx.Observable;
import rx.Subscription;

public class MSMTS960WorkModeViewModel extends MSMTS960BaseViewModel<ValveMts960> {

    /**
     * Creation time minus the offset; onDataLoaded compares the time of each device update against
     * it.
     */
    private final long createTime;
    /**
     * True until the first onDataLoaded call, so subscribeData runs once per view model even when
     * devices are delivered again.
     */
    private boolean firstLoad = true;
    /**
     * The repository subscription for the current uuid; it is replaced on each onDataLoaded and
     * released in onCleared, so at most one stays active.
     */
    private Subscription deviceSubscription;

    public MSMTS960WorkModeViewModel() {
        // Backdated by 5000 ms so the 5000 ms gate in onDataLoaded passes at once; without the
        // offset, device updates in the first five seconds would be dropped.
        createTime = System.currentTimeMillis() - 5000;
    }

    /**
     * Returns true if the current device has a tip selected and its target temp matches the selected preset.
     *
     * @return boolean if preset is applied and tip selected
     */
    public boolean isPresetActive() {
        boolean presetActive = false;
        ValveMts960 mts960 = dataLiveData.getValue();
        if (mts960 != null) {
            ThermostatModeB thermostatModeB = mts960.getThermostatModeB();
            TempPreset.Preset preset = getSelectedPreset();
            // tipIsSelect is a Boolean that can be null, and null reads as not selected;
            // setWorkMode and setTargetTemp clear it, so after either one this returns false until
            // setTempWithTip sets it again.
            if (preset != null && thermostatModeB != null && mts960.getTipIsSelect() != null
                    && mts960.getTipIsSelect()) {
                // A mode without a target temperature never counts as active; the preset
                // temperature must be in the same units as the
                // target.
                if (thermostatModeB.getTargetTemp() != null
                        && preset.temperature == thermostatModeB.getTargetTemp().intValue()) {
                    presetActive = true;
                }
            }
        }
        return presetActive;
    }

    /**
     * Finds the preset whose tid equals the device's tip, and the first match wins if tids repeat.
     * It returns null when there is no device, no preset list, an empty tip, an empty list or no
     * match. Callers treat null as inactive or fall back to the comfort resources.
     */
    @Nullable
    private TempPreset.Preset getSelectedPreset() {
        TempPreset.Preset preset = null;
        if (dataLiveData != null && dataLiveData.getValue() != null) {
            ValveMts960 mts960 = dataLiveData.getValue();
            TempPreset tempPreset = mts960.getTempPresetList();
            if (tempPreset != null) {
                String tip = mts960.getTip();
                List<TempPreset.Preset> presets = tempPreset.getPresets();
                if (!TextUtils.isEmpty(tip) && presets != null && !presets.isEmpty()) {
                    for (TempPreset.Preset p : presets) {
                        if (TextUtils.equals(tip, p.tid)) {
                            preset = p;
                            break;
                        }
                    }
                }
            }
        }
        return preset;
    }

    /**
     * Requests the preset list for the current uuid and posts any failure as a message; the
     * success callback is empty, so this method itself does not store the result.
     */
    public void loadTempPresetList() {
        Mts960Repository.getInstance().fetchTempPresets(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<TempPreset>() {
                    @Override
                    public void onFailure(int code, String message) {
                        postMessage(message);
                    }

                    @Override
                    public void onSuccess(TempPreset tempPreset) {
                    }
                });
    }

    /**
     * Maps the three built-in tids to localized strings and shows a custom preset's own name; with
     * no selected preset, the comfort label is returned.
     */
    public String getPresetLabel() {
        String label = BaseApplication.getContext().getString(R.string.preset_comfort);
        TempPreset.Preset preset = getSelectedPreset();
        if (preset != null) {
            if (TextUtils.equals("comfort", preset.tid)) {
                label = BaseApplication.getContext().getString(R.string.preset_comfort);
            } else if (TextUtils.equals("sleep", preset.tid)) {
                label = BaseApplication.getContext().getString(R.string.preset_sleep);
            } else if (TextUtils.equals("economy", preset.tid)) {
                label = BaseApplication.getContext().getString(R.string.preset_economy);
            } else {
                label = preset.name;
            }
        }
        return label;
    }

    /**
     * Uses the same mapping as getPresetLabel but for icons, with isBack choosing the back variant
     * of each pair. A tid outside the three built-ins gets the custom icon, and no selection gets
     * the comfort icon.
     */
    public int getIconRes(boolean isBack) {
        int iconRes = isBack ? R.drawable.ic_preset_comfort_back : R.drawable.ic_preset_comfort;
        TempPreset.Preset preset = getSelectedPreset();
        if (preset != null) {
            if (TextUtils.equals("comfort", preset.tid)) {
                iconRes = isBack ? R.drawable.ic_preset_comfort_back : R.drawable.ic_preset_comfort;
            } else if (TextUtils.equals("sleep", preset.tid)) {
                iconRes = isBack ? R.drawable.ic_preset_sleep_back : R.drawable.ic_preset_sleep;
            } else if (TextUtils.equals("economy", preset.tid)) {
                iconRes = isBack ? R.drawable.ic_preset_economy_back : R.drawable.ic_preset_economy;
            } else {
                iconRes = isBack ? R.drawable.ic_preset_custom_back : R.drawable.ic_preset_custom;
            }
        }
        return iconRes;
    }

    /**
     * Works from a tid passed in rather than from the selection, so it can style any preset in a
     * list; a null or unknown tid gets the custom background.
     */
    public int getPresetBgRes(String tid) {
        int bg = R.drawable.bg_preset_custom;
        if (TextUtils.equals("comfort", tid)) {
            bg = R.drawable.bg_preset_comfort;
        } else if (TextUtils.equals("sleep", tid)) {
            bg = R.drawable.bg_preset_sleep;
        } else if (TextUtils.equals("economy", tid)) {
            bg = R.drawable.bg_preset_economy;
        } else {
            bg = R.drawable.bg_preset_custom;
        }
        return bg;
    }

    /**
     * Sends only channel 0 and the new mode and sets no target temperature. The guards run in
     * order: a missing device or device uuid does nothing, offline posts true to the empty-state
     * live data, online status 3 posts true to the loading live data, and a missing or unchanged
     * current mode sends nothing.
     */
    public void setWorkMode(int workMode) {
        if (dataLiveData != null && dataLiveData.getValue() != null) {
            if (TextUtils.isEmpty(dataLiveData.getValue().uuid)) return;
            final ValveMts960 mts960 = dataLiveData.getValue();
            if (!DeviceUtils.isOnline(mts960)) {
                getEmptyLiveData().postValue(true);
                return;
            }
            if (mts960.getOnlineStatus() == 3) {
                getLoading().postValue(true);
                return;
            }
            if (mts960.getThermostatModeB() == null) return;
            int oldMode = mts960.getThermostatModeB().getMode();
            if (oldMode == workMode) {
                return;
            }
            ThermostatModeB modeB = new ThermostatModeB();
            modeB.setChannel(0);
            modeB.setMode(workMode);
            Mts960Repository.getInstance().sendThermostatModeB(uuid, modeB, loadingListener)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        @Override
                        public void onFailure(int code, String message) {
                            postMessage(message);
                        }

                        @Override
                        public void onSuccess(Void aVoid) {
                            // Clearing the selection makes isPresetActive report false.
                            // updateDevice then notifyDeviceChanged store the edited device and
                            // announce it for this uuid.
                            mts960.setTipIsSelect(false);
                            DeviceRepository.getInstance().updateDevice(mts960);
                            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
                        }
                    });
        }
    }

    /**
     * Always sends mode 1 with the given target, so setting a temperature also switches the mode
     * to 1 whatever it was before. It uses the same guards as setWorkMode, except that an
     * unchanged value is still sent.
     */
    public void setTargetTemp(int temp) {
        if (dataLiveData != null && dataLiveData.getValue() != null) {
            if (TextUtils.isEmpty(dataLiveData.getValue().uuid)) return;
            final ValveMts960 mts960 = dataLiveData.getValue();
            if (!DeviceUtils.isOnline(mts960)) {
                getEmptyLiveData().postValue(true);
                return;
            }
            if (mts960.getOnlineStatus() == 3) {
                getLoading().postValue(true);
                return;
            }
            if (mts960.getThermostatModeB() == null) return;
            ThermostatModeB modeB = new ThermostatModeB();
            modeB.setChannel(0);
            modeB.setTargetTemp(temp);
            modeB.setMode(1);
            Mts960Repository.getInstance().sendThermostatModeB(uuid, modeB, loadingListener)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        @Override
                        public void onFailure(int code, String message) {
                            postMessage(message);
                        }

                        @Override
                        public void onSuccess(Void aVoid) {
                            // A temperature set this way clears the tip selection, so
                            // isPresetActive stays false until setTempWithTip runs.
                            mts960.setTipIsSelect(false);
                            DeviceRepository.getInstance().updateDevice(mts960);
                            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
                        }
                    });
        }
    }

    /**
     * Works like setTargetTemp but ties the temperature to a preset tid. The cast drops the
     * fraction, so 21.7 is sent as 21. The guard checks the view model's uuid field rather than
     * the device's uuid.
     */
    public void setTempWithTip(float temp, final String tid) {
        if (dataLiveData != null && dataLiveData.getValue() != null) {
            if (TextUtils.isEmpty(uuid)) return;
            final ValveMts960 mts960 = dataLiveData.getValue();
            if (!DeviceUtils.isOnline(mts960)) {
                getEmptyLiveData().postValue(true);
                return;
            }
            if (mts960.getOnlineStatus() == 3) {
                getLoading().postValue(true);
                return;
            }
            if (mts960.getThermostatModeB() == null) return;
            ThermostatModeB modeB = new ThermostatModeB();
            modeB.setChannel(0);
            modeB.setTargetTemp((int) temp);
            modeB.setMode(1);
            Mts960Repository.getInstance().sendThermostatModeB(uuid, modeB, loadingListener)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        @Override
                        public void onFailure(int code, String message) {
                            postMessage(message);
                        }

                        @Override
                        public void onSuccess(Void aVoid) {
                            // Recording the tid and marking it selected lets getSelectedPreset
                            // find this preset, and lets isPresetActive return true while the
                            // target still equals its temperature. Both are set only after the
                            // send succeeds, so a failed send keeps the previous selection.
                            mts960.setTip(tid);
                            mts960.setTipIsSelect(true);
                            DeviceRepository.getInstance().updateDevice(mts960);
                            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
                        }
                    });
        }
    }

    /**
     * Returns Void so it can serve as a map step in subscribeData. Once a control range has
     * loaded, it fetches presets only when the cached device has none; a null range skips the
     * check, and the fetch result is not used here.
     */
    private Void loadPresetsIfMissing(ControlRange controlRange) {
        if (controlRange == null) return null;
        ValveMts960 thermostat = dataLiveData.getValue();
        if (thermostat != null) {
            TempPreset tempPresetList = thermostat.getTempPresetList();
            if (tempPresetList == null || tempPresetList.getPresets() == null || tempPresetList.getPresets().isEmpty()) {
                Mts960Repository.getInstance().fetchTempPresets(uuid)
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .subscribe(new SimpleAwesomeSubscriber<>());
            }
        }
        return null;
    }

    /**
     * Also a map step that returns null. Mode 2 triggers a schedule fetch, and working state 2
     * triggers a second mode fetch without the loading listener; both can run for the same value.
     */
    @Nullable
    private Void loadModeSettings(ThermostatModeB thermostatModeB) {
        if (thermostatModeB != null) {
            if (thermostatModeB.getMode() == 2) {
                Mts960Repository.getInstance().fetchSchedule(uuid)
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .subscribe(new SimpleAwesomeSubscriber<>());
            }
            if (thermostatModeB.getWorking() == 2) {
                Mts960Repository.getInstance().fetchThermostatModeB(uuid, null)
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .subscribe(new SimpleAwesomeSubscriber<>());
            }
        }
        return null;
    }


    /**
     * Each request has its own onErrorReturn, so a failing request becomes a null item instead of
     * an error on the combined stream, while the other requests keep their own results. Every
     * request reads the uuid field that onDataLoaded sets.
     */
    public void subscribeData() {
        RxUtils.concatObservables(
                Mts960Repository.getInstance().fetchThermostatModeB(uuid, loadingListener)
                        .map(v -> loadModeSettings(v)) //load data depending on mode and working state
                        .onErrorReturn(e -> onModeError(e)),
                Mts960Repository.getInstance().fetchTempUnit(uuid)
                        .map(v -> onTempUnitLoaded(v))
                        .onErrorReturn(e -> onTempUnitError(e)),
                Mts960Repository.getInstance().fetchControlRange(uuid)
                        .map(v -> loadPresetsIfMissing(v)) //load presets if none are present
                        .onErrorReturn(e -> onControlRangeError(e)),
                Mts960Repository.getInstance().fetchAlarmConfig(uuid)
                        .map(v -> onAlarmConfigLoaded(v))
                        .onErrorReturn(e -> onAlarmConfigError(e)),
                loadWeather(uuid)
                        .map(v -> onWeatherLoaded(v))
                        .onErrorReturn(e -> onWeatherError(e))

        ).compose(SchedulersCompat.jobExecutorTransformerOf()).subscribe(new SimpleAwesomeSubscriber<>());
    }

    /**
     * This handler and the ones below only turn each result or error into Void for the combined
     * stream, and their values are dropped.
     */
    private static Void onModeError(Throwable throwable) {
        return null;
    }

    private static Void onTempUnitLoaded(TempUnit tempUnit) {
        return null;
    }

    private static Void onTempUnitError(Throwable throwable) {
        return null;
    }

    private static Void onControlRangeError(Throwable throwable) {
        return null;
    }

    private static Void onAlarmConfigLoaded(AlarmConfig alarmConfig) {
        return null;
    }

    private static Void onAlarmConfigError(Throwable throwable) {
        return null;
    }

    private static Void onWeatherLoaded(Weather weather) {
        return null;
    }

    private static Void onWeatherError(Throwable throwable) {
        return null;
    }

    /**
     * Weather needs a stored device position. If the device is unknown, has no position, or has a
     * coordinate of exactly 0, this fetches the position instead and emits a null Weather, so that
     * call requests no weather. Otherwise it passes longitude before latitude, and a stored
     * latitude of 52520000 becomes 52.52.
     */
    public Observable<Weather> loadWeather(String uuid) {
        final OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        Position position = (device == null) ? null : device.position;
        if (position == null || position.getLatitude() == 0 || position.getLongitude() == 0) {
            return DeviceRepository.getInstance().fetchPosition(uuid)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .map(locationInfo -> toEmptyWeather(locationInfo));
        }
        // coordinates are stored as millionths of a degree
        return WeatherRepository.getInstance().fetchWeather(uuid, position.getLongitude() / (1000f * 1000f),
                        position.getLatitude() / (1000f * 1000f))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(weather -> saveWeather(device, uuid, weather));
    }

    /**
     * Mapping the fetched position to null makes the fallback branch fit the Observable<Weather>
     * return type.
     */
    private static Weather toEmptyWeather(Position locationInfo) {
        return null;
    }

    /**
     * Stores the weather on the device that was read before the request and announces the change.
     * A null weather, or a device that is not a ValveMts960, is ignored.
     */
    private static void saveWeather(OriginDevice device, String uuid, Weather weather) {
        if (weather != null) {
            if (device instanceof ValveMts960) {
                ValveMts960 ms = (ValveMts960) device;
                ms.setWeather(weather);
                DeviceRepository.getInstance().updateDevice(ms);
                DeviceRepository.getInstance().notifyDeviceChanged(uuid);
            }
        }
    }

    /**
     * The uuid must be set here before subscribeData, because every request there reads this
     * field.
     */
    @Override
    protected void onDataLoaded(ValveMts960 device) {
        uuid = device.uuid;
        // Dropping the old subscription first keeps a repeated delivery from leaving two observers
        // that both post into dataLiveData.
        if (deviceSubscription != null) {
            deviceSubscription.unsubscribe();
        }
        deviceSubscription = MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(device.getUuid())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onSuccess(OriginDevice device) {
                        // The cast assumes the repository emits a ValveMts960 for this uuid.
                        ValveMts960 mts960 = (ValveMts960) device;
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - createTime >= 5000) {
                            dataLiveData.postValue(mts960);
                        }
                    }

                    // Errors on the update stream are ignored, so dataLiveData keeps the last
                    // device posted.
                    @Override
                    public void onFailure(int code, String message) {

                    }
                });

        if (firstLoad) {
            subscribeData();

            firstLoad = false;
        }
    }

    /**
     * Releases the device subscription when the view model is cleared; one-off requests started
     * elsewhere are not tracked and are not cancelled here.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (deviceSubscription != null) {
            deviceSubscription.unsubscribe();
            deviceSubscription = null;
        }
    }
}
