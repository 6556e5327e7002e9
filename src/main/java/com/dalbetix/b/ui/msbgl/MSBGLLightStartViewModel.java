/*
 * Backs the lighting-start screen: it posts the device's stored start offset, refreshes the device
 * config and posts it again, and saves a new offset. Saving writes the offset into the channel 0
 * BGL config and rebuilds the auto timers of channels 1 and 2 around it, then announces the change
 * on RxBus and posts completion. updateLocation stores the phone's location as the device position
 * so that starts relative to the sun can be chosen.
 */
package com.dalbetix.b.ui.msbgl;

import android.location.Location;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.event.BGLTimerChangeEvent;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.bgl.BGL120AConfig;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.hub.msma.ScheduleOffset;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MSBGLLightStartViewModel extends BaseViewModel<String> {

    private MutableLiveData<ScheduleOffset> offsetLiveData;

    public MutableLiveData<ScheduleOffset> getOffset() {
        if (offsetLiveData == null) {
            offsetLiveData = new MutableLiveData<>();
        }
        return offsetLiveData;
    }

    /**
     * An empty uuid posts nothing; otherwise the offset is posted even when null, and the screen
     * ignores a null.
     */
    public void loadOffset(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        ScheduleOffset offset = MSBGLControlUtils.getInstance().getLightingStartOffset(uuid);

        this.getOffset().postValue(offset);
    }

    /**
     * Fetches the latest device config, then re-reads the offset so the screen shows device values
     * rather than the earlier cache.
     */
    public void clearLightingStart(String uuid) {
        DeviceConfigRepository.getInstance().fetchConfig(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showLoadingOnLoad)
                .doOnUnsubscribe(this::hideLoadingOnLoad)
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        loadOffset(uuid);
                    }
                });
    }

    /**
     * The auto timers for both channels are rebuilt with the new offset and the device's current
     * environment, plants, growth stage and enabled flags, so they stay in step with the start
     * time.
     */
    public void saveLightingStart(String uuid, ScheduleOffset offset) {
        BGL120AConfig control = new BGL120AConfig();
        control.setLightingStartTime(offset);

        final Observable ob0 = DeviceConfigRepository.getInstance().setBglConfig(uuid, control, 0).compose(SchedulersCompat.jobExecutorTransformerOf());

        List<CustomTimer> autoTimers1 = new ArrayList<>();
        autoTimers1.add(MSBGLControlUtils.getInstance().buildAutoTimer(1, MSBGLUtils.getInstance().getDevicePlants(uuid, 1), MSBGLUtils.getInstance().getGrowthStage2(uuid, 1), MSBGLControlUtils.getInstance().getEnvironmentConfig(uuid), offset, MSBGLControlUtils.getInstance().isAutoTimerEnabled(uuid, 1)));

        final Observable ob1 = CustomTimerManager.getInstance().saveTimers(uuid, autoTimers1).compose(SchedulersCompat.jobExecutorTransformerOf());

        List<CustomTimer> autoTimers2 = new ArrayList<>();
        autoTimers2.add(MSBGLControlUtils.getInstance().buildAutoTimer(2, MSBGLUtils.getInstance().getDevicePlants(uuid, 2), MSBGLUtils.getInstance().getGrowthStage2(uuid, 2), MSBGLControlUtils.getInstance().getEnvironmentConfig(uuid), offset, MSBGLControlUtils.getInstance().isAutoTimerEnabled(uuid, 2)));

        final Observable ob2 = CustomTimerManager.getInstance().saveTimers(uuid, autoTimers2).compose(SchedulersCompat.jobExecutorTransformerOf());

        // Timer saves are concatenated and their results mapped to null before being joined with
        // the config write.
        final Observable ob3 = RxUtils.concatObservables(ob1, ob2).compose(SchedulersCompat.jobExecutorTransformerOf()).map(o -> discardResult(o));

        RxUtils.defaultStaggeredMapConcat(ob3, ob0)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showLoadingOnSave)
                .doOnUnsubscribe(this::hideLoadingOnSave)
                .subscribe(new AwesomeSubscriber<Object>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Listeners are told the timers changed; postComplete makes the screen
                        // finish.
                        RxBus.getInstance().post(new BGLTimerChangeEvent(true));
                        postComplete();
                    }
                });
    }

    /**
     * Degrees become integer microdegrees, truncated toward zero: a longitude of -122.4194155
     * gives -122419415. The environment screen divides by 1000000 to get degrees back.
     */
    public void updateLocation(String uuid, Location location, MSBGLLightStartActivity.IFixPositionListener positionListener) {
        int posLng = (int) (location.getLongitude() * 1000000);
        int posLat = (int) (location.getLatitude() * 1000000);

        DeviceRepository.getInstance().setPosition(uuid, posLng, posLat)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showLoadingOnLocation)
                .doOnUnsubscribe(this::hideLoadingOnLocation)
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        // The listener may be null; on failure it is never called and only the
                        // message is posted.
                        if (positionListener != null) {
                            positionListener.onPositionReady();
                        }
                    }
                });
    }

    /**
     * All three show/hide pairs drive the same base progress flag, one pair per operation.
     */
    private void showLoadingOnLoad() {
        showProgress();
    }

    private void hideLoadingOnLoad() {
        hideProgress();
    }

    private void showLoadingOnSave() {
        showProgress();
    }

    private void hideLoadingOnSave() {
        hideProgress();
    }

    private void showLoadingOnLocation() {
        showProgress();
    }

    private void hideLoadingOnLocation() {
        hideProgress();
    }

    /**
     * Maps each timer-save item to null.
     */
    private static Void discardResult(Object o) {
        return null;
    }
}
