/*
 * Shows a device status page in one of two variants, chosen by the int extra "type". A value of 2
 * gives the device-error title, message, image and action text. Any other value, including a
 * missing extra, gives the poor-network variant. The back icon finishes the activity.
 */
package com.dalbetix.b.ui.deviceDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetix.App;
import com.dalbetix.R;
import com.dalbetix.b.ui.base.MBaseActivity2;

/**
 * 设备网络差
 *
 */
public class MSDeviceNetworkPoorActivity extends MBaseActivity2 {

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_device_network_poor);

        // Defaults to 1 when the extra is absent, and only 2 selects the error variant.
        int cameraStatus = getIntent().getIntExtra("type", 1);
        getTitleLayout().setTitle(getString(cameraStatus == 2 ? R.string.device_error_title : R.string.device_network_poor_title));
        getTitleLayout().setLeftIconResource(R.drawable.posiweb_back_icon, this::onBackClick);

        TextView msg = findViewById(R.id.ms_tv_msg);
        ImageView img = findViewById(R.id.ms_iv_img);
        TextView goBluetooth = findViewById(R.id.ms_tv_go_bluetooth);

        // The message format takes the app id from App as its single argument.
        msg.setText(getString(cameraStatus == 2 ? R.string.device_error_format : R.string.device_network_poor_format, App.getInstance().getAppId()));
        img.setImageResource(cameraStatus == 2 ? R.drawable.ms_device_error : R.drawable.ms_device_network_poor);
        goBluetooth.setText(cameraStatus == 2 ? R.string.device_error_action : R.string.device_network_poor_action);
    }

    private void onBackClick(View v) {
        finish();
    }
}
