/*
 * Drives the light control page for one plant of a device. It keeps the selected growth stage, the
 * plant list and a unified-control flag, and turns user actions into saved custom and auto timers,
 * luminance commands and device configs. init must run first: it sets plantIndex and the device
 * uuid, reads the unified flag, stage and plants, builds the stage list and starts three watchers.
 * Each method that saves timers builds the current plant's entries and, when unifiedEnabled is
 * true, a copy for the plant given by flipValue(plantIndex) that reuses the current plant's stored
 * values. onBrightnessChanged and applyBrightness stamp lastValue and lastChangeTime. That stamp
 * throttles slider sends and holds back device-driven refreshes for five seconds.
 */
package com.dalbetix.b.ui.msbgl;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.event.BGLTimerChangeEvent;
import com.dalbetix.event.BGLUnifiedChangeEvent;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGL120ADeviceConfig;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.hub.msma.ScheduleTime;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * View model of the light control page: stage selection, brightness and timers of one plant.
 */
public class MSBGLControlFragmentViewModel extends BaseBglViewModel {
    /**
     * Posted by refreshDevice whenever the stored device is a BGLDevice. A non-BGL device leaves
     * the last value in place.
     */
    private MutableLiveData<BGLDevice> deviceLiveData;
    private MutableLiveData<List<Stage>> stagesLiveData;
    /**
     * Set true and false around setPowerState's save chain only; the other write methods use
     * showProgress and hideProgress instead.
     */
    private MutableLiveData<Boolean> loadingLiveData;
    /**
     * Receives the requested power state, and only after setPowerState's timer saves succeed.
     */
    private MutableLiveData<Boolean> toggleLiveData;

    /**
     * Plants of this device as returned by MSBGLUtils for plantIndex, passed to buildAutoTimer. It
     * is null until refreshDevice or getPlants fills it.
     */
    private List<BasePlant> plants;
    /**
     * Growth stage of the current plant, read by refreshDevice. It stays -1 until then, so
     * buildStages would mark a stage selected only if its type equals -1.
     */
    private int selectedValue = -1;
    /**
     * Index of the plant this page controls, set only by init. Under unified control,
     * flipValue(plantIndex) gives the paired plant.
     */
    private int plantIndex;
    /**
     * Mirrors the unified control config status. When true, timer writes are repeated for the
     * paired plant and slider changes go to both plants.
     */
    private boolean unifiedEnabled = false;

    /**
     * Time in ms of the last brightness change sent from here. onBrightnessChanged reads it for
     * throttling, and watchDevice reads it to skip refreshes within 5 s.
     */
    private long lastChangeTime = 0L;
    /**
     * Last brightness sent; onBrightnessChanged compares the next slider value with it.
     */
    private int lastValue = 0;

    // Stage icon drawable ids, indexed like the stage names
    private final int[] iconResIds = new int[]{
            R.drawable.ic_stage_1,
            R.drawable.ic_stage_2,
            R.drawable.ic_stage_3,
            R.drawable.ic_stage_4
    };

    public MutableLiveData<BGLDevice> getDeviceLiveData() {
        if (deviceLiveData == null) {
            deviceLiveData = new MutableLiveData<>();
        }
        return deviceLiveData;
    }

    public MutableLiveData<Boolean> getToggleLiveData() {
        if (toggleLiveData == null) {
            toggleLiveData = new MutableLiveData<>();
        }
        return toggleLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        if (loadingLiveData == null) {
            loadingLiveData = new MutableLiveData<>();
        }
        return loadingLiveData;
    }

    /**
     * Static helper for applyBrightness's doOnUnsubscribe. It gets the view model as an argument
     * and only hides the progress indicator.
     */
    private static void hideProgressOnAdjust(MSBGLControlFragmentViewModel owner) {
        owner.hideProgress();
    }

    /**
     * Runs when applyBrightness subscribes. It shows progress and stamps lastValue and
     * lastChangeTime, so watchDevice ignores device updates for the next 5 s and
     * onBrightnessChanged throttles against this value.
     */
    private void recordAdjustment(int progress) {
        showProgress();
        lastValue = progress;
        lastChangeTime = System.currentTimeMillis();
    }

