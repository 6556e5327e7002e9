package com.dalbetix.data;

import com.dalbetix.b.AppStart;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.HomeStart;
import com.dalbetix.standin.cloud.CloudStandIn;

import java.util.Collections;

import rx.Observable;
import rx.Subscription;

/**
 * The app (b.App; the tests run with @LazyApplication(ON)) created from its settings, which point it
 * at the cloud stand-in, signed out; runs an observable to its end.
 */
final class CloudTestSupport {

    static CloudStandIn startCloud() throws Exception {
        CloudStandIn cloud = new CloudStandIn().start();
        AppStart.freshStart(Collections.singletonMap("domain", cloud.url()));
        return cloud;
    }

    /** What an AwesomeSubscriber got. */
    static final class Result<T> {
        T value;
        Integer code;
        String message;
        boolean done;
    }

    static <T> Result<T> run(Observable<T> observable) throws InterruptedException {
        Result<T> result = new Result<>();
        Subscription subscription = start(observable, result);
        // Also stops waiting when the subscription has ended without either callback setting done,
        // so the wait does not depend on done alone.
        HomeStart.await(() -> result.done || subscription.isUnsubscribed());
        return result;
    }

    /** Subscribes, filling the result as the observable goes. */
    static <T> Subscription start(Observable<T> observable, Result<T> result) {
        return observable.subscribe(new AwesomeSubscriber<T>() {
            @Override
            public void onSuccess(T t) {
                // Each item overwrites the last, so value holds only the final item; it stays null
                // if none came.
                result.value = t;
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure also ends the run; value keeps whatever arrived before it.
                result.code = code;
                result.message = msg;
                result.done = true;
            }

            @Override
            public void onFinished() {
                result.done = true;
            }
        });
    }
}
