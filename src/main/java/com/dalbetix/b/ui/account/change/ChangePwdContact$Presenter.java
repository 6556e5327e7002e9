/*
 * Presenter contract for the change-password screen, bound to ChangePwdContact$View.
 */
package com.dalbetix.b.ui.account.change;

import com.mivira.framework.base.NormalPresenter;

public abstract class ChangePwdContact$Presenter extends NormalPresenter<ChangePwdContact$View> {
    abstract void sendVerifyCode(String email);
}
