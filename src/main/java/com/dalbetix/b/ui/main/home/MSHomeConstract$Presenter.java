/*
 * Contract for the home screen's presenter: network handling, scanning, refreshing and loading
 * devices and home data, edit mode, device status changes and update checks, all reported back to
 * an MSHomeConstract$View.
 */
package com.dalbetix.b.ui.main.home;

import com.dalbetix.model.protocol.OriginDevice;
import com.mivira.framework.base.BasePresenter;

public abstract class MSHomeConstract$Presenter extends BasePresenter<MSHomeConstract$View> {
    protected abstract void handleNetworkState(boolean isNetworkConnected);

    public abstract void startScan();

    public abstract void refreshDevices(String event, boolean autofresh);

    public abstract void loadHomeData();

    public abstract void setEditMode(boolean isEditMode);

    public abstract void updateDeviceStatus(OriginDevice device, int type, int status);

    public abstract void checkUpdates();
}
