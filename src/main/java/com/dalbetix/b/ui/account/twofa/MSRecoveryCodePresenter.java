/*
 * Fetches recovery codes from the MS2FARepository singleton and hands them to the attached view.
 * Each request shows a loading dialog when it is subscribed and dismisses it when the subscription
 * ends, with both subscription and results on the main thread. AwesomeSubscriber splits the
 * outcome into onSuccess and onFailure. The lifecycle hooks do nothing.
 */
package com.dalbetix.b.ui.account.twofa;

import android.content.Intent;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.ms2fa.MS2FARecoveryCodeModel;
import com.dalbetix.data.ms2fa.MS2FARepository;

import rx.android.schedulers.AndroidSchedulers;

public class MSRecoveryCodePresenter extends MSRecoveryCodeConstract$Presenter {


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Paired with onGenerateEnd, so the dialog opened on subscribe is closed through
     * doOnUnsubscribe.
     */
    private void onGenerateStart() {
        view.createLoadingDialog(false);
    }

    private void onGenerateEnd() {
        view.dismissProgressDialog();
    }

    @Override
    public void regenerateCodes() {
        // Uses getRecoveryCodes and passes the model to showNewRecoveryCodes; every failure,
        // whatever its code, goes to showError.
        MS2FARepository.getInstance()
                .getRecoveryCodes()
                .doOnSubscribe(this::onGenerateStart)
                .doOnUnsubscribe(this::onGenerateEnd)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<MS2FARecoveryCodeModel>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    @Override
                    public void onSuccess(MS2FARecoveryCodeModel ms2FARecoveryCodeModel) {
                        view.showNewRecoveryCodes(ms2FARecoveryCodeModel);
                    }
                });
    }

    private void onLoadStart() {
        view.createLoadingDialog(false);
    }

    private void onLoadEnd() {
        view.dismissProgressDialog();
    }

    @Override
    public void loadRecoveryCodes() {
        // Uses resetRecoveryCodes; on success the view's showRecoveryCodes both displays and
        // silently copies the codes.
        MS2FARepository.getInstance()
                .resetRecoveryCodes()
                .doOnSubscribe(this::onLoadStart)
                .doOnUnsubscribe(this::onLoadEnd)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<MS2FARecoveryCodeModel>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // Failure code 1035 goes to onRecoveryCodeExpired instead of an error
                        // message; any other code shows errorMsg.
                        if (code == 1035) {
                            view.onRecoveryCodeExpired();
                        } else {
                            view.showError(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(MS2FARecoveryCodeModel ms2FARecoveryCodeModel) {
                        view.showRecoveryCodes(ms2FARecoveryCodeModel);
                    }
                });
    }
}
