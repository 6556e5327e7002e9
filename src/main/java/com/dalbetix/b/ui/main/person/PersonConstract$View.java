/*
 * View side of the person contract, told whether to show the update tip.
 */
package com.dalbetix.b.ui.main.person;

import com.mivira.framework.base.BaseView;

public interface PersonConstract$View extends BaseView {
    void showUpdateTip(boolean isShow);
}
