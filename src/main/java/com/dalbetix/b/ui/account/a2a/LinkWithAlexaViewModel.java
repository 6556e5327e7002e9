/*
 * Holds the Alexa link state for LinkWithAlexaActivity and gets it from A2ARepository.
 * refreshAuthUri loads the link data and bind status, and handleAuthRedirect turns a redirect URI
 * carrying an authorization code into a link request. The two code requests publish codes for
 * authorizing or unlinking. Results reach the screen only through LiveData: the bind status (-1
 * fetch failed, 0 linked, 1 not linked), the Alexa data, the codes, and the inherited message and
 * progress streams. Loading is shown when a request starts and hidden when it ends.
 */
package com.dalbetix.b.ui.account.a2a;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.event.A2AEvent;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.a2a.GetAuthUriResponse;
import com.dalbetix.model.protocol.a2a.GetCodeResponse;
import com.dalbetix.model.protocol.a2a.LinkResponse;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

public class LinkWithAlexaViewModel extends BaseViewModel<String> {

    /**
     * Never returns null: a null uri, an empty key or a missing parameter all give "", so callers
     * can test with isEmpty alone.
     */
    public static String getQueryParam(Uri uri, String key) {
        if (uri == null) {
            return "";
        }

        if (key == null || key.length() == 0) {
            return "";
        }

        String value = uri.getQueryParameter(key);
        return value != null ? value : "";
    }

    /**
     * Each LiveData is created lazily by its getter, so observers and posters share one instance;
     * reach these fields through the getters.
     */
    private MutableLiveData<GetAuthUriResponse.AlexaBean> alexaLiveData;
    private MutableLiveData<String> authCodeLiveData;
    private MutableLiveData<String> unlinkCodeLiveData;
    private MutableLiveData<Integer> bindStatusLiveData;

    /**
     * For example, "...?code=abc&state=xyz" links with code abc and state xyz. A URI such as
     * "...?error=access_denied&code=abc", or one without a code, is ignored.
     */
    public void handleAuthRedirect(Uri uri) {
        String code = getQueryParam(uri, "code");
        String state = getQueryParam(uri, "state");
        String error = getQueryParam(uri, "error");

        //XXX:仅处理不含error的情形
        if (TextUtils.isEmpty(error) && !TextUtils.isEmpty(code)) {
            linkAccount(code, state);
        }
    }

