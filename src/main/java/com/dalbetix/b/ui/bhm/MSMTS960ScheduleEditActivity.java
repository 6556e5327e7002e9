/*
 * Edits or deletes one existing schedule entry of a valve, chosen by a one-based day and an entry
 * index called channel. The intent supplies the uuid, day and channel, and
 * MSMTS960ScheduleEditViewModel loads the valve. bindValve then records the entry's start minutes
 * and temperature as the original values. Each edit is compared with those originals to decide
 * whether the title's save action is active and whether a collision hint shows. Leaving with
 * changes asks whether to discard or save, and the view model's completion live data closes the
 * screen after a save or a delete.
 */
package com.dalbetix.b.ui.bhm;

import com.dalbetix.b.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.dialog.TemperatureDialogFragment;
import com.dalbetix.b.ui.dialog.TimeMinAndHourNormalDialogFragment;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.theme.ThemeResourceUtils;
import com.mivira.framework.utils.ClickUtils;

import java.util.List;
import java.util.Locale;

public class MSMTS960ScheduleEditActivity extends MBaseActivity2 {

    private MSMTS960ScheduleEditViewModel viewModel;

    private ValveMts960 valve;

    private TextView timeView;
    private TextView temperatureView;
    private TextView summaryView;
    private ConstraintLayout channelLayout;
    private ImageView channelIcon;
    private Button deleteButton;

    /**
     * These defaults remain when the day has no entries: 15 minutes and 25 degrees, with both
     * originals at 0 for later comparisons.
     */
    private int minutes = 15;
    private float temperature = 25f;
    /**
     * Set on each valve post in bindValve; hasChanges and updateSummary compare the current values
     * against these.
     */
    private float originalTemperature;
    private int originalMinutes;
    private float minTemperature;
    private float maxTemperature;
    /**
     * One-based here: getDayData(day) reads it directly and weekday names use day - 1, whereas the
     * add screen adds 1.
     */
    private int day;
    /**
     * Index of the entry within the day's parsed list; channel 0 locks the time and hides the
     * delete button.
     */
    private int channel;

