/*
 * Turns one packet write on a BleConnManager into a single-result Observable. On subscription it
 * calls sendData with a callback. The first onWriteStart arms a 30-second timer. Success, failure,
 * error or the timer ends the stream, and the first three also cancel the timer. A timeout also
 * clears the manager's awaiting-reply state.
 */
package com.dalbetix.ble;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.throwable.BleThrowable;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
class BleWriteSubscriber implements Observable.OnSubscribe<BaseBean> {
    private final BleConnManager connManager;
    private final BaseBean bean;
    private Subscriber<? super BaseBean> subscriber;
    private final int timeoutSeconds = 30;
    /**
     * Created at most once, because onWriteStart arms the timer only while this field is null.
     */
    private Subscription timeoutSubscription;

    public BleWriteSubscriber(BleConnManager connManager, BaseBean bean) {
        this.connManager = connManager;
        this.bean = bean;
    }

    private void cancelTimeout(){
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()){
            timeoutSubscription.unsubscribe();
        }
    }

    @Override
    public void call(Subscriber<? super BaseBean> subscriber) {
        // A null manager or packet fails at once with code -1, and no write is attempted.
        if (connManager == null || bean == null) {
            subscriber.onError(new BleThrowable(-1, "params is null"));
            subscriber.onCompleted();
        } else {
            this.subscriber = subscriber;
            writeData(bean);
        }
    }

    public void writeData(BaseBean data) {
        connManager.sendData(data, new onBleWriteDataCallback() {
            @Override
            public void onWriteStart() {
                if (timeoutSubscription == null) {
                    timeoutSubscription = Observable.timer(timeoutSeconds, TimeUnit.SECONDS).subscribe(tick -> onTimeout(tick));
                }
            }

            @Override
            public void onWriteSuccess(BaseBean response) {
                cancelTimeout();
                // The response the manager delivers is emitted as the stream's only item.
                subscriber.onNext(response);
                subscriber.onCompleted();
            }

            // Runs when the timer fires. If the subscriber has already gone, no one is notified
            // and the timer subscription is released instead.
            private void onTimeout(Long tick) {
                if (connManager != null) {
                    connManager.setAwaitingReply(false);
                }
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    subscriber.onError(new BleThrowable(1, "time out"));
                    subscriber.onCompleted();
                } else {
                    cancelTimeout();
                }
            }

            @Override
            public void onWriteFail() {
                cancelTimeout();
                subscriber.onError(new BleThrowable(13, "write data fail"));
                subscriber.onCompleted();
            }

            @Override
            public void onWriteError(Exception e) {
                cancelTimeout();
                // The exception's message becomes the BleThrowable message, with code 17.
                subscriber.onError(new BleThrowable(17, e.getMessage()));
                subscriber.onCompleted();
            }
        });
    }
}
