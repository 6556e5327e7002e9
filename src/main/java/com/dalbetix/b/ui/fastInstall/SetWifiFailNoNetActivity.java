/*
 * Shows the Wi-Fi setup failure screen for a lost network, with retry, open Wi-Fi settings and
 * exit. The back key and the toolbar back icon are both disabled, so one of the three buttons must
 * be used. deviceType comes from the intent or from saved state and is passed to
 * AlmostDoneActivity on retry. scanInfo is read from the "choice" extra.
 */
package com.dalbetix.b.ui.fastInstall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.model.local.LScanInfo;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.SettingUtils;

public class SetWifiFailNoNetActivity extends MBaseActivity2 {

    @BindView(R.id.bt_retry)
    Button btRetry;
    @BindView(R.id.bt_set)
    Button btSet;
    @BindView(R.id.tvExit)
    TextView tvExit;

    /**
     * Can stay null if neither the intent nor saved state holds it; retry passes it on as is.
     */
    private DeviceType deviceType;
    private LScanInfo scanInfo;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_wifi_fail_no_net);
        getToolbar().setTitle(getString(R.string.set_wifi_fail_no_net_title));//设置活动标签
        getToolbar().hideLeftIcons();
        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        scanInfo = (LScanInfo) getIntent().getSerializableExtra("choice");
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(R.color.bg);
    }

    /**
     * The back key does nothing here, so the user leaves only through retry or exit.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @OnClick({R.id.bt_retry, R.id.bt_set, R.id.tvExit})
    public void onClick(View v) {
        // Skips taps that come too quickly, in addition to the debouncing done in the binding.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_retry://重试
                Intent intent = new Intent(this, AlmostDoneActivity.class);
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_set://设置wifi
                // This activity is not finished, so the user can come back from settings and
                // retry.
                SettingUtils.openWifiSettings(this);
                break;
            case R.id.tvExit://退出
                openActivity(MainActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets initViews2 restore deviceType after recreation.
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }
}