    /**
     * Shows a hint only when the time has moved away from the original and hasEndpointAt finds an
     * entry of this day already at the new time. For day 2 the weekday name comes from index 1 of
     * weekdayStringIds.
     */
    private void updateSummary() {
        if (minutes == originalMinutes || !MSMTSUtils.hasEndpointAt(valve.getSchedule(), day, minutes)) {
            summaryView.setText("");
            summaryView.setVisibility(View.INVISIBLE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText("*" + String.format(Locale.ENGLISH, getString(R.string.mts960_schedule_replace_same_time_same_days_hint), MSMTSUtils.formatMinutes(minutes), getString(MSMTSUtils.weekdayStringIds.get(day - 1))));
        }
    }

    /**
     * With changes, the save text is white and clickable; otherwise it is grey with a null
     * handler, so tapping it does nothing.
     */
    private void updateActionButton() {
        if (hasChanges()) {
            getTitleLayout().setRightTextWithColor(getString(R.string.save), R.color.white, this::onSaveClicked);
        } else {
            getTitleLayout().setRightTextWithColor(getString(R.string.save), R.color.ColorConstant_ADADAD, null);
        }
    }

    /**
     * The limits follow the same rule as on the add screen: hundredths from the control range, or
     * -30 and 110 as fallbacks, normalised to the valve's unit and rounded. channel must index an
     * existing entry of the day, because scheduleMode.get(channel) reads it directly.
     */
    private void bindValve(ValveMts960 valve) {
        if (valve == null) {
            return;
        }
        this.valve = valve;
        ControlRange controlRange = valve.getControlRange();
        TempUnit tempUnit = valve.getTempUnit();
        if (controlRange != null) {
            if (controlRange.getCtlMin() != null) {
                minTemperature = MSMTSUtils.normalizeTempForUnit(controlRange.getCtlMin() / 100f, tempUnit);
            } else {
                minTemperature = MSMTSUtils.normalizeTempForUnit(-30f, tempUnit);
            }
            if (controlRange.getCtlMax() != null) {
                maxTemperature = MSMTSUtils.normalizeTempForUnit(controlRange.getCtlMax() / 100f, tempUnit);
            } else {
                maxTemperature = MSMTSUtils.normalizeTempForUnit(110f, tempUnit);
            }
        } else {
            minTemperature = MSMTSUtils.normalizeTempForUnit(-30f, tempUnit);
            maxTemperature = MSMTSUtils.normalizeTempForUnit(110f, tempUnit);
        }
        minTemperature = MSMTSUtils.roundToNearestHalfSymmetric(minTemperature);
        maxTemperature = MSMTSUtils.roundToNearestHalfSymmetric(maxTemperature);

        ScheduleB schedule = valve.getSchedule();
        if (schedule != null) {
            List<Integer[]> data = schedule.getDayData(day);
            if (data != null && !data.isEmpty()) {
                List<MSMTSUtils.ScheduleMode> scheduleMode = MSMTSUtils.fromDurationPairs(data);
                MSMTSUtils.ScheduleMode mode = scheduleMode.get(channel);
                minutes = mode.startMinute;
                originalMinutes = minutes;
                timeView.setText(MSMTSUtils.formatMinutes(minutes));
                // 43690 marks a temperature that is not set
                if (mode.value == 43690.0F) {
                    temperatureView.setText(getString(R.string.temperature_no_set));
                    originalTemperature = 43690.0F;
                } else {
                    // Stored values are in hundredths, so 2150 becomes 21.5 before unit
                    // normalisation, while the label formats the raw 2150 through formatTemp.
                    originalTemperature = MSMTSUtils.normalizeTempForUnit(mode.value / 100f, valve.getTempUnit());
                    temperatureView.setText(MSMTSUtils.formatTemp(mode.value, valve.getTempUnit()));
                }
                // temperature starts equal to originalTemperature, so hasChanges stays false until
                // the user picks a different value.
                temperature = originalTemperature;
            }
        }
    }

    private void deleteScheduleItem() {
        viewModel.deleteItem(day, channel);
    }

    /**
     * cancel true comes from the system back action and the back icon: without changes the screen
     * finishes, and with changes the discard dialog opens. cancel false saves without asking.
     */
    private void requestExit(boolean cancel) {
        if (cancel) {
            if (hasChanges()) {
                showDiscardDialog();
            } else {
                finish();
            }
        } else {
            saveSchedule();
        }
    }

    public static Intent createIntent(Context context, String uuid, int day, int channel) {
        Intent intent = new Intent(context, MSMTS960ScheduleEditActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("EXTRA_DATA", day);
        intent.putExtra("EXTRA_CHANNEL", channel);
        return intent;
    }

    /**
     * Without an intent, day and channel stay 0 and setup stops at the uuid check. With an intent,
     * missing extras default to day 1 and channel 0.
     */
    private void initViewModel() {
        Intent intent = getIntent();
        String uuid = "";
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
            day = intent.getIntExtra("EXTRA_DATA", 1);
            channel = intent.getIntExtra("EXTRA_CHANNEL", 0);
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        viewModel = new ViewModelProvider(this).get(MSMTS960ScheduleEditViewModel.class);
        viewModel.loadDevice(uuid);
        viewModel.getScheduleLiveData().observe(this, this::bindValve);
        viewModel.getProgressLiveData().observe(this, this::setLoading);
        viewModel.getEmptyLiveData().observe(this, this::onErrorChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getLoading().observe(this, this::onDeviceBusy);
        viewModel.getCompleteLiveData().observe(this, this::onDeleted);

        // This check runs here because channel is known only after the intent is read. Channel 0
        // keeps its time fixed and cannot be deleted, while any other channel opens the time
        // picker from the time row and shows the delete button.
        if (channel == 0) {
            channelIcon.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            channelLayout.setOnClickListener(null);
        } else {
            channelIcon.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            channelLayout.setOnClickListener(this::onTimeClicked);
        }
    }

    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.edit_schedule));
        getTitleLayout().setLeftIconResource(R.drawable.ic_arrow_left, this::onBackNavClicked);
        // The save text starts grey with no handler until updateActionButton sees a change.
        getTitleLayout().setRightTextWithColor(getString(R.string.save), R.color.ColorConstant_ADADAD, null);
        timeView = findViewById(R.id.tv_time);
        temperatureView = findViewById(R.id.tv_temperature);
        summaryView = findViewById(R.id.tv_summary);
        channelLayout = findViewById(R.id.layout_time);
        channelIcon = findViewById(R.id.iv_time);

        findViewById(R.id.layout_temperature).setOnClickListener(this::onTemperatureClicked);
        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    /**
     * A new time that collides with an existing entry of this day counts as no change, so saving
     * stays off. Otherwise any difference in time or temperature counts. Temperatures are compared
     * with exact float equality, so picking 21.5 when the original is 21.5 counts as no change.
     */
    private boolean hasChanges() {
        if ((minutes != originalMinutes) && MSMTSUtils.hasEndpointAt(valve.getSchedule(), day, minutes)) {
            return false;
        }
        if ((temperature != originalTemperature) || (minutes != originalMinutes)) {
            return true;
        }
        return false;
    }

    private void onSaveClicked(View v) {
        requestExit(false);
    }

    private void setLoading(Boolean loading) {
        if (loading) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onErrorChanged(Boolean error) {
        if (error) {
            showNormalDialog();
        }
    }

    private void onDeviceBusy(Boolean error) {
        if (error) {
            showErrorDialog();
        }
    }

    /**
     * Any true posted to the completion live data finishes the screen, whether it came from
     * deleteItem or updateItem.
     */
    private void onDeleted(Boolean complete) {
        if (complete) {
            finish();
        }
    }

    private void onTimeClicked(View v) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showTimePicker();
    }

    private void onBackNavClicked(View v) {
        requestExit(true);
    }

    private void onTemperatureClicked(View v) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showTemperaturePicker();
    }

