/*
 * Drives the unified-control screen for one device. It reads the stored unified control config
 * into a LiveData, and it either moves unified control onto a channel or closes it by pushing
 * device commands. toggleChannel builds two groups of requests from per-channel settings read
 * through MSBGLUtils and MSBGLControlUtils. The first group is a custom timer and an auto timer.
 * The second is a channel control call, unified and growth-stage device configs, and the plant
 * assignment. The timer group is joined ahead of the command group in one subscription. Both write
 * paths show progress while subscribed, report failure through resultLiveData plus a message, and
 * on success broadcast a BGLUnifiedChangeEvent and call postComplete.
 */
package com.dalbetix.b.ui.msbgl;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.event.BGLUnifiedChangeEvent;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGL120ADeviceConfig;
import com.dalbetix.model.protocol.bgl.ManagePlant;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MSBGLUnifiedControlViewModel extends MSBGLControlViewModel{
    /**
     * Holds the config posted by loadUnifiedConfig; it is created lazily by getConfigLiveData, so
     * always reach it through the getter.
     */
    private MutableLiveData<UnifiedControlConfig> configLiveData;
    /**
     * Receives false when toggleChannel fails and true when closeUnifiedControl fails; success is
     * reported through postComplete and the RxBus event instead.
     */
    private MutableLiveData<Boolean> resultLiveData;

    /**
     * A null or empty id posts nothing, so observers keep their previous value; postValue lets
     * this be called off the main thread.
     */
    public void loadUnifiedConfig(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            UnifiedControlConfig controlConfig = MSBGLControlUtils.getInstance().getUnifiedControlConfig(deviceId);
            getConfigLiveData().postValue(controlConfig);
        }

    }

    /**
     * Created on first call without any synchronization; every later caller gets the same
     * instance.
     */
    public MutableLiveData<UnifiedControlConfig> getConfigLiveData() {
        if (configLiveData == null) {
            configLiveData = new MutableLiveData<>();
        }
        return configLiveData;
    }
    public MutableLiveData<Boolean> getResultLiveData() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }
        return resultLiveData;
    }
    /**
     * The Subscription returned by subscribe is not kept, so the lint check for an ignored result
     * is silenced and the request cannot be cancelled from this class.
     */
    @SuppressLint("CheckResult")
    public void toggleChannel(String deviceId, final int newChannel) {
        // Stays true when the device is unknown, has no channel list, or newChannel is not below
        // the list size; otherwise it is that channel's current open state, e.g. a list of size 2
        // with newChannel 1 reads channels.get(1).open().
        boolean isOpen = true;
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(deviceId);
        if (originDevice != null) {
            List<Channel> channels = originDevice.getChannels();
            if (channels != null && channels.size() > newChannel) {
                isOpen = channels.get(newChannel).open();
            }
        }
        // Hands the channel state read above to the inherited controlChannels call; its
        // List<Boolean> result is mapped to null so the group can be combined as Void.
        Observable<Void> obCloseAllChannel = controlChannels(deviceId, isOpen, false)
                .compose(SchedulersCompat.<List<Boolean>>jobExecutorTransformerOf())
                .map(result -> null);

        // 第二步：向对应channel写定时器
        int channel = MSBGLUtils.getInstance().flipValue(newChannel);
        // Custom timer for the channel, built from its saved growth stage, maximum luminance, end
        // and start times and enabled flag.
        List<CustomTimer> customTimers = new ArrayList<>();
        customTimers.add(MSBGLControlUtils.getInstance().buildCustomTimer(
                channel,
                MSBGLUtils.getInstance().getGrowthStage2(deviceId, newChannel),
                MSBGLControlUtils.getInstance().getCustomMaxLuminance(deviceId, newChannel),
                MSBGLControlUtils.getInstance().getCustomEndTimes(deviceId, newChannel),
                MSBGLControlUtils.getInstance().getCustomStartTimes(deviceId, newChannel),
                MSBGLControlUtils.getInstance().isCustomTimerEnabled(deviceId, newChannel)
        ));
        Observable<Object> obWriteCustomTimer = CustomTimerManager.getInstance().saveTimers(deviceId, customTimers)
                .compose(SchedulersCompat.<Object>jobExecutorTransformerOf());

        // Auto timer for the same channel, built from its plants and stage plus the device-wide
        // environment config and offset.
        List<CustomTimer> autoTimers = new ArrayList<>();
        autoTimers.add(MSBGLControlUtils.getInstance().buildAutoTimer(
                channel,
                MSBGLUtils.getInstance().getDevicePlants(deviceId, newChannel),
                MSBGLUtils.getInstance().getGrowthStage2(deviceId, newChannel),
                MSBGLControlUtils.getInstance().getEnvironmentConfig(deviceId),
                MSBGLControlUtils.getInstance().getDeviceOffset(deviceId),
                MSBGLControlUtils.getInstance().isAutoTimerEnabled(deviceId, newChannel)));
        Observable<Object> obWriteAutoTimer = CustomTimerManager.getInstance().saveTimers(deviceId, autoTimers)
                .compose(SchedulersCompat.<Object>jobExecutorTransformerOf());

        // The custom timer save is joined ahead of the auto timer save, and the combined emissions
        // are mapped to null.
        Observable<Void> obWriteTimer = RxUtils.concatObservables(obWriteCustomTimer, obWriteAutoTimer)
                .compose(SchedulersCompat.<Object>jobExecutorTransformerOf())
                .map(result -> null);

        // 第三步：向对应channel写命令 + 设置植物信息
        List<BGL120ADeviceConfig.DeviceConfig> deviceConfigs = new ArrayList<>();
        // Carries the unflipped newChannel with status 1; closeUnifiedControl sends status 2 with
        // no channel set.
        UnifiedControlConfig controlConfig = new UnifiedControlConfig();
        controlConfig.setChannel(newChannel);
        controlConfig.setStatus(1);
        BGL120ADeviceConfig.DeviceConfig unifiedDeviceConfig = MSBGLControlUtils.getInstance()
                .createUnifiedDeviceConfig(controlConfig);
        deviceConfigs.add(unifiedDeviceConfig);
        // Second config in the same push carries the channel's growth stage for the flipped
        // channel, after the unified config.
        deviceConfigs.add(MSBGLControlUtils.getInstance().createDeviceConfig(
                MSBGLUtils.getInstance().getGrowthStage2(deviceId, newChannel),
                channel
        ));
        Observable<Void> obWriteCommand = DeviceConfigRepository.getInstance().pushDeviceConfigs(deviceId, deviceConfigs);
        List<ManagePlant> managePlants = new ArrayList<>();
        // One plant entry for the flipped channel; it is added to the list before its fields are
        // set, which works because the list holds the same object.
        ManagePlant managePlant = new ManagePlant();
        managePlants.add(managePlant);
        managePlant.setChannel(channel);
        managePlant.setPlant(MSBGLUtils.getInstance().getDevicePlants(deviceId, newChannel));
        Observable<Void> obUpPlant = MSBGLPlantRepository.getInstance().setManagePlant(deviceId, managePlants)
                .compose(SchedulersCompat.<Void>jobExecutorTransformerOf());
        // Command group: the channel control call, then the config push, then the plant update.
        Observable<Void> obSetCommand = RxUtils.defaultStaggeredMapConcat(
                obCloseAllChannel, obWriteCommand, obUpPlant)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(result -> null);


        // 组合发送定时器+命令顺序发送
        RxUtils.concatObservables(
                RxUtils.defaultStaggeredMapConcat(obWriteTimer)
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .map(result -> null),
                obSetCommand)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> {
                    // Progress appears when the combined chain is subscribed; hideProgress is tied
                    // to unsubscription rather than to either callback.
                    showProgress();
                })
                .doOnUnsubscribe(this::hideProgress)
                .subscribe(new AwesomeSubscriber<Object>() {

                    // On failure no change event is posted, so listeners on RxBus see nothing.
                    @Override
                    public void onFailure(int code, String msg) {
                        getResultLiveData().postValue(false);
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // Listeners on RxBus learn the unified setting changed before postComplete
                        // ends this flow.
                        RxBus.getInstance().post(new BGLUnifiedChangeEvent(true));
                        postComplete();
                    }
                });
    }
    /**
     * As in toggleChannel, the Subscription is discarded, so this push cannot be cancelled from
     * here.
     */
    @SuppressLint("CheckResult")
    public void closeUnifiedControl(String deviceId) {
        List<BGL120ADeviceConfig.DeviceConfig> configList = new ArrayList<>();
        BGL120ADeviceConfig.DeviceConfig config = null;
        UnifiedControlConfig c = new UnifiedControlConfig();
        // Only the status is set; the channel stays unset for this config.
        c.setStatus(2);
        config = MSBGLControlUtils.getInstance().createUnifiedDeviceConfig(c);
        configList.add(config);
        DeviceConfigRepository.getInstance().pushDeviceConfigs(deviceId, configList).compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showProgress)
                .doOnUnsubscribe(this::hideProgress)
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        getResultLiveData().postValue(true);
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        // Same success handling as toggleChannel, so listeners react to both calls
                        // alike.
                        RxBus.getInstance().post(new BGLUnifiedChangeEvent(true));
                        postComplete();
                    }
                });
    }
}
