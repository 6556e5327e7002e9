/*
 * A lazily created singleton holding the MS2FARemoteApi proxy. Creation is locked against
 * concurrent first calls.
 */
package com.dalbetix.http;

import retrofit2.Retrofit;

public class MS2FARemoteAgent extends BaseRemoteAgent<MS2FARemoteApi> {

    private static MS2FARemoteAgent instance;

    private MS2FARemoteAgent() {
    }

    public static MS2FARemoteAgent getInstance() {
        if (instance == null) {
            synchronized (MS2FARemoteAgent.class) {
                if (instance == null) {
                    instance = new MS2FARemoteAgent();
                }
            }
        }
        return instance;
    }

    @Override
    public void createApi(String httpUrl) {
        Retrofit retrofit = buildRetrofit(httpUrl);
        api = retrofit.create(MS2FARemoteApi.class);
    }
}
