/*
 * Runs the network calls behind the email confirmation screen and reports results through lazily
 * created LiveData. submitAccountChange maps the deletion or email-change flow to a flag and sends
 * it with the stored token; it then posts an error message or the fae event.
 * submitEmailVerification logs in by email, optionally chaining a marketing setting update. On
 * success it broadcasts LoginSuccessEvent and posts verify success; on failure it posts
 * account-not-found for code 1007 and an error message otherwise. Both calls show progress on
 * subscribe and hide it when the subscription ends.
 */
package com.dalbetix.b.ui.account.emailVerify;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.MarketingRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.event.LoginSuccessEvent;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.remote.ResultLogin;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import kotlin.text.UStringsKt;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MSEmailConfirmViewModel extends BaseViewModel<Void> {


    /**
     * Each LiveData is created on first getter call. Posting always goes through the getters, so
     * it never hits a null field.
     */
    private MutableLiveData<String> errorMessage;
    private MutableLiveData<Void> accountNotFound;
    private MutableLiveData<Void> verifySuccess;
    private MutableLiveData<UStringsKt> faeEvent;

    public MutableLiveData<String> getErrorMessage() {
        if (errorMessage == null) {
            errorMessage = new MutableLiveData<>();
        }
        return errorMessage;
    }

    public MutableLiveData<Void> getAccountNotFound() {
        if (accountNotFound == null) {
            accountNotFound = new MutableLiveData<>();
        }
        return accountNotFound;
    }

    public MutableLiveData<Void> getVerifySuccess() {
        if (verifySuccess == null) {
            verifySuccess = new MutableLiveData<>();
        }
        return verifySuccess;
    }

    /**
     * Does nothing when no service type is set or the type is sign-up.
     */
    public void submitAccountChange() {
        MSEmailVerifyManager manger = MSEmailVerifyManager.getInstance();
        MSEmailVerifyManager.ServiceType serviceType = manger.getServiceType();
        if (serviceType == null) {
            return;
        }
        String flag = null;
        if (serviceType == MSEmailVerifyManager.ServiceType.deleteAccount) {
            flag = "deleteAccount";
        } else if (serviceType == MSEmailVerifyManager.ServiceType.changeEmail) {
            flag = "updateAccount";
        } else {
            return;
        }
        // The manager's token is sent as the code along with the flag.
        String code = manger.getToken();
        addSubscription(AccountRepository.getInstance()
                .setPasswordWithCode(code, flag)
                .doOnSubscribe(()-> showLoading(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> hideLoading(this))
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // Every failure code, 20115 included, posts the server message to
                        // errorMessage.
                        if (code == 20115) {
                            getErrorMessage().postValue(msg);
                        } else {
                            getErrorMessage().postValue(msg);
                        }
                    }

                    @Override
                    public void onSuccess(Void baseResult) {
                        // The null value is only a signal; observers react to the event itself.
                        getFaeEvent().postValue(null);
                    }

                }));
    }




    public void submitEmailVerification(){
        // The verify manager's email is the first argument to loginByEmail and the extra-params
        // repository's email is the second, with null as the third.
        String code = MSEmailVerifyManager.getInstance().getEmail();
        EmailVerifyExtraParamsRepository repository = EmailVerifyExtraParamsRepository.getInstance();
        String password = repository.getEmail();
        EmailVerifyExtraParamsRepository.MarketingSub marketingSub = repository.getMarketingSub();
        // Without a stored MarketingSub both flags stay false and the marketing step is skipped.
        boolean isMarketingOptIn = false;
        boolean isMarketingSubscribed = false;

        if (marketingSub != null) {
            isMarketingOptIn = marketingSub.isMarketingOptIn();
            isMarketingSubscribed = marketingSub.isMarketingSubscribed();
        }
        Observable<ResultLogin> observable = AccountRepository.getInstance()
                .loginByEmail(code, password, null);
        // 若订阅，添加
        if (isMarketingOptIn) {
            // Copied into an effectively final local so the lambda can capture it.
            boolean finalIsMarketingSubscribed = isMarketingSubscribed;
            // flatMap runs the marketing update only after login emits. doOnNext then sets the
            // local marketing flag.
            observable = observable.flatMap(resultLogin ->
                    fetchMarketingStatus(finalIsMarketingSubscribed, resultLogin))
                    .doOnNext(resultLogin -> updateMarketingOptIn(resultLogin));
        }

        addSubscription(observable
                .doOnSubscribe(() -> showLoadingForLogin(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> hideLoadingForLogin(this))
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<ResultLogin>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // Code 1007 becomes account-not-found, which the screen shows as a login
                        // prompt; every other code posts its message.
                        if (code == 1007) {
                            getAccountNotFound().postValue(null);
                        } else {
                            String errorMessage = msg;
                            getErrorMessage().postValue(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(ResultLogin resultLogin) {
                        // Announces the login on RxBus, then posts verify success.
                        RxBus.getInstance().post(new LoginSuccessEvent());
                        getVerifySuccess().postValue(null);
                    }

                }));
    }


    private static  void showLoading(MSEmailConfirmViewModel vm){
        vm.showProgress();
    }
    private static  void hideLoading(MSEmailConfirmViewModel vm){
        vm.hideProgress();
    }

    /**
     * onErrorReturn turns an update error into null so the login chain keeps going. map then emits
     * the original login result whatever the update returned.
     */
    private static Observable<ResultLogin> fetchMarketingStatus(boolean subs, ResultLogin token){
        return MarketingRepository.getInstance()
                .updateMarketingSetting(subs)
                .onErrorReturn(throwable -> null)
                .map(aVoid -> token);
    }

    /**
     * The parameter is unused. It sets the flag to true whatever value was sent, and also after an
     * update error that onErrorReturn turned into null.
     */
    private static void updateMarketingOptIn(ResultLogin resultLogin){
        MarketingRepository.getInstance().setMarketingEnabled(true);
    }

    private static void showLoadingForLogin(MSEmailConfirmViewModel vm){
        vm.showProgress();
    }
    private static void hideLoadingForLogin(MSEmailConfirmViewModel vm) {
        vm.hideProgress();
    }

    /**
     * Created lazily, like the other getters, so postValue in onSuccess never meets a null field.
     */
    public MutableLiveData<UStringsKt> getFaeEvent() {
        if (faeEvent == null) {
            faeEvent = new MutableLiveData<>();
        }
        return faeEvent;
    }
}
