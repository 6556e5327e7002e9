/*
 * Backs the outer light control page of a device: it posts the device to deviceLiveData, signals
 * unified-control changes through unifiedLiveData, and sends power and unified-control writes.
 * setDeviceUuid seeds the live data from the stored device, starts observing for updates and
 * restarts the BGLUnifiedChangeEvent watcher, which onCleared releases. switchPower and
 * updateUnifiedEnabled share the busy flag, which is set while their chain is subscribed. Neither
 * starts while one is pending or when checkOffline reports true. refreshAll reloads config, plants
 * and toggles, then posts a BGLTimerChangeEvent that MSBGLControlFragmentViewModel listens for to
 * reload its device.
 */
package com.dalbetix.b.ui.msbgl;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.event.BGLTimerChangeEvent;
import com.dalbetix.event.BGLUnifiedChangeEvent;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.List;

import rx.Observable;
import rx.Subscription;

public class MSBGLControlViewModel extends BaseBglViewModel {
    private MutableLiveData<BGLDevice> deviceLiveData;
    private MutableLiveData<Boolean> unifiedLiveData;
    /**
     * True from subscription to unsubscription of a switchPower or updateUnifiedEnabled chain;
     * both methods return early while it is set.
     */
    private boolean busy;
    /**
     * Kept so watchUnifiedChanges can replace the previous watcher and onCleared can release it.
     */
    private Subscription unifiedSubscription;

    public MutableLiveData<BGLDevice> getDeviceLiveData() {
        if (deviceLiveData == null) {
            deviceLiveData = new MutableLiveData<>();
        }
        return deviceLiveData;
    }

    public MutableLiveData<Boolean> getUnifiedLiveData() {
        if (unifiedLiveData == null) {
            unifiedLiveData = new MutableLiveData<>();
        }
        return unifiedLiveData;
    }

    private void beginBusy() {
        busy = true;
    }

    private void endBusy() {
        busy = false;
    }

    /**
     * Sets the same flag as beginBusy, so a pending power switch and a pending unified change
     * block each other.
     */
    private void beginSubmit() {
        busy = true;
    }

    private void endSubmit() {
        busy = false;
    }

    /**
     * bitPos goes unchanged to setToggleState. Only failures are reported; success has no handler.
     */
    public void switchPower(boolean on, int bitPos) {
        if (checkOffline() || busy) return;
        setToggleState(deviceUuid, on, bitPos)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::beginBusy)
                .doOnUnsubscribe(this::endBusy)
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
     * Config and plant fetch failures turn into null so they do not end the chain. A toggles
     * failure is not caught and reaches onFailure, and the toggles result is mapped to null.
     */
    public void refreshAll() {
        Observable configTask = DeviceConfigRepository.getInstance()
                .fetchConfig(deviceUuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .onErrorReturn(throwable -> null);
        Observable plantsTask = MSBGLPlantRepository.getInstance()
                .fetchPlants()
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .onErrorReturn(throwable -> null);
        Observable togglesTask = DeviceRepository.getInstance()
                .fetchToggles(deviceUuid, 0xFFFF, null)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(jsonObjects -> null);
        // The three fetches are joined through RxUtils.defaultStaggeredConcat. On success a
        // BGLTimerChangeEvent is posted so listeners reload their device.
        RxUtils.defaultStaggeredConcat(configTask, plantsTask, togglesTask)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        RxBus.getInstance().post(new BGLTimerChangeEvent(true));
                    }

                    @Override
                    public void onFailure(int errorType, String message) {
                        postMessage(message);
                    }
                });
    }

    /**
     * Posts each BGLDevice the observation emits; other device types and errors are ignored.
     */
    public void refreshDevice() {
        MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(deviceUuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onSuccess(OriginDevice originDevice) {
                        if (originDevice instanceof BGLDevice) {
                            BGLDevice device = (BGLDevice)originDevice;
                            getDeviceLiveData().postValue(device);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, String message) {

                    }
                });
    }

    /**
     * Success has no handler: unifiedLiveData changes only when a BGLUnifiedChangeEvent arrives.
     */
    public void updateUnifiedEnabled(boolean unifiedEnabled) {
        if (checkOffline() || busy) return;
        getStatus(deviceUuid, unifiedEnabled)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::beginSubmit)
                .doOnUnsubscribe(this::endSubmit)
                .subscribe(new AwesomeSubscriber<List<JSONObject>>() {
                    @Override
                    public void onSuccess(List<JSONObject> jsonObjects) {

                    }

                    @Override
                    public void onFailure(int errorType, String message) {
                        postMessage(message);
                    }
                });
    }

    /**
     * Posts the stored device at once if it is a BGLDevice, then starts observing for updates and
     * restarts the unified watcher.
     */
    @Override
    protected void setDeviceUuid(String deviceUuid) {
        super.setDeviceUuid(deviceUuid);
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (originDevice instanceof BGLDevice) {
            BGLDevice device = (BGLDevice)originDevice;
            getDeviceLiveData().postValue(device);
        }
        refreshDevice();

        watchUnifiedChanges();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (unifiedSubscription != null) {
            unifiedSubscription.unsubscribe();
        }
    }

    /**
     * Unsubscribes the previous watcher first, so repeated setDeviceUuid calls leave one. Any
     * non-null event posts true, whatever the event holds.
     */
    private void watchUnifiedChanges() {
        if (unifiedSubscription != null) {
            unifiedSubscription.unsubscribe();
        }
        unifiedSubscription = RxBus.getInstance().toObservable(BGLUnifiedChangeEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<BGLUnifiedChangeEvent>() {
                    @Override
                    public void onSuccess(BGLUnifiedChangeEvent bglUnifiedChangeEvent) {
                        if (bglUnifiedChangeEvent != null) {
                            getUnifiedLiveData().postValue(true);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, String message) {

                    }
                });
    }
}
