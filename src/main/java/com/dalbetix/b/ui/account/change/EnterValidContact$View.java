/*
 * Callbacks EnterValidPresenter uses to show dialogs, mark the code input, store a new ticket and
 * open password reset.
 */
package com.dalbetix.b.ui.account.change;

import com.mivira.framework.base.BaseView;

public interface EnterValidContact$View extends BaseView {
    void showError(String error);
    void showLoading();
    void showResendSuccess();
    void navigateToResetPassword(String ticket);
    void showVerifyError(String errorcode);
    void clearInput();
    void setTicket(String ticket);
}
