/*
 * Callbacks the change-password presenter uses to drive its screen.
 */
package com.dalbetix.b.ui.account.change;

import com.mivira.framework.base.BaseView;

public interface ChangePwdContact$View extends BaseView {
    void showError(String error);

    void showLoading();

    void showAccountExistsDialog();

    void navigateToEmailVerify();
}
