/*
 * Shown while a BGL device is offline. Pull-to-refresh asks the view model to query the device;
 * once the view model decides whether the device is ready, the screen routes to the control page
 * or the add guide and closes. The title follows the device name from deviceLiveData, and the
 * right title icon opens device settings.
 */
package com.dalbetix.b.ui.msbgl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.deviceSettings.DeviceSettingSchedulerAgent;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.theme.ThemeResourceUtils;

public class MSBGLOfflineActivity extends MBaseActivity2 {

    /**
     * Device id from the intent extra; it goes to the view model and to both navigation routes.
     */
    public String uuid;

    private SwipeRefreshLayout refreshLayout;
    private MSBGLOfflineViewModel viewModel;

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(MSBGLOfflineViewModel.class);
        viewModel.getProgressLiveData().observe(this, this::onRefreshingChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getOfflineLiveData().observe(this, this::navigateToGuide);
        viewModel.getOnlineLiveData().observe(this, this::navigateToControl);
        viewModel.getDeviceLiveData().observe(this, this::onDeviceChanged);
        viewModel.setDeviceUuid(uuid);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.m_activity_bgl_offline);
        initViews();
        observeViewModel();
    }

    private void initViews() {
        getTitleLayout().setLeftIconResource(com.dalbetix.resources.R.drawable.icon_arrow_left, this::onBackClick);
        getTitleLayout().setRightIconHidingText(com.dalbetix.resources.R.drawable.icon_bind, this::onBindClick, true);

        refreshLayout = findViewById(R.id.bgl_offline_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), com.dalbetix.resources.R.attr.constant2));
    }

    /**
     * The pull gesture starts the spinner itself; this only stops it, when progress turns false,
     * which syncDevice causes on unsubscribe.
     */
    private void onRefreshingChanged(Boolean refreshing) {
        if (!refreshing) refreshLayout.setRefreshing(false);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Opens settings for this device and closes this screen at once.
     */
    private void onBindClick(View v) {
        DeviceSettingSchedulerAgent.getInstance().getDeviceSettingScheduler().openDeviceSetting(this, uuid);
        finish();
    }

    private void onRefreshRequested() {
        viewModel.syncDevice();
    }

    private void onDeviceChanged(BGLDevice device) {
        if (device != null) {
            // TextUtils.isEmpty covers both null and empty names, so either falls back to the
            // sign-in string.
            getTitleLayout().setTitle(TextUtils.isEmpty(device.devName) ? getString(R.string.dynamic_pet_home_sign_in) : device.devName);
        }
    }

    /**
     * The flag is ignored: any value posted to offlineLiveData opens the add guide with type 2 and
     * closes this screen.
     */
    public void navigateToGuide(boolean offline) {
        ARouter.getInstance().build("/device/bgl/add/guide")
                .withString("uuid", uuid)
                .withInt("type", 2)
                .navigation();
        finish();
    }

    /**
     * Same as navigateToGuide, but onlineLiveData posts open the control page.
     */
    public void navigateToControl(boolean online) {
        ARouter.getInstance().build("/device/bgl/control")
                .withString("uuid", uuid)
                .withInt("type", 2)
                .navigation();
        finish();
    }
}
