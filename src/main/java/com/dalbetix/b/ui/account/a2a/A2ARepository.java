/*
 * Wraps three account-linking calls to the remote API as RxJava Observables. Each method puts its
 * arguments into a string map and passes it through HttpUtils.toSignedParams. It sends that map,
 * together with HttpUtils.getAccountHeaders, to the matching RemoteApi endpoint. It then
 * concatMaps the raw reply through a ResultFunc1 to get the typed response. The only state is the
 * lazily created singleton, so the methods need no call order.
 */
package com.dalbetix.b.ui.account.a2a;

import com.dalbetix.http.RemoteAgent;
import com.dalbetix.http.RemoteApi;
import com.dalbetix.http.net.HttpUtils;
import com.dalbetix.http.net.ResultFunc1;
import com.dalbetix.model.protocol.a2a.GetAuthUriResponse;
import com.dalbetix.model.protocol.a2a.GetCodeResponse;
import com.dalbetix.model.protocol.a2a.LinkResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class A2ARepository {
    private static A2ARepository instance = null;

    private A2ARepository() {
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test, made while holding the class lock, stops two threads that both saw null from
     * each building an instance.
     */
    public static A2ARepository getInstance() {
        if (null == instance) {
            synchronized (A2ARepository.class) {
                if (null == instance) {
                    instance = new A2ARepository();
                }
            }
        }
        return instance;
    }

    public Observable<GetCodeResponse> getAuthorizationCode(String state,
                                                            String clientId,
                                                            String responseType,
                                                            String scope,
                                                            String redirectUri) {
        // The map keys are camelCase, while the activity reads the same values from snake_case
        // query parameters. Arguments go in as given, so null fields become null map values.
        Map<String, String> data = new HashMap<>();
        data.put("state", state);
        data.put("clientId", clientId);
        data.put("responseType", responseType);
        data.put("scope", scope);
        data.put("redirectUri", redirectUri);
        return ((RemoteApi)RemoteAgent.getInstance().getApi())
                .getSmartHomeCode(
                        HttpUtils.getAccountHeaders(),
                        HttpUtils.toSignedParams(data)
                ).concatMap(new ResultFunc1<>());
    }

    public Observable<GetAuthUriResponse> getAuthUri(String platform) {
        // The single platform value picks which authorization URL the endpoint returns.
        Map<String, String> data = new HashMap<>();
        data.put("platform", platform);
        return ((RemoteApi)RemoteAgent.getInstance().getApi())
                .getSmartHomeAuthUrl(
                        HttpUtils.getAccountHeaders(),
                        HttpUtils.toSignedParams(data)
                ).concatMap(new ResultFunc1<>());
    }

    public Observable<LinkResponse> linkAccount(String code, String state) {
        // The code and state pair sent here is what the endpoint uses to link the account.
        Map<String, String> data = new HashMap<>();
        data.put("code", code);
        data.put("state", state);
        return ((RemoteApi)RemoteAgent.getInstance().getApi())
                .linkSmartHome(
                        HttpUtils.getAccountHeaders(),
                        HttpUtils.toSignedParams(data)
                ).concatMap(new ResultFunc1<>());
    }
}
