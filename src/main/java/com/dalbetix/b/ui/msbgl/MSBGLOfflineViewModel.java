/*
 * Watches whether an offline BGL device has come back. On setDeviceUuid it posts the cached
 * device, listens for OnlineEvent bus events with the same id, and observes device updates. An
 * online event, or a successful TCP query on a controllable device, triggers refreshDeviceState.
 * That method refetches managed-plant data and timers, then posts to onlineLiveData or
 * offlineLiveData based on MSBGLUtils.isDeviceReady. onCleared releases the bus subscription.
 */
package com.dalbetix.b.ui.msbgl;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.push.event.OnlineEvent;
import com.dalbetix.tcp.Tcp;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import rx.Observable;
import rx.Subscription;

public class MSBGLOfflineViewModel extends BaseBglViewModel {

    /**
     * Both flags only ever receive true; the activity reacts to the post itself.
     */
    private MutableLiveData<Boolean> onlineLiveData;
    private MutableLiveData<Boolean> offlineLiveData;
    private MutableLiveData<BGLDevice> deviceLiveData;
    /**
     * Held so a repeated setDeviceUuid or onCleared can unsubscribe the bus listener.
     */
    private Subscription onlineEventSubscription;

    /**
     * Both fetches map their errors to null, so neither failure errors the combined stream. The
     * readiness check reads the device from DeviceRepository rather than the emitted items.
     */
    private void refreshDeviceState() {
        Observable plant = MSBGLPlantRepository.getInstance()
                .fetchManagePlant(deviceUuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .onErrorReturn(MSBGLOfflineViewModel::nullOnPlantError);

       Observable customTimer = CustomTimerManager.getInstance()
                .fetchTimers(deviceUuid, null)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .onErrorReturn(MSBGLOfflineViewModel::nullOnCustomTimerError);

        RxUtils.defaultStaggeredConcat(plant, customTimer)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        OriginDevice localDevice = DeviceRepository.getInstance().getDevice(deviceUuid);
                        // A missing device or one of another type posts nothing, leaving the
                        // screen as it is.
                        if (localDevice instanceof BGLDevice) {
                            BGLDevice localMSBGLDevice = (BGLDevice) localDevice;
                            if (MSBGLUtils.getInstance().isDeviceReady(localMSBGLDevice)) {
                                getOnlineLiveData().postValue(true);
                            } else {
                                getOfflineLiveData().postValue(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // ignore
                    }
                });
    }

    /**
     * Subscribes on every setDeviceUuid call, replacing any earlier subscription; it is released
     * when the view model is cleared.
     */
    private void observeOnlineEvents() {
        if (onlineEventSubscription != null) {
            onlineEventSubscription.unsubscribe();
        }
        onlineEventSubscription = RxBus.getInstance().toObservable(OnlineEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<OnlineEvent>() {

                    @Override
                    public void onSuccess(OnlineEvent event) {
                        // Events with no device id, or for another device, are dropped.
                        if (event != null && !TextUtils.isEmpty(event.deviceId)) {
                            if (TextUtils.equals(deviceUuid, event.deviceId)) {
                                refreshDeviceState();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // ignore
                    }
                });
    }

    public MutableLiveData<BGLDevice> getDeviceLiveData() {
        if (deviceLiveData == null) {
            deviceLiveData = new MutableLiveData<>();
        }
        return deviceLiveData;
    }

    public MutableLiveData<Boolean> getOnlineLiveData() {
        if (onlineLiveData == null) {
            onlineLiveData = new MutableLiveData<>();
        }
        return onlineLiveData;
    }

    public MutableLiveData<Boolean> getOfflineLiveData() {
        if (offlineLiveData == null) {
            offlineLiveData = new MutableLiveData<>();
        }
        return offlineLiveData;
    }

    /**
     * Progress is only hidden here, on unsubscribe, which stops the pull spinner. A failure posts
     * its message. A success refreshes state only when DeviceUtils.isControllable accepts the
     * cached device.
     */
    public void syncDevice() {
        Tcp.getInstance().queryDeviceString(deviceUuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnUnsubscribe(this::hideProgress)
                .subscribe(new AwesomeSubscriber<String>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(String datapoint) {
                        OriginDevice device = DeviceRepository.getInstance().getDevice(deviceUuid);
                        if (DeviceUtils.isControllable(device)) {
                            refreshDeviceState();
                        }
                    }
                });
    }

    /**
     * Posts BGLDevice values from observeDeviceOrCurrent so the title follows name changes; other
     * device types and errors are ignored.
     */
    public void loadDeviceInfo() {
        MSDeviceCommonRepository.getInstance()
                .observeDeviceOrCurrent(deviceUuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // ignore
                    }

                    @Override
                    public void onSuccess(OriginDevice device) {
                        if (device instanceof BGLDevice) {
                            BGLDevice localDevice = (BGLDevice) device;
                            getDeviceLiveData().postValue(localDevice);
                        }
                    }
                });
    }

    @Override
    protected void setDeviceUuid(String deviceUuid) {
        // super runs first so deviceUuid is set for the lookups; posting the cached device right
        // away lets the title show before loadDeviceInfo returns.
        super.setDeviceUuid(deviceUuid);
        OriginDevice device = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (device instanceof BGLDevice) {
            BGLDevice bglDevice = (BGLDevice) device;
            getDeviceLiveData().postValue(bglDevice);
        }

        observeOnlineEvents();
        loadDeviceInfo();
    }

    @Override
    protected void onCleared() {
        // Unsubscribes before super so events stop reaching refreshDeviceState once the view model
        // is cleared.
        if (onlineEventSubscription != null) {
            onlineEventSubscription.unsubscribe();
            onlineEventSubscription = null;
        }
        super.onCleared();
    }

    /**
     * onErrorReturn turns a plant fetch error into a null item followed by normal completion, so
     * the error never reaches the combined stream.
     */
    private static Void nullOnPlantError(Throwable ignore) {
        return null;
    }

    /**
     * Does the same as nullOnPlantError for the timer fetch.
     */
    private static Void nullOnCustomTimerError(Throwable ignore) {
        return null;
    }
}
