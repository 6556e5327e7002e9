/*
 * Lets the user pick the low and high limits of an MTS960 valve's control range on a two-thumb
 * seek bar and write them to the device. initContent inflates the layout, wires the views, then
 * builds the view model from the uuid extra. The view model posts the cached device, which
 * bindDevice turns into bar bounds and starting values, and also refreshes the range from the
 * device. Bar moves update currentMin and currentMax and recolor the title-bar save action. Saving
 * converts both limits to Celsius hundredths, warns when schedules, presets or the target fall
 * outside them, and closes once the view model reports completion.
 */
package com.dalbetix.b.ui.bhm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.widget.SeekRangeBarN;

import java.util.Locale;

public class MSMTS960ControlRangeActivity extends MBaseActivity2 {
    private TextView rangeLabel;
    private SeekRangeBarN rangeBar;
    private Button saveButton;
    private MSMTS960ControlRangeViewModel viewModel;
    private ValveMts960 valve;
    /**
     * Whole-degree values in the device's display unit as first bound; hasUnsavedChanges compares
     * the current values against them.
     */
    private float initialMin;
    private float initialMax;
    /**
     * Updated by the bar listener as the user drags, and read by saving and change detection.
     */
    private float currentMin;
    private float currentMax;

    /**
     * The uuid extra is read back in initViewModel; without it no view model is created and no
     * device is loaded.
     */
    public static Intent createIntent(Context context, String uuid) {
        Intent intent = new Intent(context, MSMTS960ControlRangeActivity.class);
        intent.putExtra("uuid", uuid);
        return intent;
    }

