/*
 * Callbacks the login presenter drives: loading, success, unregistered account, forgot-password
 * navigation and error display.
 */
package com.dalbetix.b.ui.account.login;

import com.mivira.framework.base.BaseView;

public interface LoginConstract$View extends BaseView {

    void onLoginSuccess();

    void showLoading();

    void showUnregisteredDialog();

    void goToForget();

    void showError(String errorInfo);
}