    /**
     * Each bus event with a non-empty payload is parsed as a redirect URI. The subscription is
     * registered through addSubscription, and bus failures are ignored.
     */
    public void listenForA2AEvents() {

        addSubscription(RxBus.getInstance().toObservable(A2AEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<A2AEvent>() {
                    @Override
                    public void onSuccess(A2AEvent a2AEvent) {
                        if (!StringUtil.isEmptyOrNull(a2AEvent.payload)) {
                            Uri uri = Uri.parse(a2AEvent.payload);
                            handleAuthRedirect(uri);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                }));
    }

    /**
     * Guards against overlapping link requests, such as the same code arriving as the intent extra
     * and as a bus event. finishLinking resets it when the request unsubscribes.
     */
    private boolean isLinking = false;

    private void linkAccount(String code, String state) {
        if (isLinking) {
            return;
        }
        isLinking = true;
        // Progress is shown on subscribe and hidden on unsubscribe, together with the isLinking
        // reset, so the flag clears whether the request succeeds or fails.
        A2ARepository.getInstance().linkAccount(code, state)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> startLoadingForLink(this))
                .doOnUnsubscribe(this::finishLinking)
                .subscribe(new AwesomeSubscriber<LinkResponse>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed link reports the message and marks the account not linked (1);
                        // postValue can be called from any thread.
                        getMessageLiveData().postValue(msg);
                        getBindStatusLiveData().postValue(1);
                    }

                    @Override
                    public void onSuccess(LinkResponse linkResponse) {
                        // Only a response with bindStatus 1 counts as linked and is published as
                        // status 0. Any other reply shows a not-linked message and leaves the
                        // status as it was.
                        if (linkResponse != null && linkResponse.bindStatus == 1) {
                            getBindStatusLiveData().postValue(0);
                        } else {
                            getMessageLiveData().postValue(BaseApplication.getContext().getString(R.string.alexa_not_linked_message));
                        }
                    }
                });
    }

    /**
     * The repository takes the same values in a different order: ref, appId, region, lan,
     * clientId. A null response publishes nothing.
     */
    public void requestAuthCode(String appId, String clientId, String lan, String region, String ref) {

        A2ARepository.getInstance().getAuthorizationCode(ref, appId, region, lan, clientId)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> startLoadingForAuth(this))
                .doOnUnsubscribe(() -> stopLoadingForAuth(this))
                .subscribe(new AwesomeSubscriber<GetCodeResponse>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        getMessageLiveData().postValue(msg);
                    }

                    @Override
                    public void onSuccess(GetCodeResponse getCodeResponse) {
                        if (getCodeResponse != null) {
                            getAuthCodeLiveData().postValue(getCodeResponse.code);
                        }
                    }
                });
    }

    public void requestUnlinkCode(String appId, String clientId, String lan) {
        // Uses the same authorization-code call with empty ref and region, and publishes the code
        // to the unlink stream instead.
        A2ARepository.getInstance().getAuthorizationCode("", appId, "", lan, clientId)

                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> startLoadingForUnlink(this))
                .doOnUnsubscribe(() -> stopLoadingForUnlink(this))
                .subscribe(new AwesomeSubscriber<GetCodeResponse>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        getMessageLiveData().postValue(msg);
                    }

                    @Override
                    public void onSuccess(GetCodeResponse getCodeResponse) {
                        if (getCodeResponse != null) {
                            getUnlinkCodeLiveData().postValue(getCodeResponse.code);
                        }
                    }
                });
    }

    /**
     * Progress is hidden in both callbacks. The server's isBind 1 maps to status 0 and any other
     * value to 1, and the Alexa data is posted after the status; a null response or null alexa
     * section only hides progress.
     */
    public void refreshAuthUri() {
        showProgress();
        A2ARepository.getInstance()
                .getAuthUri("alexa")
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<GetAuthUriResponse>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        hideProgress();
                        // Status -1 makes the activity open the error screen and close.
                        getBindStatusLiveData().postValue(-1);
                    }

                    @Override
                    public void onSuccess(GetAuthUriResponse getAuthUriResponse) {
                        hideProgress();
                        if (getAuthUriResponse != null && getAuthUriResponse.alexa != null) {
                            if (getAuthUriResponse.alexa.isBind == 1) {
                                getBindStatusLiveData().postValue(0);
                            } else {
                                getBindStatusLiveData().postValue(1);
                            }
                            getAlexaLiveData().postValue(getAuthUriResponse.alexa);
                        }
                    }
                });
    }


    /**
     * These helpers only toggle the inherited progress stream and are referenced from the Rx
     * callbacks.
     */
    private static void startLoadingForLink(LinkWithAlexaViewModel linkWithAlexaViewModel) {
        linkWithAlexaViewModel.showProgress();
    }

    private void finishLinking() {
        isLinking = false;
        hideProgress();
    }

    private static void startLoadingForAuth(LinkWithAlexaViewModel linkWithAlexaViewModel) {
        linkWithAlexaViewModel.showProgress();
    }

    private static void stopLoadingForAuth(LinkWithAlexaViewModel linkWithAlexaViewModel) {
        linkWithAlexaViewModel.hideProgress();
    }

    private static void startLoadingForUnlink(LinkWithAlexaViewModel viewModel) {
        viewModel.showProgress();
    }

    private static void stopLoadingForUnlink(LinkWithAlexaViewModel viewModel) {
        viewModel.hideProgress();
    }

    public MutableLiveData<String> getUnlinkCodeLiveData() {
        if (unlinkCodeLiveData == null) {
            unlinkCodeLiveData = new MutableLiveData<>();
        }
        return unlinkCodeLiveData;
    }

    public MutableLiveData<String> getAuthCodeLiveData() {
        if (authCodeLiveData == null) {
            authCodeLiveData = new MutableLiveData<>();
        }
        return authCodeLiveData;
    }

    public MutableLiveData<GetAuthUriResponse.AlexaBean> getAlexaLiveData() {
        if (alexaLiveData == null) {
            alexaLiveData = new MutableLiveData<>();
        }
        return alexaLiveData;
    }

    public MutableLiveData<Integer> getBindStatusLiveData() {
        if (bindStatusLiveData == null) {
            bindStatusLiveData = new MutableLiveData<>();
        }
        return bindStatusLiveData;
    }

}
