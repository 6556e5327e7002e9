package com.dalbetix.b.ui.deviceDetail.power;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSConsumptionRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.MSSensorHistoryRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;

import rx.Observable;

/**
 * Drives reset and history clearing for one device and reports progress, messages and success
 * through LiveData.
 */
public class MSEnergyUseViewModel extends BaseViewModel<String> {

    private MutableLiveData<Boolean> successLiveData;

    /**
     * Progress is shown on subscribe and hidden on completion; success is posted only in that
     * completion action, so an error leaves no success event.
     */
    public void resetConfig(String deviceUuid) {
        DeviceConfigRepository.getInstance().fetchUserConfig(deviceUuid)
                .f(SchedulersCompat.b())
                .w(() -> showProgress())
                .y(() -> {
                    hideProgress();
                    // postValue is used because the completion action may run off the main thread.
                    getSuccessLiveData().postValue(true);
                })
                .p0(new SimpleAwesomeSubscriber<>());
    }

    public void clearHistory(String deviceUuid) {
        OriginDevice originDevice = DeviceRepository.getInstance().getDeviceByUuid(deviceUuid);
        // Unknown devices are ignored without any message to the user.
        if (originDevice == null) {
            return;
        }

        if (!DeviceUtils.isControllable(originDevice)) {

            // Devices that are not controllable only signal the empty stream and no request is
            // sent.
            getEmptyLiveData().postValue(true);
            return;
        }

        // The consumption type is read once, before the chain runs, and captured for
        // loadConsumption.
        int consumptionType = DeviceUtils.getConsumptionType(MSDeviceCommonRepository.getInstance().getDevice(deviceUuid));

        // Steps run in order: reset the default channel, refetch electricity history, then refetch
        // consumption logs; an error at any step skips the rest and reaches onError.
        RxUtils.defaultStaggeredConcat(MSSensorHistoryRepository.getInstance().resetDefaultChannel(deviceUuid))
                .f(SchedulersCompat.b())
                .j(aBoolean -> loadSensorHistory(deviceUuid, aBoolean))
                .j(aBoolean -> loadConsumption(consumptionType, deviceUuid, aBoolean))
                .w(() -> showProgress())
                .y(() -> hideProgress())
                .p0(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onNext(Void aBoolean) {

                        // After a successful clear, any open power consumption page is closed so
                        // it does not show stale data.
                        ActivityPageManager.getInstance().finishActivityOfClass(MSPowerConsumptionActivity.class);
                    }

                    @Override
                    public void onError(int code, String message) {
                        postMessage(message);
                    }
                });
    }

    private static Observable loadSensorHistory(String deviceUuid,
                                               Object object) {
        return MSSensorHistoryRepository.getInstance().fetchDefaultElectricityHistory(deviceUuid).f(SchedulersCompat.b());
    }

    private static Observable loadConsumption(int consumptionType,
                                                           String deviceUuid,
                                                           Object aBoolean) {
        // Only consumption type 3 refetches logs; other types emit a single null so the chain
        // still delivers onNext.
        if (consumptionType == 3) {
            return MSConsumptionRepository.getInstance().fetchConsumptionLogs(deviceUuid).f(SchedulersCompat.b());
        }
        return Observable.J(null);
    }

    /**
     * Created lazily so every caller shares one instance.
     */
    public MutableLiveData<Boolean> getSuccessLiveData() {
        if (successLiveData == null) {
            successLiveData = new MutableLiveData<>();
        }
        return successLiveData;
    }
}
