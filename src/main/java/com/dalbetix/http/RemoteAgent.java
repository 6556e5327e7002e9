/*
 * A lazily created singleton holding the RemoteApi proxy. The proxy is built on the first getApi
 * and rebuilt whenever updateBaseUrl changes the domain.
 */
package com.dalbetix.http;

import retrofit2.Retrofit;

public class RemoteAgent extends BaseRemoteAgent<RemoteApi>{

    private static RemoteAgent instance;

    private RemoteAgent() {
    }

    public static RemoteAgent getInstance() {
        if (instance == null) {
            synchronized (RemoteAgent.class) {
                if (instance == null) {
                    instance = new RemoteAgent();
                }
            }
        }
        return instance;
    }

    @Override
    public void createApi(String httpUrl) {
        Retrofit retrofit = buildRetrofit(httpUrl);
        api = retrofit.create(RemoteApi.class);
    }
}
