/*
 * Abstract presenter for the recovery codes screen, declaring its two code requests against the
 * view contract.
 */
package com.dalbetix.b.ui.account.twofa;

import com.mivira.framework.base.BasePresenter;

public abstract class MSRecoveryCodeConstract$Presenter extends BasePresenter<MSRecoveryCodeConstract$View> {

    public abstract void regenerateCodes();

    public abstract void loadRecoveryCodes();
}
