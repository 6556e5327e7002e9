package com.mivira.framework.base.rx;

import com.socks.library.KLog;

import rx.Subscriber;

/**
 * A subscriber that only needs the values it overrides; an error is logged and dropped.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Errors only reach the log; callers that must react to failure override onError.
        KLog.d(e);
    }

    @Override
    public void onNext(T t) {
    }
}
