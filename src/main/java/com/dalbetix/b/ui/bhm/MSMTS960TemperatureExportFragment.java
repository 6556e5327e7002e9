/*
 * Collects a start time, an end time and a name, then asks ExportHistoryViewModel to export the
 * device's history for that period. The two picker dialogs write into the startTime and endTime
 * fields and their labels. Any change to either time or to the name reruns isInputValid, which
 * enables or disables the export button. On export, DeviceUtils converts the picked times to
 * seconds using the device's time zone. The view model's progress, message and empty LiveData
 * drive the loading dialog, toasts and a failure dialog.
 */
package com.dalbetix.b.ui.bhm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.ui.R;

import com.dalbetix.EmojiExcludeUtil;
import com.dalbetix.b.ui.base.MBaseFragment;
import com.dalbetix.b.ui.deviceDetail.power.ExportHistoryViewModel;
import com.dalbetix.b.ui.dialog.DateAndHourDialogFragment;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

public class MSMTS960TemperatureExportFragment extends MBaseFragment {

    ExportHistoryViewModel viewModel;
    private String deviceUuid;
    /**
     * Epoch milliseconds from the start picker, as is endTime; 0 means not yet picked, which both
     * pickers test for.
     */
    private long startTime;
    private long endTime;
    TextView titleLabel;
    TextView startTimeText;
    TextView valueLabel;
    TextView endTimeText;
    EditText nameInput;
    AutofitTextView startTimeButton;
    AutofitTextView endTimeButton;
    Button exportButton;
    /**
     * Uses the default locale and the default time zone, so labels show the phone's local time.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    // Added to the end time so the whole last hour is included
    private final int endPaddingSeconds = 3599;
    /**
     * Valid only when neither time is in the future, start is not after end, the trimmed name is
     * non-empty and both time labels have text. Equal times pass: with both at 10:00, the export
     * covers the 10:00 hour through the end padding.
     */
    private boolean isInputValid() {
        long startTime = this.startTime;
        long endTime = this.endTime;
        if (startTime > System.currentTimeMillis()) {
            return false;
        }
        if (endTime > System.currentTimeMillis()) {
            return false;
        }
        if (startTime > endTime) {
            return false;
        }
        String name = nameInput.getText().toString().trim();
        String start = startTimeText.getText().toString();
        String end = endTimeText.getText().toString();
        return !(StringUtil.isEmptyOrNull(name) || StringUtil.isEmptyOrNull(start) || StringUtil.isEmptyOrNull(end));
    }

    /**
     * The order matters: the layout must be inflated before initViews looks up views, and the
     * views must exist before initViewModel attaches observers that use them.
     */
    @Override
    protected void initArguments(Bundle savedInstanceState) {
        setTitleEnabled(false);
        inflateView(R.layout.fragment_mts960_temperature_export);
        initViews();
        initViewModel();
    }

