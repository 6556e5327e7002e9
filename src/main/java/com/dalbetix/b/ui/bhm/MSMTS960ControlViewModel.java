/*
 * Drives a thermostat control screen for a ValveMts960 device in one of three control types. In
 * TYPE_DEVICE it sends mode, power, temperature and timer commands to the device. In TYPE_SCENE
 * and TYPE_AUTOMATION it only edits an MSMTS960ControlBean, which saveSceneData later writes into
 * the scene action and buildAutomationJson turns into an automation request. The bean is built by
 * the create*Bean methods from the cached device (plus the saved action for scenes), kept current
 * by the device observer registered in setup, and published through applyBean to a LiveData the UI
 * watches. After a preset, mode or target-temperature command succeeds, the cached device is
 * updated and a change notification is issued. For scenes, createSceneBean records the action JSON
 * so hasSceneChanged can compare it with what the bean would now produce.
 */
package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.PackageFactory;
import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.scene.phase2.MSSceneRepository;
import com.dalbetix.b.ui.base.control.ControlAutomationUtils;
import com.dalbetix.b.ui.base.control.MSBaseControlViewModel;
import com.dalbetix.data.WeatherRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ThermostatTimer;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.system.Position;
import com.dalbetix.model.scene.DeviceSceneAction;
import com.dalbetix.model.scene.SceneAction;
import com.dalbetix.model.scene.SceneCmd;
import com.dalbetix.model.weather.Weather;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.OnVoidCallback;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MSMTS960ControlViewModel extends MSBaseControlViewModel<MSMTS960ControlBean> {
    /**
     * Baseline JSON of the scene action, captured in createSceneBean and compared in
     * hasSceneChanged; while it stays empty, hasSceneChanged reports no change.
     */
    private String sceneJson = "";
    /**
     * Set once a timer fetch succeeds, either in refreshAllDetails (mode 3) or in refreshTimer,
     * and then makes refreshTimer return early; nothing in this class sets it back to false.
     */
    private boolean scheduleLoaded = false;

    /**
     * Set only when loadTempPresets succeeds, so a failed fetch leaves it false and the next call
     * retries.
     */
    public boolean presetsLoaded = false;
    /**
     * Created lazily by its getter; applyBean posts every bean here, and the command methods read
     * its current value to decide whether the device is ready.
     */
    private MutableLiveData<MSMTS960ControlBean> controlBeanLiveData;
    /**
     * Created lazily by its getter; isDeviceReady posts true here when the device reports online
     * status 3.
     */
    private MutableLiveData<Boolean> offlineState;

    /**
     * Refreshes mode, timer, unit, range, alarm and weather details in one combined request.
     */
    public void refreshAllDetails() {
        // Devices of any other type make the whole refresh a no-op.
        OriginDevice device = MSDeviceCommonRepository.getInstance().getDevice(getDeviceId());
        if (!(device instanceof ValveMts960)) {
            return;
        }
        ValveMts960 mts960 = (ValveMts960) device;
        ThermostatModeB mode = mts960.getThermostatModeB();

        // the timer is only queried in mode 3
        Observable<?> timerStep = Observable.just(null);
        if (mode != null && mode.getMode() != null && mode.getMode() == 3) {
            timerStep = Mts960Repository.getInstance().fetchThermostatTimer(getDeviceId(), null)
                    .map(timer -> null)
                    .doOnNext(v -> scheduleLoaded = true)
                    .onErrorReturn(e -> null);
        }

        // Each step maps its result to null and turns its own error into a null item, so one
        // failed fetch emits a value instead of an error into the combined chain. Only the mode
        // step passes the loading listener; the other fetches run without it.
        RxUtils.concatObservables(
                Mts960Repository.getInstance().fetchThermostatModeB(getDeviceId(), getLoadingListener())
                        .map(modeC -> {
                            // Decides follow-up fetches from the freshly loaded mode: a schedule
                            // in mode 2, or a repeat of the mode fetch while working is 2.
                            onThermostatModeLoaded(modeC);
                            return null;
                        })
                        .onErrorReturn(e -> null),
                timerStep,
                Mts960Repository.getInstance().fetchTempUnit(getDeviceId())
                        .map(tempUnit -> null)
                        .onErrorReturn(e -> null),
                Mts960Repository.getInstance().fetchControlRange(getDeviceId())
                        .map(range -> {
                            // The range response is used only as the trigger for fetching missing
                            // presets; its value is not stored here.
                            loadTempPresetsIfMissing(mts960, range);
                            return null;
                        })
                        .onErrorReturn(e -> null),
                Mts960Repository.getInstance().fetchAlarmConfig(getDeviceId())
                        .map(alarm -> null)
                        .onErrorReturn(e -> null),
                loadWeather(getDeviceId())
                        .map(weather -> null)
                        .onErrorReturn(e -> null)
        ).compose(SchedulersCompat.jobExecutorTransformerOf()).subscribe(new SimpleAwesomeSubscriber<>());
    }

    /**
     * Returns Void so it fits inside an Rx map; both follow-up fetches are fire-and-forget
     * subscriptions with no result handling here.
     */
    private Void onThermostatModeLoaded(ThermostatModeB modeB) {
        if (modeB != null) {
            // getMode and getWorking are compared to int here, so both are unboxed.
            if (modeB.getMode() == 2) {
                Mts960Repository.getInstance().fetchSchedule(getDeviceId())
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .subscribe(new SimpleAwesomeSubscriber<>());
            }
            // The repeated mode fetch runs without a loading listener and without re-entering this
            // method, so it happens at most once per loaded mode.
            if (modeB.getWorking() == 2) {
                Mts960Repository.getInstance().fetchThermostatModeB(getDeviceId(), null)
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .subscribe(new SimpleAwesomeSubscriber<>());
            }
        }
        return null;
    }

    private void onTimerLoaded(ThermostatTimer thermostatTimer) {
        scheduleLoaded = true;
    }

    /**
     * Also returns Void to be used inside a map. Presets are fetched only when a control range
     * arrived and the device has no preset list, a null preset list or an empty one.
     */
    private Void loadTempPresetsIfMissing(
            ValveMts960 mts960, ControlRange controlRange) {
        if (controlRange != null
                && (mts960.getTempPresetList() == null || mts960.getTempPresetList().getPresets() == null
                || mts960.getTempPresetList().getPresets().isEmpty())) {
            Mts960Repository.getInstance().fetchTempPresets(getDeviceId())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new SimpleAwesomeSubscriber<>());
        }
        return null;
    }

    /**
     * Fetches the device timer at most until one fetch succeeds; later calls do nothing because
     * scheduleLoaded stays true.
     */
    public void refreshTimer() {
        if (scheduleLoaded) {
            return;
        }
        // Re-posts the current bean before the fetch starts, so observers receive the existing
        // state even though the timer result itself is not copied into the bean here.
        applyBean(getControlBean());
        // The success flag is set in doOnNext, before the subscriber runs; errors skip it and only
        // surface as a posted message.
        Mts960Repository.getInstance().fetchThermostatTimer(getDeviceId(), getLoadingListener())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(timer -> onTimerLoaded(timer))
                .subscribe(new AwesomeSubscriber<ThermostatTimer>() {
                    @Override
                    public void onSuccess(ThermostatTimer value) {
                    }

                    @Override
                    public void onFailure(int e, String errMsg) {
                        postMessage(errMsg);
                    }
                });
    }

    /**
     * Lazy creation means the first caller, UI or isDeviceReady, creates the LiveData.
     */
    public MutableLiveData<Boolean> getOfflineState() {
        if (offlineState == null) {
            offlineState = new MutableLiveData<>();
        }
        return offlineState;
    }

    /**
     * Lazy creation keeps applyBean and the device-type guards working whichever is called first.
     */
    public MutableLiveData<MSMTS960ControlBean> getControlBeanLiveData() {
        if (controlBeanLiveData == null) {
            controlBeanLiveData = new MutableLiveData<>();
        }
        return controlBeanLiveData;
    }

    /**
     * Unlike loadTempPresetsIfMissing, this ignores whether presets are already cached and relies
     * only on the flag; failures are silent.
     */
    public void loadTempPresets() {
        if (presetsLoaded) {
            return;
        }
        Mts960Repository.getInstance().fetchTempPresets(getDeviceId())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<TempPreset>() {
                    @Override
                    public void onSuccess(TempPreset value) {
                        presetsLoaded = true;
                    }

                    @Override
                    public void onFailure(int e, String errMsg) {

                    }
                });
    }

    /**
     * Looks the id up in the device's preset list and chooses an icon from the preset's tid: the
     * three built-in tids get their own icons, any other found preset gets the custom icon. The
     * enable flag picks the "_back" variant of each pair.
     */
    public int getPresetIconRes(boolean enable, String tid) {
        TempPreset.Preset preset = findPresetById(tid);
        if (preset != null) {
            if (TextUtils.equals("comfort", preset.tid)) {
                return enable ? R.drawable.ic_preset_comfort_back : R.drawable.ic_preset_comfort;
            } else if (TextUtils.equals("sleep", preset.tid)) {
                return enable ? R.drawable.ic_preset_sleep_back : R.drawable.ic_preset_sleep;
            } else if (TextUtils.equals("economy", preset.tid)) {
                return enable ? R.drawable.ic_preset_economy_back : R.drawable.ic_preset_economy;
            } else {
                return enable ? R.drawable.ic_preset_custom_back : R.drawable.ic_preset_custom;
            }
        }
        // An id that is null, empty or not in the list falls back to the comfort icon, not the
        // custom one.
        return enable ? R.drawable.ic_preset_comfort_back : R.drawable.ic_preset_comfort;
    }

    /**
     * Returns a localized string for the built-in tids and the preset's own name for custom
     * presets; an id not found in the list yields the comfort string, as the default set above is
     * kept.
     */
    public String getPresetName(String tid) {
        String presetName = BaseApplication.getContext().getString(R.string.stage_comfort);
        TempPreset.Preset preset = findPresetById(tid);
        if (preset != null) {
            if (TextUtils.equals("comfort", preset.tid)) {
                presetName = BaseApplication.getContext().getString(R.string.stage_comfort);
            } else if (TextUtils.equals("sleep", preset.tid)) {
                presetName = BaseApplication.getContext().getString(R.string.stage_sleep);
            } else if (TextUtils.equals("economy", preset.tid)) {
                presetName = BaseApplication.getContext().getString(R.string.stage_economy);
            } else {
                // Only custom presets use the stored name, so a null name here is returned as is.
                presetName = preset.name;
            }
        }
        return presetName;
    }

    /**
     * Matches the tid directly without looking it up in the preset list, so any unknown, null or
     * empty tid gets the custom badge, whereas getPresetIconRes and getPresetName fall back to
     * comfort.
     */
    public int getPresetBadgeRes(String tid) {
        if (TextUtils.equals("comfort", tid)) {
            return R.drawable.bg_preset_comfort;
        } else if (TextUtils.equals("sleep", tid)) {
            return R.drawable.bg_preset_sleep;
        } else if (TextUtils.equals("economy", tid)) {
            return R.drawable.bg_preset_economy;
        } else {
            return R.drawable.bg_preset_custom;
        }
    }

    /**
     * Returns null when the device is not cached; a cached device of another type gets an empty
     * bean. Otherwise the bean carries the same values as createDeviceBean.
     */
    @Override
    protected MSMTS960ControlBean createBean() {
        MSMTS960ControlBean controlBean = new MSMTS960ControlBean();
        OriginDevice device = MSDeviceCommonRepository.getInstance().getDevice(getDeviceId());
        if (device == null) {
            return null;
        }
        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            ThermostatModeB modeB = mts960.getThermostatModeB();
            if (modeB != null) {
                // Bean fields are reused for mode values: min value holds the mode, max value the
                // state, step value on/off, hysteresis the target temperature, target temp the
                // current temperature, offset the working value and current temp the sensor
                // status. The rest of the class reads the bean with this mapping.
                controlBean.setMinValue(modeB.getMode());
                controlBean.setMaxValue(modeB.getState());
                controlBean.setStepValue(modeB.getOnoff());
                controlBean.setHysteresis(modeB.getTargetTemp());
                controlBean.setTargetTemp(modeB.getCurrentTemp());
                controlBean.setOffset(modeB.getWorking());
                controlBean.setCurrentTemp(modeB.getSensorStatus());
            }
            controlBean.setLabel(mts960.devName);
            controlBean.setTempUnit(mts960.getTempUnit());
            controlBean.setTempPreset(mts960.getTempPresetList());
            controlBean.setRemark(mts960.getTip());
            // The timezone is dereferenced through system and time without null checks.
            controlBean.setTitle(mts960.system.time.timezone);
            controlBean.setSchedule(mts960.getSchedule());
            controlBean.setControlRange(mts960.getControlRange());
            controlBean.setCompressorDelay(mts960.getCompressorDelay());
            controlBean.setAlarmConfig(mts960.getAlarmConfig());
            controlBean.setWeather(mts960.getWeather());
            controlBean.setThermostatTimer(mts960.getThermostatTimer());
        }
        return controlBean;
    }

    /**
     * Emits the weather for the device's stored position, or, when no usable position is stored,
     * fetches the position and emits null instead.
     */
    public Observable<Weather> loadWeather(String deviceId) {
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(deviceId);
        Position position = originDevice == null ? null : originDevice.position;
        // A coordinate of exactly 0 on either axis counts as no position, as does a device missing
        // from DeviceRepository.
        if (position == null || position.getLongitude() == 0 || position.getLatitude() == 0) {
            // without a usable position, fetch the position instead of the weather
            return DeviceRepository.getInstance().fetchPosition(deviceId).compose(SchedulersCompat.jobExecutorTransformerOf()).map(pos -> null);
        } else {
            // Stored coordinates are divided by one million, so a stored 121473701 is passed as
            // 121.473701; longitude goes before latitude in the call.
            return WeatherRepository.getInstance().fetchWeather(deviceId, position.getLongitude() / 1E6F, position.getLatitude() / 1E6F)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .doOnNext(weather -> {
                        // Caches the weather on the device and notifies observers, so beans built
                        // later pick it up through getWeather(). The device is read again here: the
                        // one read above may have been replaced meanwhile (a list refresh), and
                        // saving it back would undo the newer state.
                        OriginDevice current = DeviceRepository.getInstance().getDevice(deviceId);
                        if (weather != null && current instanceof ValveMts960) {
                            ValveMts960 mts960 = (ValveMts960) current;
                            mts960.setWeather(weather);
                            DeviceRepository.getInstance().updateDevice(mts960);
                            DeviceRepository.getInstance().notifyDeviceChanged(deviceId);
                        }
                    });
        }
    }

    /**
     * After base setup, follows the device (the cached one, then each change) and fills the bean
     * from it. Only TYPE_DEVICE copies the live state; the other types keep their scene or
     * automation values and only refresh the preset list.
     */
    @Override
    public void setup(String deviceId, int type) {
        super.setup(deviceId, type);

        // Emits the cached device first and then each change; work runs on the job executor and
        // the bean is updated on the main thread.
        addSubscription(MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(deviceId)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onSuccess(OriginDevice value) {
                        // Null emissions are skipped without touching the bean.
                        if (value == null) {
                            return;
                        }
                        MSMTS960ControlBean controlBean = getControlBean();
                        if (value instanceof ValveMts960) {
                            ValveMts960 mts960 = (ValveMts960) value;

                            // For scene and automation screens the bean holds values being edited,
                            // so live device state must not overwrite them.
                            if (type == MSBaseControlViewModel.TYPE_DEVICE) {
                                ThermostatModeB modeB = mts960.getThermostatModeB();
                                if (modeB != null) {
                                    controlBean.setMinValue(modeB.getMode());
                                    controlBean.setMaxValue(modeB.getState());
                                    controlBean.setStepValue(modeB.getOnoff());
                                    controlBean.setHysteresis(modeB.getTargetTemp());
                                    controlBean.setTargetTemp(modeB.getCurrentTemp());
                                    controlBean.setOffset(modeB.getWorking());
                                    controlBean.setCurrentTemp(modeB.getSensorStatus());
                                }
                                controlBean.setLabel(mts960.devName);
                                controlBean.setTempUnit(mts960.getTempUnit());
                                controlBean.setRemark(mts960.getTip());
                                controlBean.setTitle(mts960.system.time.timezone);
                                controlBean.setSchedule(mts960.getSchedule());
                                controlBean.setControlRange(mts960.getControlRange());
                                controlBean.setCompressorDelay(mts960.getCompressorDelay());
                                controlBean.setAlarmConfig(mts960.getAlarmConfig());
                                controlBean.setWeather(mts960.getWeather());
                                controlBean.setThermostatTimer(mts960.getThermostatTimer());

                                // Marks the bean enabled only while the selected preset still
                                // matches the device's target temperature; see isPresetActive.
                                controlBean.setEnabled(isPresetActive(mts960));
                            }
                            // The preset list is refreshed for every control type so preset names
                            // and icons stay current.
                            controlBean.setTempPreset(mts960.getTempPresetList());
                        }
                        // Posted for every non-null device, including devices of another type,
                        // whose bean is left unchanged.
                        applyBean(controlBean);
                    }

                    @Override
                    public void onFailure(int e, String errMsg) {

                    }
                }));
    }

    /**
     * True only when the device's tip names a preset in the cached list, tipIsSelect is true and
     * the target temperature equals that preset's temperature. Example: tip "sleep" with
     * temperature 18, tipIsSelect true, target 18 gives true; a target of 19 gives false.
     */
    public boolean isPresetActive(OriginDevice value) {
        if (value instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) value;
            final ThermostatModeB modeB = mts960.getThermostatModeB();
            TempPreset.Preset preset = findPresetById(mts960.getTip());
            // Null checks precede the unboxing of tipIsSelect and the target temperature, so
            // missing values yield false instead of an exception.
            return preset != null && modeB != null
                    && mts960.getTipIsSelect() != null && mts960.getTipIsSelect()
                    && modeB.getTargetTemp() != null && preset.temperature == modeB.getTargetTemp();
        }
        return false;
    }

    /**
     * Rebuilds the action from the baseline JSON, replaces its first channel's mode list with the
     * bean's values and compares the serialized result with the baseline text; any textual
     * difference counts as a change.
     */
    @Override
    protected boolean hasSceneChanged() {
        // action loaded values
        DeviceSceneAction action = null;
        // The baseline is read as a list of scene commands, and only the first command's payload
        // is used.
        if (!TextUtils.isEmpty(sceneJson)) {
            List<SceneCmd> cmds = JSON.parseArray(sceneJson, SceneCmd.class);
            if (cmds != null && !cmds.isEmpty()) {
                List<SceneAction> sceneActions = new ArrayList<>();
                // The payload's modeB entry is itself a JSON array string and is parsed a second
                // time into ThermostatModeB objects.
                JSONObject payload = cmds.get(0).payload;
                String modeB = payload.getString("modeB");
                SceneAction sceneAction = new SceneAction(getDeviceId(), "", 0, 0);
                if (!TextUtils.isEmpty(modeB)) {
                    List<ThermostatModeB> modeBS = JSON.parseArray(modeB, ThermostatModeB.class);
                    if (modeBS != null && !modeBS.isEmpty()) {
                        ThermostatModeB mode = modeBS.get(0);
                        if (mode != null) {
                            Integer onoff = mode.getOnoff();
                            // The channel action is 1 only when the first mode entry's on/off is
                            // exactly 1; null or any other value gives 0.
                            sceneAction.setAction(onoff != null && onoff == 1 ? 1 : 0);
                        }
                        sceneAction.setModeB(modeBS);
                    }
                }
                sceneActions.add(sceneAction);
                action = new DeviceSceneAction();
                action.setChannels(sceneActions);
            }
        }

        // Without a baseline or a parsed channel there is nothing to compare, so the scene counts
        // as unchanged.
        if (action == null || action.getChannelAction(0) == null) {
            return false;
        }
        SceneAction loadedAction = action.getChannelAction(0);

        // read action control bean values
        List<ThermostatModeB> pendingModeB = new ArrayList<>();
        // Only fields with a value in the bean are set, so null bean fields are left unset in the
        // rebuilt mode.
        ThermostatModeB mode = new ThermostatModeB();
        MSMTS960ControlBean bean = getControlBean();
        if (bean.getMinValue() != null) {
            mode.setMode(bean.getMinValue());
        }
        if (bean.getStepValue() != null) {
            mode.setOnoff(bean.getStepValue());
        }
        if (bean.getHysteresis() != null) {
            mode.setTargetTemp(bean.getHysteresis());
        }
        List<ThermostatModeB> loadedModeB = loadedAction.getModeB();
        // Working is carried over only when the baseline entry had a working value; otherwise the
        // rebuilt mode would have a field the baseline lacks and always compare as changed.
        if (bean.getOffset() != null && loadedModeB != null && !loadedModeB.isEmpty()
                && loadedModeB.get(0) != null && loadedModeB.get(0).getWorking() != null) {
            mode.setWorking(bean.getOffset());
        }
        pendingModeB.add(mode);
        loadedAction.setModeB(pendingModeB);
        // Same on/off rule as above: action 1 only for on/off 1.
        loadedAction.setAction(bean.getStepValue() != null && bean.getStepValue() == 1 ? 1 : 0);
        String pending = action.getJSON().toJSONString();

        // Plain string equality, so field order and presence in the serialized JSON both matter.
        return !sceneJson.equals(pending);
    }

    /**
     * Writes the bean into the first channel of the action held by MSSceneRepository, replacing
     * its mode list; with no action or no first channel nothing is written.
     */
    @Override
    protected void saveSceneData() {
        // The action is modified in place in the repository; nothing is returned or posted.
        DeviceSceneAction deviceSceneAction = MSSceneRepository.getInstance().getAction();
        if (deviceSceneAction == null) {
            return;
        }
        if (deviceSceneAction.getChannelAction(0) != null) {
            SceneAction sceneAction = deviceSceneAction.getChannelAction(0);
            List<ThermostatModeB> pendingModeB = new ArrayList<>();
            ThermostatModeB mode = new ThermostatModeB();
            MSMTS960ControlBean bean = getControlBean();
            // Unlike hasSceneChanged, nulls get defaults here: on/off 1, mode 1, target
            // temperature 0; working is never written.
            if (bean.getStepValue() != null) {
                mode.setOnoff(bean.getStepValue());
            } else {
                mode.setOnoff(1);
            }
            if (bean.getMinValue() != null) {
                mode.setMode(bean.getMinValue());
            } else {
                mode.setMode(1);
            }
            if (bean.getHysteresis() != null) {
                mode.setTargetTemp(bean.getHysteresis());
            } else {
                mode.setTargetTemp(0);
            }
            pendingModeB.add(mode);
            sceneAction.setModeB(pendingModeB);
            // The channel action is 1 only when the bean's on/off is exactly 1.
            sceneAction.setAction(bean.getStepValue() != null && bean.getStepValue() == 1 ? 1 : 0);
        }
    }

    /**
     * In TYPE_DEVICE sends the preset temperature as a mode-1 target and, on success, marks the
     * preset as selected on the cached device; in scene and automation types it only updates the
     * bean.
     */
    public void setPresetTemp(float temp, String tid) {
        if (getControlType() == MSBaseControlViewModel.TYPE_DEVICE) {
            // Returns silently when the device id is empty, the device is missing or unusable, or
            // no bean has been published yet; isDeviceReady may post empty or offline state on the
            // way.
            if (!isDeviceReady() || getControlBeanLiveData() == null || getControlBeanLiveData().getValue() == null) {
                return;
            }

            ThermostatModeB modeB = new ThermostatModeB();
            modeB.setChannel(0);
            // The float is truncated by the cast, so 21.7 is sent as 21.
            modeB.setTargetTemp((int) temp);
            modeB.setMode(1);

            Mts960Repository.getInstance().sendThermostatModeB(getDeviceId(), modeB, getLoadingListener())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void value) {
                            // The cached device is read again after the reply; setting tip and
                            // tipIsSelect and then notifying lets isPresetActive report this
                            // preset as active.
                            OriginDevice originDevice = DeviceRepository.getInstance().getDevice(getDeviceId());
                            if (originDevice instanceof ValveMts960) {
                                ValveMts960 mts960 = (ValveMts960) originDevice;
                                mts960.setTip(tid);
                                mts960.setTipIsSelect(true);
                                DeviceRepository.getInstance().updateDevice(mts960);
                                DeviceRepository.getInstance().notifyDeviceChanged(getDeviceId());
                            }
                        }

                        @Override
                        public void onFailure(int e, String errMsg) {
                            postMessage(errMsg);
                        }

                    });
        } else if (getControlType() == MSBaseControlViewModel.TYPE_SCENE || getControlType() == MSBaseControlViewModel.TYPE_AUTOMATION) {
            // The preset id goes into the remark and enabled is set, mirroring what the device
            // path records as tip and selection.
            MSMTS960ControlBean bean = getControlBean();
            bean.setHysteresis((int) temp);
            bean.setMinValue(1);
            bean.setRemark(tid);
            bean.setEnabled(true);
            applyBean(bean);
        }
    }

    /**
     * Changes only the mode; both paths do nothing when the current mode is unknown or already
     * equals the requested one.
     */
    public void setMode(int mode) {
        if (getControlType() == MSBaseControlViewModel.TYPE_DEVICE) {
            if (!isDeviceReady() || getControlBeanLiveData() == null || getControlBeanLiveData().getValue() == null) {
                return;
            }

            // The current mode comes from the published bean, not from the cached device.
            Integer modeVal = getControlBeanLiveData().getValue().getMinValue();
            // modeVal is unboxed for the comparison, so values are compared, not references.
            if (modeVal != null && modeVal != mode) {
                ThermostatModeB modeB = new ThermostatModeB();
                modeB.setChannel(0);
                modeB.setMode(mode);
                Mts960Repository.getInstance().sendThermostatModeB(getDeviceId(), modeB, getLoadingListener())
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .subscribe(new AwesomeSubscriber<Void>() {
                            @Override
                            public void onSuccess(Void value) {
                                OriginDevice originDevice = DeviceRepository.getInstance().getDevice(getDeviceId());
                                if (originDevice instanceof ValveMts960) {
                                    ValveMts960 mts960 = (ValveMts960) originDevice;
                                    // A mode change deselects any preset, so isPresetActive turns
                                    // false after the next bean update.
                                    mts960.setTipIsSelect(false);
                                    DeviceRepository.getInstance().updateDevice(mts960);
                                    DeviceRepository.getInstance().notifyDeviceChanged(getDeviceId());
                                }
                            }

                            @Override
                            public void onFailure(int e, String errMsg) {
                                postMessage(errMsg);
                            }
                        });
            }
        } else if (getControlType() == MSBaseControlViewModel.TYPE_SCENE || getControlType() == MSBaseControlViewModel.TYPE_AUTOMATION) {
            MSMTS960ControlBean bean = getControlBean();
            Integer mod = bean.getMinValue();
            // A scene bean with no mode yet cannot be changed through this method.
            if (mod == null || mod == mode) {
                return;
            }
            bean.setMinValue(mode);
            // Changing the mode clears the preset selection flag in the bean.
            bean.setEnabled(false);
            applyBean(bean);
        }
    }

    /**
     * Sending a target temperature always switches the device to mode 1 as well; both paths clear
     * the preset selection.
     */
    public void setTargetTemp(int temp) {
        if (getControlType() == MSBaseControlViewModel.TYPE_DEVICE) {
            if (!isDeviceReady() || getControlBeanLiveData() == null || getControlBeanLiveData().getValue() == null) {
                return;
            }

            ThermostatModeB modeB = new ThermostatModeB();
            modeB.setChannel(0);
            modeB.setTargetTemp(temp);
            // Mode 1 is sent together with the target, as in setPresetTemp.
            modeB.setMode(1);

            Mts960Repository.getInstance().sendThermostatModeB(getDeviceId(), modeB, getLoadingListener())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void value) {
                            OriginDevice originDevice = DeviceRepository.getInstance().getDevice(getDeviceId());
                            if (originDevice instanceof ValveMts960) {
                                ValveMts960 mts960 = (ValveMts960) originDevice;
                                // A manually chosen temperature no longer belongs to a preset, so
                                // the selection flag is cleared.
                                mts960.setTipIsSelect(false);
                                DeviceRepository.getInstance().updateDevice(mts960);
                                DeviceRepository.getInstance().notifyDeviceChanged(getDeviceId());
                            }
                        }

                        @Override
                        public void onFailure(int e, String errMsg) {
                            postMessage(errMsg);
                        }
                    });
        } else if (getControlType() == MSBaseControlViewModel.TYPE_SCENE || getControlType() == MSBaseControlViewModel.TYPE_AUTOMATION) {
            MSMTS960ControlBean bean = getControlBean();
            bean.setHysteresis(temp);
            bean.setMinValue(1);
            // The scene path also forces mode 1 and clears enabled, matching the device path.
            bean.setEnabled(false);
            applyBean(bean);
        }
    }

    /**
     * Device type only: resends mode 1 with the published target temperature and invokes the
     * callback only when the device confirms; in other types nothing happens and the callback is
     * not called.
     */
    public void setModeWithCallback(OnVoidCallback callback) {
        if (getControlType() == MSBaseControlViewModel.TYPE_DEVICE) {
            if (!isDeviceReady() || getControlBeanLiveData() == null || getControlBeanLiveData().getValue() == null) {
                return;
            }

            ThermostatModeB modeB = new ThermostatModeB();
            modeB.setChannel(0);
            modeB.setMode(1);
            // The target comes from the bean's hysteresis field, which holds the target
            // temperature.
            modeB.setTargetTemp(getControlBeanLiveData().getValue().getHysteresis());
            Mts960Repository.getInstance().sendThermostatModeB(getDeviceId(), modeB, getLoadingListener())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void value) {
                            // On failure the callback is skipped and only the error message is
                            // posted.
                            callback.call();
                        }

                        @Override
                        public void onFailure(int e, String errMsg) {
                            postMessage(errMsg);
                        }
                    });
        }
    }

    /**
     * Sends a cycle timer (type 2) alternating on and off periods; device type only, and nothing
     * is stored locally on success.
     */
    public void setCycleTimer(int onDuration, int offDuration) {
        if (getControlType() == MSBaseControlViewModel.TYPE_DEVICE) {
            if (!isDeviceReady() || getControlBeanLiveData() == null || getControlBeanLiveData().getValue() == null) {
                return;
            }
            // Both durations must be positive, so 0 or a negative value sends nothing.
            if (onDuration <= 0 || offDuration <= 0) {
                return;
            }
            ThermostatTimer timer = new ThermostatTimer();
            timer.setChannel(0);
            // Type 2 carries a cycle and type 1 carries a countdown; see setDownTimer.
            timer.setType(2);
            ThermostatTimer.ThermostatCycle cycle = new ThermostatTimer.ThermostatCycle();
            cycle.setOnDuration(onDuration);
            cycle.setOffDuration(offDuration);
            timer.setCycle(cycle);
            Mts960Repository.getInstance().sendThermostatTimer(getDeviceId(), timer, getLoadingListener())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        // Success leaves the bean untouched; a later timer fetch is the only way
                        // its state reaches this class.
                        @Override
                        public void onSuccess(Void value) {
                        }

                        @Override
                        public void onFailure(int e, String errMsg) {
                            postMessage(errMsg);
                        }
                    });
        }
    }

    /**
     * Sends a one-shot countdown timer (type 1) that applies the given on/off value after the
     * duration; a non-positive duration sends nothing.
     */
    public void setDownTimer(int onoff, int duration) {
        if (getControlType() == MSBaseControlViewModel.TYPE_DEVICE) {
            if (!isDeviceReady() || getControlBeanLiveData() == null || getControlBeanLiveData().getValue() == null) {
                return;
            }
            if (duration <= 0) {
                return;
            }
            ThermostatTimer timer = new ThermostatTimer();
            timer.setChannel(0);
            // Only the countdown part is filled; the cycle part is left unset.
            timer.setType(1);
            ThermostatTimer.ThermostatDown down = new ThermostatTimer.ThermostatDown();
            down.setOnoff(onoff);
            down.setDuration(duration);
            timer.setDown(down);
            Mts960Repository.getInstance().sendThermostatTimer(getDeviceId(), timer, getLoadingListener())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void value) {
                        }

                        @Override
                        public void onFailure(int e, String errMsg) {
                            postMessage(errMsg);
                        }
                    });
        }
    }

    /**
     * Flips power using the on/off value held in the bean's step value: 1 becomes 2, anything else
     * becomes 1.
     */
    public void togglePower() {
        if (getControlType() == MSBaseControlViewModel.TYPE_DEVICE) {
            if (!isDeviceReady() || getControlBeanLiveData() == null || getControlBeanLiveData().getValue() == null) {
                return;
            }
            // With no known on/off value the direction of the toggle cannot be decided, so nothing
            // is sent.
            if (getControlBeanLiveData().getValue().getStepValue() == null) {
                return;
            }
            // Example: step value 1 sends 2; step value 2 sends 1.
            int onoff = getControlBeanLiveData().getValue().getStepValue() == 1 ? 2 : 1;
            ThermostatModeB modeB = new ThermostatModeB();
            modeB.setChannel(0);
            modeB.setOnoff(onoff);
            Mts960Repository.getInstance().sendThermostatModeB(getDeviceId(), modeB, getLoadingListener())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void value) {
                        }

                        @Override
                        public void onFailure(int e, String errMsg) {
                            postMessage(errMsg);
                        }
                    });
        } else if (getControlType() == MSBaseControlViewModel.TYPE_SCENE || getControlType() == MSBaseControlViewModel.TYPE_AUTOMATION) {
            MSMTS960ControlBean bean = getControlBean();
            // Null or 2 becomes 1; any other value, including 1, becomes 2.
            bean.setStepValue(bean.getStepValue() == null || bean.getStepValue() == 2 ? 1 : 2);
            // Switching on also sets the bean's state value to 2, the same rule createSceneBean
            // and createAutomationBean use for on/off 1.
            if (bean.getStepValue() != null && bean.getStepValue() == 1) {
                bean.setMaxValue(2);
            }
            applyBean(bean);
        }
    }

    /**
     * Same values and null rules as createBean: null for a missing device, an empty bean for other
     * device types.
     */
    @Override
    protected MSMTS960ControlBean createDeviceBean() {
        MSMTS960ControlBean controlBean = new MSMTS960ControlBean();
        OriginDevice device = MSDeviceCommonRepository.getInstance().getDevice(getDeviceId());
        if (device == null) {
            return null;
        }

        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            ThermostatModeB modeB = mts960.getThermostatModeB();
            if (modeB != null) {
                controlBean.setMinValue(modeB.getMode());
                controlBean.setMaxValue(modeB.getState());
                controlBean.setStepValue(modeB.getOnoff());
                controlBean.setHysteresis(modeB.getTargetTemp());
                controlBean.setTargetTemp(modeB.getCurrentTemp());
                controlBean.setOffset(modeB.getWorking());
                controlBean.setCurrentTemp(modeB.getSensorStatus());
            }
            controlBean.setLabel(mts960.devName);
            controlBean.setTempUnit(mts960.getTempUnit());
            controlBean.setTempPreset(mts960.getTempPresetList());
            controlBean.setRemark(mts960.getTip());
            controlBean.setTitle(mts960.system.time.timezone);
            controlBean.setSchedule(mts960.getSchedule());
            controlBean.setControlRange(mts960.getControlRange());
            controlBean.setCompressorDelay(mts960.getCompressorDelay());
            controlBean.setAlarmConfig(mts960.getAlarmConfig());
            controlBean.setWeather(mts960.getWeather());
            controlBean.setThermostatTimer(mts960.getThermostatTimer());
        }
        return controlBean;
    }

    /**
     * Starts from the device's live mode values, then overrides mode, on/off and target
     * temperature with the saved action's first entry when present. Unlike the device bean, no
     * label is set.
     */
    @Override
    protected MSMTS960ControlBean createSceneBean() {
        MSMTS960ControlBean controlBean = new MSMTS960ControlBean();
        OriginDevice device = MSDeviceCommonRepository.getInstance().getDevice(getDeviceId());
        if (device == null) {
            return null;
        }

        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            ThermostatModeB modeB = mts960.getThermostatModeB();
            if (modeB != null) {
                controlBean.setMinValue(modeB.getMode());
                controlBean.setMaxValue(modeB.getState());
                controlBean.setStepValue(modeB.getOnoff());
                controlBean.setHysteresis(modeB.getTargetTemp());
                controlBean.setTargetTemp(modeB.getCurrentTemp());
                controlBean.setOffset(modeB.getWorking());
                controlBean.setCurrentTemp(modeB.getSensorStatus());
            }

            // Without a saved action or first channel, sceneJson keeps its previous value and the
            // bean shows live device values.
            DeviceSceneAction action = MSSceneRepository.getInstance().getAction();
            if (action != null && action.getChannelAction(0) != null) {
                // Captured before any fallback below, so hasSceneChanged compares against the
                // action as saved.
                sceneJson = action.getJSON().toJSONString();
                List<ThermostatModeB> modeBS = action.getChannelAction(0).getModeB();
                if (modeBS != null && !modeBS.isEmpty()) {
                    ThermostatModeB mode = modeBS.get(0);
                    if (mode != null) {
                        if (mode.getMode() != null) {
                            controlBean.setMinValue(mode.getMode());
                        }
                        if (mode.getOnoff() != null) {
                            controlBean.setStepValue(mode.getOnoff());
                            // On/off 1 also sets the state value to 2, matching togglePower's
                            // scene path.
                            if (mode.getOnoff() == 1) {
                                controlBean.setMaxValue(2);
                            }
                        }
                        if (mode.getTargetTemp() != null) {
                            controlBean.setHysteresis(mode.getTargetTemp());
                        }
                    }
                }
            }

            // mode 2 falls back to mode 1 when the device does not support it
            if (controlBean.getMinValue() != null && controlBean.getMinValue() == 2 && !DeviceUtils.supportsBhm110xFeatures(getDeviceId())) {
                // Example: a saved mode 2 on a device without that support opens as mode 1, and
                // hasSceneChanged will then report a change.
                controlBean.setMinValue(1);
            }

            // Everything below comes from the device, not from the saved action.
            controlBean.setTempUnit(mts960.getTempUnit());
            controlBean.setTempPreset(mts960.getTempPresetList());
            controlBean.setRemark(mts960.getTip());
            controlBean.setTitle(mts960.system.time.timezone);
            controlBean.setSchedule(mts960.getSchedule());
            controlBean.setControlRange(mts960.getControlRange());
            controlBean.setCompressorDelay(mts960.getCompressorDelay());
            controlBean.setAlarmConfig(mts960.getAlarmConfig());
            controlBean.setWeather(mts960.getWeather());
            controlBean.setThermostatTimer(mts960.getThermostatTimer());
        }
        return controlBean;
    }

    /**
     * Fills the bean only from the device's live values; automation does not read a saved action
     * or capture a baseline. No label is set.
     */
    @Override
    protected MSMTS960ControlBean createAutomationBean() {
        OriginDevice device = MSDeviceCommonRepository.getInstance().getDevice(getDeviceId());
        if (device == null) {
            return null;
        }

        MSMTS960ControlBean controlBean = new MSMTS960ControlBean();

        if (device instanceof ValveMts960) {
            ValveMts960 mts960 = (ValveMts960) device;
            ThermostatModeB modeB = mts960.getThermostatModeB();
            if (modeB != null) {
                controlBean.setMinValue(modeB.getMode());
                controlBean.setMaxValue(modeB.getState());
                controlBean.setStepValue(modeB.getOnoff());
                // Overrides the state copied above whenever the device is on, as in the scene
                // bean.
                if (modeB.getOnoff() != null && modeB.getOnoff() == 1) {
                    controlBean.setMaxValue(2);
                }
                controlBean.setHysteresis(modeB.getTargetTemp());
                controlBean.setTargetTemp(modeB.getCurrentTemp());
                controlBean.setOffset(modeB.getWorking());
                controlBean.setCurrentTemp(modeB.getSensorStatus());
            }

            // Same fallback as createSceneBean: mode 2 becomes 1 when the device lacks that
            // support.
            if (controlBean.getMinValue() != null && controlBean.getMinValue() == 2 && !DeviceUtils.supportsBhm110xFeatures(getDeviceId())) {
                controlBean.setMinValue(1);
            }

            controlBean.setTempUnit(mts960.getTempUnit());
            controlBean.setTempPreset(mts960.getTempPresetList());
            controlBean.setRemark(mts960.getTip());
            controlBean.setTitle(mts960.system.time.timezone);
            controlBean.setSchedule(mts960.getSchedule());
            controlBean.setControlRange(mts960.getControlRange());
            controlBean.setCompressorDelay(mts960.getCompressorDelay());
            controlBean.setAlarmConfig(mts960.getAlarmConfig());
            controlBean.setWeather(mts960.getWeather());
            controlBean.setThermostatTimer(mts960.getThermostatTimer());
        }
        return controlBean;
    }

    /**
     * Builds the automation request for channel 0 from the bean, with the same defaults as
     * saveSceneData: on/off 1, mode 1, target temperature 0. The working and state fields are
     * not sent.
     */
    @Override
    protected JSONObject buildAutomationJson() {
        MSMTS960ControlBean controlBean = getControlBean();
        List<ThermostatModeB> pendingModeB = new ArrayList<>();
        ThermostatModeB mode = new ThermostatModeB();
        // Channel 0 is set explicitly here; saveSceneData does not set a channel.
        mode.setChannel(0);
        if (controlBean.getStepValue() != null) {
            mode.setOnoff(controlBean.getStepValue());
        } else {
            mode.setOnoff(1);
        }
        if (controlBean.getMinValue() != null) {
            mode.setMode(controlBean.getMinValue());
        } else {
            mode.setMode(1);
        }
        if (controlBean.getHysteresis() != null) {
            mode.setTargetTemp(controlBean.getHysteresis());
        } else {
            mode.setTargetTemp(0);
        }
        pendingModeB.add(mode);
        // The one-entry mode list is wrapped in a mode-set packet and then in a request addressed
        // to this device.
        BaseBean baseBean = PackageFactory.buildModeBSet(pendingModeB);
        return ControlAutomationUtils.buildJsonArrayRequest(getDeviceId(), baseBean);
    }

    /**
     * All bean updates in this class funnel through here.
     */
    @Override
    protected void applyBean(MSMTS960ControlBean bean) {
        // postValue can be called from any thread and delivers on the main thread; several posts
        // before delivery reach observers only as the last bean.
        getControlBeanLiveData().postValue(bean);
    }

    /**
     * Gate for every device command; false means no command is sent.
     */
    private boolean isDeviceReady() {
        if (TextUtils.isEmpty(getDeviceId())) {
            return false;
        }
        OriginDevice device = MSDeviceCommonRepository.getInstance().getDevice(getDeviceId());
        if (device == null) {
            return false;
        }
        // An unusable device and an offline device each raise their own LiveData flag so the UI
        // can show the matching state; a missing id or missing device returns false without any
        // signal.
        if (!DeviceUtils.isDeviceValid(device)) {
            getEmptyLiveData().postValue(true);
            return false;
        }
        // Status 3 is the only value treated as offline here.
        if (device.getOnlineStatus() == 3) {
            getOfflineState().postValue(true);
            return false;
        }
        return true;
    }

    /**
     * Linear search of the cached device's preset list by tid, returning the first match.
     */
    private TempPreset.Preset findPresetById(String id) {
        OriginDevice device = MSDeviceCommonRepository.getInstance().getDevice(getDeviceId());
        if (device instanceof ValveMts960) {
            TempPreset preset = ((ValveMts960) device).getTempPresetList();
            if (preset == null) {
                return null;
            }
            List<TempPreset.Preset> list = preset.getPresets();
            // An empty id, a missing or empty list, or a device of another type gives null.
            if (!TextUtils.isEmpty(id) && list != null && !list.isEmpty()) {
                for (TempPreset.Preset temp : list) {
                    if (TextUtils.equals(id, temp.tid)) {
                        return temp;
                    }
                }
            }
        }
        return null;
    }

}
