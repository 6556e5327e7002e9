/*
 * Drives the growing-environment screen for a device with two channels: it posts the current
 * environment config to observers, and on save turns the chosen plants and environment into a
 * batch of device writes. applySchedule, shared by saveEnvironment and clearEnvironmentConfig,
 * reads the selection held in the MSBGLUtils singleton. From it, it computes a lighting start and
 * on/off times for each channel, then pushes plant lists, device configs and four timers in one
 * combined Observable, clearing the singleton state once that succeeds. saveEnvironmentTimers is a
 * lighter path that writes only the environment config and rebuilds the two auto timers.
 */
package com.dalbetix.b.ui.msbgl;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.b.utils.SunRiseUtils;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.event.BGLTimerChangeEvent;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGL120AConfig;
import com.dalbetix.model.protocol.bgl.BGL120ADeviceConfig;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.bgl.ManagePlant;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.hub.msma.ScheduleOffset;
import com.dalbetix.model.protocol.hub.msma.ScheduleTime;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class MSBGLEnvironmentViewModel extends BaseViewModel<String> {

    /**
     * Created lazily by getEnvironment so observers and posts share one instance; holds the
     * environment config last posted by a load.
     */
    private MutableLiveData<BGL120AConfig.EnvironmentConfig> environment;
    /**
     * True while applySchedule's combined save is subscribed and false once it unsubscribes; kept
     * apart from the base progress flag that the other operations use.
     */
    private MutableLiveData<Boolean> saving;

    public MutableLiveData<BGL120AConfig.EnvironmentConfig> getEnvironment() {
        if (this.environment == null) {
            this.environment = new MutableLiveData<>();
        }
        return environment;
    }

    public MutableLiveData<Boolean> getSaving() {
        if (this.saving == null) {
            this.saving = new MutableLiveData<>();
        }
        return saving;
    }

    /**
     * Posts the config already cached in the MSBGLUtils singleton; when that is null nothing is
     * posted and observers keep whatever value they had.
     */
    public void loadCachedEnvironment() {
        if (MSBGLUtils.getInstance().environmentConfig != null) {
            getEnvironment().postValue(MSBGLUtils.getInstance().environmentConfig);
        }
    }

    /**
     * Reads the device's stored environment config through MSBGLControlUtils and posts nothing on
     * a null result. postValue hands the value to the main thread, so this can run from the Rx
     * callback in clearEnvironment.
     */
    public void loadEnvironment(String uuid) {
        BGL120AConfig.EnvironmentConfig environmentConfig = MSBGLControlUtils.getInstance().getEnvironmentConfig(uuid);
        if (environmentConfig != null) {
            getEnvironment().postValue(environmentConfig);
        }
    }

    /**
     * Saves the user's config: isLoad true makes applySchedule put cfg into the channel 0 BGL
     * config as well as into the two auto timers.
     */
    public void saveEnvironment(String uuid, BGL120AConfig.EnvironmentConfig environmentCfg) {
        applySchedule(uuid, environmentCfg, true);
    }

    /**
     * Writes only the environment config and rebuilds the auto timers for channels 1 and 2 from
     * the device's current plants, growth stage and enabled flags, leaving plant lists and the
     * custom timers untouched.
     */
    public void saveEnvironmentTimers(String uuid, BGL120AConfig.EnvironmentConfig environmentCfg) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        BGL120AConfig controlCfg = new BGL120AConfig();
        controlCfg.setCultivationEnv(environmentCfg);

        final Observable ob0 = DeviceConfigRepository.getInstance().setBglConfig(uuid, controlCfg, 0).compose(SchedulersCompat.jobExecutorTransformerOf());

        // With a timezone and a position, the device's own stored lighting start is reused;
        // otherwise the start falls back to 8 * 3600 = 28800 seconds, 08:00. The device null check
        // comes first so the field reads after it are short-circuited.
        ScheduleOffset start = null;
        if (device != null && !TextUtils.isEmpty(device.system.time.timezone) && device.position != null) {
            start = MSBGLControlUtils.getInstance().getLightingStartOffset(uuid);
        } else {
            start = MSBGLControlUtils.getInstance().createTimeOffset(8 * 3600);
        }
        List<CustomTimer> autoTimers1 = new ArrayList<>();
        autoTimers1.add(MSBGLControlUtils.getInstance().buildAutoTimer(1, MSBGLUtils.getInstance().getDevicePlants(uuid, 1), MSBGLUtils.getInstance().getGrowthStage2(uuid, 1), environmentCfg, start, MSBGLControlUtils.getInstance().isAutoTimerEnabled(uuid, 1)));

        final Observable ob1 = CustomTimerManager.getInstance().saveTimers(uuid, autoTimers1).compose(SchedulersCompat.jobExecutorTransformerOf());

        List<CustomTimer> autoTimers2 = new ArrayList<>();
        autoTimers2.add(MSBGLControlUtils.getInstance().buildAutoTimer(2, MSBGLUtils.getInstance().getDevicePlants(uuid, 2), MSBGLUtils.getInstance().getGrowthStage2(uuid, 2), environmentCfg, start, MSBGLControlUtils.getInstance().isAutoTimerEnabled(uuid, 2)));

        final Observable ob2 = CustomTimerManager.getInstance().saveTimers(uuid, autoTimers2).compose(SchedulersCompat.jobExecutorTransformerOf());

        // Both timer saves are concatenated and mapped to null, so only the completion or error of
        // the timer writes reaches the final stream, not their payloads.
        final Observable ob3 = RxUtils.concatObservables(ob1, ob2).compose(SchedulersCompat.jobExecutorTransformerOf()).map(o -> discardTimerResult(o));

        RxUtils.defaultStaggeredMapConcat(ob3, ob0)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showProgress)
                .doOnUnsubscribe(this::hideProgress)
                .subscribe(new AwesomeSubscriber<Object>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Screens listening on RxBus are told the timers changed before completion
                        // is posted to this screen's observers.
                        RxBus.getInstance().post(new BGLTimerChangeEvent(true));
                        postComplete();
                    }
                });
    }

    /**
     * Refreshes the device config from the repository, then on success re-reads the environment so
     * observers see the fresh values; a failure only posts the message.
     */
    public void clearEnvironment(String uuid) {
        DeviceConfigRepository.getInstance().fetchConfig(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showProgress)
                .doOnUnsubscribe(this::hideProgress)
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        loadEnvironment(uuid);
                    }
                });
    }

    /**
     * Resets to the default config from MSBGLControlUtils. isLoad false keeps that default out of
     * the channel 0 BGL config, but it still feeds the two auto timers.
     */
    public void clearEnvironmentConfig(String uuid) {
        BGL120AConfig.EnvironmentConfig defaultCfg = MSBGLControlUtils.getInstance().createDefaultEnvironmentConfig();
        applySchedule(uuid, defaultCfg, false);
    }

    private void applySchedule(String uuid, BGL120AConfig.EnvironmentConfig cfg, boolean isLoad) {
        String plantsJson1;
        String plantsJson2;

        // A selectedIndex of -1 means no custom selection; the flag picks the plant lists below
        // and sets the unified control status to 1 when custom and 2 otherwise.
        boolean isCustom = MSBGLUtils.getInstance().selectedIndex != -1;

        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);

        // Custom selection: both channels get plants. Exactly one system plant: both channels get
        // systemPlants. Otherwise channel 1 gets plants and channel 2 gets savedPlants.
        // Serialising and parsing back yields new BasePlant objects, separate from those in the
        // singleton's lists.
        if (isCustom) {
            plantsJson1 = JSON.toJSONString(MSBGLUtils.getInstance().plants);
            plantsJson2 = JSON.toJSONString(MSBGLUtils.getInstance().plants);
        } else if (MSBGLUtils.getInstance().systemPlants.size() == 1) {
            plantsJson1 = JSON.toJSONString(MSBGLUtils.getInstance().systemPlants);
            plantsJson2 = JSON.toJSONString(MSBGLUtils.getInstance().systemPlants);
        } else {
            plantsJson1 = JSON.toJSONString(MSBGLUtils.getInstance().plants);
            plantsJson2 = JSON.toJSONString(MSBGLUtils.getInstance().savedPlants);
        }

        List<BasePlant> plants1 = JSON.parseArray(plantsJson1, BasePlant.class);
        List<BasePlant> plants2 = JSON.parseArray(plantsJson2, BasePlant.class);

        // Each channel's light duration is the average over its plant list and is added below to
        // an on time counted in seconds.
        int lightDuration1 = MSBGLControlUtils.getInstance().getAverageDuration(plants1);
        int lightDuration2 = MSBGLControlUtils.getInstance().getAverageDuration(plants2);

        ScheduleOffset start = null;
        List<ScheduleTime> lightOnTime = null;
        List<ScheduleTime> lightOffTime1 = null;
        List<ScheduleTime> lightOffTime2 = null;
        // A sun-based start needs both a timezone and a position; without either, the fixed 08:00
        // branch is taken.
        if (device != null && !TextUtils.isEmpty(device.system.time.timezone) && device.position != null) {
            start = MSBGLControlUtils.getInstance().createDefaultSunOffset();

            // Sunrise rounded up to the next half hour, then half an hour later
            int initTime = (int) Math.ceil(SunRiseUtils.getSunriseTimeSeconds(
                    new Date(), ((double) device.position.getLongitude()) / 1000000, ((double) device.position.getLatitude()) / 1000000, DeviceUtils.getDeviceTimeZone(device)) / 30.0 / 60.0) * 30 * 60 + 1800;
            // Positions are stored as microdegrees, hence the division by 1000000. Example: a
            // sunrise at 06:10 is 22200 s; 22200 / 1800 = 12.33, ceil gives 13, times 1800 gives
            // 23400 (06:30), and adding 1800 gives an initTime of 25200, 07:00.
            lightOnTime = MSBGLControlUtils.getInstance().buildTimeAtOffset(MSBGLControlUtils.getInstance().normalizeSeconds(initTime));

            // Off time is the on time plus the channel's average duration; the sum can pass 86400,
            // so it goes through normalizeSeconds like the on time. E.g. 25200 + 43200 = 68400,
            // 19:00.
            lightOffTime1 = MSBGLControlUtils.getInstance().buildTimeAtOffset(MSBGLControlUtils.getInstance().normalizeSeconds(initTime + lightDuration1));
            lightOffTime2 = MSBGLControlUtils.getInstance().buildTimeAtOffset(MSBGLControlUtils.getInstance().normalizeSeconds(initTime + lightDuration2));
        } else {
            // Fallback: lighting starts at a fixed 28800 seconds, 08:00, and each channel's off
            // time is 28800 plus its duration.
            start = MSBGLControlUtils.getInstance().createTimeOffset(MSBGLControlUtils.getInstance().normalizeSeconds(8 * 3600));
            lightOnTime = MSBGLControlUtils.getInstance().buildTimeAtOffset(MSBGLControlUtils.getInstance().normalizeSeconds(8 * 3600));

            lightOffTime1 = MSBGLControlUtils.getInstance().buildTimeAtOffset(MSBGLControlUtils.getInstance().normalizeSeconds(8 * 3600 + lightDuration1));
            lightOffTime2 = MSBGLControlUtils.getInstance().buildTimeAtOffset(MSBGLControlUtils.getInstance().normalizeSeconds(8 * 3600 + lightDuration2));
        }

        // One ManagePlant per channel, 1 and 2, each carrying that channel's parsed plants; ob0
        // pushes them.
        List<ManagePlant> managePlants = new ArrayList<>();
        ManagePlant plantItem = new ManagePlant();
        managePlants.add(plantItem);
        plantItem.setChannel(1);
        plantItem.setPlant(plants1);

        plantItem = new ManagePlant();
        managePlants.add(plantItem);
        plantItem.setChannel(2);
        plantItem.setPlant(plants2);

        final Observable ob0 = MSBGLPlantRepository.getInstance().setManagePlant(uuid, managePlants).compose(SchedulersCompat.jobExecutorTransformerOf());

        // The channel 0 entry carries the unified control status and the BGL config with the
        // lighting start; the entries for channels 1 and 2 come from createDeviceConfig with
        // firstIndex and secondIndex.
        List<BGL120ADeviceConfig.DeviceConfig> unifiedArray = new ArrayList<>();
        BGL120ADeviceConfig.DeviceConfig config = new BGL120ADeviceConfig.DeviceConfig();
        config.setChannel(0);

        UnifiedControlConfig ccfg = new UnifiedControlConfig();
        ccfg.setChannel(1);
        ccfg.setStatus(isCustom ? 1 : 2);
        config.setUnifiedControlCfg(ccfg);

        BGL120AConfig controlCfg = new BGL120AConfig();
        controlCfg.setLightingStartTime(start);
        // Only a real save includes the environment; a reset leaves the cultivation env unset in
        // this config.
        if (isLoad) {
            controlCfg.setCultivationEnv(cfg);
        }
        config.setBglCfg(controlCfg);

        unifiedArray.add(config);
        unifiedArray.add(MSBGLControlUtils.getInstance().createDeviceConfig(MSBGLUtils.getInstance().firstIndex, 1));
        unifiedArray.add(MSBGLControlUtils.getInstance().createDeviceConfig(MSBGLUtils.getInstance().secondIndex, 2));

        final Observable ob4 = DeviceConfigRepository.getInstance().pushDeviceConfigs(uuid, unifiedArray);

        // Four timers in order: a custom on/off timer and an auto timer for channel 1, then the
        // same pair for channel 2. The custom timers use lightOnTime and the channel's own off
        // time; the auto timers use that channel's plants, cfg and start.
        List<CustomTimer> autoTimers1 = new ArrayList<>();
        autoTimers1.add(MSBGLControlUtils.getInstance().buildCustomTimer(1, MSBGLUtils.getInstance().firstIndex, 100.0F, lightOnTime, lightOffTime1, false));

        final Observable ob5 = CustomTimerManager.getInstance().saveTimers(uuid, autoTimers1).compose(SchedulersCompat.jobExecutorTransformerOf());

        List<CustomTimer> autoTimers2 = new ArrayList<>();
        autoTimers2.add(MSBGLControlUtils.getInstance().buildAutoTimer(1, plants1, MSBGLUtils.getInstance().firstIndex, cfg, start, true));

        final Observable ob6 = CustomTimerManager.getInstance().saveTimers(uuid, autoTimers2).compose(SchedulersCompat.jobExecutorTransformerOf());

        List<CustomTimer> autoTimers3 = new ArrayList<>();
        autoTimers3.add(MSBGLControlUtils.getInstance().buildCustomTimer(2, MSBGLUtils.getInstance().secondIndex, 100.0F, lightOnTime, lightOffTime2, false));

        final Observable ob7 = CustomTimerManager.getInstance().saveTimers(uuid, autoTimers3).compose(SchedulersCompat.jobExecutorTransformerOf());

        List<CustomTimer> autoTimers4 = new ArrayList<>();
        autoTimers4.add(MSBGLControlUtils.getInstance().buildAutoTimer(2, plants2, MSBGLUtils.getInstance().secondIndex, cfg, start, true));

        final Observable ob8 = CustomTimerManager.getInstance().saveTimers(uuid, autoTimers4).compose(SchedulersCompat.jobExecutorTransformerOf());

        // Results of the four timer saves are mapped to null, then joined with the plant push and
        // the config push through defaultStaggeredMapConcat.
        final Observable ob3 = RxUtils.concatObservables(ob5, ob6, ob7, ob8).compose(SchedulersCompat.jobExecutorTransformerOf()).map(o -> discardResult(o));

        final Observable ob2 = RxUtils.defaultStaggeredMapConcat(ob3, ob0, ob4);

        // saving turns true on subscribe and false on unsubscribe, which follows both success and
        // failure, so the flag drops when the request ends either way.
        ob2.compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(MSBGLEnvironmentViewModel.this::startSaving)
                .doOnUnsubscribe(MSBGLEnvironmentViewModel.this::stopSaving)
                .subscribe(new AwesomeSubscriber<Object>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Selection state in the singleton is cleared only after the combined
                        // write succeeds; on failure this code leaves it as it was.
                        MSBGLUtils.getInstance().clearAll();
                        // A null result value is the success signal for observers of the result
                        // LiveData.
                        getResultLiveData().postValue(null);
                    }
                });
    }

    private void startSaving() {
        getSaving().postValue(true);
    }

    private void stopSaving() {
        getSaving().postValue(false);
    }

    /**
     * Maps any timer-save item to null so the combined stream carries no timer payload.
     */
    private static Void discardResult(Object o) {
        return null;
    }

    /**
     * Same null mapping, used by saveEnvironmentTimers.
     */
    private static Void discardTimerResult(Object o) {
        return null;
    }
}
