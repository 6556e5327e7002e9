/*
 * Screen for editing the high and low temperature alarms of one MTS960 device. It reads `uuid`
 * from the intent and binds `MSMTS960AlarmViewModel`, which posts the device. `bindValve` then
 * copies the alarm config into paired original and current fields, converting hundredths to the
 * display unit. Switch and picker edits change only the current fields. `hasChanges` compares them
 * with the originals to enable Save and to decide whether leaving needs a prompt. Saving converts
 * back to Celsius hundredths for `saveAlarm`, and the view model's completion signal finishes the
 * Activity.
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
import com.dalbetix.b.ui.dialog.TemperatureDialogFragment;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.widget.LoadingSwitch;
import com.mivira.framework.utils.ClickUtils;

public class MSMTS960AlarmActivity extends MBaseActivity2 {

    /**
     * Stays null when the intent has no `uuid`; `saveAlarmConfig` then does nothing.
     */
    private MSMTS960AlarmViewModel viewModel;
    /**
     * A null unit is treated as Celsius by both pickers.
     */
    private TempUnit tempUnit;

    private LoadingSwitch highSwitch;
    private LoadingSwitch lowSwitch;

    /**
     * Each row is visible only while its alarm is enabled (value 1); tapping it opens the matching
     * picker.
     */
    private ConstraintLayout highLayout;
    private ConstraintLayout lowLayout;

    /**
     * 高温报警的值
     */
    private TextView highValueText;

    /**
     * 低温报警的值
     */
    private TextView lowValueText;

    /**
     * 高温报警的初始值
     */
    private float originalHighTemp;

    /**
     * 当前的高温报警值
     */
    private float highTemp;

    /**
     * 低温报警的初始值
     */
    private float originalLowTemp;

    /**
     * 当前的低温报警值
     */
    private float lowTemp;

    /**
     * 高温报警初始值
     */
    private int originalHighEnable;

    /**
     * 当前的高温报警开关状态
     */
    private int highEnable;

    /**
     * 低温报警初始值
     */
    private int originalLowEnable;

    /**
     * 当前的低温报警开关状态
     */
    private int lowEnable;

    /**
     * 最小温度
     */
    private float minTemp;

    /**
     * 最大温度
     */
    private float maxTemp;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // The layout must be set before `initViews` looks up views, and `initViewModel` runs after
        // so its observers can touch those views.
        setContentView(R.layout.activity_mts960_alarm);
        initViews();
        initViewModel();
    }

    private void initViews() {
        getTitleBar().setTitle(getString(R.string.temperature_alarm_title));
        getTitleBar().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        // Save starts gray with no click handler; `refreshSaveButton` enables it once something
        // has changed.
        getTitleBar().setRightTextWithColor(getString(R.string.save), R.color.tv_gray, null);

        highSwitch = findViewById(R.id.high_switch);
        lowSwitch = findViewById(R.id.low_switch);
        highLayout = findViewById(R.id.high_layout);
        lowLayout = findViewById(R.id.low_layout);

        highValueText = findViewById(R.id.high_value_text);
        lowValueText = findViewById(R.id.low_value_text);

        highSwitch.setOnSwitchClickListener(this::onHighSwitchClick);
        lowSwitch.setOnSwitchClickListener(this::onLowSwitchClick);
        highLayout.setOnClickListener(this::onHighLayoutClick);
        lowLayout.setOnClickListener(this::onLowLayoutClick);
    }

    private void initViewModel() {
        Intent intent = getIntent();
        String uuid = "";
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
        }
        // Without an id, no observers are registered and the screen stays unbound.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        viewModel = new ViewModelProvider(this).get(MSMTS960AlarmViewModel.class);
        // `setDeviceId` posts the cached device at once, and `loadAlarmConfig` may post it again
        // after fetching. LiveData hands the latest value to observers added below, so neither
        // post is missed.
        viewModel.setDeviceId(uuid);
        viewModel.loadAlarmConfig();

        //设备数据加载后刷新报警配置
        viewModel.getValveLiveData().observe(this, this::bindValve);

        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);

        //设备无控制权限
        viewModel.getEmptyLiveData().observe(this, this::onDataInvalid);

        //错误信息
        viewModel.getMessageLiveData().observe(this, this::showToast);

        //设备离线
        viewModel.getLoading().observe(this, this::onLoadFailed);

        viewModel.getCompleteLiveData().observe(this, this::onFinishRequested);
    }

    /**
     * Missing config fields fall back to Celsius defaults before unit normalization: high enabled
     * at 120, low disabled (2) at -35, and a range of -35 to 120. Device values are hundredths, so
     * 2550 becomes 25.5. Binding resets both original and current values, so afterwards nothing
     * counts as changed.
     */
    private void bindValve(ValveMts960 valveMts960) {
        if (valveMts960 == null) {
            return;
        }

        tempUnit = valveMts960.getTempUnit();

        AlarmConfig alarmConfig = valveMts960.getAlarmConfig();
        if (alarmConfig != null) {
            if (alarmConfig.getHighEnable() != null) {
                originalHighEnable = alarmConfig.getHighEnable();
                highEnable = alarmConfig.getHighEnable();
            } else {
                originalHighEnable = 1;
                highEnable = 1;
            }
            if (alarmConfig.getHighTemp() != null) {
                originalHighTemp = MSMTSUtils.normalizeTempForUnit(alarmConfig.getHighTemp() / 100F, tempUnit);
                highTemp = MSMTSUtils.normalizeTempForUnit(alarmConfig.getHighTemp() / 100F, tempUnit);
            } else {
                originalHighTemp = MSMTSUtils.normalizeTempForUnit(120F, tempUnit);
                highTemp = MSMTSUtils.normalizeTempForUnit(120F, tempUnit);
            }

            if (alarmConfig.getLowEnable() != null) {
                originalLowEnable = alarmConfig.getLowEnable();
                lowEnable = alarmConfig.getLowEnable();
            } else {
                originalLowEnable = 2;
                lowEnable = 2;
            }
            if (alarmConfig.getLowTemp() != null) {
                originalLowTemp = MSMTSUtils.normalizeTempForUnit(alarmConfig.getLowTemp() / 100F, tempUnit);
                lowTemp = MSMTSUtils.normalizeTempForUnit(alarmConfig.getLowTemp() / 100F, tempUnit);
            } else {
                originalLowTemp = MSMTSUtils.normalizeTempForUnit(-35F, tempUnit);
                lowTemp = MSMTSUtils.normalizeTempForUnit(-35F, tempUnit);
            }

            Integer min = alarmConfig.getMin();
            if (min != null) {
                minTemp = MSMTSUtils.normalizeTempForUnit(min / 100F, tempUnit);
            } else {
                minTemp = MSMTSUtils.normalizeTempForUnit(-35f, tempUnit);
            }

            Integer max = alarmConfig.getMax();
            if (max != null) {
                maxTemp = MSMTSUtils.normalizeTempForUnit(max / 100F, tempUnit);
            } else {
                maxTemp = MSMTSUtils.normalizeTempForUnit(120f, tempUnit);
            }
        }
        // This runs even when the config is null. In that case min and max keep their previous
        // values, which are 0 on the first bind.
        minTemp = MSMTSUtils.roundToNearestHalfSymmetric(minTemp);
        maxTemp = MSMTSUtils.roundToNearestHalfSymmetric(maxTemp);

        // Only 1 counts as enabled; any other value unchecks the switch and hides the row.
        highSwitch.setChecked(highEnable == 1);
        if (highEnable == 1) {
            highLayout.setVisibility(View.VISIBLE);
        } else {
            highLayout.setVisibility(View.GONE);
        }

        lowSwitch.setChecked(lowEnable == 1);
        if (lowEnable == 1) {
            lowLayout.setVisibility(View.VISIBLE);
        } else {
            lowLayout.setVisibility(View.GONE);
        }

        refreshTempTexts();
    }

    private void refreshTempTexts() {
        // The text is the float's default string plus the unit symbol, for example 25.5 followed
        // by the symbol.
        highValueText.setText(highTemp + MSMTSUtils.getTempUnitSymbol(tempUnit));
        lowValueText.setText(lowTemp + MSMTSUtils.getTempUnitSymbol(tempUnit));
    }

    /**
     * Only reachable while Save is active, which requires `hasChanges` to be true.
     */
    private void onConfirmClick(View view) {
        exitPage(false);
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onDataInvalid(Boolean invalid) {
        if (invalid) {
            showNormalDialog();
        }
    }

    private void onLoadFailed(Boolean loadFailed) {
        if (loadFailed) {
            showErrorDialog();
        }
    }

    private void onFinishRequested(Boolean shouldFinish) {
        if (shouldFinish) {
            finish();
        }
    }

    private void onBackClick(View view) {
        exitPage(true);
    }

    @Override
    public void onBackPressed() {
        exitPage(true);
    }

    /**
     * Back or the title-bar back icon prompts only when there are changes; the Save path saves
     * directly without a prompt.
     */
    private void exitPage(boolean isBack) {
        if (isBack) {
            if (hasChanges()) {
                showExitDialog();
            } else {
                finish();
            }
        } else {
            saveAlarmConfig();
        }
    }

    private void onHighSwitchClick(LoadingSwitch loadingSwitch) {
        // The target state is the inverse of the switch's current state, and the switch is set to
        // it explicitly at the end.
        boolean checked = !loadingSwitch.isChecked();
        if (checked) {
            highEnable = 1;
            highLayout.setVisibility(View.VISIBLE);

            // Keeps high above low by a 0.5 step when high is turned on, whether or not low is
            // enabled. For example, low 30 with high 30 moves high to 30.5.
            if (lowTemp >= highTemp) {
                highTemp = lowTemp + 0.5F;
                highValueText.setText(highTemp + MSMTSUtils.getTempUnitSymbol(tempUnit));
                refreshSaveButton();
            }
        } else {
            // 2 marks the alarm as off. The temperature is kept, so turning the alarm back on
            // restores it.
            highEnable = 2;
            highLayout.setVisibility(View.GONE);
        }

        highSwitch.setChecked(checked);
        refreshSaveButton();
    }

    private void onLowSwitchClick(LoadingSwitch loadingSwitch) {
        boolean checked = !loadingSwitch.isChecked();
        if (checked) {
            lowEnable = 1;
            lowLayout.setVisibility(View.VISIBLE);

            // Mirrors the high switch. For example, high 30 with low 30 moves low to 29.5.
            if (highTemp <= lowTemp) {
                lowTemp = highTemp - 0.5F;
                lowValueText.setText(lowTemp + MSMTSUtils.getTempUnitSymbol(tempUnit));
                refreshSaveButton();
            }
        } else {
            lowEnable = 2;
            lowLayout.setVisibility(View.GONE);
        }

        lowSwitch.setChecked(checked);
        refreshSaveButton();
    }

    private void onHighLayoutClick(View view) {
        // The fast-click guard stops repeated taps from opening several pickers.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showHighTempPicker();
    }

    private void onLowLayoutClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showLowTempPicker();
    }

    /**
     * Called from the picker's callback; it updates the value, its label and the Save state
     * together.
     */
    private void setHighTempValue(float value) {
        highTemp = value;
        highValueText.setText(value + MSMTSUtils.getTempUnitSymbol(tempUnit));
        refreshSaveButton();
    }

    private void setLowTempValue(float value) {
        lowTemp = value;
        lowValueText.setText(value + MSMTSUtils.getTempUnitSymbol(tempUnit));
        refreshSaveButton();
    }

    private void onLeaveConfirm(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Chosen from the unsaved-changes prompt; it saves instead of leaving.
     */
    private void onSaveConfirm(DialogInterface dialog, int which) {
        saveAlarmConfig();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryColor));
    }

    /**
     * Converts each display value to Celsius if needed, then to hundredths, truncating through the
     * int cast: 25.5 °C becomes 2550. Temperatures of disabled alarms are passed too, but
     * `saveAlarm` leaves them off the config.
     */
    private void saveAlarmConfig() {
        if (viewModel == null) {
            return;
        }
        // 温度值换成摄氏度
        int realHigh = (int) (MSMTSUtils.toCelsiusIfNeeded(highTemp, tempUnit) * 100);
        int realLow = (int) (MSMTSUtils.toCelsiusIfNeeded(lowTemp, tempUnit) * 100);
        viewModel.saveAlarm(highEnable, realHigh, lowEnable, realLow);
    }

    private void showHighTempPicker() {
        // The starting value is rounded to the half step. The full range is min to max. While low
        // is enabled, the alternate range starts one 0.5 step above the rounded low value,
        // otherwise one step above min. For example, with low at 10 the high choices run from 10.5
        // to max.
        TemperatureDialogFragment dialogFragment =
                TemperatureDialogFragment.newInstance(
                        MSMTSUtils.roundToNearestHalfWhole(highTemp),
                        getString(R.string.alarm_temperature_title));

        dialogFragment.setCelsius(!(tempUnit != null && !tempUnit.isCelsius()));
        dialogFragment.setRange(maxTemp, minTemp);
        if (lowEnable == 1) {
            float realLowTemp = MSMTSUtils.roundToNearestHalfWhole(lowTemp);//获取有效值
            dialogFragment.setAltRange(maxTemp, (realLowTemp + 0.5f));//最低值比当前低值要大步长 0.5，保障数据正常
        } else {
            dialogFragment.setAltRange(maxTemp, minTemp + 0.5f);
        }

        dialogFragment.setOnTemperatureListener(value -> {
            setHighTempValue(value);
        });

        dialogFragment.show(this.getSupportFragmentManager(), "TemperatureDialogFragment");
    }

    private void showLowTempPicker() {
        TemperatureDialogFragment dialogFragment =
                TemperatureDialogFragment.newInstance(
                        MSMTSUtils.roundToNearestHalfWhole(lowTemp),
                        getString(R.string.alarm_temperature_title));

        dialogFragment.setCelsius(!(tempUnit != null && !tempUnit.isCelsius()));

        dialogFragment.setRange(maxTemp, minTemp);//设置允许有效值

        // Mirrors the high picker: the low choices end one 0.5 step below the rounded high value
        // while high is enabled, otherwise one step below max.
        if (highEnable == 1) {
            float realHighTemp = MSMTSUtils.roundToNearestHalfWhole(highTemp);//获取有效值
            dialogFragment.setAltRange(realHighTemp - 0.5f, minTemp);//最大值比当前高值要小步长 0.5，保障数据正常
        } else {
            dialogFragment.setAltRange(maxTemp - 0.5f, minTemp);
        }

        dialogFragment.setOnTemperatureListener(value -> {
            setLowTempValue(value);
        });

        dialogFragment.show(this.getSupportFragmentManager(), "TemperatureDialogFragment");
    }

    /**
     * "No" leaves without saving; "Yes" saves and waits for the view model's completion signal to
     * close the screen.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.unsaved_changes_title))
                .setMessage(getString(R.string.unsaved_changes_message))
                .setNegativeButton(getString(R.string.no), this::onLeaveConfirm)
                .setPositiveButton(R.string.yes, this::onSaveConfirm)
                .show()
                .show();
    }

    /**
     * Active Save uses the pressed theme color and a click handler; otherwise it is gray with no
     * handler.
     */
    private void refreshSaveButton() {
        if (hasChanges()) {
            getTitleBar().setRightTextWithColor(getString(R.string.save), R.color.theme_pressed, this::onConfirmClick);
        } else {
            getTitleBar().setRightTextWithColor(getString(R.string.save), R.color.tv_gray, null);
        }
    }

    /**
     * A temperature difference counts only when its alarm is enabled, so editing a disabled
     * alarm's value alone is not a change. Floats are compared exactly; unchanged values were
     * copied from the same computation in `bindValve`, so they compare equal.
     */
    private boolean hasChanges() {
        return originalHighEnable != highEnable
                || originalLowEnable != lowEnable
                || (highEnable == 1 && originalHighTemp != highTemp)
                || (lowEnable == 1 && originalLowTemp != lowTemp);
    }
}
