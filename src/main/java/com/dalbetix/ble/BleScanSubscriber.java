/*
 * Bridges callback-driven scanning into an Observable: call stores the subscriber on subscription,
 * and the emit methods forward results and errors to it. Until subscription the stored subscriber
 * is null, so anything emitted before then is dropped.
 */
package com.dalbetix.ble;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dalbetix.throwable.BleThrowable;

import rx.Observable;
import rx.Subscriber;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
class BleScanSubscriber implements Observable.OnSubscribe<BleScanResult> {
    private Subscriber<? super BleScanResult> subscriber;

    @Override
    public void call(Subscriber<? super BleScanResult> subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Does nothing once the subscriber has unsubscribed.
     */
    public void completeAndUnsubscribe(){
        if (subscriber != null && !subscriber.isUnsubscribed()){
            subscriber.onCompleted();
            subscriber.unsubscribe();
        }
    }

    public void emitError(BleThrowable error){
        if (subscriber != null){
            subscriber.onError(error);
        }
    }

    public void emitResult(BleScanResult result){
        if (subscriber != null) {
            subscriber.onNext(result);
        }
    }
}
