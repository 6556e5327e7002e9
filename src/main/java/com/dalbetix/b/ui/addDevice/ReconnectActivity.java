package com.dalbetix.b.ui.addDevice;

import android.os.Bundle;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseInstallActivity;

/**
 * The device could not be reached over its access point: the user resets it and tries again, which
 * returns OK to the connect screen.
 */
public class ReconnectActivity extends MBaseInstallActivity {

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reconnect);
        getTitleLayout().setTitle(getString(R.string.reconnect_title));
        getTitleLayout().setLeftIconResource(R.drawable.ic_title_btn_back_black, v -> finish());
        findViewById(R.id.bt_retry).setOnClickListener(v -> {
            // Only retry returns OK; the back icon and system back return canceled.
            setResult(RESULT_OK);
            finish();
        });
    }
}