    private void initViewModel() {
        Intent intent = getIntent();
        String uuid = (intent != null) ? intent.getStringExtra("uuid") : "";
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // Observers are attached after loadDevice and refreshDevice; postValue delivers later on
        // the main thread, and LiveData hands its latest value to a new observer, so the posted
        // device still reaches bindDevice.
        viewModel = new ViewModelProvider(this).get(MSMTS960ControlRangeViewModel.class);
        viewModel.loadDevice(uuid);
        viewModel.refreshDevice();
        viewModel.getDeviceLiveData().observe(this, this::bindDevice);
        viewModel.getProgressLiveData().observe(this, this::onBusyChanged);
        viewModel.getEmptyLiveData().observe(this, this::onUnsupportedChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getLoading().observe(this, this::onLoadingStateChanged);
        viewModel.getCompleteLiveData().observe(this, this::onCloseRequested);
    }

    private void initViews() {
        getTitleBar().setTitle(getString(R.string.ms_device_ms_mts960_control_range));
        getTitleBar().setLeftIconResource(R.drawable.ic_title_back_24, this::onBackClick);
        // Starts grey with no click listener; refreshSaveButton activates it only once the range
        // differs from the loaded one.
        getTitleBar().setRightTextWithColor(getString(R.string.default_reset_activity_reset), R.color.app_material_design_text_level_2, null);

        rangeLabel = findViewById(R.id.tv_range_label);
        saveButton = findViewById(R.id.btn_reset);
        rangeBar = findViewById(R.id.rbk_time_range);

        // Each drag callback records both thumbs, then re-evaluates whether the save action is
        // active.
        rangeBar.setProgressChangeI((min, max) -> {
            currentMin = min;
            currentMax = max;
            refreshSaveButton();
        });
        // The bottom button does not save the chosen values; through resetRange it sends the fixed
        // range of -20 to 35 Celsius.
        saveButton.setOnClickListener(this::onResetClick);
    }

    private void bindDevice(ValveMts960 device) {
        if (device == null) {
            return;
        }
        valve = device;
        ControlRange range = device.getControlRange();
        TempUnit unit = device.getTempUnit();
        // Bar bounds in degrees before unit normalization, used when the device reports no
        // absolute min or max.
        float rangeMaxValue = 110f;
        float rangeMinValue = -30f;
        if (range != null) {
            // Device values are hundredths of a degree, so 2250 becomes 22.5 before normalization;
            // a missing limit falls back to -20 or 35.
            initialMin = (range.getCtlMin() != null)
                    ? MSMTSUtils.normalizeTempForUnit(range.getCtlMin() / 100f, unit) : MSMTSUtils.normalizeTempForUnit(-20f, unit);
            initialMax = (range.getCtlMax() != null)
                    ? MSMTSUtils.normalizeTempForUnit(range.getCtlMax() / 100f, unit) : MSMTSUtils.normalizeTempForUnit(35f, unit);
            if (range.getMin() != null) {
                // Unlike the limits, the bounds are only divided here; they are normalized further
                // down when the bar range is set.
                rangeMinValue = range.getMin() / 100f;
            }
            if (range.getMax() != null) {
                rangeMaxValue = range.getMax() / 100f;
            }
        } else {
            initialMin = MSMTSUtils.normalizeTempForUnit(-20f, unit);
            initialMax = MSMTSUtils.normalizeTempForUnit(35f, unit);
        }

        // Rounded so the bar starts on whole values; for example, a normalized 18.5 becomes 19 and
        // 18.4 becomes 18.
        initialMin = Math.round(initialMin);
        initialMax = Math.round(initialMax);
        currentMin = initialMin;
        currentMax = initialMax;
        rangeLabel.setText(getString(R.string.app_ms_scheduling_temperature_range)
                .concat(String.format(Locale.ENGLISH, "(%s):", MSMTSUtils.getTempUnitSymbol(valve.getTempUnit()))));
        // Casting truncates toward zero, so a normalized bound of -22.8 becomes -22.
        int rangeMin = (int) MSMTSUtils.normalizeTempForUnit(rangeMinValue, unit);
        int rangeMax = (int) MSMTSUtils.normalizeTempForUnit(rangeMaxValue, unit);
        int defaultMin = (int) MSMTSUtils.normalizeTempForUnit(5f, unit);
        int defaultMax = (int) MSMTSUtils.normalizeTempForUnit(35f, unit);
        // The second and fourth arguments come from fixed 5 and 35 degrees rather than from the
        // device; the device limits are applied next through setCurValues.
        rangeBar.setRange(rangeMin, defaultMin, rangeMax, defaultMax);
        rangeBar.setCurValues(currentMin, currentMax);
    }

    private void refreshSaveButton() {
        if (hasUnsavedChanges()) {
            getTitleBar().setRightTextWithColor(getString(R.string.default_reset_activity_reset), R.color.app_material_design_deep_green_A700, this::onSaveClicked);
        } else {
            getTitleBar().setRightTextWithColor(getString(R.string.default_reset_activity_reset), R.color.app_material_design_text_level_2, null);
        }
    }

    /**
     * allowDiscard is true for back navigation, which asks before leaving with changes. It is
     * false from the save action, which goes straight to validation and saving.
     */
    private void tryExit(boolean allowDiscard) {
        if (allowDiscard) {
            if (hasUnsavedChanges()) {
                showExitDialog();
            } else {
                finish();
            }
        } else {
            confirmSaveOrDiscard(false);
        }
    }

    /**
     * Exact float comparison, so dragging back to the starting values counts as no change.
     */
    private boolean hasUnsavedChanges() {
        return currentMin != initialMin || currentMax != initialMax;
    }

    private void confirmSaveOrDiscard(boolean finishWhenCanceled) {
        // Converted to Celsius per the valve's unit, scaled to hundredths and truncated, so a
        // Celsius 22.5 becomes 2250; this is the scale isOutOfRange checks against.
        int newMin = (int) (MSMTSUtils.toCelsiusIfNeeded(currentMin, valve.getTempUnit()) * 100);
        int newMax = (int) (MSMTSUtils.toCelsiusIfNeeded(currentMax, valve.getTempUnit()) * 100);
        // When any schedule point, preset or target temperature lies outside the new range, the
        // user must confirm first, because the save clamps those values.
        if (viewModel.isOutOfRange(newMin, newMax)) {
            new androidx.appcompat.app.AlertDialog.Builder(this).setMessage(getString(R.string.ms_schedule_and_thermostat_exceed_range_save))
                    .setNegativeButton(getString(R.string.app_cancel), (dialog, which) -> onConfirmDialogCancel(finishWhenCanceled, dialog, which))
                    .setPositiveButton(R.string.app_save, this::onSaveDialogConfirm).show().show();
        } else {
            saveRange();
        }
    }

    private void onSaveClicked(View view) {
        tryExit(false);
    }

    /**
     * finishWhenCanceled is true only on the discard path, where cancel leaves the screen instead
     * of returning to editing.
     */
    private void onConfirmDialogCancel(boolean finishWhenCanceled, DialogInterface dialog, int which) {
        if (finishWhenCanceled) {
            finish();
        } else {
            dialog.dismiss();
        }
    }

    private void onSaveDialogConfirm(DialogInterface dialog, int which) {
        saveRange();
    }

    private void onLoadingStateChanged(Boolean isLoading) {
        // The view model sets this flag when the device's online status is 3, and the request is
        // not sent.
        if (isLoading) {
            showErrorDialog();
        }
    }

    private void onCloseRequested(Boolean shouldClose) {
        // Posted after a successful write with no preset change, or when the follow-up preset
        // upload ends either way; this closes the screen.
        if (shouldClose) {
            finish();
        }
    }

    private void onBusyChanged(Boolean isBusy) {
        if (isBusy) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onUnsupportedChanged(Boolean isUnsupported) {
        if (isUnsupported) {
            showNormalDialog();
        }
    }

    private void onBackClick(View view) {
        tryExit(true);
    }

    private void onResetClick(View view) {
        resetRange();
    }

    private void onExitConfirm(DialogInterface dialog, int which) {
        finish();
    }

    private void onDiscardConfirm(DialogInterface dialog, int which) {
        confirmSaveOrDiscard(true);
    }

    private void resetRange() {
        // Fixed defaults of -20 and 35 degrees Celsius in hundredths, sent without the range check
        // or unit conversion that saveRange uses.
        int minCelsius = (int) ((-20) * 100);
        int maxCelsius = (int) (35 * 100);
        viewModel.applyTempLimits(minCelsius, maxCelsius);
    }

    private void saveRange() {
        int minCelsius = (int) (MSMTSUtils.toCelsiusIfNeeded(currentMin, valve.getTempUnit()) * 100);
        int maxCelsius = (int) (MSMTSUtils.toCelsiusIfNeeded(currentMax, valve.getTempUnit()) * 100);
        viewModel.applyTempLimits(minCelsius, maxCelsius);
    }

    private void showExitDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(getString(R.string.default_normal_title)).setMessage(getString(R.string.app_zb_leave_without_saving))
                .setNegativeButton(getString(R.string.app_zb_stay), (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.app_zb_leave, (dialog, which) -> onExitConfirm(dialog, which)).show().show();
    }

    @Override
    protected void initContent(Bundle bundle) {
        setContentView(R.layout.activity_mts960_control_range);
        initViews();
        initViewModel();
    }

    @Override
    protected int getStatusBarColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorAppPrimary));
    }

    /**
     * System back follows the same unsaved-changes check as the title-bar back icon.
     */
    @Override
    public void onBackPressed() {
        tryExit(true);
    }
}
