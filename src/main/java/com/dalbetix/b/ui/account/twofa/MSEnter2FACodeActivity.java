package com.dalbetix.b.ui.account.twofa;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.ms2fa.MS2FARepository;
import com.mivira.framework.utils.On2FAVerifyBack;

/**
 * Asks for the authenticator (or a recovery) code of a request that the server held back, such as
 * signing in with two-factor on, and sends that request again with the code.
 */
public class MSEnter2FACodeActivity extends MSEnter2FAOpenCodeActivity {

    @Override
    protected void sendCode(String code) {
        // Reads the request stored by the last MS2FAUtils.startVerify.
        MS2FARepository.getInstance()
                .request(MS2FAUtils.path, MS2FAUtils.method, MS2FAUtils.headers, MS2FAUtils.params, code)
                .doOnSubscribe(this::showDefaultProgressDialog)
                .doOnTerminate(this::dismissProgressDialog)
                .compose(bindToLifecycle())
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        On2FAVerifyBack back = MS2FAUtils.verifyBack;
                        // Cleared before finish, so onDestroy finds null and the callback fires
                        // exactly once, with success.
                        MS2FAUtils.verifyBack = null;
                        finish();
                        if (back != null) {
                            back.onVerifySuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The callback is kept, so the user can retry with another code.
                        showCodeError(msg);
                    }
                });
    }

    /**
     * Leaving without a code fails the request that waits for it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null after a success, so this fires only when the screen closes without one.
        On2FAVerifyBack back = MS2FAUtils.verifyBack;
        MS2FAUtils.verifyBack = null;
        if (back != null) {
            back.onVerifyFail();
        }
    }
}
