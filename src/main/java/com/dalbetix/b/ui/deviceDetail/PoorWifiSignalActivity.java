/*
 * Shows a fixed tips page for weak Wi-Fi, with two tip texts that each include the app id, and a
 * back icon that finishes the activity.
 */
package com.dalbetix.b.ui.deviceDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalbetix.App;
import com.dalbetix.R;
import com.dalbetix.b.ui.base.MBaseActivity2;

/**
 * 设备网络不佳页面
 *
 */
public class PoorWifiSignalActivity extends MBaseActivity2 {

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_poor_wifi_signal);
        getTitleLayout().setTitle(getString(R.string.network_poor_title));
        getTitleLayout().setLeftIconResource(R.drawable.ms_back_dark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The same app id fills the placeholder in both tip strings.
        String appName = App.getInstance().getAppId();

        TextView textView = findViewById(R.id.tv_wifi_tip1);
        textView.setText(getString(R.string.wifi_tip1, appName));

        TextView tip2 = findViewById(R.id.tv_wifi_tip2);
        tip2.setText(getString(R.string.wifi_tip2, appName));
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(R.color.gray_F4F5F9);
    }
}
