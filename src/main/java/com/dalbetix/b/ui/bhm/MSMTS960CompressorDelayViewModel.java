/*
 * Loads one MTS960 valve from DeviceRepository, fetches its compressor delay through
 * Mts960Repository and sends a new delay setting, reporting to the activity through LiveData.
 * loadValve must be called first, since it stores the uuid the other calls check. Fetch and save
 * share the same guards: a missing device, or one that is not a ValveMts960, does nothing. A
 * device DeviceUtils does not deem controllable posts true to the empty stream, and online status
 * 3 posts true to the loading stream without contacting the device. A successful fetch re-posts
 * the valve, and a successful save posts completion.
 */
package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.CompressorDelay;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.mivira.framework.base.rx.SchedulersCompat;

public class MSMTS960CompressorDelayViewModel extends MSMTS960BaseViewModel<ValveMts960> {

    /**
     * Created lazily; feeds the activity's bindValve.
     */
    private MutableLiveData<ValveMts960> valveData;

    public void loadValve(String uuid) {
        this.uuid = uuid;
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

    public void fetchDelay() {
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
        // Progress wraps the fetch through the subscribe and unsubscribe hooks, and failures go to
        // the message stream shown as a toast.
        Mts960Repository.getInstance().fetchCompressorDelay(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showLoadingOf(this))
                .doOnUnsubscribe(() -> hideLoadingOf(this))
                .subscribe(new AwesomeSubscriber<CompressorDelay>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(CompressorDelay delay) {
                        // Re-reads the device from DeviceRepository rather than using the returned
                        // delay, so the activity rebinds from the repository's copy.
                        loadValve(uuid);
                    }
                });
    }

    /**
     * Static helpers called from the fetch chain's hooks.
     */
    private static void hideLoadingOf(MSMTS960CompressorDelayViewModel vm) {
        vm.hideProgress();
    }

    private static void showLoadingOf(MSMTS960CompressorDelayViewModel vm) {
        vm.showProgress();
    }

    public void saveDelay(int value, int enable) {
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
        CompressorDelay compressorDelay = new CompressorDelay();
        compressorDelay.setChannel(0);
        // Only enable 1 sends a length; any other value, including an unset 0, is sent as 2 with
        // no length. For example, (10, 1) sends on with 10, and (10, 2) sends off alone.
        if (enable == 1) {
            compressorDelay.setEnable(1);
            compressorDelay.setValue(value);
        } else {
            compressorDelay.setEnable(2);
        }

        // Progress for the send comes from the base class's loadingListener. Success posts
        // completion, which finishes the activity.
        Mts960Repository.getInstance().sendCompressorDelay(uuid, compressorDelay, loadingListener)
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
