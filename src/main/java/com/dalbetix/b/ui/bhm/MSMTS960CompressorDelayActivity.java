/*
 * Lets the user turn a compressor protection delay on or off for one MTS960 valve, pick its length
 * in minutes, and save both. The valve from MSMTS960CompressorDelayViewModel sets the saved and
 * edited values, the switch, and whether the delay row is shown. Edits from the switch and the
 * time picker change only the edited copies and refresh the save button. Close, back and the save
 * button all go through onExitRequested, which finishes, asks in a dialog or sends the values. The
 * activity finishes when the view model posts completion.
 */
package com.dalbetix.b.ui.bhm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.dialog.TimeMinDialogFragment;
import com.dalbetix.model.protocol.mts960.CompressorDelay;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.widget.LoadingSwitch;
import com.mivira.framework.utils.ClickUtils;

public class MSMTS960CompressorDelayActivity extends MBaseActivity2 {

    /**
     * Enable codes as used here: 1 means on and 2 means off. Both fields stay 0 until a valve with
     * delay data is bound.
     */
    private int savedEnable;
    private int enable;
    /**
     * Delay length in minutes, 5 until the device reports a value; savedValue and value are
     * compared only while the delay is on.
     */
    private int savedValue = 5;
    private int value = 5;

    private MSMTS960CompressorDelayViewModel viewModel;

