package com.dalbetix.httpLan;

import com.dalbetix.model.protocol.BaseBean;

import rx.Observable;

/**
 * Held in a nested holder class, so the instance is created when getInstance first runs.
 */
public class Lan extends BaseLocal {
    public static Lan getInstance() {
        return Holder.instance;
    }

    public <T> Observable<T> sendRequest(String sn, String ip, BaseBean body) {
        return requestLan(sn, String.format("http://%s/config", ip), body);
    }

    private static final class Holder {
        private static final Lan instance = new Lan();
    }

    private Lan() {

    }
}
