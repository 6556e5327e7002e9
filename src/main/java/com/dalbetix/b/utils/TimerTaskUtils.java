/*
 * Runs a device task again and again on a fixed delay until cancelled. scheduleTask waits the
 * given milliseconds; then buildTaskObservable runs the provider's task and calls scheduleTask
 * again, so each round starts the next. Only one round is pending at a time, because scheduleTask
 * cancels the previous subscription before it subscribes a new one.
 */
package com.dalbetix.b.utils;

import android.text.TextUtils;

import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class TimerTaskUtils {
    public interface DoTaskInterface{
        public Observable<Void> createTask();
    }

    private Subscription subscription;
    private DoTaskInterface taskProvider;

    /**
     * Every path reschedules once it emits. An empty uuid or a device that is not controllable
     * skips the task, and a failing task becomes a null item. A provider task that completes
     * without emitting ends the loop, since doOnNext never runs.
     */
    private Observable buildTaskObservable(String uuid, long duration, Object o) {
        if(TextUtils.isEmpty(uuid)){
            return Observable.just(null).doOnNext(o2->scheduleTask(uuid, duration));
        }

        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (!DeviceUtils.isControllable(device)) {
            return Observable.just(null).doOnNext(o2->scheduleTask(uuid, duration));
        }

        if (taskProvider != null) {
            return
                    taskProvider
                            .createTask()
                            .onErrorReturn(
                                    (throwable) -> null
                            )
                            .doOnNext(o2->scheduleTask(uuid, duration));
        }

        return Observable.just(null).doOnNext(o2->scheduleTask(uuid, duration));
    }

    public void setTaskProvider(DoTaskInterface taskProvider) {
        this.taskProvider = taskProvider;
    }

    /**
     * Ends the loop without notice when the uuid is empty or the device is no longer in the
     * repository.
     */
    public void scheduleTask(String uuid, long duration) {
        if(TextUtils.isEmpty(uuid))
            return;
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }
        cancelTask();
        // delay runs on RxJava's computation scheduler by default, so each round's task is started
        // there.
        subscription = Observable.just(null)
                .delay(duration, TimeUnit.MILLISECONDS)
                .flatMap(o-> buildTaskObservable(uuid, duration, o))
                .subscribe(new SimpleAwesomeSubscriber<Object>());
    }

    public void cancelTask() {
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