    private LoadingSwitch delaySwitch;
    private ConstraintLayout delayContainer;
    private TextView delayText;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.m_ms453_compressor_delay);

        initViews();
        initViewModel();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.v5_color_bg));
    }

    private void initViewModel() {
        Intent intent = getIntent();
        String uuid = "";
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        viewModel = new ViewModelProvider(this).get(MSMTS960CompressorDelayViewModel.class);
        // loadValve must come before fetchDelay, which needs the uuid it stores.
        viewModel.loadValve(uuid);
        viewModel.fetchDelay();
        viewModel.getValveData().observe(this, this::bindValve);
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        viewModel.getEmptyLiveData().observe(this, this::onCompleteChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getLoading().observe(this, this::onSavingChanged);
        viewModel.getCompleteLiveData().observe(this, this::onFinishChanged);
    }

    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.ms453_compressor_protection_delay));
        // Close goes through the same exit path as back.
        getTitleLayout().setLeftIconResource(R.drawable.icon_close_title_bar_v5, this::onConfirmClick);
        getTitleLayout().setRightTextWithColor(getString(R.string.c0200), R.color.common_black_top_skin,
                null);

        delaySwitch = findViewById(R.id.switch_delay);
        delayContainer = findViewById(R.id.cl_delay);
        delayText = findViewById(R.id.text_view_delay);

        delaySwitch.setOnSwitchClickListener(this::onSwitchClick);
        delayContainer.setOnClickListener(this::onDelayClick);
    }

    private void bindValve(ValveMts960 valveMts960) {
        if (valveMts960 == null) {
            return;
        }
        CompressorDelay compressorDelay = valveMts960.getCompressorDelay();
        // With no delay data the fields keep their defaults; delay data without an enable flag
        // counts as off (2).
        if (compressorDelay != null) {
            if (compressorDelay.getEnable() != null) {
                this.savedEnable = compressorDelay.getEnable();
                this.enable = compressorDelay.getEnable();
            } else {
                this.savedEnable = 2;
                this.enable = 2;
            }

            Integer delay = compressorDelay.getValue();
            if (delay != null) {
                savedValue = delay;
                value = delay;
            }
        }
        // The delay row is visible only while the delay is on.
        delaySwitch.setChecked(enable == 1);
        if (enable == 1) {
            delayContainer.setVisibility(View.VISIBLE);
        } else {
            delayContainer.setVisibility(View.GONE);
        }
        updateValueText();
    }

    private void onConfirmClick(View view) {
        onExitRequested(true);
    }

    private void onSwitchClick(LoadingSwitch loadingSwitch) {
        // The target is the opposite of the switch's current state; it is applied with setChecked
        // after enable and the row visibility are set.
        boolean turnTargetOn = !loadingSwitch.isChecked();
        if (turnTargetOn) {
            enable = 1;
            delayContainer.setVisibility(View.VISIBLE);
        } else {
            enable = 2;
            delayContainer.setVisibility(View.GONE);
        }
        delaySwitch.setChecked(turnTargetOn);
        updateRightButton();
    }

    private void onDelayClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showTimePicker();
    }

    private void showTimePicker() {
        // The picker opens on the current value, and its result arrives in onValuePicked.
        TimeMinDialogFragment timeMinDialogFragment = TimeMinDialogFragment.
                newInstance(value, getResources().getString(R.string.c0159));
        timeMinDialogFragment.setMinuteRange(31,
                1);
        timeMinDialogFragment.setDurationListener(this::onValuePicked);
        timeMinDialogFragment.show(getSupportFragmentManager(),
                "TimeMinAndHourDialogFragment");
    }

    private void onValuePicked(int value) {
        this.value = value;
        updateValueText();
        updateRightButton();
    }

    private void updateValueText() {
        // Values above 1 take e0221 and values of 1 or less take e0220; for example, 5 gives "5"
        // followed by e0221.
        delayText.setText(String.valueOf(value)
                .concat(getString(value > 1 ? R.string.e0221 : R.string.e0220)));
    }

    private boolean isChanged() {
        // A length change counts only while the delay is on, because saveDelay sends no length
        // when it is off. For example, saved on/5 edited to on/10 is a change, but saved off/5
        // edited to off/10 is not.
        return savedEnable != enable
                || (enable == 1 && savedValue != value);
    }

    private void updateRightButton() {
        // With changes the save text gets a handler and another colour; without changes the
        // handler is removed.
        if (isChanged()) {
            getTitleLayout().setRightTextWithColor(getString(R.string.c0200), R.color.package_eggshell,
                    this::onSaveClick);
            return;
        }
        getTitleLayout().setRightTextWithColor(getString(R.string.c0200), R.color.common_black_top_skin,
                null);
    }

    private void onSaveClick(View view) {
        onExitRequested(false);
    }

    /**
     * true comes from close and back; false comes from the save button, which saves without
     * asking.
     */
    private void onExitRequested(boolean confirmNeeded) {
        if (confirmNeeded) {
            if (isChanged()) {
                showExitDialog();
            } else {
                finish();
            }
            return;
        }
        saveDelay();
    }

    private void showExitDialog() {
        // The negative button leaves without saving; the positive one saves and waits for
        // completion before finishing.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.c0220))
                .setMessage(getString(R.string.ms453_calibration_exit_message))
                .setNegativeButton(getString(R.string.c0123),
                        this::onLeaveConfirmed)
                .setPositiveButton(R.string.c0225, this::onSaveConfirmed)
                .show().show();
    }

    private void onLeaveConfirmed(DialogInterface dialogInterface, int which) {
        finish();
    }

    private void onSaveConfirmed(DialogInterface dialogInterface, int which) {
        saveDelay();
    }

    private void saveDelay() {
        // Sends the edited values, and the screen stays open until completion arrives.
        viewModel.saveDelay(value, enable);
    }

    private void onFinishChanged(Boolean value) {
        if (value) {
            finish();
        }
    }

    private void onLoadingChanged(Boolean value) {
        if (value) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * The empty stream is posted when the valve is not controllable.
     */
    private void onCompleteChanged(Boolean value) {
        if (value) {
            showNormalDialog();
        }
    }

    /**
     * The loading stream is posted when the valve's online status is 3, and here it shows the
     * error dialog.
     */
    private void onSavingChanged(Boolean value) {
        if (value) {
            showErrorDialog();
        }
    }

    @Override
    public void onBackPressed() {
        onExitRequested(true);
    }
}
