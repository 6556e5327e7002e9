/*
 * Sends the verification requests for MSEmailVerifyActivity and turns their outcomes into LiveData
 * events. submitCode first checks the code through MSEmailVerifyManager. For sign-up, account
 * deletion and email change it then chains one more request that uses the verifyId the manager
 * stored. The final result or the error code decides which event is posted. resendCode asks the
 * manager for a new code, and the manager's countdown reaches the screen through the listener
 * registered in the constructor.
 */
package com.dalbetix.b.ui.account.emailVerify;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.data.MarketingRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.account.ChangeEmailVerifyResponse;
import com.dalbetix.model.remote.ResultLogin;
import com.mivira.framework.base.rx.SchedulersCompat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 处理 {@link MSEmailVerifyActivity} 的交互和网络请求，
 * 业务相关数据来自 {@link MSEmailVerifyManager}。
 */

public class MSEmailVerifyViewModel  extends BaseViewModel<Void> {


    /**
     * Each event is created lazily by its getter and posted with null, so observers only react to
     * its arrival; postValue lets these posts come from any thread.
     */
    private MutableLiveData<Void> signUpSuccess;
    private MutableLiveData<Void> codeExpired;
    private MutableLiveData<Void> codeMismatch;
    private MutableLiveData<Void> accountLocked;
    private MutableLiveData<String> errorMessage;
    private MutableLiveData<Void> dialog;
    /**
     * Seconds left before another code may be requested, as reported by the manager's timer.
     */
    private MutableLiveData<Integer> countdown;
    private MutableLiveData<Void> forgetPasswordSuccess;
    private MutableLiveData<Void> deleteAccountSuccess;
    private MutableLiveData<Void> changeEmailSuccess;
    private MutableLiveData<Void> changePasswordSuccess;

    public MSEmailVerifyViewModel() {
        // The manager keeps one listener, so the most recently created view model receives the
        // countdown.
        MSEmailVerifyManager.getInstance().setListener(this::postCountdown);
    }