    /**
     * Apply adjustments
     * @param progress Intensity
     */
    public void applyBrightness(int progress) {
        // 1. Luminance commands for the current plant
        List<ControlLuminance> list = MSBGLControlUtils.getInstance().buildControlLuminance(plantIndex, selectedValue, progress);
        // Stays a single-null placeholder when unified control is off, so the concat below takes
        // two sources in both cases.
        Observable unifiedTask = Observable.just(null);
        if (unifiedEnabled) {
            // 2. Luminance commands for the paired plant
            int second = MSBGLUtils.getInstance().flipValue(plantIndex);
            // Same luminance commands for the paired plant, appended so one command list covers
            // both plants.
            List<ControlLuminance> innerList = MSBGLControlUtils.getInstance().buildControlLuminance(second, selectedValue, progress);
            list.addAll(innerList);
            // Also save the paired plant's custom timer with the new brightness
            List<CustomTimer> timers = new ArrayList<>();
            // The paired plant's timer takes the current plant's end and start times, so both
            // plants get the same schedule at the new brightness.
            timers.add(MSBGLControlUtils.getInstance().buildCustomTimer(second, selectedValue, progress,
                    MSBGLControlUtils.getInstance().getCustomEndTimes(deviceUuid, plantIndex), MSBGLControlUtils.getInstance().getCustomStartTimes(deviceUuid, plantIndex),
                    true));
            // Replaces the placeholder so the concat below includes the paired plant's timer save.
            unifiedTask = CustomTimerManager.getInstance().saveTimers(deviceUuid, timers).compose(SchedulersCompat.jobExecutorTransformerOf());
        }
        // One setControlLuminance call carries the current plant's commands and, under unified
        // control, the paired plant's too, since list was extended above. No loading listener is
        // passed here.
        Observable controlTask = MSBGLPlantRepository.getInstance().setControlLuminance(deviceUuid, list, null);
        // 3. Update the brightness of the current custom timer.
        List<CustomTimer> timers = new ArrayList<>();
        timers.add(MSBGLControlUtils.getInstance().buildCustomTimer(plantIndex, selectedValue, progress,
                MSBGLControlUtils.getInstance().getCustomEndTimes(deviceUuid, plantIndex), MSBGLControlUtils.getInstance().getCustomStartTimes(deviceUuid, plantIndex),
                true));
        Observable curTimerTask = CustomTimerManager.getInstance().saveTimers(deviceUuid, timers).compose(SchedulersCompat.jobExecutorTransformerOf());
        // Current plant's timer save comes first, then the paired plant's save or the null
        // placeholder.
        Observable concatTask = RxUtils.concatObservables(curTimerTask, unifiedTask);
        // The timer saves are mapped to null and joined with the luminance command through
        // RxUtils.defaultStaggeredMapConcat. Subscribing records the adjustment and unsubscribing
        // hides progress.
        RxUtils.defaultStaggeredMapConcat(concatTask.compose(SchedulersCompat.jobExecutorTransformerOf()).map(o -> null), controlTask)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> recordAdjustment(progress))
                .doOnUnsubscribe(() -> hideProgressOnAdjust(this))
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // Reloads stage, plants and device so the page reflects the saved
                        // brightness.
                        refreshDevice();
                    }

                    @Override
                    public void onFailure(int errorType, String message) {
                        postMessage(message);
                    }
                });
    }

    /**
     * Sends the brightness to both plants
     * @param luminance Intensity
     * @param showLoading Whether to display loading
     */
    public void sendLuminanceUnified(int luminance, boolean showLoading) {
        // Plant indexes 1 and 2 are fixed here, so both plants get the same luminance whatever
        // plantIndex is. Unlike applyBrightness, no timer is saved.
        List<ControlLuminance> list = MSBGLControlUtils.getInstance().buildControlLuminance(1, selectedValue, luminance);
        List<ControlLuminance> innerList = MSBGLControlUtils.getInstance().buildControlLuminance(2, selectedValue, luminance);
        list.addAll(innerList);
        // With showLoading true the repository gets loadingListener, and onBrightnessChanged
        // always passes false. Both callbacks are empty, so a failed send posts no message.
        MSBGLPlantRepository.getInstance().setControlLuminance(deviceUuid, list, showLoading ? loadingListener : null)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void unused) {

                    }

                    @Override
                    public void onFailure(int errorType, String message) {

                    }
                });
    }

    /**
     * Saves the current custom timer with the given schedule times
     * @param scheduleTimeList      First schedule time list of the timer
     * @param autoScheduleTimeList  Second schedule time list of the timer
     */
    public void saveSchedule(List<ScheduleTime> scheduleTimeList, List<ScheduleTime> autoScheduleTimeList) {
        List<CustomTimer> timers = new ArrayList<>();
        // The timer keeps the current stage and the stored maximum luminance and is saved as
        // enabled; only the two schedule lists come from the caller.
        timers.add(MSBGLControlUtils.getInstance().buildCustomTimer(plantIndex, selectedValue,
                MSBGLControlUtils.getInstance().getCustomMaxLuminance(deviceUuid, plantIndex),
                scheduleTimeList, autoScheduleTimeList, true));
        Observable firstTask = CustomTimerManager.getInstance().saveTimers(deviceUuid, timers)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
        // Null placeholder so the concat below always has two sources.
        Observable secondTask = Observable.just(null);
        if (unifiedEnabled) {
            int second = MSBGLUtils.getInstance().flipValue(plantIndex);
            List<CustomTimer> innerTimers = new ArrayList<>();
            // The paired plant gets the current plant's maximum luminance along with the same two
            // schedule lists.
            innerTimers.add(MSBGLControlUtils.getInstance().buildCustomTimer(second, selectedValue,
                    MSBGLControlUtils.getInstance().getCustomMaxLuminance(deviceUuid, plantIndex),
                    scheduleTimeList, autoScheduleTimeList, true));
            secondTask = CustomTimerManager.getInstance().saveTimers(deviceUuid, innerTimers)
                    .compose(SchedulersCompat.jobExecutorTransformerOf());
        }
        // Saves the current plant's timer, then the paired one, with progress shown while
        // subscribed. Success reloads the device and failure posts the message.
        RxUtils.concatObservables(firstTask, secondTask)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showProgressOnSave(this))
                .doOnUnsubscribe(() -> hideProgressOnSave(this))
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        refreshDevice();
                    }

                    @Override
                    public void onFailure(int errorType, String message) {
                        postMessage(message);
                    }
                });
    }

    /**
     * Static progress helpers for saveSchedule's chain; each calls through to the given view
     * model.
     */
    private static void showProgressOnSave(MSBGLControlFragmentViewModel owner) {
        owner.showProgress();
    }

    private static void hideProgressOnSave(MSBGLControlFragmentViewModel owner) {
        owner.hideProgress();
    }

    /**
     * Applies the device config and timers of a growth stage
     * @param luminanceStage Production phase
     */
    public void applyDeviceConfig(int luminanceStage) {
        // Build device parameters
        List<BGL120ADeviceConfig.DeviceConfig> configList = new ArrayList<>();
        // Config for the new stage on the current plant. Under unified control the paired plant's
        // config joins the same list, so one pushDeviceConfigs call sends both.
        configList.add(MSBGLControlUtils.getInstance().createDeviceConfig(luminanceStage, plantIndex));
        // Custom timer and auto timer for the new stage
        List<CustomTimer> customTimers = new ArrayList<>();
        // The custom timer moves to luminanceStage. It keeps the stored maximum luminance, end and
        // start times and enabled state.
        customTimers.add(MSBGLControlUtils.getInstance().buildCustomTimer(plantIndex, luminanceStage,
                MSBGLControlUtils.getInstance().getCustomMaxLuminance(deviceUuid, plantIndex),
                MSBGLControlUtils.getInstance().getCustomEndTimes(deviceUuid, plantIndex),
                MSBGLControlUtils.getInstance().getCustomStartTimes(deviceUuid, plantIndex),
                MSBGLControlUtils.getInstance().isCustomTimerEnabled(deviceUuid, plantIndex)));
        Observable customTimerTask = CustomTimerManager.getInstance().saveTimers(deviceUuid, customTimers)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
        List<CustomTimer> autoTimers = new ArrayList<>();
        // The auto timer for the new stage is built from plants, the environment config and the
        // device offset. It keeps the stored auto-timer enabled flag.
        autoTimers.add(MSBGLControlUtils.getInstance().buildAutoTimer(plantIndex, plants, luminanceStage,
                MSBGLControlUtils.getInstance().getEnvironmentConfig(deviceUuid),
                MSBGLControlUtils.getInstance().getDeviceOffset(deviceUuid),
                MSBGLControlUtils.getInstance().isAutoTimerEnabled(deviceUuid, plantIndex)));
        Observable autoTimerTask = CustomTimerManager.getInstance().saveTimers(deviceUuid, autoTimers)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
        // Generate corresponding parameter commands for adjacent units.
        Observable secondCustomTask = Observable.empty();
        // With unified control off, both paired tasks stay empty and add nothing to the concat.
        Observable secondAutoTask = Observable.empty();
        if (unifiedEnabled) {
            // Same config and timers for the paired plant
            int second = MSBGLUtils.getInstance().flipValue(plantIndex);
            // Same stage config for the paired plant, added to configList.
            configList.add(MSBGLControlUtils.getInstance().createDeviceConfig(luminanceStage, second));
            List<CustomTimer> secondCustomTimers = new ArrayList<>();
            // The paired custom and auto timers copy the current plant's luminance, times and
            // enabled flags rather than reading the paired plant's own.
            secondCustomTimers.add(MSBGLControlUtils.getInstance().buildCustomTimer(second, luminanceStage,
                    MSBGLControlUtils.getInstance().getCustomMaxLuminance(deviceUuid, plantIndex),
                    MSBGLControlUtils.getInstance().getCustomEndTimes(deviceUuid, plantIndex),
                    MSBGLControlUtils.getInstance().getCustomStartTimes(deviceUuid, plantIndex),
                    MSBGLControlUtils.getInstance().isCustomTimerEnabled(deviceUuid, plantIndex)));
            secondCustomTask = CustomTimerManager.getInstance().saveTimers(deviceUuid, secondCustomTimers)
                    .compose(SchedulersCompat.jobExecutorTransformerOf());
            List<CustomTimer> secondAutoTimers = new ArrayList<>();
            secondAutoTimers.add(MSBGLControlUtils.getInstance().buildAutoTimer(second, plants, luminanceStage,
                    MSBGLControlUtils.getInstance().getEnvironmentConfig(deviceUuid),
                    MSBGLControlUtils.getInstance().getDeviceOffset(deviceUuid),
                    MSBGLControlUtils.getInstance().isAutoTimerEnabled(deviceUuid, plantIndex)));
            secondAutoTask = CustomTimerManager.getInstance().saveTimers(deviceUuid, secondAutoTimers)
                    .compose(SchedulersCompat.jobExecutorTransformerOf());
        }
        // Pushes every entry of configList: one entry, or two under unified control.
        Observable configTask = DeviceConfigRepository.getInstance().pushDeviceConfigs(deviceUuid, configList);
        // The four timer saves are concatenated as current custom, current auto, paired custom,
        // paired auto. They are then joined with the config push through
        // RxUtils.defaultStaggeredMapConcat.
        RxUtils.defaultStaggeredMapConcat(RxUtils.concatObservables(customTimerTask, autoTimerTask, secondCustomTask, secondAutoTask)
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .flatMap(o -> null),
                configTask)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showProgressOnApply(this))
                .doOnUnsubscribe(() -> hideProgressOnApply(this))
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // refreshDevice runs before buildStages because it re-reads selectedValue,
                        // which buildStages uses to mark the selected stage.
                        refreshDevice();
                        buildStages();
                    }

                    @Override
                    public void onFailure(int errorType, String message) {
                        postMessage(message);
                    }
                });
    }

    /**
     * Static progress helpers for applyDeviceConfig's chain.
     */
    private static void showProgressOnApply(MSBGLControlFragmentViewModel owner) {
        owner.showProgress();
    }

    private static void hideProgressOnApply(MSBGLControlFragmentViewModel owner) {
        owner.hideProgress();
    }

    // Enables or disables the custom timer; the auto timer gets the opposite state.
    public void setTimerEnabled(boolean enabled) {
        // Stage, maximum luminance and times come from the stored values, so only the enabled
        // flags change.
        List<CustomTimer> customTimers = new ArrayList<>();
        customTimers.add(MSBGLControlUtils.getInstance().buildCustomTimer(plantIndex, selectedValue,
                MSBGLControlUtils.getInstance().getCustomMaxLuminance(deviceUuid, plantIndex),
                MSBGLControlUtils.getInstance().getCustomEndTimes(deviceUuid, plantIndex),
                MSBGLControlUtils.getInstance().getCustomStartTimes(deviceUuid, plantIndex),
                enabled));
        Observable customTimerTask = CustomTimerManager.getInstance().saveTimers(deviceUuid, customTimers)
                .compose(SchedulersCompat.jobExecutorTransformerOf());

        List<CustomTimer> autoTimers = new ArrayList<>();
        autoTimers.add(MSBGLControlUtils.getInstance().buildAutoTimer(plantIndex, plants, selectedValue,
                MSBGLControlUtils.getInstance().getEnvironmentConfig(deviceUuid),
                MSBGLControlUtils.getInstance().getDeviceOffset(deviceUuid),
                !enabled));
        Observable autoTimerTask = CustomTimerManager.getInstance().saveTimers(deviceUuid, autoTimers)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
        // Same timers for the paired plant when unified control is on
        Observable second1 = Observable.just(null);
        // Null placeholders keep the four-source concat the same shape when unified control is
        // off.
        Observable second2 = Observable.just(null);
        if (unifiedEnabled) {
            int second = MSBGLUtils.getInstance().flipValue(plantIndex);
            List<CustomTimer> secondCustomTimers = new ArrayList<>();
            // The paired plant's timers take the same flags but the current plant's luminance and
            // times.
            secondCustomTimers.add(MSBGLControlUtils.getInstance().buildCustomTimer(second, selectedValue,
                    MSBGLControlUtils.getInstance().getCustomMaxLuminance(deviceUuid, plantIndex),
                    MSBGLControlUtils.getInstance().getCustomEndTimes(deviceUuid, plantIndex),
                    MSBGLControlUtils.getInstance().getCustomStartTimes(deviceUuid, plantIndex),
                    enabled));
            second1 = CustomTimerManager.getInstance().saveTimers(deviceUuid, secondCustomTimers)
                    .compose(SchedulersCompat.jobExecutorTransformerOf());
            List<CustomTimer> secondAutoTimers = new ArrayList<>();
            secondAutoTimers.add(MSBGLControlUtils.getInstance().buildAutoTimer(second, plants, selectedValue,
                    MSBGLControlUtils.getInstance().getEnvironmentConfig(deviceUuid),
                    MSBGLControlUtils.getInstance().getDeviceOffset(deviceUuid),
                    !enabled));
            second2 = CustomTimerManager.getInstance().saveTimers(deviceUuid, secondAutoTimers)
                    .compose(SchedulersCompat.jobExecutorTransformerOf());
        }

        // Saves run in the order current custom, current auto, paired custom, paired auto. Success
        // reloads the device and failure posts the message.
        RxUtils.concatObservables(customTimerTask, autoTimerTask, second1, second2)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showProgressOnToggle(this))
                .doOnUnsubscribe(() -> hideProgressOnToggle(this))
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        refreshDevice();
                    }

                    @Override
                    public void onFailure(int errorType, String message) {
                        postMessage(message);
                    }
                });
    }

    private static void showProgressOnToggle(MSBGLControlFragmentViewModel owner) {
        owner.showProgress();
    }

    private static void hideProgressOnToggle(MSBGLControlFragmentViewModel owner) {
        owner.hideProgress();
    }

    /**
     * Refreshes on each BGLDevice emitted for this device, except within 5 s of lastChangeTime.
     * With lastChangeTime at 10000 ms, an update at 14000 ms is skipped and one at 15000 ms
     * refreshes. Errors are ignored.
     */
    private void watchDevice() {
        addSubscription(MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(deviceUuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onSuccess(OriginDevice device) {
                        if (device instanceof BGLDevice) {
                            if (System.currentTimeMillis() - lastChangeTime >= 5 * 1000) {
                                refreshDevice();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType, String message) {

                    }
                }));
    }

    /**
     * Any non-null BGLTimerChangeEvent reloads the device; MSBGLControlViewModel.refreshAll posts
     * one after its fetches succeed.
     */
    private void watchTimerChanges() {
        addSubscription(RxBus.getInstance().toObservable(BGLTimerChangeEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<BGLTimerChangeEvent>() {
                    @Override
                    public void onSuccess(BGLTimerChangeEvent bglTimerChangeEvent) {
                        if (bglTimerChangeEvent != null) {
                            refreshDevice();
                        }
                    }

                    @Override
                    public void onFailure(int errorType, String message) {

                    }
                }));
    }

    /**
     * Re-reads the unified flag on each non-null BGLUnifiedChangeEvent, so later writes follow the
     * new setting.
     */
    private void watchUnifiedChanges() {
        addSubscription(RxBus.getInstance().toObservable(BGLUnifiedChangeEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<BGLUnifiedChangeEvent>() {
                    @Override
                    public void onSuccess(BGLUnifiedChangeEvent bglUnifiedChangeEvent) {
                        if (bglUnifiedChangeEvent != null) {
                            refreshUnifiedStatus();
                        }
                    }

                    @Override
                    public void onFailure(int errorType, String message) {

                    }
                }));
    }

    /**
     * Stores power as the custom timer's enabled flag for the current plant, and for the paired
     * plant under unified control. Unlike setTimerEnabled, the auto timer is not touched.
     */
    public void setPowerState(boolean on) {
        List<CustomTimer> customTimers = new ArrayList<>();
        customTimers.add(MSBGLControlUtils.getInstance().buildCustomTimer(plantIndex, selectedValue,
                MSBGLControlUtils.getInstance().getCustomMaxLuminance(deviceUuid, plantIndex),
                MSBGLControlUtils.getInstance().getCustomEndTimes(deviceUuid, plantIndex),
                MSBGLControlUtils.getInstance().getCustomStartTimes(deviceUuid, plantIndex),
                on));
        Observable customTimerTask = CustomTimerManager.getInstance()
                .saveTimers(deviceUuid, customTimers)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
        // Null placeholder so the concat has two sources when unified control is off.
        Observable unifiedTask = Observable.just(null);
        if (unifiedEnabled) {
            int second = MSBGLUtils.getInstance().flipValue(plantIndex);
            List<CustomTimer> secondTimers = new ArrayList<>();
            secondTimers.add(MSBGLControlUtils.getInstance().buildCustomTimer(second, selectedValue,
                    MSBGLControlUtils.getInstance().getCustomMaxLuminance(deviceUuid, plantIndex),
                    MSBGLControlUtils.getInstance().getCustomEndTimes(deviceUuid, plantIndex),
                    MSBGLControlUtils.getInstance().getCustomStartTimes(deviceUuid, plantIndex),
                    on));
            unifiedTask = CustomTimerManager.getInstance().saveTimers(deviceUuid, secondTimers)
                    .compose(SchedulersCompat.jobExecutorTransformerOf());
        }
        // Shows loading through loadingLiveData rather than showProgress. On success it reports
        // the state through toggleLiveData instead of reloading the device.
        RxUtils.concatObservables(customTimerTask, unifiedTask)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::setLoadingOn)
                .doOnUnsubscribe(this::setLoadingOff)
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        getToggleLiveData().postValue(on);
                    }

                    @Override
                    public void onFailure(int errorType, String message) {
                        postMessage(message);
                    }
                });
    }

    private void setLoadingOn() {
        getLoadingLiveData().postValue(true);
    }

    private void setLoadingOff() {
        getLoadingLiveData().postValue(false);
    }

    /**
     * Throttles slider events: an event is dropped only when it comes within 300 ms of the last
     * send and differs from it by less than 20. With 50 sent at t=0, 60 at t=200 is dropped, 75 at
     * t=200 is sent (difference 25), and 60 at t=300 is sent.
     */
    public void onBrightnessChanged(int progress) {
        long now = System.currentTimeMillis();
        if (now - lastChangeTime < 300 && Math.abs(progress - lastValue) < 20) return;
        // Stamped before sending, so the stamp also holds back watchDevice's refreshes for 5 s.
        lastValue = progress;
        lastChangeTime = now;

        // Unified control sends to plants 1 and 2, otherwise only to plantIndex. Neither path
        // saves timers or shows loading.
        if (unifiedEnabled) {
            sendLuminanceUnified(progress, false);
        } else {
            sendLuminanceSingle(progress, false);
        }
    }

    /**
     * Sends the brightness to the current plant only
     * @param luminance Intensity
     * @param showLoading Whether to show loading
     */
    public void sendLuminanceSingle(int luminance, boolean showLoading) {
        // Unlike sendLuminanceUnified, a failure here posts the message.
        MSBGLPlantRepository.getInstance()
                .setControlLuminance(deviceUuid,
                        MSBGLControlUtils.getInstance().buildControlLuminance(plantIndex, selectedValue, luminance),
                        showLoading ? loadingListener : null)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void unused) {

                    }

                    @Override
                    public void onFailure(int errorType, String message) {
                        postMessage(message);
                    }
                });
    }

    /**
     * Re-reads stage and plant list first, then posts the stored device only if it is a BGLDevice.
     * Used by init, by the timer-saving methods except setPowerState, and by the device and timer
     * watchers.
     */
    private void refreshDevice() {
        selectedValue = MSBGLUtils.getInstance().getGrowthStage2(deviceUuid, plantIndex);
        plants = MSBGLUtils.getInstance().getDevicePlants(deviceUuid, plantIndex);
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (originDevice instanceof BGLDevice) {
            BGLDevice device = (BGLDevice) originDevice;
            getDeviceLiveData().postValue(device);
        }
    }

    /**
     * Order matters: plantIndex and the uuid are set before anything reads them, and refreshDevice
     * fills selectedValue before buildStages marks the selection. unsubscribeAll precedes the
     * three watch calls, which register through addSubscription.
     */
    public void init(String deviceUuid, int plantIndex) {
        this.plantIndex = plantIndex;
        setDeviceUuid(deviceUuid);
        refreshUnifiedStatus();
        refreshDevice();
        buildStages();
        unsubscribeAll();
        watchDevice();
        watchTimerChanges();
        watchUnifiedChanges();
    }

    /**
     * A null config leaves unifiedEnabled unchanged; status 1 turns it on and any other value
     * turns it off.
     */
    private void refreshUnifiedStatus() {
        UnifiedControlConfig config = MSBGLControlUtils.getInstance()
                .getUnifiedControlConfig(deviceUuid);
        if (config != null) {
            unifiedEnabled = config.getStatus() == 1;
        }
    }

    /**
     * Builds one Stage per entry of stageNameIds, taking icon and type from iconResIds and
     * stageTypes at the same index. Those arrays therefore need at least as many entries;
     * iconResIds has 4. A stage is selected when its type equals selectedValue.
     */
    private void buildStages() {
        List<Stage> stages = new ArrayList<>();
        for (int i = 0; i < stageNameIds.length; i++) {
            Stage stage = new Stage();
            stage.nameResId = stageNameIds[i];
            stage.iconResId = iconResIds[i];
            stage.type = stageTypes[i];
            stage.selected = stage.type == selectedValue;
            stages.add(stage);
            getStages().postValue(stages);
        }
    }

    /**
     * Replaces a null list with an empty one and keeps it, so this never returns null. A later
     * refreshDevice replaces it.
     */
    public List<BasePlant> getPlants() {
        if (plants == null) {
            plants = new ArrayList<>();
        }
        return plants;
    }

    @Override
    public MutableLiveData<List<Stage>> getStages() {
        if (stagesLiveData == null) {
            stagesLiveData = new MutableLiveData<>();
        }
        return stagesLiveData;
    }

    /**
     * Returns -1 until refreshDevice has read the stage.
     */
    public int getSelectedValue() {
        return selectedValue;
    }
}
