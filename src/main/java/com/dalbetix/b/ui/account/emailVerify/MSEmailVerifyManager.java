/*
 * Singleton holding the state of one email verification: the email, service type and request
 * parameters given to setup, the token from requestTicket and the verifyId from verifyServiceType.
 * resendCode gets the token and starts a 60 second countdown, which reports its seconds to one
 * listener. submitCode sends the typed code together with that token. lastEmail and
 * lastServiceType record which email and service the running countdown belongs to, so a repeated
 * request for the same pair during the countdown sends nothing.
 */
package com.dalbetix.b.ui.account.emailVerify;

import android.os.CountDownTimer;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.http.Remote;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 保存邮箱验证流程的状态（邮箱、业务类型、请求参数），负责发送和校验验证码，以及重发验证码的倒计时。
 * 需要在上一个页面调用 setup。
 */
public class MSEmailVerifyManager {

    private String email;
    /**
     * Set by a successful submitCode; the view model's follow-up requests read it.
     */
    private String verifyId;
    /**
     * Set by a successful resendCode and sent with each submitCode.
     */
    private String token;
    private ServiceType serviceType;
    private JSONObject params;
    private CountDownTimer timer;
    /**
     * Holds only one listener; each new view model replaces the previous one.
     */
    private OnCountDownTimerListener listener;

    //60s
    private final int timeoutMillis = 60 * 1000;
    private final int tickMillis = 1000;
    /**
     * Non-null only from the start of a countdown until it finishes or a code is verified.
     */
    private String lastEmail;
    private ServiceType lastServiceType;

    public static MSEmailVerifyManager getInstance() {
        return Holder.instance;
    }

    /**
     * The holder class creates the instance on the first getInstance call, relying on class
     * initialization for thread safety.
     */
    private static class Holder {
        private static final MSEmailVerifyManager instance = new MSEmailVerifyManager();
    }

    private MSEmailVerifyManager() {
    }

    /**
     * Clearing the last pair means the next resendCode for the same email sends a new request even
     * while the countdown is still running.
     */
    private void onVerifyIdReceived(String verifyId) {
        this.verifyId = verifyId;
        lastEmail = null;
        lastServiceType = null;
    }

    private void onTokenReceived(String token) {
        this.token = token;
        startCountDown();
    }

    /**
     * Any earlier timer is cancelled so that only one counts down. The extra 500 ms makes the
     * first tick report 60 (60 500 / 1000), and the following ticks report 59, 58 and so on.
     */
    private void startCountDown() {
        if (timer != null) timer.cancel();
        lastEmail = email;
        lastServiceType = serviceType;
        timer = new CountDownTimer(timeoutMillis + 500, tickMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) listener.onCountDown(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                lastEmail = null;
                lastServiceType = null;
                if (listener != null) listener.onCountDown(0);
            }
        };
        timer.start();
    }

    /**
     * Each service type maps to the type name sent to the server; deleteAccount is sent as
     * "userDelete".
     */
    public Observable<Void> submitCode(String code) {
        String type = null;
        if (serviceType == ServiceType.signUp) {
            type = "signUp";
        } else if (serviceType == ServiceType.forgetPassword) {
            type = "forgetPassword";
        } else if (serviceType == ServiceType.deleteAccount) {
            type = "userDelete";
        }else if (serviceType == ServiceType.changeEmail) {
            type = "changeEmail";
        }else if (serviceType == ServiceType.changePassword) {
            type = "changePassword";
        } 

        // The emitted verifyId is stored, then turned into a Void completion signal.
        return Remote.getInstance().verifyServiceType(type, token, code)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(this::onVerifyIdReceived)
                .map(MSEmailVerifyManager::ignoreSubmitResult);
    }

    //Func1<String, Void>
    private static Void ignoreSubmitResult(String verifyId) {
        return null;
    }

    public String getEmail() {
        return email;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public String getToken() {
        return token;
    }

    public Observable<Void> resendCode() {
        String type;
        // For the same email and service as the running countdown, it emits one null after 500 ms
        // without contacting the server and does not restart the countdown. Requires setup with a
        // non-null email.
        if (serviceType == lastServiceType && email.equals(lastEmail)) {
            return Observable.just((Void) null).delay(500, TimeUnit.MILLISECONDS);
        } else {
            if (serviceType == ServiceType.signUp) {
                type = "signUp";
            } else if (serviceType == ServiceType.forgetPassword) {
                type = "forgetPassword";
            } else if (serviceType == ServiceType.deleteAccount) {
                type = "userDelete";
            } else if (serviceType == ServiceType.changeEmail) {
                type = "changeEmail";
            } else if (serviceType == ServiceType.changePassword) {
                type = "changePassword";
            } else {
                type = null;
            }

            // On success the token is stored and the countdown starts again.
            return Remote.getInstance().requestTicket(type, params)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .doOnNext(this::onTokenReceived)
                    .map(MSEmailVerifyManager::ignoreResendResult);
        }
    }

    private static Void ignoreResendResult(String token) {
        return null;
    }

    public interface OnCountDownTimerListener {
        void onCountDown(long count);
    }


    public void setup(String email, ServiceType serviceType, JSONObject params) {
        this.email = email;
        this.serviceType = serviceType;
        this.params = params;
    }


    public Observable<Void> resend() {
        return resendCode();
    }

    public void setListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }




    public enum ServiceType {
        signUp,
        forgetPassword,
        deleteAccount,
        changeEmail,
        changePassword
    }
}
