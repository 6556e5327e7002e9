/*
 * Resets a BGL device. resetTimers removes four fixed timers and clears the managed plant and
 * alert configs cached on the local BGLDevice. It then runs resetDeviceRequest, which sets
 * luminance and both toggles and deletes the device remotely. Results arrive on the main thread.
 * Success finishes the activities above MainActivity and posts completion, and an error reaching
 * the subscriber posts its message.
 */
package com.dalbetix.b.ui.msbgl;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.control.timer.CustomTimerReqBean;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MSBGLResetViewModel extends BaseBglViewModel {
    /**
     * Steps run in order: luminance, toggle 1, toggle 2, then remote delete. Errors in luminance
     * and the toggles are swallowed by the staggered concat; delete errors are not.
     */
    private Observable<Void> resetDeviceRequest(String deviceUuid) {
        // Built up front but subscribed only when concatMap reaches it, so the delete runs after
        // the three device steps.
        Observable deleteRequest = Remote.getInstance()
                .deleteDevice(deviceUuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf());


        // buildControlLuminance is called with 1 and with 2, each with 4 and 100; the second list
        // is appended to the first so one setControlLuminance call carries both.
        List<ControlLuminance> blueLuminance  = MSBGLControlUtils.getInstance().buildControlLuminance(
                1, 4, 100);
        List<ControlLuminance> redLuminance = MSBGLControlUtils.getInstance().buildControlLuminance(
                2, 4, 100);
        blueLuminance.addAll(redLuminance);

        // The final map discards whatever the delete emits, so the method is typed Void.
        return RxUtils.defaultStaggeredConcat(
                MSBGLPlantRepository.getInstance().setControlLuminance(deviceUuid, blueLuminance, null)
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .onErrorReturn(MSBGLResetViewModel::nullOnPlantError),
                setToggleState(deviceUuid, true, 1)
                        .compose(SchedulersCompat.jobExecutorTransformerOf()),
                setToggleState(deviceUuid, true, 2)
                        .compose(SchedulersCompat.jobExecutorTransformerOf()))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .concatMap(o -> deleteRequest)
                .map(MSBGLResetViewModel::nullOnResult);
    }

    /**
     * Runs in doOnNext as soon as timer removal emits, before any device request, so the cache
     * stays cleared even if a later step fails; a missing or non-BGL device is left alone.
     */
    private void clearDeviceConfigs(Void unused) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (device instanceof BGLDevice) {
            BGLDevice msbglDevice = (BGLDevice) device;
            msbglDevice.setManagePlant(null);
            msbglDevice.setDeviceAlertConfigs(null);
        }
    }

    /**
     * Adapts resetDeviceRequest to flatMap so the device reset chains after timer removal.
     */
    private Observable resetAfterClear(Void unused) {
        return resetDeviceRequest(deviceUuid);
    }

    /**
     * Progress shows on subscribe and hides on unsubscribe. observeOn puts finishActivitiesAbove
     * and postComplete on the main thread, in that order.
     */
    public void resetTimers() {
        List<CustomTimerReqBean> deleteTimerRequests = new ArrayList<>();
        deleteTimerRequests.add(new CustomTimerReqBean("auto1xxxxxxxxxxx"));
        deleteTimerRequests.add(new CustomTimerReqBean("auto2xxxxxxxxxxx"));
        deleteTimerRequests.add(new CustomTimerReqBean("custom1xxxxxxxxx"));
        deleteTimerRequests.add(new CustomTimerReqBean("custom2xxxxxxxxx"));

        CustomTimerManager.getInstance()
                .removeTimers(deviceUuid, deleteTimerRequests)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(this::clearDeviceConfigs)
                .flatMap(this::resetAfterClear)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doOnUnsubscribe(this::hideProgress)
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void unused) {
                        ActivityPageManager.getInstance().finishActivitiesAbove(MainActivity.class);
                        postComplete();
                    }
                });
    }

    /**
     * Turns a luminance failure into a null item and completion, so it doesn't error the concat.
     */
    private static Void nullOnPlantError(Throwable ignore) {
        return null;
    }

    /**
     * Drops the delete request's result.
     */
    private static Void nullOnResult(Object o) {
        return null;
    }
}
