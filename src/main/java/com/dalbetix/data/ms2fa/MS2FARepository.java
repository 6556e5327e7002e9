/*
 * Thin singleton over MS2FARemote for multi-factor setup: it fetches the secret, reads or resets
 * recovery codes, switches MFA on or off, and verifies a code. Each of these calls is moved onto
 * the job executor with jobExecutorTransformerOf. The switch call also updates the MFA flag in
 * AccountRepository once the server answers.
 */
package com.dalbetix.data.ms2fa;

import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.http.MS2FARemote;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.Map;

import rx.Observable;

public class MS2FARepository {

    private static MS2FARepository instance = null;

    private MS2FARepository() {

    }

    /**
     * Lazily created, with a null check both before and inside the synchronized block.
     */
    public static MS2FARepository getInstance() {
        if (instance == null) {
            synchronized (DeviceRepository.class) {
                if (instance == null) {
                    instance = new MS2FARepository();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the call straight to MS2FARemote.sendWithMfa, without the scheduler transform that
     * the other methods apply; T is whatever that call emits.
     */
    public <T> Observable<T> request(final String path, final int method, final Map headers, final Map params, final String body) {
        return MS2FARemote.getInstance().sendWithMfa(path, method, headers, params, body);
    }


    public Observable<MS2FASecretModel> getSecret() {
        return MS2FARemote.getInstance().fetchSecret().compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    public Observable<MS2FARecoveryCodeModel> getRecoveryCodes() {
        return MS2FARemote.getInstance().getRecoveryCodes().compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    public Observable<MS2FARecoveryCodeModel> resetRecoveryCodes() {
        return MS2FARemote.getInstance().resetRecoveryCodes().compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    /**
     * Sends switchMfa(enable). On each response, applyMfaChange sets the account's MFA state to
     * match enable, and the codes pass through unchanged.
     */
    public Observable<MS2FARecoveryCodeModel> updateRecoveryCodes(final boolean enable) {
        return MS2FARemote.getInstance().switchMfa(enable)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(response -> applyMfaChange(enable, response));
    }

    public Observable<MS2FAVerifyModel> verifyCode(final String verifyCode) {
        return MS2FARemote.getInstance().verifyCode(verifyCode).compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    /**
     * The response is not read; only the flag decides which AccountRepository call runs.
     */
    private static void applyMfaChange(final boolean enabled, final MS2FARecoveryCodeModel response) {
        if (enabled) {
            AccountRepository.getInstance().enableMfa();
        } else {
            AccountRepository.getInstance().disableMfa();
        }
    }
}
