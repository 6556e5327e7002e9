/*
 * Implements the login contract. login calls the account repository and keeps a non-cancelable
 * progress dialog up for the life of the request. It turns marketing opt-in on as soon as a result
 * arrives, then either broadcasts a LoginSuccessEvent and closes the flow, or routes the failure
 * to the view by status code. onForgetClick only forwards to the view.
 */
package com.dalbetix.b.ui.account.login;

import com.dalbetix.R;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.utils.LoginActionUtils;
import com.dalbetix.data.MarketingRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.event.LoginSuccessEvent;
import com.mivira.framework.base.rx.RxBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LoginPresent extends LoginConstract$Presenter {

    @Override
    void login(String userName, String password) {
        //show loading
        view.showLoading();
        // doOnUnsubscribe dismisses the progress dialog whether the call ends in success, error or
        // cancellation, and doOnNext runs the opt-in before the subscriber's onSuccess sees the
        // same value.
        Subscription subscription = AccountRepository.getInstance().login(userName, password, null)
                .doOnSubscribe(() -> showProgress())
                .doOnUnsubscribe(() -> dismissProgress())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                // do enable user market opt in, it inited true
                .doOnNext(t -> markMarketingOptIn(t))
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onSuccess(Void aVoid) {

                        // The event is posted before the view finishes the login activities, so
                        // listeners hear of the login while the screen closes.
                        RxBus.getInstance().post(new LoginSuccessEvent());
                        view.onLoginSuccess();
                        LoginActionUtils.getInstance().handleLoginResult();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorInfo) {
                        // 1008: the account is not registered yet
                        if (statusCode == 1008) {
                            view.showUnregisteredDialog();
                        } else {
                            // show result
                            view.showError(errorInfo);
                        }
                    }
                });
        // Adding the subscription to the base presenter's subscriptions lets it be dropped
        // together with the presenter's other work.
        subscriptions.add(subscription);

    }

    private void showProgress() {
        view.showProgressDialog(context.getString(R.string.loading)).setCancelable(false);
    }

    private void dismissProgress() {
        view.dismissProgressDialog();
    }

    /**
     * 登录后开启用户的邮箱订阅状态
     */
    private static void markMarketingOptIn(Void aVoid) {
        MarketingRepository.getInstance().setSubscribeEnabled(true);
    }

    @Override
    void onForgetClick() {
        view.goToForget();
    }
}
