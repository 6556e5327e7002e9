/*
 * Lets the user add one schedule entry, made of a start time in minutes and a temperature, to one
 * or more weekdays of a valve. On creation the screen reads a uuid and a starting day from the
 * intent and asks MSMTS960ScheduleAddViewModel to load the valve. bindValve fills the views when
 * the valve arrives through live data, so the views must exist before the view model is wired.
 * Each change of time or day selection recomputes a hint summary and whether saving is allowed.
 * Saving hands the selected days, the minutes and the converted temperature to the view model, and
 * its completion closes the screen.
 */
package com.dalbetix.b.ui.bhm;

import com.dalbetix.b.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.dialog.TemperatureDialogFragment;
import com.dalbetix.b.ui.dialog.TimeMinAndHourNormalDialogFragment;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.widget.MultipleChoice;
import com.mivira.framework.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MSMTS960ScheduleAddActivity extends MBaseActivity2 {

    /**
     * Created in initViewModel only when the intent carries a non-empty uuid; otherwise it stays
     * null.
     */
    private MSMTS960ScheduleAddViewModel viewModel;

    /**
     * Set by bindValve; the pickers, the summary checks and the save handler read its unit and
     * schedule, so they rely on a valve having been posted.
     */
    private ValveMts960 valve;

    private TextView timeView;
    private TextView temperatureView;
    private TextView summaryView;
    private MultipleChoice dayChoice;
    private Button saveButton;

    /**
     * Start time of the new entry; it stays 15 until bindValve derives it from the starting day's
     * entries, then takes whatever the time picker returns.
     */
    private int minutes = 15;
    /**
     * Held in the valve's display unit, or set to the not-set marker 43690 when the picker returns
     * it.
     */
    private float temperature;
    /**
     * The picker's lower and upper limits in the display unit, set by bindValve after rounding.
     */
    private float minTemperature;
    private float maxTemperature;
    /**
     * Day index from the intent: 0 maps to bit 6 of dayChoice and any other value to bit day-1,
     * while schedule lookups use day + 1.
     */
    private int day;

    /**
     * The index argument is not used further; onChoiceChanged re-reads the whole selection from
     * dayChoice.
     */
    private final MultipleChoice.ChoiceListener choiceListener = index -> {
        onChoiceChanged(index);
    };

    /**
     * Builds up to two hint lines, each starting with an asterisk. One names the selected days
     * that already have an entry at the chosen minutes, and the other names the selected days
     * holding at least 12 entries. Day names come from weekdayStringIds and are joined with a
     * single comma and no space, and a newline separates the lines only when both exist. With no
     * selected day, or no day matching either check, the text is cleared and the view hidden.
     */
    private void updateSummary() {
        List<Integer> selectedDays = selectedDays();
        if (selectedDays.isEmpty()) {
            summaryView.setText("");
            summaryView.setVisibility(View.INVISIBLE);
            return;
        }
        List<Integer> daysWithTime = findDaysWithTime(selectedDays);
        List<Integer> fullDays = findFullDays(selectedDays);
        if (daysWithTime.isEmpty() && fullDays.isEmpty()) {
            summaryView.setText("");
            summaryView.setVisibility(View.INVISIBLE);
            return;
        }

        // These lists are computed from the same inputs as daysWithTime and fullDays, so they hold
        // the same days in the same order.
        List<Integer> epDays = findDaysWithTime(selectedDays);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < epDays.size(); i++) {
            Integer day = epDays.get(i);
            sb.append(getString(MSMTSUtils.weekdayStringIds.get(day)));
            if (i != epDays.size() - 1) {
                sb.append(",");
            }
        }
        List<Integer> epDays2 = findFullDays(selectedDays);
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < epDays2.size(); i++) {
            Integer day = epDays2.get(i);
            sb2.append(getString(MSMTSUtils.weekdayStringIds.get(day)));
            if (i != epDays2.size() - 1) {
                sb2.append(",");
            }
        }
        StringBuilder semantic = new StringBuilder();
        if (!epDays.isEmpty()) {
            semantic.append("*");
            // The hint template receives the formatted minutes and the comma-joined day names,
            // with Locale.ENGLISH fixing any locale-sensitive formatting.
            semantic.append(String.format(Locale.ENGLISH, getString(R.string.mts960_schedule_replace_same_time_same_days_hint), MSMTSUtils.formatMinutes(minutes), sb));
        }
        if (!epDays2.isEmpty()) {
            if (!epDays.isEmpty()) {
                semantic.append("\n");
            }
            semantic.append("*");
            semantic.append(String.format(Locale.ENGLISH, getString(R.string.mts960_schedule_replace_same_day_hint), sb2));
        }
        summaryView.setVisibility(View.VISIBLE);
        summaryView.setText(semantic.toString());
    }

    /**
     * Runs on every valve the view model posts, and a null post leaves all fields untouched.
     * Control limits arrive in hundredths, so a ctlMin of 500 becomes 5.0 before it is normalised
     * to the valve's unit. A missing range or a missing bound falls back to -30 or 110, and these
     * are normalised to the unit in the same way.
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
        // Rounding happens after unit conversion, so the limits handed to the picker are rounded
        // values in the display unit.
        minTemperature = MSMTSUtils.roundToNearestHalfSymmetric(minTemperature);
        maxTemperature = MSMTSUtils.roundToNearestHalfSymmetric(maxTemperature);

        ScheduleB schedule = valve.getSchedule();
        if (schedule != null) {
            // The default start time follows the last parsed entry of the starting day. A last
            // start of 600 gives 615, while a last start of 1425 stays 1425 instead of moving
            // further.
            List<Integer[]> data = schedule.getDayData(day + 1);
            if (data != null && !data.isEmpty()) {
                List<MSMTSUtils.ScheduleMode> items = MSMTSUtils.fromDurationPairs(data);
                if (!items.isEmpty()) {
                    int lastTime = items.get(items.size() - 1).startMinute;
                    if (lastTime != 1425) {
                        lastTime = lastTime + 15;
                    } else {
                        lastTime = 1425;
                    }
                    minutes = lastTime;
                }
            }
        }
        timeView.setText(MSMTSUtils.formatMinutes(minutes));
        // Each valve post resets the temperature to 20 in the display unit, discarding any earlier
        // pick. The label is formatted from 2000, the same value in hundredths.
        temperature = MSMTSUtils.normalizeTempForUnit(20f, valve.getTempUnit());
        temperatureView.setText(MSMTSUtils.formatTemp(2000, valve.getTempUnit()));
        // Only the starting day is selected. Day 3 sets 2^2 = 4 (bit 2) and day 0 sets 2^6 = 64
        // (bit 6), which selectedDays maps back to 3 and 0.
        dayChoice.setSelected((int) Math.pow(2, day == 0 ? 6 : day - 1));
        updateSummary();
        saveButton.setEnabled(canSave());
    }

    /**
     * Returns, in input order, the given days whose parsed entries include one starting exactly at
     * the current minutes. A missing valve or schedule gives an empty list, and canSave treats a
     * non-empty result as a collision that blocks saving.
     */
    private List<Integer> findDaysWithTime(List<Integer> days) {
        List<Integer> result = new ArrayList<>();
        if (days == null || days.isEmpty() || valve == null) {
            return result;
        }
        ScheduleB schedule = valve.getSchedule();
        if (schedule == null) {
            return result;
        }
        for (int i = 0; i < days.size(); i++) {
            int day = days.get(i);
            List<Integer[]> data = schedule.getDayData(day + 1);
            List<MSMTSUtils.ScheduleMode> items = MSMTSUtils.fromDurationPairs(data);
            boolean contains = false;
            for (MSMTSUtils.ScheduleMode mode : items) {
                if (mode.startMinute == this.minutes) {
                    contains = true;
                    break;
                }
            }
            if (contains) {
                result.add(day);
            }
        }
        return result;
    }

    /**
     * Counts a day as full when its raw pair list holds 12 or more entries; a missing valve or
     * schedule gives an empty list.
     */
    private List<Integer> findFullDays(List<Integer> days) {
        List<Integer> result = new ArrayList<>();
        if (days == null || days.isEmpty() || valve == null) {
            return result;
        }
        ScheduleB schedule = valve.getSchedule();
        if (schedule == null) {
            return result;
        }
        for (int i = 0; i < days.size(); i++) {
            int day = days.get(i);
            List<Integer[]> data = schedule.getDayData(day + 1);
            if (data.size() >= 12) {
                result.add(day);
            }
        }
        return result;
    }

    /**
     * Decodes dayChoice's bitmask: bits 0 to 5 become days 1 to 6 and bit 6 becomes day 0. A
     * choice of 65 (bits 0 and 6) yields [1, 0], in bit order.
     */
    private List<Integer> selectedDays() {
        int choice = dayChoice.getChoice();
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i <= 6; i++) {
            if (((choice >> i) & 0x1) == 1) {
                result.add(i == 6 ? 0 : i + 1);
            }
        }
        return result;
    }

    /**
     * day uses the same indexing as the day field. initViewModel stops early when the uuid is null
     * or empty.
     */
    public static Intent createIntent(Context context, String uuid, int day) {
        Intent intent = new Intent(context, MSMTS960ScheduleAddActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("EXTRA_DATA", day);
        return intent;
    }

    /**
     * day is read before loadDevice so that bindValve can use it. Without an intent the uuid stays
     * empty, setup stops here and day keeps 0; with an intent, a missing day extra defaults to 1.
     * The observers attach after loadDevice, but LiveData hands them the latest posted valve, so
     * that order loses nothing.
     */
    private void initViewModel() {
        Intent intent = getIntent();
        String uuid = "";
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
            day = intent.getIntExtra("EXTRA_DATA", 1);
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        viewModel = new ViewModelProvider(this).get(MSMTS960ScheduleAddViewModel.class);
        viewModel.loadDevice(uuid);
        viewModel.getValveLiveData().observe(this, this::bindValve);
        viewModel.getProgressLiveData().observe(this, this::setLoading);
        viewModel.getEmptyLiveData().observe(this, this::onDeviceUnavailable);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getLoading().observe(this, this::onDeviceBusy);
        viewModel.getCompleteLiveData().observe(this, this::onSaved);
    }

    /**
     * Looks up every view that bindValve and updateSummary write to; initViews2 calls it before
     * initViewModel for that reason.
     */
    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.mts960_add_schedule));
        getTitleLayout().setLeftIconResource(R.drawable.ic_arrow_left, this::onBackClicked);
        timeView = findViewById(R.id.tv_time);
        temperatureView = findViewById(R.id.tv_temperature);
        summaryView = findViewById(R.id.tv_summary);
        saveButton = findViewById(R.id.btn_save);
        dayChoice = findViewById(R.id.choice);
        dayChoice.setOnChoiceListener(choiceListener);

        findViewById(R.id.layout_time).setOnClickListener(this::onTimeClicked);
        findViewById(R.id.layout_temperature).setOnClickListener(this::onTemperatureClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
    }

    /**
     * Saving needs at least one selected day and no selected day that already has an entry at the
     * chosen minutes. Days found by findFullDays only raise a hint and do not block saving.
     */
    private boolean canSave() {
        if (selectedDays().isEmpty()) {
            return false;
        } else if (!findDaysWithTime(selectedDays()).isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Receives true after the view model sent the schedule successfully.
     */
    private void onSaved(Boolean complete) {
        if (complete) {
            finish();
        }
    }

    private void setLoading(Boolean loading) {
        if (loading) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Receives true from applySchedule when the valve is not controllable.
     */
    private void onDeviceUnavailable(Boolean error) {
        if (error) {
            showNormalDialog();
        }
    }

    /**
     * Fed by getLoading, which applySchedule sets to true when the valve's online status is 3.
     */
    private void onDeviceBusy(Boolean error) {
        if (error) {
            showErrorDialog();
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onTimeClicked(View v) {
        // Taps that ClickUtils reports as too fast are ignored, so a double tap opens only one
        // picker.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showTimePicker();
    }

    private void onTemperatureClicked(View v) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showTemperaturePicker();
    }

    /**
     * The temperature goes through toCelsiusIfNeeded and is then scaled by 100, so a value that
     * call returns as 21.5 is sent as 2150.
     */
    private void onSaveClicked(View v) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        // 43690 marks a temperature that is not set and is sent unchanged
        float temp = temperature == 43690.0F ? 43690.0F : MSMTSUtils.toCelsiusIfNeeded(temperature, valve.getTempUnit()) * 100f;
        viewModel.applySchedule(selectedDays(), minutes, temp);
    }

    private void onChoiceChanged(int choice) {
        updateSummary();
        saveButton.setEnabled(canSave());
    }

    /**
     * A new time changes both the collision check and the hint, so the summary and the save state
     * are recomputed.
     */
    private void onTimeSelected(int minutes) {
        this.minutes = minutes;
        timeView.setText(MSMTSUtils.formatMinutes(minutes));
        updateSummary();
        saveButton.setEnabled(canSave());
    }

    /**
     * The summary is left as it is because it depends only on the time and the selected days. A
     * pick of 21.5 is shown as "21.5" followed by the unit symbol.
     */
    private void onTemperatureSelected(float temperature) {
        this.temperature = temperature;
        if (temperature == 43690.0F) {
            temperatureView.setText(getString(R.string.temperature_no_set));
        } else {
            temperatureView.setText(String.valueOf(temperature).concat(MSMTSUtils.getTempUnitSymbol(valve.getTempUnit())));
        }
        saveButton.setEnabled(canSave());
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
        // A null unit is treated as Celsius.
        dialogFragment.setCelsius(!(valve.getTempUnit() != null && !valve.getTempUnit().isCelsius()));
        // setRange takes the maximum first.
        dialogFragment.setRange(maxTemperature, minTemperature);
        // This lets the picker return the not-set marker, which onTemperatureSelected shows as the
        // no-set text.
        dialogFragment.setAllowNotSet(true);
        dialogFragment.setOnTemperatureListener(temp -> {
            onTemperatureSelected(temp);
        });
        dialogFragment.show(getSupportFragmentManager(), "TemperatureDialogFragment");
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // setContentView must come before the view lookups in initViews, and initViews must come
        // before initViewModel because valve posts write to those views.
        setContentView(R.layout.activity_mts960_schedule_add);
        initViews();
        initViewModel();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.themeBackgroundColor));
    }
}