    public void submitCode(String code) {
        MSEmailVerifyManager manager = MSEmailVerifyManager.getInstance();
        MSEmailVerifyManager.ServiceType type = manager.getServiceType();
        // Without setup there is nothing to verify, so no request is sent and no event is posted.
        if (type == null) return;
        // Progress is shown when the chain is subscribed on the main thread and hidden on
        // unsubscribe, which RxJava 1 does after the chain completes or fails.
        Observable verifyServiceType = manager.submitCode(code)
                .doOnSubscribe(() -> showSubmitLoading(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> hideSubmitLoading(this))
                .unsubscribeOn(AndroidSchedulers.mainThread());
        // Each follow-up request runs only after the code check emits, because it needs the
        // verifyId that check stored; a failure at any step goes to onFailure.
        if (type == MSEmailVerifyManager.ServiceType.signUp) {
            String email = MSEmailVerifyManager.getInstance().getEmail();
            EmailVerifyExtraParamsRepository paramsRepository = EmailVerifyExtraParamsRepository.getInstance();
            String password = paramsRepository.getEmail();
            // Marketing choices are optional; without them both flags stay false and no marketing
            // request is made.
            EmailVerifyExtraParamsRepository.MarketingSub marketingSub = paramsRepository.getMarketingSub();
            boolean isMarketingOptIn = false;
            boolean isMarketingSubscribed = false;
            if (marketingSub != null) {
                isMarketingOptIn = marketingSub.isMarketingOptIn();
                isMarketingSubscribed = marketingSub.isMarketingSubscribed();
            }
            verifyServiceType = verifyServiceType.flatMap((Func1<Void, Observable>) v -> MSEmailVerifyViewModel.requestSignUpVerify(email, password, manager, v));
            if (isMarketingOptIn) {
                boolean finalIsMarketingSubscribed = isMarketingSubscribed;
                // Only when the user opted in: errors from the marketing update become a null
                // value, so sign-up still succeeds, and setMarketingEnabled(true) then runs on
                // that value.
                verifyServiceType = verifyServiceType.flatMap((Func1<Void, Observable>) v ->
                        requestMarketingSubscribe(finalIsMarketingSubscribed, v)).doOnNext((Action1<Void>) MSEmailVerifyViewModel::setMarketingSubscribed);
            }
        } else if (type == MSEmailVerifyManager.ServiceType.deleteAccount) {
            verifyServiceType = verifyServiceType.flatMap((Func1<Void, Observable>) v -> MSEmailVerifyViewModel.requestDeleteAccount(manager, v));
        }else if (type == MSEmailVerifyManager.ServiceType.changeEmail) {
            verifyServiceType = verifyServiceType.flatMap((Func1<Void, Observable>) v ->
                    MSEmailVerifyViewModel.requestChangeEmailVerify(manager, v));
        }
        // forgetPassword and changePassword add no request, so a passed code check alone counts as
        // success for them.
        verifyServiceType.compose(SchedulersCompat.jobExecutorTransformerOf()).subscribe(new AwesomeSubscriber<Void>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // 1012, 1035 and 1013 each post their own event, which the screen shows as an
                // inline error; every other code, 20115 included, posts the server's message.
                if (errorCode == 1012) {
                    getCodeExpired().postValue(null);
                } else if (errorCode == 1035) {
                    getCodeMismatch().postValue(null);
                }else if (errorCode == 20115) {
                    getErrorMessage().postValue(errorMsg);
                } else if (errorCode == 1013) {
                    getAccountLocked().postValue(null);
                } else {
                    getErrorMessage().postValue(errorMsg);
                }
            }

            @Override
            public void onSuccess(Void aVoid) {
                // The service type read before the request picks the success event, so a later
                // setup call on the manager cannot change it.
                if (type == MSEmailVerifyManager.ServiceType.signUp) {
                    getSignUpSuccess().postValue(null);
                } else if (type == MSEmailVerifyManager.ServiceType.forgetPassword) {
                    getForgetPasswordSuccess().postValue(null);
                } else if (type == MSEmailVerifyManager.ServiceType.deleteAccount) {
                    getDeleteAccountSuccess().postValue(null);
                } else if (type == MSEmailVerifyManager.ServiceType.changeEmail) {
                    getChangeEmailSuccess().postValue(null);
                } else if (type == MSEmailVerifyManager.ServiceType.changePassword) {
                    getChangePasswordSuccess().postValue(null);
                }
            }
        });
    }
    /**
     * The manager reports whole seconds as a long, and they are posted as an int.
     */
    private void postCountdown(long countdown) {
        getCountdown().postValue((int) countdown);
    }

    public MutableLiveData<Void> getChangeEmailSuccess() {
        if (changeEmailSuccess == null) changeEmailSuccess = new MutableLiveData<>();
        return changeEmailSuccess;
    }
    public MutableLiveData<Void> getChangePasswordSuccess() {
        if (changePasswordSuccess == null) changePasswordSuccess = new MutableLiveData<>();
        return changePasswordSuccess;
    }
    public MutableLiveData<Integer> getCountdown() {
        if (countdown == null) countdown = new MutableLiveData<>();
        return countdown;
    }

    public MutableLiveData<Void> getDeleteAccountSuccess() {
        if (deleteAccountSuccess == null) deleteAccountSuccess = new MutableLiveData<>();
        return deleteAccountSuccess;
    }

    public MutableLiveData<Void> getForgetPasswordSuccess() {
        if (forgetPasswordSuccess == null) forgetPasswordSuccess = new MutableLiveData<>();
        return forgetPasswordSuccess;
    }

    /**
     * Read from the manager on every call, not kept here.
     */
    public String getEmail() {
        return MSEmailVerifyManager.getInstance().getEmail();
    }

    public MutableLiveData<Void> getDialog() {
        if (dialog == null) dialog = new MutableLiveData<>();
        return dialog;
    }

    public MutableLiveData<Void> getAccountLocked() {
        if (accountLocked == null) accountLocked = new MutableLiveData<>();
        return accountLocked;
    }

    public MutableLiveData<String> getErrorMessage() {
        if (errorMessage == null) errorMessage = new MutableLiveData<>();
        return errorMessage;
    }

    public MutableLiveData<Void> getCodeExpired() {
        if (codeExpired == null) codeExpired = new MutableLiveData<>();
        return codeExpired;
    }

    public MutableLiveData<Void> getCodeMismatch() {
        if (codeMismatch == null) codeMismatch = new MutableLiveData<>();
        return codeMismatch;
    }

    public MutableLiveData<Void> getSignUpSuccess() {
        if (signUpSuccess == null) signUpSuccess = new MutableLiveData<>();
        return signUpSuccess;
    }

    /**
     * Success needs no handling here, because countdown updates arrive through the manager's
     * listener; every failure posts the server's message.
     */
    public void resendCode() {
        MSEmailVerifyManager.getInstance().resend()
                .doOnSubscribe(() -> showResendLoading(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> hideResendLoading(this))
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleAwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (errorCode == 20115) {
                            getErrorMessage().postValue(errorMsg);
                        } else {
                            getErrorMessage().postValue(errorMsg);
                        }
                    }
                });
    }

    private static void showResendLoading(MSEmailVerifyViewModel vm) {
        vm.showProgress();
    }

    private static void hideResendLoading(MSEmailVerifyViewModel vm) {
        vm.hideProgress();
    }


    private static void showSubmitLoading(MSEmailVerifyViewModel vm) {
        vm.showProgress();
    }
    private static void hideSubmitLoading(MSEmailVerifyViewModel vm) {
        vm.hideProgress();
    }

    /**
     * Logs in with the email and the verifyId from the code check, and reduces the login result to
     * Void.
     */
    private static Observable requestSignUpVerify(String email, String password, MSEmailVerifyManager manager,  Void v) {
        return AccountRepository.getInstance().loginByEmail(email, password, manager.getVerifyId()).map(MSEmailVerifyViewModel::ignoreLoginResult);
    }


    /**
     * Sends the verifyId from the code check.
     */
    private static Observable requestDeleteAccount(MSEmailVerifyManager manager,  Void v) {
        return AccountRepository.getInstance().resendVerification(manager.getVerifyId());
    }
    /**
     * Sends the verifyId and reduces the response to Void.
     */
    private static Observable requestChangeEmailVerify(MSEmailVerifyManager manager, Void v) {
        return AccountRepository.getInstance().verifyChangeEmail(manager.getVerifyId()).map(MSEmailVerifyViewModel::ignoreChangeEmailResult);
    }

    private static Void ignoreLoginResult(ResultLogin resultLogin) {
        return null;
    }
    private static Void ignoreChangeEmailResult(ChangeEmailVerifyResponse response) {
        return null;
    }

    /**
     * Errors are replaced with a null value here, so the sign-up chain cannot fail at this step.
     */
    private static Observable requestMarketingSubscribe(boolean isMarketingSubscribed, Void v) {
        return MarketingRepository.getInstance().updateMarketingSetting(isMarketingSubscribed).onErrorReturn(MSEmailVerifyViewModel::ignoreMarketingError);
    }

    private static Void ignoreMarketingError(Throwable e) {
        return null;
    }


    /**
     * Sets the local marketing flag to enabled once the marketing step emits.
     */
    private static void setMarketingSubscribed(Void v) {
        MarketingRepository.getInstance().setMarketingEnabled(true);
    }
}
