/*
 * Callbacks the recovery codes presenter drives: fresh codes, reloaded codes, the expiry case and
 * any other error as text.
 */
package com.dalbetix.b.ui.account.twofa;

import com.dalbetix.data.ms2fa.MS2FARecoveryCodeModel;
import com.mivira.framework.base.BaseView;

public interface MSRecoveryCodeConstract$View extends BaseView {

    void showNewRecoveryCodes(MS2FARecoveryCodeModel recoveryCodes);

    void showRecoveryCodes(MS2FARecoveryCodeModel recoveryCodes);

    void onRecoveryCodeExpired();

    void showError(String error);
}
