/*
 * Runs the background work for the energy-use screen: refetching a device's user config and
 * clearing its stored history. Both chains call showProgress on subscribe and hideProgress on
 * unsubscribe, so the spinner lasts as long as the subscription. Reset signals the screen through
 * successLiveData. Clearing closes the power consumption screen on success and posts the error
 * message on failure.
 */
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

public class MSEnergyUseViewModel extends BaseViewModel<String> {

    private MutableLiveData<Boolean> successLiveData;

    /**
     * Success is posted only from doOnCompleted, so a fetch that ends in error leaves
     * successLiveData untouched; postValue is used because LiveData accepts it from any thread.
     */
    public void resetConfig(String deviceUuid) {
        DeviceConfigRepository.getInstance().fetchUserConfig(deviceUuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showProgress())
                .doOnUnsubscribe(() -> hideProgress())
                .doOnCompleted(() -> {
                    getSuccessLiveData().postValue(true);
                })
                .subscribe(new SimpleAwesomeSubscriber<>());
    }

    /**
     * A device missing from the cache makes this a no-op, and one that is not controllable only
     * raises the empty flag and skips every network step.
     */
    public void clearHistory(String deviceUuid) {
        OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(deviceUuid);
        if (originDevice == null) {
            return;
        }

        if (!DeviceUtils.isControllable(originDevice)) {

            getEmptyLiveData().postValue(true);
            return;
        }

        // The consumption type is read from the common repository's copy of the device, not from
        // the cached originDevice above.
        int consumptionType = DeviceUtils.getConsumptionType(MSDeviceCommonRepository.getInstance().getDevice(deviceUuid));

        // concatMap keeps the steps strictly ordered: reset the default channel, then for each
        // emission refetch the electricity history, then refetch the consumption logs for type 3
        // only.
        RxUtils.defaultStaggeredConcat(MSSensorHistoryRepository.getInstance().resetDefaultChannel(deviceUuid))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .concatMap(aBoolean -> loadSensorHistory(deviceUuid, aBoolean))
                .concatMap(aBoolean -> loadConsumption(consumptionType, deviceUuid, aBoolean))
                .doOnSubscribe(() -> showProgress())
                .doOnUnsubscribe(() -> hideProgress())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aBoolean) {

                        ActivityPageManager.getInstance().finishActivityOfClass(MSPowerConsumptionActivity.class);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        postMessage(message);
                    }
                });
    }

    /**
     * The upstream value is ignored; it only places this fetch after the reset step.
     */
    private static Observable loadSensorHistory(String deviceUuid,
                                               Object object) {
        return MSSensorHistoryRepository.getInstance().fetchDefaultElectricityHistory(deviceUuid).compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    private static Observable loadConsumption(int consumptionType,
                                                           String deviceUuid,
                                                           Object aBoolean) {
        if (consumptionType == 3) {
            return MSConsumptionRepository.getInstance().fetchConsumptionLogs(deviceUuid).compose(SchedulersCompat.jobExecutorTransformerOf());
        }
        // Any other type emits a single null, so the chain still reaches the subscriber.
        return Observable.just(null);
    }

    /**
     * Created lazily on first access, so the observer and the producer share one instance
     * whichever of them calls first.
     */
    public MutableLiveData<Boolean> getSuccessLiveData() {
        if (successLiveData == null) {
            successLiveData = new MutableLiveData<>();
        }
        return successLiveData;
    }
}
