/*
 * Guides the user to the system Wi-Fi settings to join the device's network. The hint names the
 * SSID prefix of the device type passed in "EXTRA_DEVICE_TYPE". Every return to the foreground,
 * the first start included, checks isOnDeviceWifi and, if it is true, finishes with RESULT_OK. The
 * back icon finishes without setting a result.
 */
package com.dalbetix.b.ui.addDevice;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseInstallActivity;

/**
 * Asks the user to join the device's access point in the system settings; the screen returns OK
 * once the phone is on it.
 */
public class ManualConnectWifiActivity extends MBaseInstallActivity {

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_manual_connect_wifi);
        getTitleLayout().setTitle(getString(R.string.manual_connect_title));
        getTitleLayout().setLeftIconResource(R.drawable.ic_title_btn_back_black, v -> finish());
        DeviceType deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        // A missing extra falls back to the unknown type, so the hint can still be built.
        if (deviceType == null) {
            deviceType = DeviceType.unknown;
        }
        TextView tvHint = findViewById(R.id.tv_hint);
        // A prefix id of 0 means no resource, so an empty string fills the placeholder instead of
        // calling getString(0), which would throw.
        tvHint.setText(getString(R.string.manual_connect_hint,
                deviceType.getSsidPrefix() == 0 ? "" : getString(deviceType.getSsidPrefix())));
        findViewById(R.id.bt_settings).setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the user comes back from settings, so joining the network there
        // closes this screen without a tap.
        if (isOnDeviceWifi()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
