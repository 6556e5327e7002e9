/*
 * Asks the user to power off the other devices; both the back icon and OK just finish without
 * setting a result. createIntent puts the device type under "EXTRA_DEVICE_TYPE", though this class
 * never reads it.
 */
package com.dalbetix.b.ui.addDevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;

/**
 * Several devices answered the scan: the user powers off the others before going on.
 */
public class PowerOffOtherDeviceActivity extends MBaseActivity2 {

    public static Intent createIntent(Context context, DeviceType deviceType) {
        // DeviceType goes in as a Serializable, the same way ManualConnectWifiActivity reads this
        // key.
        return new Intent(context, PowerOffOtherDeviceActivity.class).putExtra("EXTRA_DEVICE_TYPE", deviceType);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_power_off_other_device);
        getTitleLayout().setTitle(getString(R.string.power_off_other_title));
        getTitleLayout().setLeftIconResource(R.drawable.ic_title_btn_back_black, v -> finish());
        findViewById(R.id.bt_ok).setOnClickListener(v -> finish());
    }
}
