/*
 * Exposes network connectivity as a stream of booleans that emits a value only after 400 ms pass
 * without another change.
 */
package com.mivira.framework.reaper.rxnet;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class RxNet {

    /**
     * 网络监听
     */
    public static Observable<Boolean> observeNetwork(Context context) {
        return Observable.create(new NetMonitorOnSubscriber(context)).debounce(400L, TimeUnit.MILLISECONDS);
    }
}
