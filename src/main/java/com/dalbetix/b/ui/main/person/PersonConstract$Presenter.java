/*
 * Presenter contract for the person page: logout, plus the device-update check whose result drives
 * the view's tip.
 */
package com.dalbetix.b.ui.main.person;

import com.mivira.framework.base.NormalPresenter;

public abstract class PersonConstract$Presenter extends NormalPresenter<PersonConstract$View> {

    public abstract void logout();

    /**
     * 计算是否存在待升级设备，若有则更新UI
     */
    public abstract void checkDeviceUpdate(boolean isLogin);
}
