/*
 * Activity-scoped view model for DoneActivity whose refresh does nothing.
 */
package com.dalbetix.b.ui.fastInstall;

import com.dalbetix.framework.base.viewmodel.BaseViewModel;

public class DoneViewModel extends BaseViewModel<String> {
    public void refresh() {
    }

}