    /**
     * Stores the uuid under the "uuid" key that initViewModel reads back.
     */
    public static MSMTS960TemperatureExportFragment newInstance(String uuid) {
        MSMTS960TemperatureExportFragment fragment = new MSMTS960TemperatureExportFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a uuid the view model is still created but no observers are attached, so its
     * progress, messages and errors are not shown; exportData also returns early in that case.
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(ExportHistoryViewModel.class);
        Bundle arguments = getArguments();
        if (arguments != null) {
            deviceUuid = arguments.getString("uuid");
        }
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }
        viewModel.getProgressLiveData().observe(MSMTS960TemperatureExportFragment.this, this::onLoadingChanged);
        viewModel.getMessageLiveData().observe(MSMTS960TemperatureExportFragment.this, this::showToast);
        viewModel.getEmptyLiveData().observe(MSMTS960TemperatureExportFragment.this, this::onErrorReceived);
    }

    private void initViews() {
        ConstraintLayout llContent = (ConstraintLayout) findViewById2(R.id.container);
        llContent.setBackgroundColor(getResources().getColor(R.color.ColorConstant_WHITE, null));
        ConstraintLayout layout = (ConstraintLayout) findViewById2(R.id.title_bar);
        // Posted so the margin is reset after the title bar has been attached and laid out inside
        // its ConstraintLayout parent.
        layout.post(() -> resetTopMargin(layout));
        titleLabel = (TextView) findViewById2(R.id.title_label);
        startTimeText = (TextView) findViewById2(R.id.start_time_label);
        valueLabel = (TextView) findViewById2(R.id.value_label);
        endTimeText = (TextView) findViewById2(R.id.end_time_label);
        nameInput = (EditText) findViewById2(R.id.name_edit_text);
        startTimeButton = (AutofitTextView) findViewById2(R.id.start_time_button);
        endTimeButton = (AutofitTextView) findViewById2(R.id.end_time_button);
        exportButton = (Button) findViewById2(R.id.export_button);
        titleLabel.setText(getString(R.string.export_title_label).concat(":"));
        valueLabel.setText(
            getString(R.string.export_value_label).concat(":"));
        startTimeButton.setOnClickListener(MSMTS960TemperatureExportFragment.this::onStartTimeClick);
        endTimeButton.setOnClickListener(MSMTS960TemperatureExportFragment.this::onEndTimeClick);
        exportButton.setOnClickListener(MSMTS960TemperatureExportFragment.this::onExportClick);
        // The watcher is added before the account email fills the name, so the prefill already
        // runs isInputValid; exportButton must be assigned before this point.
        nameInput.addTextChangedListener(inputWatcher);
        nameInput.setText(AccountRepository.getInstance().getEmail());
        nameInput.clearFocus();
        EmojiExcludeUtil.excludeEmojis(nameInput);
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            createLoadingDialog(false);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Any value posted to the empty LiveData, true or false, opens the failure dialog.
     */
    private void onErrorReceived(Boolean noError) {
        showErrorDialog();
    }

    private static void resetTopMargin(ConstraintLayout layout) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
        params.topMargin = 0;
        layout.setLayoutParams(params);
    }


    private void onStartTimeClick(View v) {
        showStartPicker();
    }

    private void onEndTimeClick(View v) {
        showEndPicker();
    }


    private void onExportClick(View v) {
        exportData();
    }

    /**
     * Stores and shows the picked end, then rechecks all inputs against it.
     */
    private void onEndTimeSet(long timestamp) {
        endTime = timestamp;
        endTimeText.setText(timeFormat.format(new Date(endTime)));
        exportButton.setEnabled(isInputValid());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onStartTimeSet(long timestamp) {
        startTime = timestamp;
        startTimeText.setText(timeFormat.format(new Date(startTime)));
        exportButton.setEnabled(isInputValid());
    }

    /**
     * Divides the millisecond fields by 1000 into int seconds, then converts each one using the
     * device's time zone from DeviceRepository. endPaddingSeconds is added after conversion, so an
     * end picked at 14:00 is sent as 14:59:59. An empty trimmed name returns without exporting.
     */
    private void exportData() {
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int startTime = DeviceUtils.convertToUtcTimestamp((int) (this.startTime / 1000), DeviceUtils.getDeviceTimeZone(DeviceRepository.getInstance().getDevice(deviceUuid)));
        int endTime = DeviceUtils.convertToUtcTimestamp(((int) (this.endTime / 1000)), DeviceUtils.getDeviceTimeZone(DeviceRepository.getInstance().getDevice(deviceUuid)));
        viewModel.exportHistoryByPeriod(deviceUuid, startTime, endTime + endPaddingSeconds,
                name, 1, 0);
    }


    /**
     * Only afterTextChanged acts, rechecking the inputs after every edit of the name.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            exportButton.setEnabled(isInputValid());
        }
    };

    /**
     * Opens at the current end (0 if none picked). The lower bound is the start once one is picked
     * and the upper bound is now, matching what isInputValid accepts.
     */
    private void showEndPicker() {
        DateAndHourDialogFragment fragment = DateAndHourDialogFragment
                .newInstance(endTime,
                        getResources().getString(R.string.export_end_time));
        if (startTime != 0L) {
            fragment.setMinTime(startTime);
        }
        fragment.setMaxTime(System.currentTimeMillis());
        fragment.setOnDurationSelectListener(MSMTS960TemperatureExportFragment.this::onEndTimeSet);
        fragment.show(getParentFragmentManager(), "TimeMinAndHourDialogFragment");
    }

    /**
     * Shows nothing when the fragment has no activity.
     */
    private void showErrorDialog() {
        if (getActivity() != null) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.export_failed_title))
                    .setMessage(
                            getString(R.string.export_failed_message))
                    .setPositiveButton(
                            getString(R.string.dialog_ok),
                            MSMTS960TemperatureExportFragment::dismissDialog)
                    .create();
            dialog.show();
        }
    }

    /**
     * Seeds the picker with endTime when only the end is set, and otherwise with startTime. The
     * upper bound is the end when one is picked, else the current time. For example, with no start
     * and an end at 18:00, the picker opens at 18:00 and allows nothing later.
     */
    private void showStartPicker() {
        DateAndHourDialogFragment fragment = DateAndHourDialogFragment.newInstance(
                startTime == 0L && endTime != 0L ? endTime : startTime, getResources().getString(R.string.export_start_time));
        if (endTime != 0L) {
            fragment.setMaxTime(endTime);
        } else {
            fragment.setMaxTime(System.currentTimeMillis());
        }
        fragment.setOnDurationSelectListener(MSMTS960TemperatureExportFragment.this::onStartTimeSet);
        fragment.show(getParentFragmentManager(), "TimeMinAndHourDialogFragment");
    }

}
