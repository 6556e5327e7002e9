/*
 * Shows the add-plants guide screen for one device, chosen by uuid, in one of two looks set by
 * type. From it the user goes on to plant selection, the distance screen or device settings.
 * Building the views also resets the shared MSBGLUtils state, runs the time-zone sync check and,
 * when the device has no stored position, starts the location permission flow. Permission dialogs
 * feed a location request whose success uploads the location for the same uuid. The back key is
 * honored only when type is 2.
 */
package com.dalbetix.b.ui.msbgl;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.dalbetix.App;
import com.dalbetix.LocationPermissionManager;
import com.dalbetix.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.deviceSettings.DeviceSettingSchedulerAgent;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.utils.DeviceLocationUtils;
import com.dalbetix.utils.DeviceTimeZoneUtils;

public class MSBGLAddPlantsGuideActivity extends MBaseActivity2 {

    /**
     * Marked for ARouter injection; the location, time-zone, distance and settings calls all use
     * it, so it must be set before initViews2 runs.
     */
    @Autowired
    public String uuid;

    /**
     * 1 shows the first-time guide; 2 allows leaving with the back key.
     */
    @Autowired
    public int type;

    /**
     * Runs only while the device has no stored position. With permission granted, the location is
     * updated directly. If permission was denied, a non-cancelable dialog appears whose button
     * starts a location request. If it was never asked, the same message appears but the button
     * only closes the dialog. Any other permission state does nothing.
     */
    private void requestLocationPermission() {
        if (DeviceLocationUtils.isPositionUnset(uuid)) {
            LocationPermissionManager locationPermissionManager = new LocationPermissionManager(MSBGLAddPlantsGuideActivity.this);
            if (locationPermissionManager.isPermissionGranted()) {
                DeviceLocationUtils.updateLocationById(uuid, false);
            } else if (locationPermissionManager.isPermissionDenied()) {
                //has asked, but denied
                new AlertDialog.Builder(MSBGLAddPlantsGuideActivity.this)
                        .setMessage(String.format(getString(R.string.sprinkler_location_should_require_permission), App.getInstance().getAppId()))
                        .setPositiveButton(R.string.sprinkler_set_time_cancel, (dialog, which) -> onPermissionDialogConfirm(dialog, which))
                        .setCancelable(false)
                        .show();
            } else if (locationPermissionManager.isPermissionNotAsked()) {
                //not ask for yet
                new AlertDialog.Builder(MSBGLAddPlantsGuideActivity.this)
                        .setMessage(String.format(getString(R.string.sprinkler_location_should_require_permission), App.getInstance().getAppId()))
                        .setPositiveButton(R.string.sprinkler_set_time_cancel, (dialog, which) -> onPermissionDialogDismiss(dialog, which))
                        .setCancelable(false)
                        .show();
            }
        }
    }

    private void syncTimeZone() {
        if (DeviceTimeZoneUtils.isTimeZoneSynced(uuid)) {
            // The result goes to a SimpleAwesomeSubscriber, so nothing here reacts to the outcome
            // of the sync.
            DeviceTimeZoneUtils.syncTimeZone(uuid).subscribe(new SimpleAwesomeSubscriber<>());
        }
    }

    private void setupViews() {
        TextView tvDistance = findViewById(R.id.tv_distance);
        TextView tvContent = findViewById(R.id.tv_content);
        // Any type other than 1 gets the second look, including values other than 2. For example,
        // type 0 shows a back icon, but onBackPressed still ignores the back key.
        if (type == 1) {
            getTitleLayout().setTitle(getString(R.string.sprinkler_add_plants_guide_start_title));
            // With the back icon hidden and onBackPressed ignoring the key, the first-time guide
            // can only be left through its buttons.
            getTitleLayout().hideLeftIcons();
            tvDistance.setVisibility(View.VISIBLE);
            tvContent.setText(String.format(getString(R.string.sprinkler_add_plants_guide_start_content), App.getInstance().getAppId()));
        } else {
            getTitleLayout().setTitle(getString(R.string.sprinkler_add_plants_title));
            getTitleLayout().setLeftIconResource(R.drawable.ic_topbar_back, this::onBackClick);
            tvDistance.setVisibility(View.INVISIBLE);
            tvContent.setText(String.format(getString(R.string.sprinkler_add_plants_content), App.getInstance().getAppId()));
            getTitleLayout().setRightIconHidingText(R.drawable.ic_topbar_settings, this::onSettingsClick, true);
        }
        findViewById(R.id.bt_plants).setOnClickListener(this::onPlantsClick);
        tvDistance.setOnClickListener(this::onDistanceClick);
        // Clears the shared MSBGLUtils state each time the views are built, before the selection
        // screen reads from it.
        MSBGLUtils.getInstance().clearAll();
        syncTimeZone();
        requestLocationPermission();
    }

    private void openSelectedPlants() {
        // The type is stored on the shared singleton, so the selection screen can read the mode
        // from there rather than from its intent.
        MSBGLUtils.getInstance().defaultMode = type;
        startActivity(MSBGLSelectedPlantsActivity.getStartIntent(MSBGLAddPlantsGuideActivity.this,
                1, MSBGLUtils.getInstance().copyPlants(MSBGLUtils.getInstance().systemPlants), uuid, 1));
    }

    /**
     * Closes the progress dialog first; the upload then uses the same uuid that the lookup was
     * started for.
     */
    private void onLocationSuccess(Location location) {
        dismissProgressDialog();
        DeviceLocationUtils.uploadLocationById(uuid, false, location);
    }

    /**
     * Only closes the progress dialog; the exception is not reported and no message is shown.
     */
    private void onLocationError(Exception e) {
        dismissProgressDialog();
    }

    private void onPermissionDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Both callbacks close the progress dialog, so it goes away whether the location arrives
        // or fails.
        requestLocationDefault(this::onLocationSuccess, this::onLocationError);
    }

    /**
     * Static because it only closes the dialog and needs nothing from the activity.
     */
    private static void onPermissionDialogDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSettingsClick(View view) {
        DeviceSettingSchedulerAgent.getInstance().getDeviceSettingScheduler().openDeviceSetting(MSBGLAddPlantsGuideActivity.this, uuid);
    }

    private void onPlantsClick(View view) {
        openSelectedPlants();
    }

    private void onDistanceClick(View view) {
        startActivity(MSBGLDistanceActivity.newIntent(MSBGLAddPlantsGuideActivity.this, uuid));
    }

    @Override
    protected void initViews2(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.sprinkler_activity_add_plants_guide);
        setupViews();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Resolves the theme's commonBgColor attribute to a resource id and then to a color, so
        // the bar follows the current theme.
        return getColor(ThemeResourceUtils.getThemeResourceId(this.getTheme(), R.attr.commonBgColor));
    }

    @Override
    public void onBackPressed() {
        // For type 2 the default back handling runs; for every other type the back key is
        // swallowed.
        if (type == 2) {
            super.onBackPressed();
        }
    }
}
