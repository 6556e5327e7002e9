/*
 * Shows a setup screen for one device uuid whose button starts the add-device flow for that uuid.
 * The left title icons are hidden and the back press is swallowed, so the button is the way
 * forward from this screen.
 */
package com.dalbetix.b.ui.msbgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.theme.ThemeResourceUtils;

public class MSBGLDistanceActivity extends MBaseActivity2 {

    private String deviceUuid;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.b_msbgl_distance_activity);

        readIntentExtras();
        setupViews();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorPrimary));
    }

    /**
     * The "uuid" extra set here is the one `readIntentExtras` reads back.
     */
    public static Intent newIntent(Context context, String uuid) {
        final Intent intent = new Intent(context, MSBGLDistanceActivity.class);
        intent.putExtra("uuid", uuid);
        return intent;
    }

    private void readIntentExtras() {
        deviceUuid = getIntent().getStringExtra("uuid");
    }

    private void setupViews() {
        getTitleLayout().setTitle(getString(R.string.b_msbgl_setup_power_on));
        // Together with the empty `onBackPressed`, this removes the usual ways of leaving the
        // screen.
        getTitleLayout().hideLeftIcons();
        findViewById(R.id.bt_add_device).setOnClickListener(this::onAddDeviceClick);
    }

    private void onAddDeviceClick(View view) {
        AddDeviceUtils.startAddDevice(this, false, deviceUuid);
    }

    /**
     * Swallowing back keeps the user on this step instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing here
    }
}
