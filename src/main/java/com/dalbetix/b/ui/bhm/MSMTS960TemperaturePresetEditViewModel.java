/*
 * Backs the preset edit screen: it looks up the valve for a device uuid and sends add, update and
 * delete requests for its temperature presets through Mts960Repository. loadValve stores the uuid
 * that the other three methods check, so it has to be called first. Each request shows progress
 * while subscribed, posts true to the complete LiveData on success and passes failures to
 * postMessage.
 */
package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.mivira.framework.base.rx.SchedulersCompat;

public class MSMTS960TemperaturePresetEditViewModel extends MSMTS960BaseViewModel<ValveMts960> {

    /**
     * Created lazily, so the activity and loadValve share one instance.
     */
    private MutableLiveData<ValveMts960> valve;

    public MutableLiveData<ValveMts960> getValve() {
        if (valve == null) {
            valve = new MutableLiveData<>();
        }
        return valve;
    }

    /**
     * Reads the device from DeviceRepository by uuid; if it is missing or not a ValveMts960,
     * nothing is posted and the screen never binds.
     */
    public void loadValve(String uuid) {
        // Stored even when no valve is found, so later requests still have the uuid.
        this.uuid = uuid;
        ValveMts960 valve = null;
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device instanceof ValveMts960) {
            valve = (ValveMts960) device;
        }
        if (valve == null) {
            return;
        }

        getValve().postValue(valve);
    }

    /**
     * 保存预设
     * @param name 预设名称
     * @param temp 预设温度
     */
    public void saveNewPreset(String name, int temp) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        TempPreset.Preset preset = new TempPreset.Preset();
        preset.setName(name);
        preset.setTemperature(temp);
        // New presets are sent as type 2; the edit screen only allows deleting and renaming
        // presets whose type is not 1.
        preset.setType(2);
        // Progress is shown on subscribe and hidden on unsubscribe, around the repository call.
        Mts960Repository.getInstance().addTempPreset(uuid, preset)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> {
                    showProgress();
                })
                .doOnUnsubscribe(() -> {
                    hideProgress();
                })
                .subscribe(new AwesomeSubscriber<TempPreset.Preset>() {
                    @Override
                    public void onFailure(int code, String errorMessage) {
                        postMessage(errorMessage);
                    }

                    @Override
                    public void onSuccess(TempPreset.Preset t) {
                        // The edit screen finishes when it sees this true.
                        getCompleteLiveData().postValue(true);
                    }
                });
    }

    /**
     * 删除预设
     */
    public void deletePreset(String tid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        Mts960Repository.getInstance().deleteTempPreset(uuid, tid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> {
                    showProgress();
                })
                .doOnUnsubscribe(() -> {
                    hideProgress();
                })
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String errorMessage) {
                        postMessage(errorMessage);
                    }

                    @Override
                    public void onSuccess(Void t) {
                        getCompleteLiveData().postValue(true);
                    }
                });
    }

    /**
     * 修改预设
     */
    public void updatePreset(TempPreset.Preset preset) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        if (preset == null) {
            return;
        }

        // Updates reuse addTempPreset with the existing preset object instead of a separate call.
        Mts960Repository.getInstance().addTempPreset(uuid, preset)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> {
                    showProgress();
                })
                .doOnUnsubscribe(() -> {
                    hideProgress();
                })
                .subscribe(new AwesomeSubscriber<TempPreset.Preset>() {
                    @Override
                    public void onFailure(int code, String errorMessage) {
                        postMessage(errorMessage);
                    }

                    @Override
                    public void onSuccess(TempPreset.Preset t) {
                        getCompleteLiveData().postValue(true);
                    }
                });
    }
}
