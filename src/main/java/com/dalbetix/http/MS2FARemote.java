/*
 * Sends account requests that may need a second-factor check, and continues them once the app has
 * verified the user. The get, post, put and delete helpers call the path-templated MS2FARemoteApi,
 * unwrap each response with MS2FAResultFunc and parse its JSON string into the caller's type on
 * the job executor. retryWithVerify catches MS2FANeedVerifyThrowable and asks
 * BaseApplication.verify2FA to run the check. After that it either emits the callback's data, for
 * paths in noVerifyPaths, or subscribes to the original request again. sendWithMfa resends a path
 * with an mfaCode added, taking its result type from resolveTypeReference.
 */
package com.dalbetix.http;

import android.content.Context;
import android.text.TextUtils;

import com.dalbetix.data.ms2fa.MS2FARecoveryCodeModel;
import com.dalbetix.data.ms2fa.MS2FASecretModel;
import com.dalbetix.data.ms2fa.MS2FAVerifyModel;
import com.dalbetix.http.net.BaseResponse;
import com.dalbetix.http.net.HttpUtils;
import com.dalbetix.http.net.ResultFunc1;
import com.dalbetix.model.remote.ResultLogin;
import com.dalbetix.throwable.MS2FANeedVerifyThrowable;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.On2FAVerifyBack;
import com.mivira.framework.utils.SafeUtils;
import com.socks.library.KLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class MS2FARemote {

    private static MS2FARemote instance ;
    /**
     * Paths whose verification callback data is itself the result, so the original request is not
     * replayed.
     */
    static final ArrayList<String> noVerifyPaths = new ArrayList<>();

    /**
     * Sign-in is added to noVerifyPaths only when the instance is first created.
     */
    public static MS2FARemote getInstance(){
        if(instance == null){
            instance = new MS2FARemote();
            noVerifyPaths.add("/v1/Auth/signIn");
        }
        return instance;
    }

    /**
     * Nothing starts until subscription, and each subscriber triggers its own verify2FA call.
     */
    private <T> Observable<T> requestVerify(final String path, final int action, final Map header, final Map params){
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                startVerify(path, action, header, params, subscriber);
            }
        });
    }

    // Lets the application run the 2FA verification and passes its outcome to the subscriber
    private void startVerify(final String path, final int action, final Map header, final Map params, final Subscriber subscriber){
        Context context = BaseApplication.getContext();
        // verify2FA takes both maps as HashMap, so header and params must be HashMaps or null;
        // getRecoveryCodes, for example, passes null params. If the context is not a
        // BaseApplication, no check starts and the subscriber gets no event.
        if(context instanceof BaseApplication){
            ((BaseApplication) context).verify2FA(new On2FAVerifyBack() {
                @Override
                public void onVerifyFail() {
                    // This error reaches the onErrorResumeNext in handleVerifyError, which turns
                    // it into an empty result.
                    subscriber.onError(new Throwable("onVerifyFail"));
                    subscriber.onCompleted();
                }

                @Override
                public void onVerifySuccess(Object data) {
                    // verifiedResult either passes this data on or ignores it and replays the
                    // request.
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                }
            }, path, action, (HashMap) header, (HashMap) params);
        }
    }

    /**
     * These four helpers only fix the type code that dispatchRequest switches on.
     */
    private <T> Observable<T> deleteRequest(String path, Map headers, Map params, TypeReference<T> typeReference){
        return dispatchRequest(4, path, headers, params, typeReference);
    }


    private <T> Observable<T> getRequest(String path, Map headers, Map params, TypeReference<T> typeReference){
        return dispatchRequest(2, path, headers, params, typeReference);
    }

    private <T> Observable<T> postRequest(String path, Map headers, Map params, TypeReference<T> typeReference){
        return dispatchRequest(1, path, headers, params, typeReference);
    }

    private <T> Observable<T> putRequest(String path, Map headers, Map params, TypeReference<T> typeReference){
        return dispatchRequest(3, path, headers, params, typeReference);
    }


    /**
     * Logs only the param keys, never their values.
     */
    private <T> Observable<T> dispatchRequest(int requestType, String path, Map headers, final Map params, final TypeReference<T> typeReference){
        KLog.i("http", path + " requestBody's params : " + (params == null ? null : params.keySet()));
        MS2FARemoteApi api = MS2FARemoteAgent.getInstance().getApi();
        Observable<BaseResponse<String>> observable;
        // 1 = POST, 2 = GET, 3 = PUT, 4 = DELETE; any other type is sent as POST
        switch(requestType) {
            case 2:
                observable = api.getRequest(path, headers, params);
                break;
            case 3:
                observable = api.putRequest(path, headers, params);
                break;
            case 4:
                observable = api.deleteRequest(path, headers, params);
                break;
            default:
                observable = api.postRequest(path, headers, params);
                break;
        }
        // concatMap lets MS2FAResultFunc turn a success into an error; for example, apiStatus 1033
        // becomes MS2FANeedVerifyThrowable for retryWithVerify to catch.
        Observable<String> results = observable.concatMap(new MS2FAResultFunc<String>());
        return results.map(new Func1<String, T>() {
            @Override
            public T call(String in) {
                return (T) parseBody(typeReference, in);
            }
        }).compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    /**
     * A new mapper per call ignores unknown fields. A body of exactly {} and any parse failure
     * both give null instead of an error.
     */
    private static Object parseBody(TypeReference typeReference, String body){
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try{
            if("{}".equals(body)){
                return null;
            }
            return mapper.readValue(body, typeReference);
        }catch(IOException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Not wrapped in retryWithVerify; the code goes in the form as mfaCode.
     */
    public Observable<MS2FAVerifyModel> verifyCode(String code){
        Map params = new HashMap<>();
        params.put("mfaCode", code);
        return ((MS2FARemoteApi)MS2FARemoteAgent.getInstance().getApi()).verifyCode(HttpUtils.getAccountHeaders(), HttpUtils.toSignedParams(params)).concatMap(new ResultFunc1<MS2FAVerifyModel>());
    }

    /**
     * Posts the account headers with signParams(null) as the form.
     */
    public Observable<MS2FASecretModel> fetchSecret(){
        return ((MS2FARemoteApi)MS2FARemoteAgent.getInstance().getApi()).fetchSecret(HttpUtils.getAccountHeaders(), HttpUtils.signParams(null)).concatMap(new ResultFunc1<MS2FASecretModel>());
    }

    public Observable<MS2FARecoveryCodeModel> getRecoveryCodes(){
        Map headers = HttpUtils.getAccountHeaders();
        Map params = HttpUtils.signParams(null);
        // retryWithVerify gets null params here, so the verification flow receives no request
        // fields for this path.
        Observable<MS2FARecoveryCodeModel> getCode = postRequest("/user/v1/mfa/recoveryCodes", headers, params, new TypeReference<MS2FARecoveryCodeModel>(){});
        return retryWithVerify(getCode, "/user/v1/mfa/recoveryCodes", 1, headers, null);
    }

    public Observable<MS2FARecoveryCodeModel> resetRecoveryCodes(){
        String url = "/user/v1/mfa/recoveryCodes/reset";
        Map headers = HttpUtils.getAccountHeaders();
        Map params = HttpUtils.signParams(null);
        // Same flow as getRecoveryCodes, sent to the reset path.
        Observable<MS2FARecoveryCodeModel> postCode = postRequest(url, headers, params, new TypeReference<MS2FARecoveryCodeModel>(){});
        return retryWithVerify(postCode, url, 1, headers, null);
    }

    /**
     * The password goes through SafeUtils.encrypt with encryption set to 1. mfaCode is sent only
     * when it is non-empty.
     */
    public Observable<ResultLogin> signIn(String email, String accountPassword, String mfaCode){
        String url = "/v1/Auth/signIn";
        Map params = new HashMap<>();
        params.put("email", email);
        params.put("password", SafeUtils.encrypt(accountPassword));
        params.put("encryption", 1);
        params.put("accountCountryCode", LocaleManager.getInstance().getCountry2().toUpperCase());
        params.put("mobileInfo", HttpUtils.getDeviceInfo());
        params.put("agree", 1);
        if(!TextUtils.isEmpty(mfaCode)){
            params.put("mfaCode", mfaCode);
        }
        Map headers = HttpUtils.getCommonHeaders();
        Map<String, String> signedParams = HttpUtils.toSignedParams(params);
        Observable<ResultLogin> res =  postRequest(url, headers, signedParams, new TypeReference<ResultLogin>(){});
        // The request used signed params, but verification gets the unsigned map. Because this
        // path is in noVerifyPaths, a successful check emits the callback data as the login result
        // instead of resending.
        return retryWithVerify(res, url, 1, headers, params);
    }

    public boolean isNoVerifyPath(String path){
        return noVerifyPaths.contains(path);
    }

    /**
     * Successful results pass through unchanged; action uses the same codes as dispatchRequest.
     */
    public <T> Observable<T> retryWithVerify(final Observable<T> obs, final String url, final int action, final Map header, final Map params){
        return obs.onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable t) {
                return handleVerifyError(url, action, header, params, obs, t);
            }
        });

    }

    /**
     * Only the sign-in path has a known result type; any other path gives null.
     */
    public TypeReference resolveTypeReference(String path){
        switch (path){
            case "/v1/Auth/signIn":
                return new TypeReference<ResultLogin>(){};
            default:
                return null;
        }
    }

    /**
     * Writes mfaCode into the caller's map itself, creating a map if it is null. An unknown action
     * falls back to POST.
     */
    public <T> Observable<T> sendWithMfa(String path, int action, Map headers, Map params, String code){
        if(params == null){
            params = new HashMap<>();
        }
        params.put("mfaCode", code);
        Map<String, String> signParams = HttpUtils.toSignedParams(params);
        TypeReference tr = resolveTypeReference(path);
        switch(action){
            case 2:
                return getRequest(path, headers, signParams, tr);
            case 1:
                return postRequest(path, headers, signParams, tr);
            case 3:
                return putRequest(path, headers, signParams, tr);
            case 4:
                return deleteRequest(path, headers, signParams, tr);
        }
        return postRequest(path, headers, signParams, tr);
    }

    public Observable<MS2FARecoveryCodeModel> switchMfa(boolean enable){
        String url = "/user/v1/mfa/switch";
        Map params = new HashMap<>();
        // Verification receives these unsigned params if the server asks for a check.
        params.put("action", enable ? "enable" : "disable");
        Map headers = HttpUtils.getAccountHeaders();
        Observable<MS2FARecoveryCodeModel> res =  postRequest(url, headers, HttpUtils.toSignedParams(params), new TypeReference<MS2FARecoveryCodeModel>(){});
        return retryWithVerify(res, url, 1, headers, params);
    }

    /**
     * Drops the error and completes with no items, so a failed verification ends the stream
     * silently.
     */
    private static Observable emptyResult(Throwable t){
        return Observable.empty();
    }

    /**
     * Any other error is passed on unchanged. Errors from the check or the replay both end up as
     * an empty completion.
     */
    private <T> Observable<T> handleVerifyError(final String url, final int action, final Map header, final Map params, final Observable<T> obs, final Throwable t){
        if(t instanceof MS2FANeedVerifyThrowable){
            return requestVerify(url, action, header, params).flatMap(new Func1<Object, Observable<? extends T>>() {
                @Override
                public Observable<? extends T> call(Object o) {
                    return verifiedResult(url, obs, o);
                }
            }).onErrorResumeNext(MS2FARemote::emptyResult);
        }else{
            return Observable.error(t);
        }
    }

    /**
     * Subscribing to obs again sends the original request once more with the same headers and
     * params.
     */
    private static Observable verifiedResult(String url, Observable obs, Object o){
        if(noVerifyPaths.contains(url)){
            return Observable.just(o);
        }
        return obs.compose(SchedulersCompat.jobExecutorTransformerOf());
    }

}
