/*
 * Shows a device's energy-use screen with three actions: reset, export and delete history.
 * initViews2 inflates the layout and binds the three rows in initViews before initViewModel runs.
 * That order matters because initViewModel changes the visibility of the delete row found in
 * initViews. Reset asks the view model to refetch the config, and its success opens the
 * electricity page. Export starts the export screen, and delete asks for confirmation before the
 * view model clears the history.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.theme.ThemeResourceUtils;

public class MSEnergyUseActivity extends MBaseActivity2 {

    protected MSEnergyUseViewModel viewModel;

    protected String deviceUuid;

    protected ConstraintLayout resetLayout;
    protected ConstraintLayout exportLayout;
    protected ConstraintLayout deleteLayout;

    /**
     * Builds the launch intent; the device id travels under the "uuid" extra that initViewModel
     * reads back.
     */
    public static Intent createIntent(Context context, String deviceUuid) {
        Intent intent = new Intent(context, MSEnergyUseActivity.class);
        intent.putExtra("uuid", deviceUuid);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.ms_activity_energy_use);

        initViews();

        initViewModel();

    }

    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(MSEnergyUseViewModel.class);

        deviceUuid = getIntent().getStringExtra("uuid");
        // With no id the method stops before registering any observer, so progress, messages and
        // success from the view model never reach this screen.
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }

        // The delete row is shown only for devices whose consumption type DeviceUtils accepts for
        // this id; otherwise it is removed from the layout.
        if (DeviceUtils.isConsumptionTypeValidByUuid(deviceUuid)) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }

        viewModel.getMessageLiveData().observe(this, this::showToast);

        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);

        viewModel.getSuccessLiveData().observe(this, this::openElectricityPage);
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    protected void initViews() {

        getTitleLayout().setLeftIconResource(R.drawable.icon_back, this::onBackClick);
        getTitleLayout().setTitle(getResources().getString(R.string.ms_energy_use));

        resetLayout = findViewById(R.id.reset_layout);
        exportLayout = findViewById(R.id.export_layout);
        deleteLayout = findViewById(R.id.delete_layout);

        resetLayout.setOnClickListener(this::onResetClick);

        exportLayout.setOnClickListener(this::onExportClick);

        deleteLayout.setOnClickListener(this::onDeleteClick);

    }

    private void onBackClick(View v) {

        finish();
    }

    private void onResetClick(View v) {
        viewModel.resetConfig(deviceUuid);
    }

    private void onExportClick(View v) {
        Intent intent = MSExportHistoryActivity.createIntent(this, deviceUuid);
        startActivity(intent);
    }

    private void onDeleteClick(View v) {
        showDeleteDialog();
    }

    /**
     * The flag from the success LiveData is ignored; any emission opens the electricity page for
     * the same device.
     */
    protected void openElectricityPage(boolean openable) {
        Intent intent = MSElectricityActivity.createIntent(this, deviceUuid);
        startActivity(intent);
    }

    /**
     * Clearing runs only from the positive button; the negative button just dismisses the dialog
     * and leaves the history untouched.
     */
    protected void showDeleteDialog() {
        AlertDialog cancelDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.ms_delete_history))
                .setMessage(getString(R.string.ms_delete_history_hint))
                .setNegativeButton(getString(R.string.ms_cancel), MSEnergyUseActivity::onCancelDialog)
                .setPositiveButton(getString(R.string.ms_ok), this::onConfirmDelete)
                .create();
        cancelDialog.show();
    }

    private static void onCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onConfirmDelete(DialogInterface dialog, int which) {
        viewModel.clearHistory(deviceUuid);
    }

    /**
     * Resolves the color_comm_bg1_skin attribute of the current theme to a resource id and then to
     * a color, so the title bar follows the active skin.
     */
    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(),R.attr.color_comm_bg1_skin));
    }

}
