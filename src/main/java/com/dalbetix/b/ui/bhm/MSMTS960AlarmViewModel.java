/*
 * Loads and saves the alarm config of one MTS960 valve for the alarm screen. `setDeviceId` stores
 * the id and posts the `ValveMts960` cached in `DeviceRepository`. `loadAlarmConfig` and
 * `saveAlarm` repeat that lookup and then gate the request. A device that is not controllable
 * posts the empty signal, online status 3 posts the loading signal, and otherwise the request is
 * sent. A successful load ignores the returned config and reposts the cached device, while a
 * successful save posts completion.
 */
package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.mivira.framework.base.rx.SchedulersCompat;

public class MSMTS960AlarmViewModel extends MSMTS960BaseViewModel<ValveMts960> {

    private MutableLiveData<ValveMts960> valveLiveData;

    /**
     * Must run before the load or save calls, because both return early when `uuid` is empty. A
     * missing device, or one that is not a `ValveMts960`, posts nothing.
     */
    public void setDeviceId(String deviceId) {
        this.uuid = deviceId;

        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(this.uuid);
        ValveMts960 valveMts960 = originDevice instanceof ValveMts960 ? (ValveMts960) originDevice : null;
        if (valveMts960 == null) {
            return;
        }

        getValveLiveData().postValue(valveMts960);
    }

    public void saveAlarm(int highEnable, int highTemp, int lowEnable, int lowTemp) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        OriginDevice originalDevice = DeviceRepository.getInstance().getDevice(uuid);
        ValveMts960 deviceMts960 = originalDevice instanceof ValveMts960 ? (ValveMts960) originalDevice : null;
        if (deviceMts960 == null) {
            return;
        }

        // These checks repeat the ones in `loadAlarmConfig` because device state can change
        // between opening the screen and saving.
        if (!DeviceUtils.isControllable(deviceMts960)) {
            getEmptyLiveData().postValue(true);
            return;
        }

        if (deviceMts960.getOnlineStatus() == 3) {
            getLoading().postValue(true);
            return;
        }

        // Uses channel 0. Temperatures are set only for enabled alarms, so a disabled alarm sends
        // just its enable value of 2.
        AlarmConfig alarmConfig = new AlarmConfig();
        alarmConfig.setChannel(0);
        alarmConfig.setHighEnable(highEnable);
        alarmConfig.setLowEnable(lowEnable);
        if (highEnable == 1) {
            alarmConfig.setHighTemp(highTemp);
        }
        if (lowEnable == 1) {
            alarmConfig.setLowTemp(lowTemp);
        }

        // Progress comes from the inherited `loadingListener`, not from subscription hooks as in
        // `loadAlarmConfig`.
        Mts960Repository.getInstance()
                .sendAlarmConfig(uuid, alarmConfig, loadingListener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        getCompleteLiveData().postValue(true);
                    }

                });
    }

    public void loadAlarmConfig() {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(uuid);
        ValveMts960 device = null;
        if (originDevice instanceof ValveMts960) {
            device = (ValveMts960) originDevice;
        }
        if (device == null) {
            return;
        }

        // 当设备是只读时直接显示没权限
        if (!DeviceUtils.isControllable(device)) {
            getEmptyLiveData().postValue(true);
            return;
        }

        // 当设备离线时直接显示离线
        if (device.getOnlineStatus() == 3) {
            getLoading().postValue(true);
            return;
        }

        Mts960Repository.getInstance().fetchAlarmConfig(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showProgress)
                .doOnUnsubscribe(this::hideProgress)
                .subscribe(new AwesomeSubscriber<AlarmConfig>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(AlarmConfig alarmConfig) {
                        // Reposts the repository's cached device instead of using the returned
                        // config, so the screen rebinds from whatever the repository holds.
                        setDeviceId(uuid);
                    }
                });
    }

    public MutableLiveData<ValveMts960> getValveLiveData() {
        if (valveLiveData == null) {
            valveLiveData = new MutableLiveData<>();
        }
        return valveLiveData;
    }
}
