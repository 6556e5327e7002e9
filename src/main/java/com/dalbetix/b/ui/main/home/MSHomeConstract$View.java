/*
 * Callbacks the home screen exposes to its presenter. They cover network and error messages, the
 * device lists (all, favourite and offline), the empty state, refresh and loading indicators, edit
 * and floating-button state, progress, and per-device update configurations.
 */
package com.dalbetix.b.ui.main.home;

import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.remote.RUpdateConfig;
import com.mivira.framework.base.BaseView;

import java.util.List;
import java.util.Map;

public interface MSHomeConstract$View extends BaseView {
    void showNoNetwork();

    void onDeviceControlResult(OriginDevice device, int type);
    void updateItem(int pos, boolean isSelected);

    void dismissDialog();

    void showMessage(String message);

    void setTabIndex(int tab);

    void setRefreshing(boolean refreshing);

    /**
     * isRef tells the view whether this list comes from a refresh.
     */
    void showDeviceList(boolean isRef, List<OriginDevice> devices);

    void showFavoriteDevices(List<OriginDevice> devices);

    void showOfflineDevices(List<OriginDevice> devices);

    void showEmptyView();

    void setFabVisible(boolean visible);

    void hideLoading3();

    void showProgress(int progress);

    void showUpdateConfigs(Map<OriginDevice, RUpdateConfig> updateConfig);

    void showToast(String ms);

    void showError(String msg);

    void setEditable(boolean editable);

    void finishLoading();
}
