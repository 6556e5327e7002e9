package com.dalbetix.b.ui.fastInstall;

import android.os.Bundle;
import android.view.View;

import com.dalbetix.b.ui.base.MBaseActivity2;

/**
 * Static help screen. It sets its layout and title, holds no state, and only closes.
 */
public class CheckWifiPasswordActivity extends MBaseActivity2 {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(2131492935);
        getTitleBar().setTitle(getString(2131820759));
        getTitleBar().setLeftIconResource(2131231028, this::closeActivity);
    }

    @Override
    protected int getStatusBarColor() {
        return getColor(2131099749);
    }

    private void closeActivity(View view) {
        finish();
    }
}
