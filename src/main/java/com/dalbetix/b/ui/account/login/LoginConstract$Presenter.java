/*
 * Presenter side of the login contract: sign in with credentials and react to forgot-password
 * taps.
 */
package com.dalbetix.b.ui.account.login;

import com.mivira.framework.base.NormalPresenter;

public  abstract class LoginConstract$Presenter extends NormalPresenter<LoginConstract$View> {

    abstract  void login(String userName, String password);

    abstract void onForgetClick();
}
