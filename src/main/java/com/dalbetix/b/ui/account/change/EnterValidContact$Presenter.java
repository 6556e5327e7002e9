/*
 * Presenter contract for code entry: check a code against a ticket, or resend the code by email.
 */
package com.dalbetix.b.ui.account.change;

import com.mivira.framework.base.NormalPresenter;

public abstract class EnterValidContact$Presenter extends NormalPresenter<EnterValidContact$View> {
    abstract void verifyCode(String ticket,String verifyCode);
    abstract void resendCode(String email);
}
