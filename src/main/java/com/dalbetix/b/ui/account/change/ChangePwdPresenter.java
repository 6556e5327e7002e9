/*
 * Sends a change-password verification code through MSEmailVerifyManager and reports the outcome
 * to the view. The manager is set up with the email stored in AccountRepository, and resendCode
 * then runs behind a please-wait dialog shown on subscribe and dismissed on unsubscribe. Success
 * opens email verification. Failure code 1008 shows the account-exists dialog, and every other
 * code shows the message.
 */
package com.dalbetix.b.ui.account.change;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyManager;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.base.rx.SchedulersCompat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ChangePwdPresenter extends ChangePwdContact$Presenter {

    private void showSendProgress() {
        view.createDialog(R.string.please_wait, false);
    }

    private void hideSendProgress() {
        view.dismissProgressDialog();
    }

    @Override
    void sendVerifyCode(String email) {
        view.showLoading();
        MSEmailVerifyManager manager = MSEmailVerifyManager.getInstance();
        manager.setup(AccountRepository.getInstance().getEmail(), MSEmailVerifyManager.ServiceType.changePassword, null);
        // subscribeOn and unsubscribeOn pin the two dialog actions to the main thread, because
        // doOnSubscribe and doOnUnsubscribe run where subscription and unsubscription happen.
        Subscription subscription = manager.resendCode()
                .doOnSubscribe(this::showSendProgress)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::hideSendProgress)
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        view.navigateToEmailVerify();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (code == 20115) {
                            view.showError(msg);
                        } else if (code == 1008) {
                            view.showAccountExistsDialog();
                        } else {
                            view.showError(msg);
                        }
                    }
                });
        // Kept in the subscriptions collection inherited from NormalPresenter.
        subscriptions.add(subscription);
    }
}