    private void onDeleteClicked(View v) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }

        showDeleteDialog();
    }

    /**
     * Reached only from the delete dialog's positive button; the view model then removes the entry
     * at day and channel.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteScheduleItem();
    }

    /**
     * Drops the edits by closing the screen without sending anything.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Saves from the discard dialog; the screen closes only when the view model reports
     * completion.
     */
    private void onSaveConfirmed(DialogInterface dialog, int which) {
        saveSchedule();
    }

    /**
     * A new time can create or clear a collision, so both the hint and the save action are
     * refreshed.
     */
    private void onTimeSelected(int minutes) {
        this.minutes = minutes;
        timeView.setText(MSMTSUtils.formatMinutes(minutes));
        updateSummary();
        updateActionButton();
    }

    /**
     * Temperature does not affect the hint, so only the save action is refreshed.
     */
    private void onTemperatureSelected(float temperature) {
        this.temperature = temperature;
        if (temperature == 43690.0F) {
            temperatureView.setText(getString(R.string.temperature_no_set));
        } else {
            temperatureView.setText(String.valueOf(temperature).concat(MSMTSUtils.getTempUnitSymbol(valve.getTempUnit())));
        }
        updateActionButton();
    }

    /**
     * Sends the marker unchanged, or the temperature after toCelsiusIfNeeded times 100, so a value
     * that call returns as 21.5 goes out as 2150 together with day, channel and the new minutes.
     */
    private void saveSchedule() {
        float temp = temperature == 43690.0F ? 43690.0F : MSMTSUtils.toCelsiusIfNeeded(temperature, valve.getTempUnit()) * 100f;
        viewModel.updateItem(day, channel, minutes, temp);
    }

    private void showDeleteDialog() {
        // Cancel only dismisses the dialog; Delete passes on to onDeleteConfirmed.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_current_heat))
                .setMessage(getString(R.string.delete_current_heat_msg))
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    onDeleteConfirmed(dialog, which);
                })
                .show()
                .show();
    }

    private void showDiscardDialog() {
        // The negative button discards the edits and finishes, and the positive button saves them.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.discard_changes))
                .setMessage(getString(R.string.discard_changes_msg))
                .setNegativeButton(getString(R.string.discard), (dialog, which) -> {
                    onDiscardConfirmed(dialog, which);
                })
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    onSaveConfirmed(dialog, which);
                })
                .show()
                .show();
    }

    // 时间
    private void showTimePicker() {
        TimeMinAndHourNormalDialogFragment dialogFragment = TimeMinAndHourNormalDialogFragment.newInstance(minutes, getResources().getString(R.string.measurement_interval));
        dialogFragment.setOnDurationListener(this::onTimeSelected);
        dialogFragment.show(getSupportFragmentManager(), "TimeMinAndHourNormalDialogFragment");
    }

    // 温度
    private void showTemperaturePicker() {
        // The picker opens on the current temperature rounded by roundToNearestHalfWhole, or on
        // the marker when no temperature is set.
        float default1 = temperature == 43690.0F ? 43690.0F : MSMTSUtils.roundToNearestHalfWhole(temperature);
        TemperatureDialogFragment dialogFragment = TemperatureDialogFragment.newInstance(default1, getString(R.string.air_quality_temperature_setting));
        // A null unit is treated as Celsius, and setRange below takes the maximum first.
        dialogFragment.setCelsius(!(valve.getTempUnit() != null && !valve.getTempUnit().isCelsius()));
        dialogFragment.setRange(maxTemperature, minTemperature);
        dialogFragment.setAllowNotSet(true);
        dialogFragment.setOnTemperatureListener(temp -> {
            onTemperatureSelected(temp);
        });
        dialogFragment.show(getSupportFragmentManager(), "TemperatureDialogFragment");
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and initViews must run before
        // initViewModel, which touches channelIcon, deleteButton and channelLayout.
        setContentView(R.layout.activity_mts960_schedule_edit);
        initViews();
        initViewModel();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.themeBackgroundColor));
    }

    @Override
    public void onBackPressed() {
        requestExit(true);
    }
}
