/*
 * Requests the "google" entry from A2ARepository, turns the reply into a status number on a
 * LiveData, and keeps the error text and authorization link in fields that callers read through
 * getters. fetchAuthUri shows progress when the request is subscribed and hides it on unsubscribe,
 * using the two static helpers. The AwesomeSubscriber callbacks choose the status: 0 when isBind
 * is 1, 1 for any other isBind, and 2 for a missing response or a failure.
 */
package com.dalbetix.b.ui.account.a2a;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.a2a.GetAuthUriResponse;
import com.mivira.framework.base.rx.SchedulersCompat;

public class LinkWithGoogleViewModel extends BaseViewModel<String> {

    private String errorMessage;
    private MutableLiveData<Integer> statusLiveData;
    private String authUrl;

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    /**
     * Each call starts a new request. If a reply has no authUrl object, authUrl keeps whatever
     * value it held before.
     */
    public void fetchAuthUri() {
        A2ARepository.getInstance().getAuthUri("google").compose(SchedulersCompat.jobExecutorTransformerOf()).doOnSubscribe(() -> runOnStart(this)).doOnUnsubscribe(() -> runOnFinish(this)).subscribe(new AwesomeSubscriber<GetAuthUriResponse>() {
            @Override
            public void onSuccess(GetAuthUriResponse resp) {
                // isBind 为 1 时发送 0（已绑定），否则发送 1（未绑定）
                if (resp!=null && resp.google!=null) {
                    if (resp.google.isBind == 1) {
                        getStatusLiveData().postValue(0);
                    } else {
                        getStatusLiveData().postValue(1);
                    }

                    GetAuthUriResponse.GoogleAuthUri authUri = resp.google.authUrl;
                    if (authUri != null) {
                        authUrl = authUri.universalLink;
                    }
                } else {
                    errorMessage = "";
                    getStatusLiveData().postValue(2);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // 获取失败
                getStatusLiveData().postValue(2);
                // Only failure code 1031 keeps the server message. Every other code leaves
                // errorMessage as an empty string.
                if (code==1031) {
                    errorMessage = msg;
                } else {
                    errorMessage = "";
                }
            }
        });
    }

    /**
     * Created lazily, so the callbacks and outside observers all share one instance. postValue
     * lets the callbacks deliver from any thread.
     */
    public MutableLiveData<Integer> getStatusLiveData() {
        if (statusLiveData==null) {
            statusLiveData = new MutableLiveData<>();
        }
        return statusLiveData;
    }

    private static void runOnStart(LinkWithGoogleViewModel model) {
        model.showProgress();
    }

    private static void runOnFinish(LinkWithGoogleViewModel model) {
        model.hideProgress();
    }
}
