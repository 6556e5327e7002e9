/*
 * Runs the code-entry screen's two requests through Remote, each behind a please-wait dialog that
 * cannot be cancelled. verifyCode checks the code against the ticket and, on success, hands the
 * reset-password ticket to the view. resendCode calls forgetPassword with the email and, on
 * success, stores the returned ticket in the view, so the next verifyCode uses it. Both methods
 * add their subscription to the inherited subscriptions collection.
 */
package com.dalbetix.b.ui.account.change;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.http.Remote;
import com.dalbetix.model.remote.ResultCheckCode;
import com.dalbetix.model.remote.ResultForget;
import com.mivira.framework.base.rx.SchedulersCompat;

import rx.Subscription;
import rx.functions.Action0;

public class EnterValidPresenter extends EnterValidContact$Presenter {
    @Override
    void verifyCode(String ticket, String verifyCode) {
        view.showLoading();
        // setCancelable(false) stops the user from dismissing the dialog while the request runs.
        view.showProgressDialog(context.getString(R.string.please_wait)).setCancelable(false);
        // checkVerifyCode takes the code first and the ticket second, the reverse of this method's
        // parameters. doOnTerminate dismisses the dialog on both completion and error.
        Subscription subscription = Remote.getInstance().checkVerifyCode(verifyCode,ticket)
                .doOnTerminate(this::hideProgress)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<ResultCheckCode>() {
            @Override
            public void onSuccess(ResultCheckCode resultCheckCode) {
                view.navigateToResetPassword(resultCheckCode.getResetPasswordTicket());
            }

            @Override
            public void onFailure(int code, String msg) {
                // Codes 1012 and 1013 also mark the input cells. Every failure shows the message.
                if (code == 1013 || code == 1012) {
                    view.clearInput();
                }
                view.showVerifyError(msg);
            }
        });
        subscriptions.add(subscription);
    }

    private void hideProgress() {
        view.dismissProgressDialog();
    }

    @Override
    void resendCode(String email) {
        view.showLoading();
        // Same non-cancelable dialog as verifyCode, dismissed by the doOnTerminate action below on
        // completion or error.
        view.showProgressDialog(context.getString(R.string.please_wait)).setCancelable(false);
        Subscription subscription = Remote.getInstance()
                .forgetPassword(email)
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.dismissProgressDialog();
                    }
                })
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<ResultForget>() {
                    // Shows the resent dialog, then replaces the view's ticket with the one in the
                    // reply.
                    @Override
                    public void onSuccess(ResultForget forget) {
                        // 重新发送成功
                        view.showResendSuccess();
                        // 丢到界面地方保存
                        view.setTicket(forget.getTicket());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // 弹窗提示错误
                        view.showError(msg);
                    }
                });
        subscriptions.add(subscription);
    }
}
