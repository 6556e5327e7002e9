/*
 * Lets the user pick a start day, an end day and a file name, then asks ExportHistoryViewModel to
 * export a device's history for that range. Each day comes from a bottom-sheet wheel picker.
 * Confirming a day stores it as text in the local format and as startTime or endTime in
 * milliseconds, and each change re-runs isFormValid to enable the export button. doExport sends a
 * period in UTC seconds for consumption type 2 or export mode 8, and the two date strings as shown
 * otherwise. When the view model reports completion, a dialog appears whose OK button closes the
 * screen.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.dalbetix.EmojiExcludeUtil;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.DialogBottomStyleUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import me.grantland.widget.AutofitTextView;

public class MSExportHistoryActivity extends MBaseActivity2 {

    /**
     * Formats the days shown to the user; doExport later reads this text back, so both formats
     * share the yyyy-MM-dd pattern.
     */
    private final SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Parses those same strings as midnight UTC for period exports; initData sets its zone to GMT
     * except for consumption type 4, where it keeps the default zone.
     */
    private final SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    ExportHistoryViewModel viewModel;

    TextView startLabel;
    TextView endLabel;
    TextView startDateText;
    TextView endDateText;

    EditText fileNameEdit;

    AutofitTextView startDateButton;
    AutofitTextView endDateButton;

    Button exportButton;

    WheelDatePicker startPicker;
    WheelDatePicker endPicker;

    private AlertDialog startDialog;
    private AlertDialog endDialog;

    private String deviceUuid;
    /**
     * Consumption type of the cached device, replaced in initData; the value 2 selects the period
     * export.
     */
    private int deviceType = 1;
    private int exportMode;
    private int channelIndex;

    /**
     * Picked days as epoch milliseconds at local midnight; 0 means not yet chosen and switches off
     * the range checks that use them.
     */
    long startTime = 0;
    long endTime = 0;

    /**
     * Default launch uses channel 0 and mode 4, the same defaults initData applies when an extra
     * is absent.
     */
    public static Intent createIntent(Context context, String deviceUuid) {
        return createIntentWithMode(context, deviceUuid, 0, 4);
    }

    public static Intent createIntentWithMode(Context context, String deviceUuid, int channelIndex, int mode) {
        Intent intent = new Intent(context, MSExportHistoryActivity.class);
        intent.putExtra("uuid", deviceUuid);
        intent.putExtra("channel", channelIndex);
        intent.putExtra("mode", mode);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.ms_activity_export_history);
        initViews();
        initData();
    }

    private void initData() {
        viewModel = new ViewModelProvider(this).get(ExportHistoryViewModel.class);

        deviceUuid = getIntent().getStringExtra("uuid");
        // Without an id the method returns before any observer is registered, and deviceType keeps
        // its initial 1.
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }

        channelIndex = getIntent().getIntExtra("channel", 0);
        exportMode = getIntent().getIntExtra("mode", 4);

        OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(deviceUuid);
        deviceType = DeviceUtils.getConsumptionType(originDevice);

        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);

        viewModel.getMessageLiveData().observe(this, this::showToast);

        viewModel.getCompleteLiveData().observe(this, this::onExportDone);

        // The observers are already registered, so a type-4 device still gets progress, messages
        // and the completion dialog; only the UTC zone setup is skipped.
        if (deviceType == 4) {
            return;
        }

        utcDateFormat.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));
    }

    private void initViews() {

        getTitleLayout().setLeftIconResource(R.drawable.icon_back, this::onBackClick);
        getTitleLayout().setTitle(getString(R.string.default_sensor_history));

        startLabel = findViewById(R.id.start_date_label);
        startDateText = findViewById(R.id.start_date_text);
        endLabel = findViewById(R.id.end_date_label);
        endDateText = findViewById(R.id.end_date_text);

        fileNameEdit = findViewById(R.id.file_name_edit);

        startDateButton = findViewById(R.id.start_date_button);
        endDateButton = findViewById(R.id.end_date_button);

        exportButton = findViewById(R.id.export_button);

        startLabel.setText(getString(R.string.ms_start_date).concat(":"));
        endLabel.setText(getString(R.string.ms_end_date).concat(":"));
        startDateButton.setOnClickListener(this::onStartDateClick);
        endDateButton.setOnClickListener(this::onEndDateClick);
        exportButton.setOnClickListener(this::onExportClick);

        // The watcher is attached before the email is filled in, so the prefill triggers
        // afterTextChanged. With no dates picked yet, isFormValid returns false and the button
        // starts disabled.
        fileNameEdit.addTextChangedListener(inputWatcher);
        fileNameEdit.setText(AccountRepository.getInstance().getEmail());
        fileNameEdit.clearFocus();
        EmojiExcludeUtil.excludeEmojis(fileNameEdit);

    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * The flag is ignored; any completion emission shows the save dialog.
     */
    private void onExportDone(Boolean empty) {
        showExportDialog();
    }

    private void onBackClick(View v) {

        finish();
    }

    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Editing the file name re-checks the whole form, dates included.
        @Override
        public void afterTextChanged(Editable s) {
            exportButton.setEnabled(isFormValid());
        }
    };

    private void onStartDateClick(View v) {

        showStartDatePicker();
    }

    private void onEndDateClick(View v) {

        showEndDatePicker();
    }

    private void onExportClick(View v) {
        doExport();
    }

    /**
     * Reads the wheel and builds that day at 00:00 in the default zone. clear() first wipes the
     * time fields that Calendar.getInstance() filled from now, so equal days give equal
     * millisecond values.
     */
    private void onStartDateConfirm(View v) {
        int year = startPicker.getCurrentYear();
        int month = startPicker.getCurrentMonth();
        int day = startPicker.getCurrentDay();

        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.clear();
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, day);

        long selectedInMills = selectedCalendar.getTimeInMillis();

        // A day after the chosen end or after now is rejected silently: the dialog stays open and
        // nothing changes. Today passes because its midnight is never later than the current time.
        if ((endTime != 0L && selectedInMills > endTime) ||
                selectedInMills > System.currentTimeMillis()) {
            return;
        }

        startDateText.setText(localDateFormat.format(selectedCalendar.getTime()));
        startTime = selectedCalendar.getTimeInMillis();

        exportButton.setEnabled(isFormValid());

        startDialog.dismiss();
    }

    private void onStartDialogClose(View v) {
        startDialog.dismiss();
    }

    /**
     * Mirrors onStartDateConfirm: the end day may not precede startTime or lie in the future.
     */
    private void onEndDateConfirm(View v) {
        int year = endPicker.getCurrentYear();
        int month = endPicker.getCurrentMonth();
        int day = endPicker.getCurrentDay();

        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.clear();
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, day);

        long selectedInMills = selectedCalendar.getTimeInMillis();

        if ((startTime != 0L && selectedInMills < startTime) ||
                selectedInMills > System.currentTimeMillis()) {
            return;
        }

        endDateText.setText(localDateFormat.format(selectedCalendar.getTime()));
        endTime = selectedCalendar.getTimeInMillis();

        exportButton.setEnabled(isFormValid());

        endDialog.dismiss();
    }

    private void onEndDialogClose(View v) {

        endDialog.dismiss();
    }

    /**
     * Scrolling the wheel has no effect; a day counts only once the select button confirms it.
     */
    private static void onStartDateSelected(WheelDatePicker wheelDatePicker, Date date) {
    }

    private static void onEndDateSelected(WheelDatePicker wheelDatePicker, Date date) {
    }

    /**
     * Bound to the positive button of the save dialog in showExportDialog; it closes the screen.
     */
    private void onExportErrorConfirm(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Every guard fails silently: a missing id, a blank trimmed file name or an unset date returns
     * without a message.
     */
    private void doExport() {

        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }

        String fileName = fileNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        String startDateStr = startDateText.getText().toString();
        if (TextUtils.isEmpty(startDateStr)) {
            return;
        }

        String endDateStr = endDateText.getText().toString();
        if (TextUtils.isEmpty(endDateStr)) {
            return;
        }

        // Period export parses both strings as UTC midnights and converts them to epoch seconds.
        // For example, an end day parsing to E seconds becomes E + 86399, so the range covers that
        // whole day. A parse failure leaves a date null, and nothing is exported.
        if (deviceType == 2 || exportMode == 8) {
            Date startDate = null;
            Date endDate = null;
            try {
                startDate = utcDateFormat.parse(startDateStr);
                endDate = utcDateFormat.parse(endDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (startDate != null && endDate != null) {
                int startTime = (int) (startDate.getTime() / 1000);
                // last second of the selected end day
                int endTime = (int) (endDate.getTime() / 1000) + 86400 - 1;

                viewModel.exportHistoryByPeriod(deviceUuid, startTime, endTime, fileName, exportMode, channelIndex);
            }
        } else {
            // Other devices send the date strings unchanged, without the channel or the mode.
            viewModel.exportHistory(deviceUuid, startDateStr, endDateStr, fileName);
        }
    }

    /**
     * The dialog and its picker are built once and reused. Later calls only move the selection to
     * endTime or today and refresh the lower bound; the upper bound of now is set only at
     * creation.
     */
    private void showEndDatePicker() {
        if (endDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.package_layout_date_picker_dialog, null);
            endPicker = contentView.findViewById(R.id.single_date_picker);
            Button selectButton = contentView.findViewById(R.id.select_date_button);

            TextView dialogTitle = contentView.findViewById(R.id.dialog_title);
            ImageView dialogClose = contentView.findViewById(R.id.dialog_close);

            dialogTitle.setText(getString(R.string.end_date));
            dialogClose.setOnClickListener(this::onEndDialogClose);

            endPicker.setCyclic(true);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            endPicker.setSelectedYear(calendar.get(Calendar.YEAR));
            endPicker.setSelectedMonth(calendar.get(Calendar.MONTH));
            endPicker.setSelectedDay(calendar.get(Calendar.DATE));

            selectButton.setOnClickListener(this::onEndDateConfirm);

            endPicker.setVisibleItemCount(3);
            endPicker.setOnDateSelectedListener(MSExportHistoryActivity::onEndDateSelected);
            if (startTime != 0L) {
                endPicker.setMinTime(startTime);
            }
            endPicker.setMaxTime(System.currentTimeMillis());

            endDialog = new AlertDialog.Builder(this).setView(contentView).create();
            DialogBottomStyleUtils.getInstance().styleAsBottomSheet(this, endDialog, getStubView(), true);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(endTime == 0L ? System.currentTimeMillis() : endTime);
            endPicker.setSelectedYear(calendar.get(Calendar.YEAR));
            endPicker.setSelectedMonth(calendar.get(Calendar.MONTH));
            endPicker.setSelectedDay(calendar.get(Calendar.DATE));
            if (startTime != 0L) {
                endPicker.setMinTime(startTime);
            }
        }

        DialogBottomStyleUtils.getInstance().showBottomSheet(this, endDialog, getStubView());
    }

    /**
     * Built lazily like the end picker. On reuse the upper bound becomes endTime once chosen, so a
     * start day after the end cannot be scrolled to. No lower bound is ever set.
     */
    private void showStartDatePicker() {
        if (startDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.package_layout_date_picker_dialog, null);
            startPicker = contentView.findViewById(R.id.single_date_picker);
            Button selectButton = contentView.findViewById(R.id.select_date_button);

            TextView dialogTitle = contentView.findViewById(R.id.dialog_title);
            ImageView dialogClose = contentView.findViewById(R.id.dialog_close);

            dialogTitle.setText(getString(R.string.start_date));
            dialogClose.setOnClickListener(this::onStartDialogClose);

            startPicker.setCyclic(true);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            startPicker.setSelectedYear(calendar.get(Calendar.YEAR));
            startPicker.setSelectedMonth(calendar.get(Calendar.MONTH));
            startPicker.setSelectedDay(calendar.get(Calendar.DATE));

            selectButton.setOnClickListener(this::onStartDateConfirm);

            startPicker.setVisibleItemCount(3);
            startPicker.setOnDateSelectedListener(MSExportHistoryActivity::onStartDateSelected);
            startPicker.setMaxTime(System.currentTimeMillis());

            startDialog = new AlertDialog.Builder(this).setView(contentView).create();
            DialogBottomStyleUtils.getInstance().styleAsBottomSheet(this, startDialog, getStubView(), true);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime == 0L ? System.currentTimeMillis() : startTime);
            startPicker.setSelectedYear(calendar.get(Calendar.YEAR));
            startPicker.setSelectedMonth(calendar.get(Calendar.MONTH));
            startPicker.setSelectedDay(calendar.get(Calendar.DATE));
            startPicker.setMaxTime(endTime == 0L ? System.currentTimeMillis() : endTime);
        }

        DialogBottomStyleUtils.getInstance().showBottomSheet(this, startDialog, getStubView());
    }

    private void showExportDialog() {

        AlertDialog saveDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.save))
                .setMessage(getString(R.string.save_success_message))
                .setPositiveButton(getString(R.string.ok), this::onExportErrorConfirm)
                .create();
        saveDialog.show();
    }

    /**
     * startTime > endTime also catches a start picked with no end yet, because endTime is then 0:
     * startTime 1000 against endTime 0 gives false. Otherwise all three fields must be non-empty.
     */
    private boolean isFormValid() {
        if (startTime > endTime) {
            return false;
        }

        String fileName = fileNameEdit.getText().toString().trim();
        String startDateStr = startDateText.getText().toString();
        String endDateStr = endDateText.getText().toString();

        return !StringUtil.isEmptyOrNull(fileName) &&
                !StringUtil.isEmptyOrNull(startDateStr) &&
                !StringUtil.isEmptyOrNull(endDateStr);
    }

    /**
     * Same theme lookup as the energy-use screen, so both title bars share the skin's background
     * color.
     */
    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(),R.attr.color_comm_bg1_skin));
    }
}
