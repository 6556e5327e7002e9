/*
 * Loads one MTS960 valve from DeviceRepository, fetches its calibration through Mts960Repository
 * and sends a new calibration value, reporting results to the activity through LiveData. loadValve
 * must run before the other calls because it stores the uuid they check. Fetch and save share the
 * same guards: a missing device, or one that is not a ValveMts960, does nothing. A device that
 * DeviceUtils does not deem controllable posts true to the empty stream, and online status 3 posts
 * true to the loading stream instead of contacting the device.
 */
package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.thermostat.Calibration;
import com.mivira.framework.base.rx.SchedulersCompat;

public class MSMTS960CalibrationViewModel extends MSMTS960BaseViewModel<ValveMts960> {

    /**
     * Created lazily; carries the valve to the activity's bindValve.
     */
    private MutableLiveData<ValveMts960> valveData;

    public void loadValve(String uuid) {
        this.uuid = uuid;
        // A missing device, or one of another type, posts nothing, so the screen stays unbound.
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(uuid);
        ValveMts960 valveMts960 = null;
        if (originDevice instanceof ValveMts960) {
            valveMts960 = (ValveMts960) originDevice;
        }
        if (valveMts960 == null) {
            return;
        }
        getValveData().postValue(valveMts960);
    }

    public void fetchCalibration() {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(uuid);
        ValveMts960 valveMts960 = null;
        if (originDevice instanceof ValveMts960) {
            valveMts960 = (ValveMts960) originDevice;
        }
        if (valveMts960 == null) {
            return;
        }
        if (!DeviceUtils.isControllable(valveMts960)) {
            getEmptyLiveData().postValue(true);
            return;
        }
        if (valveMts960.getOnlineStatus() == 3) {
            getLoading().postValue(true);
            return;
        }
        // Progress is shown on subscribe and hidden on unsubscribe. On success the valve is
        // re-read from DeviceRepository and posted again so the activity rebinds; on failure the
        // message goes to the toast stream.
        Mts960Repository.getInstance().fetchCalibration(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showLoadingOf(this))
                .doOnUnsubscribe(() -> hideLoadingOf(this))
                .subscribe(new AwesomeSubscriber<Calibration>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Calibration calibration) {
                        loadValve(uuid);
                    }
                });
    }

    /**
     * Static helpers used by the fetch chain's subscribe and unsubscribe actions.
     */
    private static void hideLoadingOf(MSMTS960CalibrationViewModel vm) {
        vm.hideProgress();
    }

    private static void showLoadingOf(MSMTS960CalibrationViewModel vm) {
        vm.showProgress();
    }

    public void saveCalibration(int value) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(uuid);
        ValveMts960 valveMts960 = null;
        if (originDevice instanceof ValveMts960) {
            valveMts960 = (ValveMts960) originDevice;
        }
        if (valveMts960 == null) {
            return;
        }
        if (!DeviceUtils.isControllable(valveMts960)) {
            getEmptyLiveData().postValue(true);
            return;
        }
        if (valveMts960.getOnlineStatus() == 3) {
            getLoading().postValue(true);
            return;
        }
        // Sends channel 0 and the offset in hundredths, for example 150 for 1.5; min and max are
        // left unset.
        Calibration calibration = new Calibration();
        calibration.setChannel(0);
        calibration.setValue(value);

        // Progress here is driven by the base class's loadingListener instead of subscribe hooks.
        // Success posts completion, which closes the activity.
        Mts960Repository.getInstance().sendCalibration(uuid, calibration, loadingListener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        getCompleteLiveData().postValue(true);
                    }
                });
    }

    public MutableLiveData<ValveMts960> getValveData() {
        if (valveData == null) {
            valveData = new MutableLiveData<>();
        }
        return valveData;
    }

}
