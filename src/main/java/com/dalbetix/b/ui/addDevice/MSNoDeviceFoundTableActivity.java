/*
 * Offers two help entries for when no device was found: one for turning on Bluetooth and one for
 * setting up a device on the local network. Each tap fetches the common config through
 * loadCommonConfig. When the config arrives, the handler reads a URL from the config's web URLs,
 * passes it through translate and opens it as a titled web page. A missing config part or an empty
 * URL makes the tap do nothing, and no message is shown to the user.
 */
package com.dalbetix.b.ui.addDevice;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalbetix.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.model.config.WebUrls;

public class MSNoDeviceFoundTableActivity extends MBaseActivity2 {

    private void onBluetoothHelpClick(View view) {
        openBluetoothHelp();
    }

    private void onLocalDeviceHelpClick(View view) {
        openLocalDeviceHelp();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void init() {
        ConstraintLayout bluetoothHelp = findViewById(R.id.cl_bluetooth_help);
        ConstraintLayout localDeviceHelp = findViewById(R.id.cl_local_device_help);
        bluetoothHelp.setOnClickListener(this::onBluetoothHelpClick);
        localDeviceHelp.setOnClickListener(this::onLocalDeviceHelpClick);
    }

    public void openBluetoothHelp() {
        loadCommonConfig().subscribe(new SimpleAwesomeSubscriber<CommonConfig>() {
            @Override
            public void onSuccess(CommonConfig commonConfig) {
                // A null config, null web URLs or a null Bluetooth entry ends the handler without
                // any feedback.
                if (null == commonConfig || commonConfig.getWebUrls() == null || commonConfig.getWebUrls().getBluetooth() == null) {
                    return;
                }
                WebUrls.Bluetooth bluetooth = commonConfig.getWebUrls().getBluetooth();
                String url;
                // Android 12 (API S) and later use the separate getAndroid13AndAbove URL, and
                // older versions use the plain Android URL; for example, a device on API 30 gets
                // getAndroid().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    url = bluetooth.getAndroid13AndAbove();
                } else {
                    url = bluetooth.getAndroid();
                }
                if (!TextUtils.isEmpty(url)) {
                    loadWebPageWithTitle(getResources().getString(R.string.ms_title_tv_turn_on_bluetooth), translate(url));
                }
            }
        });
    }

    public void openLocalDeviceHelp() {
        loadCommonConfig().subscribe(new SimpleAwesomeSubscriber<CommonConfig>() {
            @Override
            public void onSuccess(CommonConfig commonConfig) {
                if (null == commonConfig || commonConfig.getWebUrls() == null || commonConfig.getWebUrls().getBluetooth() == null) {
                    return;
                }
                WebUrls.LocalDevice localDevice = commonConfig.getWebUrls().getLocalDevice();
                // A null local device entry ends the handler without opening a page.
                if (null == localDevice) {
                    return;
                }
                // Only the Android not-found URL is used here, with no version split as in
                // openBluetoothHelp.
                String url = localDevice.getAndroidNotFound();
                if (!TextUtils.isEmpty(url)) {
                    loadWebPageWithTitle(getResources().getString(R.string.ms_title_tv_setup_device_local_network), translate(url));
                }
            }
        });
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // The title bar is made visible before the content is set. It then gets the add-device
        // title and a back icon that finishes the screen.
        setTitleBarVisible(true);
        setContentView(R.layout.activity_ms_no_device_found_table);

        getTitleLayout().setTitle(getString(R.string.ms_title_tv_add_device_2));
        getTitleLayout().setLeftIconResource(R.drawable.selector_btn_back_black, this::onBackClick);
        init();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.gray_f5f5f5, null);
    }

}
