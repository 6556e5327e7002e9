/*
 * Supplies the notification screen with the device's plant notify config and saves edits. Setting
 * the device id first posts any config cached on the local BGLDevice, then requests the remote
 * one. Both go to configLiveData, so the remote value replaces the cached one when it arrives.
 * Saving posts completion on success or the error message on failure, and both network calls drive
 * the progress flag.
 */
package com.dalbetix.b.ui.msbgl;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.PlantNotifyConfig;
import com.mivira.framework.base.rx.SchedulersCompat;

public class MSBGLNotificationViewModel extends BaseBglViewModel {
    /**
     * Read through getConfigLiveData, which creates it on first use.
     */
    private MutableLiveData<PlantNotifyConfig> configLiveData;

    /**
     * Only a BGLDevice holding a non-null config posts a value; otherwise the screen waits for the
     * remote fetch.
     */
    private void loadLocalConfig() {
        OriginDevice device = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (device instanceof BGLDevice) {
            PlantNotifyConfig notifyConfig = ((BGLDevice) device).getPlantNotifyConfig();
            if (notifyConfig != null) {
                // postValue works from any thread; if the remote result is posted before this one
                // is delivered, LiveData delivers only the later value.
                getConfigLiveData().postValue(notifyConfig);
            }
        }
    }

    /**
     * Progress shows on subscribe and hides on unsubscribe, so success and failure both clear it;
     * a null success posts nothing.
     */
    public void fetchRemoteConfig() {
        MSBGLPlantRepository.getInstance()
                .fetchNotifyConfig(deviceUuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showProgress)
                .doOnUnsubscribe(this::hideProgress)
                .subscribe(new AwesomeSubscriber<PlantNotifyConfig>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(PlantNotifyConfig plantNotifyConfig) {
                        if (plantNotifyConfig != null) {
                            getConfigLiveData().postValue(plantNotifyConfig);
                        }
                    }
                });
    }

    public MutableLiveData<PlantNotifyConfig> getConfigLiveData() {
        if (configLiveData == null) {
            configLiveData = new MutableLiveData<>();
        }
        return configLiveData;
    }

    /**
     * Sends status and notifyTime as given (the activity passes currentStatus and selectedTime);
     * completion on success closes the screen.
     */
    public void saveNotifyConfig(int status, int notifyTime) {
        MSBGLPlantRepository.getInstance()
                .setNotifyConfigRemote(deviceUuid, status, notifyTime)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showProgress)
                .doOnUnsubscribe(this::hideProgress)
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void unused) {
                        postComplete();
                    }
                });
    }

    @Override
    protected void setDeviceUuid(String deviceUuid) {
        // super runs first so deviceUuid is set before both loads read it.
        super.setDeviceUuid(deviceUuid);
        loadLocalConfig();
        fetchRemoteConfig();
    }
}
