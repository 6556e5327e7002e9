/*
 * Static help screen that shows the Wi-Fi password check layout. Its back icon finishes the
 * screen, and it colors the status bar with the bg color resource.
 */
package com.dalbetix.b.ui.fastInstall;

import android.os.Bundle;
import android.view.View;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;

public class CheckWifiPasswordActivity extends MBaseActivity2 {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_wifi_password);
        getTitleBar().setTitle(getString(R.string.check_wifi_password_title));
        getTitleBar().setLeftIconResource(R.drawable.ic_back, this::closeActivity);
    }

    @Override
    protected int getStatusBarColor() {
        return getColor(R.color.bg);
    }

    private void closeActivity(View view) {
        finish();
    }
}
