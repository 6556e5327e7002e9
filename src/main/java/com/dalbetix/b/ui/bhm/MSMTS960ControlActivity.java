/*
 * Drives a thermostat control screen from the view model's control-bean LiveData; each bean
 * decides whether the off panel, the temperature panel or the timer panel is shown and what it
 * displays. User actions flow back as view-model calls. Temperature steps are bounded by the
 * device range, converted to Celsius hundredths and, on device screens, sent 800 ms after the last
 * step. Timer choices are staged in the selected fields until Start is pressed. The time-driven
 * parts are the local countdowns, a quarter-hour clock subscription and a repeat executor for held
 * buttons, and they share the activity's field state with the bean handlers.
 */
package com.dalbetix.b.ui.bhm;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.control.MSBaseControlActivity;
import com.dalbetix.b.ui.base.control.MSBaseControlViewModel;
import com.dalbetix.b.ui.dialog.SelectorDialogFragment;
import com.dalbetix.b.ui.dialog.TemperatureDialogFragment;
import com.dalbetix.b.ui.dialog.TimeMinAndHourDialogFragment;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatTimer;
import com.dalbetix.model.weather.Weather;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.widget.CircleProgressbarN;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ClickUtils;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * MTS960恒温器控制 Activity
 */
public class MSMTS960ControlActivity extends MSBaseControlActivity<MSMTS960ControlViewModel> {
    private TextView cycleOnText;
    private TextView cycleOffText;
    private TextView cycleStateText;
    private TextView countdownStateText;
    private TextView countdownText;
    private TextView targetTempLabel;
    private ConstraintLayout downDurationLayout;
    private ConstraintLayout downOnOffLayout;
    private ConstraintLayout cycleOnLayout;
    private ConstraintLayout cycleOffLayout;
    private ConstraintLayout countdownPanel;
    private ConstraintLayout circleLayout;
    private ImageView timerIdleImage;
    private ImageView cycleStateImage;
    private CircleProgressbarN progressBar;
    private ConstraintLayout activePanel;
    private ConstraintLayout idlePanel;
    private ScrollView editPanel;
    private ImageView autoModeImage;
    private ImageView shutdownModeImage;
    private ImageView powerImage;
    /**
     * 控制类型（设备/场景/定时任务）
     */
    private int controlType;
    private TextView autoText;
    /**
     * 设备密钥
     */
    private String deviceKey;
    private TextView shutdownText;
    /**
     * Single-thread scheduler created on ACTION_DOWN of a temperature button, then shut down and
     * nulled on release, so each press starts from a fresh executor.
     */
    private ScheduledExecutorService repeatExecutor;
    private TextView powerText;
    /**
     * 电源状态（1=开启，2=关闭）
     */
    private int powerState;
    /**
     * Quarter-hour clock refresh; scheduleClockRefresh unsubscribes the previous one before
     * replacing it.
     */
    private Subscription clockSubscription;
    /**
     * Timer and pending task that debounce target-temperature writes on device screens: each step
     * cancels the pending task and schedules a new one 800 ms later.
     */
    private Timer saveTimer;
    private TimerTask saveTask;
    private View headerView;
    /**
     * One CountDownTimer is shared by the countdown and the cycle timers; every start cancels the
     * previous one first, so at most one ticks into countdownText.
     */
    private CountDownTimer countDownTimer;
    private ImageView decreaseButton;
    private ImageView increaseButton;
    private ImageView presetIcon;
    private ImageView runModeIcon;
    private TextView workModeText;
    private TextView targetTempText;
    private TextView timeText;
    private TextView sensorTempText;
    private TextView outdoorTempText;
    private TextView presetNameText;
    private TextView runModeText;
    private TextView timerSensorTempText;
    private TextView timerOutdoorTempText;
    private TextView timerTypeText;
    private TextView downDurationText;
    private TextView downOnOffText;
    /**
     * 运行模式
     */
    private int runMode = 1;
    /**
     * True while the user has opened the timer panel through the third card; onStatusChanged then
     * keeps that panel whatever mode the bean reports. It is cleared by the first card, the power
     * card and the stop confirmation.
     */
    private boolean isEditMode = false;
    /**
     * Target in the bean's display unit, in half-degree steps once applyControlBean has rounded
     * it; it is converted back to Celsius hundredths only when sent.
     */
    private float targetTemp = 0.0F;
    /**
     * Stepping bounds in the display unit; these defaults hold until applyControlBean replaces
     * them with the device range rounded to halves.
     */
    private float minTemp = -30.0F;
    private float maxTemp = 110.0F;
    /**
     * Each timer setting has a selected copy and a committed copy. Pickers edit the selected copy
     * and Start sends it. The committed copy mirrors the device report. Type 1 is the countdown
     * and 2 the cycle.
     */
    private int selectedTimerType = 1;
    private int timerType = 1;
    /**
     * 1 means the countdown switches the thermostat on and 2 means off, matching the entry order
     * of the on/off dialog.
     */
    private int selectedDownOnOff = 1;
    private int downOnOff = 1;
    private int selectedDownDuration = 15;
    private int downDuration = 15;
    private int selectedCycleOn = 15;
    private int cycleOnDuration = 15;
    private int selectedCycleOff = 15;
    private int cycleOffDuration = 15;
    /**
     * Bound to the looper of the thread that constructs the activity, the main thread. Messages
     * posted from startRepeat's executor therefore step the temperature and touch views on that
     * thread, not on the executor thread.
     */
    private final Handler handler = new Handler(msg -> handleMessage(msg));

    /**
     * Maps the message's what value, a button view id, to one half-degree step. Returning false
     * also passes the message to the handler's own handleMessage, which does nothing by default.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.decrease_button:
                decreaseTarget();
                break;
            case R.id.increase_button:
                increaseTarget();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Wraps the pressed button's view id in a message so the step runs on the handler's thread;
     * the repeat executor calls it every 100 ms while a button is held.
     */
    private void sendMessage(final int triggerIsLeftOrRight) {
        Message message = new Message();
        message.what = triggerIsLeftOrRight;    //标志符何种操作
        handler.sendMessage(message);
    }

    /**
     * The tick count is ignored; each emission recomputes the displayed schedule time for the
     * captured zone.
     */
    private void onClockTick(TimeZone timeZone, Long tick) {
        refreshScheduleTime(timeZone);
    }

    /**
     * 预设温度按钮点击事件处理
     */
    private void onPresetClick(View view) {
        // ClickUtils.isNotFastClick gates each tap so rapid repeats are dropped.
        if (!ClickUtils.isNotFastClick()) return;
        // When presets are not loaded the load is requested, but the dialog below is still built
        // from what the current bean holds; with no presets there, nothing is shown.
        if (!getViewModel().presetsLoaded) {
            getViewModel().loadTempPresets();
        }
        showPresetDialog();
    }

    /**
     * 模式切换按钮点击事件处理
     */
    private void onModeClick(View view) {
        if (!ClickUtils.isNotFastClick()) return;
        // Requests mode 2, which applyControlBean renders as the schedule run mode with the
        // quarter-hour clock.
        getViewModel().setMode(2);
    }

    /**
     * 定时器类型选择按钮点击事件处理
     */
    private void onTimerTypeClick(View view) {
        if (!ClickUtils.isNotFastClick()) return;
        showTimerTypeDialog();
    }

    /**
     * 定时关闭时长选择按钮点击事件处理
     */
    private void onDownDurationClick(View view) {
        if (!ClickUtils.isNotFastClick()) return;
        showDownDurationPicker();
    }

    /**
     * 定时关闭开关状态选择按钮点击事件处理
     */
    private void onDownOnOffClick(View view) {
        if (!ClickUtils.isNotFastClick()) return;
        showDownOnOffDialog();
    }

    /**
     * 循环模式开启时长选择按钮点击事件处理
     */
    private void onCycleOnClick(View view) {
        if (!ClickUtils.isNotFastClick()) return;
        showCycleOnPicker();
    }

    /**
     * 循环模式关闭时长选择按钮点击事件处理
     */
    private void onCycleOffClick(View view) {
        if (!ClickUtils.isNotFastClick()) return;
        showCycleOffPicker();
    }

    /**
     * Runs through circleLayout.post so the width is already measured; a zero width skips the
     * resize. The height becomes 6/13 of the width by integer division, so 1040 px wide gives 480
     * px tall. The cast requires a ConstraintLayout parent.
     */
    private void adjustCircleLayout() {
        // 获取布局的实际宽度
        int layoutWidth = circleLayout.getWidth();
        if (layoutWidth > 0) {
            ViewGroup.MarginLayoutParams marginParams = (ConstraintLayout.LayoutParams) circleLayout.getLayoutParams();
            KLog.b(circleLayout.getPaddingTop());
            marginParams.height = (layoutWidth * 6 / 13);
            circleLayout.setLayoutParams(marginParams);

            ViewGroup.MarginLayoutParams bottomLp = (ConstraintLayout.LayoutParams) cycleStateImage.getLayoutParams();
            // The state image is made square to fit inside the vertical padding: a 480 px height
            // with 40 px top and bottom padding gives 400 by 400.
            bottomLp.width = bottomLp.height = marginParams.height - circleLayout.getPaddingTop() - circleLayout.getPaddingBottom();
            cycleStateImage.setLayoutParams(bottomLp);
        }
    }

    /**
     * 启动定时器按钮点击事件处理
     */
    private void onStartClick(View view) {
        // 根据定时器类型启动相应的定时器
        if (selectedTimerType == 1) {
            // Only the staged selected values are sent. The committed fields and the displayed
            // timer are updated by applyTimerBean when a later bean reports the timer.
            getViewModel().setDownTimer(selectedDownOnOff, selectedDownDuration);
        } else if (selectedTimerType == 2) {
            getViewModel().setCycleTimer(selectedCycleOn, selectedCycleOff);
        }
    }

    private void onTempUpClick(View view) {
        if (!ClickUtils.isNotFastClick()) return;
        increaseTarget();
    }

    /**
     * Returns true so this listener consumes the touch stream. ACTION_DOWN starts the repeat with
     * no initial delay, so a press takes one step at once and another about every 100 ms until
     * ACTION_UP or ACTION_CANCEL stops it.
     */
    private boolean onTempUpTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时开始重复操作
            startRepeat(v.getId());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 松开时停止重复操作
            stopRepeat();
        }
        return true;

    }

    private void onTempDownClick(View view) {
        if (!ClickUtils.isNotFastClick()) return;
        decreaseTarget();
    }

    /**
     * Mirror of onTempUpTouch; the view id passed to startRepeat is what makes handleMessage step
     * down instead of up.
     */
    private boolean onTempDownTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时开始重复操作
            startRepeat(v.getId());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 松开时停止重复操作
            stopRepeat();
        }
        return true;

    }

    /**
     * 温度设置按钮点击事件处理
     */
    private void onTempSetClick(View view) {
        if (!ClickUtils.isNotFastClick()) return;
        showTempDialog();
    }

    private void onTempSetLabelClick(View view) {
        if (!ClickUtils.isNotFastClick()) return;
        showTempDialog();
    }

    /**
     * Same 6:13 sizing as adjustCircleLayout, applied to the header background after layout; a
     * 1300 px wide header gets 600 px.
     */
    private void adjustHeaderHeight() {
        // 获取布局的实际宽度
        int layoutWidth = headerView.getWidth();
        if (layoutWidth > 0) {
            ViewGroup.MarginLayoutParams marginParams = (ConstraintLayout.LayoutParams) headerView.getLayoutParams();

            // 计算适配后的高度并设置给背景view
            marginParams.height = layoutWidth * 6 / 13;
            headerView.setLayoutParams(marginParams);
        }
    }

    private void onHelpClick(View view) {
        startActivity(PublicInfoActivity.createIntent(this, getResources().getString(R.string.timer_help_title), getResources().getString(R.string.timer_help_content)));
    }

    /**
     * Only dismisses the dialog; runMode, the panels and any running countdown stay as they are.
     */
    private static void onNegativeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Clears edit mode before asking the view model to change mode. stopCountdown is passed as the
     * callback, so the local countdown and ring animation are stopped through the view model's
     * call rather than here.
     */
    private void onConfirmClick(DialogInterface dialog, int which) {
        isEditMode = false;
        getViewModel().setModeWithCallback(this::stopCountdown);
    }

    /**
     * position indexes the same presets list the dialog was built from, so item order and list
     * order must stay in step. A null entry is skipped; temperature and tid are forwarded as the
     * preset holds them.
     */
    private void onPresetSelected(List<TempPreset.Preset> presets, SelectorDialogFragment.PublicSelectItem publicSelectItem1, int position) {
        TempPreset.Preset preset = presets.get(position);
        if (preset != null) {
            getViewModel().setPresetTemp(preset.temperature,
                    preset.tid);
        }
    }

    private void onCycleOffPicked(int value) {
        selectedCycleOff = value;
        cycleOffText.setText(MSMTSUtils.formatMinutes(value));
    }

    private void onCycleOnPicked(int value) {
        selectedCycleOn = value;
        cycleOnText.setText(MSMTSUtils.formatMinutes(value));
    }

    /**
     * Index 0 is the first entry of showDownOnOffDialog (on) and becomes 1; any other index
     * becomes 2 (off). Only the staged value changes until Start is pressed.
     */
    private void onDownOnOffPicked(SelectorDialogFragment.PublicSelectItem public_selectItem, int a) {
        downOnOffText.setText(public_selectItem.title);
        if (a == 0) {
            selectedDownOnOff = 1;
        } else {
            selectedDownOnOff = 2;
        }
    }

    /**
     * A dialog pick is taken as given, without the half-step bounds of the buttons. It is sent at
     * once, with no debounce, as Celsius hundredths through getTargetTempValue.
     */
    private void onTempPicked(float temp) {
        targetTemp = temp;
        showTargetTemp(targetTemp, getTempUnit());
        getViewModel().setTargetTemp(getTargetTempValue());
    }

    /**
     * 按设备时区刷新计划时间显示
     */
    private synchronized void refreshScheduleTime(TimeZone timeZone) {
        if (hasControlBean() && getViewModel().getControlBeanLiveData().getValue().getSchedule() != null) {
            showLocalTime(DeviceUtils.getScheduleProgressAt(timeZone, getViewModel().getControlBeanLiveData().getValue().getSchedule()), timeZone);
        }
    }

    private void onDownDurationPicked(int value) {
        selectedDownDuration = value;
        downDurationText.setText(MSMTSUtils.formatMinutes(value));
    }

    /**
     * Cancels the shared countdown and the ring animation, then leaves only the idle timer image;
     * used by the stop confirmation and onDestroy.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (progressBar != null) {
            progressBar.cancelAnimation();
        }
        hideCountdownViews();
    }

    /**
     * Index 0 (countdown) shows the duration and on/off rows, and any other index (cycle) shows
     * the on and off duration rows. Only selectedTimerType changes; timerType keeps the device's
     * value.
     */
    private void onTimerTypePicked(SelectorDialogFragment.PublicSelectItem public_selectItem, int i) {
        timerTypeText.setText(public_selectItem.title);
        if (i == 0) {
            selectedTimerType = 1;
            downDurationLayout.setVisibility(View.VISIBLE);
            downOnOffLayout.setVisibility(View.VISIBLE);
            cycleOnLayout.setVisibility(View.GONE);
            cycleOffLayout.setVisibility(View.GONE);
        } else {
            selectedTimerType = 2;
            downDurationLayout.setVisibility(View.GONE);
            downOnOffLayout.setVisibility(View.GONE);
            cycleOnLayout.setVisibility(View.VISIBLE);
            cycleOffLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Styles the first mode card; isSelected picks the primary colour and the selected icon.
     */
    private void updateModeAState(boolean isSelected) {
        autoText.setText(getString(R.string.mode_auto));
        autoText.setTextColor(getModeAColor(isSelected));
        autoModeImage.setImageResource(isSelected ? R.drawable.ic_mode_auto_selected : R.drawable.ic_mode_auto);
    }

    private void updateStatusIcon(boolean powerOn) {
        powerText.setText(getString(powerOn ? R.string.state_on : R.string.state_off));
        powerImage.setImageResource(powerOn ? R.drawable.ic_power_on : R.drawable.ic_power_off);
    }

    /**
     * Icon and name come from the view model for the tid in lastPreset; the name takes the
     * selected colour when isSelected is true, which applyControlBean passes as the bean's enabled
     * flag.
     */
    private void updatePresetState(boolean isSelected, String lastPreset) {
        presetIcon.setImageResource(getViewModel().getPresetIconRes(isSelected, lastPreset));
        presetNameText.setText(getViewModel().getPresetName(lastPreset));
        presetNameText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), isSelected ? R.attr.primaryColor : R.attr.primaryTextColor)));
    }

    private void updateModeBState(boolean isSelected) {
        shutdownText.setTextColor(getModeAColor(isSelected));
        shutdownModeImage.setImageResource(isSelected ? R.drawable.ic_mode_shutdown_selected : R.drawable.ic_mode_shutdown);
    }

    /**
     * Same as updatePresetState but always with unselected styling; used when the run mode is not
     * 1.
     */
    private void updateTempText(String last) {
        presetIcon.setImageResource(getViewModel().getPresetIconRes(false, last));
        presetNameText.setText(getViewModel().getPresetName(last));
        presetNameText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryTextColor)));
    }

    /**
     * Guards every read of the bean; callers treat false as no unit (Celsius), no presets and no
     * schedule.
     */
    private boolean hasControlBean() {
        return null != getViewModel() && null != getViewModel().getControlBeanLiveData() && null != getViewModel().getControlBeanLiveData().getValue();
    }

    /**
     * The normal run mode always shows the numeric target and hides the label, whatever the
     * control type.
     */
    private void showRunModeNormal() {
        runModeIcon.setImageResource(R.drawable.ic_run_mode_countdown);
        runModeText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryTextColor)));
        targetTempText.setVisibility(View.VISIBLE);
        targetTempLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * 恒温器页面点击事件分发
     */
    private void onLayoutClick(View v) {
        if (!ClickUtils.isNotFastClick()) return;
        // First card: acts only when the temperature panel is not already visible. In timer mode
        // (runMode 3), leaving goes through the stop dialog. Otherwise, with power on, the panel
        // is switched locally without a device call.
        if (v.getId() == R.id.linear_layout1) {
            if (activePanel != null && activePanel.getVisibility() != View.VISIBLE) {
                if (runMode == 3) {
                    showStopDialog();
                } else if (powerState == 1) {
                    isEditMode = false;
                    updateModeBState(false);
                    updateModeAState(true);
                    showActivePanel();
                }
            }
        } else if (v.getId() == R.id.linear_layout2) {
            // Power card: leaves edit mode before toggling so the next bean is rendered by its
            // reported mode.
            isEditMode = false;
            getViewModel().togglePower();
        } else if (v.getId() == R.id.linear_layout3 && editPanel.getVisibility() != View.VISIBLE && powerState == 1) {
            isEditMode = true;
            getViewModel().refreshTimer();
            updateModeBState(true);
            updateModeAState(false);
            showEditPanel();
        }
    }

    /**
     * 控制Bean数据变化监听器，更新UI以反映最新状态
     * The bean's fields are read by the view model's mapping (see MSMTS960ControlViewModel.createBean).
     */
    private void onStatusChanged(MSMTS960ControlBean bean) {
        // A null bean is treated like the device being off.
        if (bean == null) {
            showEmptyState();
            return;
        }

        if (!TextUtils.isEmpty(bean.getLabel())) {
            getTitleBar().setTitle(bean.getLabel());
        }

        // Power is on only when the step value is exactly 1; null or any other value counts as
        // off.
        if (bean.getStepValue() != null && bean.getStepValue() == 1) {
            powerState = 1;
        } else {
            powerState = 2;
        }
        if (powerState == 1) {
            updateStatusIcon(true);
            // Edit mode takes precedence over the reported mode so the panel the user opened stays
            // open; runMode then copies whatever mode is reported.
            if (isEditMode) {
                if (bean.getMinValue() != null) runMode = bean.getMinValue();
                updateModeBState(true);
                updateModeAState(false);
                showEditPanel();
                applyTimerBean(bean);
            } else if (bean.getMinValue() != null && bean.getMinValue() == 3) {
                runMode = 3;
                updateModeBState(true);
                updateModeAState(false);
                showEditPanel();
                applyTimerBean(bean);
            } else {
                // Any other mode shows the temperature panel. runMode is stored as 1 whatever the
                // reported value, while applyControlBean reads the real mode from the bean.
                runMode = 1;
                updateModeBState(false);
                updateModeAState(true);
                showActivePanel();
                applyControlBean(bean);
            }
        } else {
            // Power off shows the idle panel but keeps isEditMode, so the timer panel returns when
            // power comes back.
            showEmptyState();
        }
    }

    /**
     * Shows the stopped-timer state for the countdown action. Value 1 gives the on icon in the
     * primary colour, 2 gives the off icon in the secondary text colour, and any other value keeps
     * the previous icon and text.
     */
    private void showCycleIdle() {
        cycleStateImage.setVisibility(View.VISIBLE);
        cycleStateText.setVisibility(View.VISIBLE);
        timerIdleImage.setVisibility(View.INVISIBLE);
        countdownPanel.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        if (downOnOff == 1) {
            cycleStateImage.setImageResource(R.drawable.ic_cycle_on);
            cycleStateText.setText(getString(R.string.state_on));
            cycleStateText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryColor)));
        } else if (downOnOff == 2) {
            cycleStateImage.setImageResource(R.drawable.ic_cycle_off);
            cycleStateText.setText(getString(R.string.state_off));
            cycleStateText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.secondaryTextColor)));
        }
    }

    private void applyTimerBean(MSMTS960ControlBean bean) {
        if (bean == null) return;
        // A current-temp value of 2 marks a sensor fault and replaces the reading with the error
        // text.
        if (bean.getCurrentTemp() != null && bean.getCurrentTemp() == 2) {
            timerSensorTempText.setText(getString(R.string.sensor_error));
            timerSensorTempText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.buttonWarningBackgroundColorEnable)));
        } else {
            if (bean.getTargetTemp() != null) {
                timerSensorTempText.setText(MSMTSUtils.formatTemp(bean.getTargetTemp(),
                        getTempUnit()));
            } else {
                timerSensorTempText.setText("");
            }
            // Once either alarm side is enabled, each threshold that is present is compared, so a
            // reading at or above high, or at or below low, shows in the warning colour.
            AlarmConfig alarmConfig = bean.getAlarmConfig();
            // 检查报警条件
            if (alarmConfig != null && ((alarmConfig.getLowEnable() != null && alarmConfig.getLowEnable() == 1)
                    || (alarmConfig.getHighEnable() != null && alarmConfig.getHighEnable() == 1))) {
                if (bean.getTargetTemp() != null && ((alarmConfig.getHighTemp() != null && bean.getTargetTemp() >= alarmConfig.getHighTemp())
                        || (alarmConfig.getLowTemp() != null && bean.getTargetTemp() <= alarmConfig.getLowTemp()))) {
                    timerSensorTempText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.buttonWarningBackgroundColorEnable)));
                } else {
                    timerSensorTempText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryTextColor)));
                }
            } else {
                timerSensorTempText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryTextColor)));
            }
        }

        if (bean.getWeather() != null) {
            showTimerOutdoorTemp(bean.getWeather());
        }
        // A missing mode defaults to 3, so a bean without it still lets a running timer show.
        int mode = bean.getMinValue() != null ? bean.getMinValue() : 3;
        ThermostatTimer thermostatTimer = bean.getThermostatTimer();
        // Each reported timer part overwrites both the staged and committed values; absent parts
        // keep the previous values.
        if (thermostatTimer != null) {
            if (thermostatTimer.getDown() != null) {
                ThermostatTimer.ThermostatDown thermostatDown = thermostatTimer.getDown();
                selectedDownDuration = downDuration = thermostatDown.getDuration();
                if (thermostatDown.getOnoff() != null) {
                    selectedDownOnOff = downOnOff = thermostatDown.getOnoff();
                }
            }

            if (thermostatTimer.getCycle() != null) {
                ThermostatTimer.ThermostatCycle thermostatCycle = thermostatTimer.getCycle();
                selectedCycleOn = cycleOnDuration = thermostatCycle.getOnDuration();
                selectedCycleOff = cycleOffDuration = thermostatCycle.getOffDuration();
            }
            if (thermostatTimer.getType() != null) {
                selectedTimerType = timerType = thermostatTimer.getType();
            }
        }

        // The display follows the committed timerType, not the staged selection.
        if (timerType == 1) {
            downDurationLayout.setVisibility(View.VISIBLE);
            downOnOffLayout.setVisibility(View.VISIBLE);
            cycleOnLayout.setVisibility(View.GONE);
            cycleOffLayout.setVisibility(View.GONE);
            timerTypeText.setText(getResources().getString(R.string.timer_countdown));

            downDurationText.setText(MSMTSUtils.formatMinutes(downDuration));
            downOnOffText.setText((downOnOff == 1) ? getString(R.string.state_on) : getString(R.string.state_off));
            // end is in seconds and scaled to milliseconds, so end 600 becomes 600,000 ms. A
            // countdown shows only in mode 3 while that time lies ahead of the clock; otherwise
            // the stopped state is shown.
            if (mode == 3 && thermostatTimer != null && thermostatTimer.getDown() != null) {
                ThermostatTimer.ThermostatDown thermostatDown = thermostatTimer.getDown();
                if (thermostatDown.getEnd() * 1000L > System.currentTimeMillis()) {
                    showDownTimerRunning();
                    startDownCountdown(thermostatDown.getEnd() * 1000L);
                    // The ring and the text countdown are driven from the same end time.
                    progressBar.setType(1);
                    progressBar.startCountdown(thermostatDown.getDuration(), thermostatDown.getEnd() * 1000L);
                } else {
                    showCycleIdle();
                }
            } else {
                hideCountdownViews();
            }
            // The hidden cycle rows are refreshed too, so switching type in the picker shows
            // current values.
            cycleOnText.setText(MSMTSUtils.formatMinutes(cycleOnDuration));
            cycleOffText.setText(MSMTSUtils.formatMinutes(cycleOffDuration));
        } else if (timerType == 2) {
            downDurationLayout.setVisibility(View.GONE);
            downOnOffLayout.setVisibility(View.GONE);
            cycleOnLayout.setVisibility(View.VISIBLE);
            cycleOffLayout.setVisibility(View.VISIBLE);
            timerTypeText.setText(getResources().getString(R.string.timer_cycle));
            cycleOnText.setText(MSMTSUtils.formatMinutes(cycleOnDuration));
            cycleOffText.setText(MSMTSUtils.formatMinutes(cycleOffDuration));
            // The cycle display needs mode 3 and a reported state. The state names the running
            // phase: 1 shows the on text and 2 the off text.
            if (mode == 3 && thermostatTimer != null && thermostatTimer.getCycle() != null && thermostatTimer.getCycle().getState() != null) {
                ThermostatTimer.ThermostatCycle thermostatCycle = thermostatTimer.getCycle();
                showCycleRunning(thermostatCycle.getState());
                // startCycleTimer counts down the rest of the current phase, then alternates full
                // phases locally.
                startCycleTimer(thermostatCycle.getOnDuration(), thermostatCycle.getOffDuration(), thermostatCycle.getState(), thermostatCycle.getEnd() * 1000L);
                progressBar.setType(2);
                progressBar.startTwoPhaseCountdown(thermostatCycle.getOnDuration(), thermostatCycle.getOffDuration(), thermostatCycle.getState(), thermostatCycle.getEnd() * 1000L);
            } else {
                hideCountdownViews();
            }
            downDurationText.setText(MSMTSUtils.formatMinutes(downDuration));
            downOnOffText.setText((downOnOff == 1) ? getString(R.string.state_on) : getString(R.string.state_off));
        } else {
            // Any type other than 1 or 2 shows only the idle timer image.
            hideCountdownViews();
        }
    }

    /**
     * Shows the ring and countdown text in place of the stopped-state views; the heading names the
     * action the countdown will perform.
     */
    private void showDownTimerRunning() {
        progressBar.setVisibility(View.VISIBLE);
        countdownPanel.setVisibility(View.VISIBLE);
        cycleStateImage.setVisibility(View.INVISIBLE);
        cycleStateText.setVisibility(View.INVISIBLE);
        timerIdleImage.setVisibility(View.INVISIBLE);
        if (downOnOff == 1) {
            countdownStateText.setText(getString(R.string.countdown_to_on));
        } else if (downOnOff == 2) {
            countdownStateText.setText(getString(R.string.countdown_to_off));
        }
    }

    /**
     * 应用控制数据到UI
     */
    private void applyControlBean(MSMTS960ControlBean bean) {
        if (bean == null) {
            return;
        }
        // Reached from onStatusChanged only when the step value is 1, so this unboxing sees a
        // non-null value.
        int powerOn = bean.getStepValue() == 1 ? 1 : 0; // 1表示开启，其他表示关闭

        // 处理温度范围设置
        ControlRange control = bean.getControlRange();
        TempUnit tempUnit = bean.getTempUnit();
        if (control != null) {
            if (control.getCtlMin() != null) {
                minTemp = MSMTSUtils.normalizeTempForUnit(control.getCtlMin() / 100f, tempUnit);
            } else {
                // 使用默认值
                minTemp = MSMTSUtils.normalizeTempForUnit(-30f, tempUnit);
            }

            if (control.getCtlMax() != null) {
                maxTemp = MSMTSUtils.normalizeTempForUnit(control.getCtlMax() / 100f, tempUnit);
            } else {
                // 使用默认值
                maxTemp = MSMTSUtils.normalizeTempForUnit(110f, tempUnit);
            }
        } else {
            minTemp = MSMTSUtils.normalizeTempForUnit(-30f, tempUnit);
            maxTemp = MSMTSUtils.normalizeTempForUnit(110f, tempUnit);
        }
        // Both bounds are rounded to halves so half-degree steps from a rounded target land
        // exactly on them.
        minTemp = MSMTSUtils.roundToNearestHalfSymmetric(minTemp);
        maxTemp = MSMTSUtils.roundToNearestHalfSymmetric(maxTemp);
        // Work mode comes from the offset. The default 3 matches neither heat nor cooling and
        // leaves the text empty.
        int workMode = 3;
        if (bean.getOffset() != null) {
            workMode = bean.getOffset();
        }
        int mode = 1;
        if (bean.getMinValue() != null) {
            mode = bean.getMinValue();
        }
        if (powerOn != 0) {
            // 更新工作模式文本
            if (workMode == 1) {
                workModeText.setText(getString(R.string.thermostat_mode_heat));
                workModeText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.buttonWarningBackgroundColorEnable)));
            } else if (workMode == 2) {
                workModeText.setText(getString(R.string.thermostat_cooling));
                workModeText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryTextColor)));
            } else {
                workModeText.setText("");
            }
            // Scene and automation screens replace the work mode text with the format string
            // filled with an empty argument.
            if (controlType == MSBaseControlViewModel.TYPE_SCENE || controlType == MSBaseControlViewModel.TYPE_AUTOMATION) {
                workModeText.setText(getString(R.string.scene_work_mode_format, ""));
            }
        } else {
            workModeText.setText("");
        }
        if (powerOn != 0) {
            // Mode 2 starts the quarter-hour clock in the zone whose id is the bean's title, or in
            // the default zone when the title is null. TimeZone.getTimeZone returns GMT for an
            // unrecognised id. Other modes clear the time text.
            if (mode == 2) {
                scheduleClockRefresh(bean.getTitle() == null ? TimeZone.getDefault() : TimeZone.getTimeZone(bean.getTitle()));
            } else {
                timeText.setText("");
            }

            // 更新预设温度文本和运行模式显示
            if (mode == 1) {
                updatePresetState(bean.isEnabled(), bean.getRemark());
                showRunModeNormal();
            } else if (mode == 2) {
                showRunModeSchedule();
                updateTempText(bean.getRemark());
            } else {
                updateTempText(bean.getRemark());
                showRunModeNormal();
            }
        } else {
            timeText.setText("");
        }

        // 更新目标温度显示
        if (bean.getHysteresis() != null) {
            targetTemp = MSMTSUtils.roundToNearestHalfUp(MSMTSUtils.normalizeTempForUnit(bean.getHysteresis() / 100f, tempUnit));
            showTargetTemp(targetTemp, tempUnit);
        } else {
            showTargetTemp(targetTemp, tempUnit);
        }

        if (bean.getCurrentTemp() != null && bean.getCurrentTemp() == 2) {
            sensorTempText.setText(getString(R.string.sensor_error));
            sensorTempText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.buttonWarningBackgroundColorEnable)));
        } else {
            if (bean.getTargetTemp() != null) {
                sensorTempText.setText(MSMTSUtils.formatTemp(bean.getTargetTemp(), tempUnit));
            } else {
                sensorTempText.setText("");
            }
            AlarmConfig alarmConfig = bean.getAlarmConfig();
            // 检查报警条件
            if (alarmConfig != null && bean.getTargetTemp() != null &&
                    ((alarmConfig.getLowEnable() != null && alarmConfig.getLowEnable() == 1 && alarmConfig.getLowTemp() != null && bean.getTargetTemp() <= alarmConfig.getLowTemp()) ||
                            (alarmConfig.getHighEnable() != null && alarmConfig.getHighEnable() == 1 && alarmConfig.getHighTemp() != null && bean.getTargetTemp() >= alarmConfig.getHighTemp()))) {
                sensorTempText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.buttonWarningBackgroundColorEnable)));
            } else {
                sensorTempText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryTextColor)));
            }
        }

        // Outdoor temperature is updated only when the bean carries weather; otherwise the last
        // text stays.
        if (bean.getWeather() != null) {
            showOutdoorTemp(bean.getWeather());
        }
    }

    /**
     * Type 1 labels the running on phase and 2 the off phase; other values keep the previous
     * heading.
     */
    private void showCycleRunning(int type) {
        progressBar.setVisibility(View.VISIBLE);
        countdownPanel.setVisibility(View.VISIBLE);
        cycleStateImage.setVisibility(View.INVISIBLE);
        cycleStateText.setVisibility(View.INVISIBLE);
        timerIdleImage.setVisibility(View.INVISIBLE);
        if (type == 1) {
            countdownStateText.setText(getString(R.string.cycle_running_on));
        } else if (type == 2) {
            countdownStateText.setText(getString(R.string.cycle_running_off));
        }
    }

    private void showRunModeSchedule() {
        runModeIcon.setImageResource(R.drawable.ic_run_mode_cycle);
        runModeText.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryColor)));
        // In scene and automation screens the schedule mode shows the label in place of the
        // numeric target.
        if (controlType != MSBaseControlViewModel.TYPE_SCENE && controlType != MSBaseControlViewModel.TYPE_AUTOMATION) {
            targetTempLabel.setVisibility(View.INVISIBLE);
            targetTempText.setVisibility(View.VISIBLE);
        } else {
            targetTempLabel.setVisibility(View.VISIBLE);
            targetTempText.setVisibility(View.INVISIBLE);
        }
    }

    private void startDownCountdown(long end) {
        // end is an absolute wall-clock time in ms. The remaining span is measured once here and
        // the timer ticks each second from it; an elapsed end shows the stopped state at once.
        long duration = end - System.currentTimeMillis();
        if (duration > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(duration, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    showCycleIdle();
                }
            }.start();
        } else {
            // 定时器已过期，重置状态
            showCycleIdle();

        }
    }

    private void showLocalTime(long progress, TimeZone timeZone) {
        boolean systemIs24h = DateFormat.is24HourFormat(MSMTS960ControlActivity.this);
        // The pattern follows the system 24-hour setting: progress 1330 prints 22:10, or 10:10 PM
        // in a 12-hour English format.
        String pattern = systemIs24h ? "HH:mm" : "hh:mm a";
        Calendar calendar;
        if (timeZone == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = Calendar.getInstance(timeZone);
        }
        // The calendar keeps today's date in the device time zone and only the hour and minute are
        // replaced from minutes since midnight. Example: 545 gives 09:05. The formatter uses the
        // same zone as the calendar.
        calendar.set(Calendar.HOUR_OF_DAY, (int) (progress / 60));
        calendar.set(Calendar.MINUTE, (int) (progress % 60));
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        if (timeZone != null) sdf.setTimeZone(timeZone);
        String time = sdf.format(calendar.getTime());
        // The formatted time is inserted into the updated_at_format string.
        timeText.setText(String.format(Locale.getDefault(), getString(R.string.updated_at_format), time));
    }

    /**
     * state is the phase that has just ended. After 1 the off duration is counted, then the method
     * calls itself with 2 and counts the on duration, alternating until the timer is cancelled.
     * Durations are minutes, so offDuration 5 gives 300,000 ms.
     */
    private void startCycleCountdown(int onDuration, int offDuration, int state) {
        if (state == 1) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(offDuration * 60 * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    startCycleCountdown(onDuration, offDuration, 2);
                }
            }.start();
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(onDuration * 60 * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    startCycleCountdown(onDuration, offDuration, 1);
                }
            }.start();
        }
    }

    private void showStopDialog() {
        // Confirming leaves timer mode through onConfirmClick; cancelling only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.stop_timer_title))
                .setMessage(getString(R.string.stop_timer_message))
                .setNegativeButton(getString(R.string.cancel), MSMTS960ControlActivity::onNegativeClick)
                .setPositiveButton(R.string.confirm_button, this::onConfirmClick)
                .show();
        dialog.show();
    }

    /**
     * Repeated calls within 800 ms replace the pending task, so holding a button sends one value,
     * 800 ms after the last step. The task runs on the Timer's own thread and reads targetTemp
     * when it fires.
     */
    private void scheduleTempSave() {
        if (null == saveTimer) {
            saveTimer = new Timer();
        }
        if (saveTask != null) saveTask.cancel();
        saveTask = new TimerTask() {
            @Override
            public void run() {
                getViewModel().setTargetTemp(getTargetTempValue());
            }
        };
        saveTimer.schedule(saveTask, 800L);
    }

    /**
     * Splits the remaining milliseconds into zero-padded HH:MM:SS: 3,725,000 ms is 1 h, 2 min and
     * 5 s, shown as 01:02:05. Hours above 99 print more digits, and zero or less clears the text.
     */
    private void showCountdown(long remainingTime) {
        if (remainingTime > 0) {
            // 转换为时、分、秒
            long millis = remainingTime;
            int hours = (int) (millis / (60 * 60 * 1000));
            millis = millis % (60 * 60 * 1000);
            int minutes = (int) (millis / (60 * 1000));
            millis = millis % (60 * 1000);
            int seconds = (int) (millis / 1000);

            StringBuilder sb = new StringBuilder();
            if (hours < 10) sb.append(0);
            sb.append(hours).append(":");
            if (minutes < 10) sb.append(0);
            sb.append(minutes).append(":");
            if (seconds < 10) sb.append(0);
            sb.append(seconds);
            countdownText.setText(sb);
        } else {
            countdownText.setText("");
        }
    }

    /**
     * 按循环的当前阶段剩余时间倒计时，结束后进入循环倒计时
     */
    private void startCycleTimer(int onDuration, int offDuration, int state, long end) {
        // The running phase is passed on as state, so startCycleCountdown counts the opposite
        // phase next: state 1 with 3 min left is followed by the full off duration. An end already
        // passed hides the countdown views.
        long duration = end - System.currentTimeMillis();
        if (duration > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(duration, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    startCycleCountdown(onDuration, offDuration, state);
                }
            }.start();
        } else {
            hideCountdownViews();
        }
    }

    private void showPresetDialog() {
        // Needs a bean with a non-empty preset list; otherwise no dialog appears.
        if (!hasControlBean() || getViewModel().getControlBeanLiveData().getValue().getTempPreset() == null ||
                getViewModel().getControlBeanLiveData().getValue().getTempPreset().getPresets() == null || getViewModel().getControlBeanLiveData().getValue().getTempPreset().getPresets().isEmpty()) {
            return;
        }
        List<TempPreset.Preset> presets =
                getViewModel().getControlBeanLiveData().getValue().getTempPreset().getPresets();
        ArrayList<SelectorDialogFragment.PublicSelectItem> arrayList = new ArrayList<>();
        for (TempPreset.Preset preset : presets) {
            SelectorDialogFragment.PublicSelectItem presetItem = new SelectorDialogFragment.PublicSelectItem();
            presetItem.src = getViewModel().getPresetBadgeRes(preset.tid);
            String name = preset.name;
            // The three known tids get localised names; any other tid uses the preset's own name.
            if (TextUtils.equals("comfort", preset.tid)) {
                name = getString(R.string.preset_comfort);
            } else if (TextUtils.equals("sleep", preset.tid)) {
                name = getString(R.string.preset_sleep);
            } else if (TextUtils.equals("economy", preset.tid)) {
                name = getString(R.string.preset_economy);
            }
            // Each title is the name followed by the preset temperature, formatted with a space in
            // the bean's unit.
            presetItem.title = name.concat(MSMTSUtils.formatTempWithSpace(preset.temperature, getViewModel().getControlBeanLiveData().getValue().getTempUnit()));
            // The entry whose tid equals the bean's remark is marked; an empty remark marks none.
            presetItem.select =
                    !TextUtils.isEmpty(getViewModel().getControlBeanLiveData().getValue().getRemark()) && TextUtils.equals(getViewModel().getControlBeanLiveData().getValue().getRemark(), preset.tid);
            arrayList.add(presetItem);
        }
        SelectorDialogFragment selectorDialogFragment =
                SelectorDialogFragment.newInstance(getResources().getString(R.string.temperature_preset),
                        "", arrayList);
        // The presets list is captured so the chosen position maps back to the same list.
        selectorDialogFragment.setOnSelectedListener((selectItem, position) -> onPresetSelected(presets, selectItem, position));
        selectorDialogFragment.show(getSupportFragmentManager(),
                "SelectorDialogFragment");
    }

    /**
     * Produces the integer sent to the device: Celsius hundredths, truncated toward zero. In
     * Celsius, 21.5 gives 2150. In Fahrenheit the value is first converted with
     * fahrenheitToCelsiusRounded, and a missing unit counts as Celsius.
     */
    private int getTargetTempValue() {
        TempUnit tempUnit = hasControlBean() ? getViewModel().getControlBeanLiveData().getValue().getTempUnit() : null;
        float strategyTemp = targetTemp;
        if (null != tempUnit && !tempUnit.isCelsius()) {
            strategyTemp = MSMTSUtils.fahrenheitToCelsiusRounded(targetTemp);
        }
        return (int) (strategyTemp * 100f);
    }

    /**
     * Opens on the staged off duration; the pick only updates the staged value and its text, and
     * nothing is sent until Start.
     */
    private void showCycleOffPicker() {
        TimeMinAndHourDialogFragment timeMinAndHourDialogFragment =
                TimeMinAndHourDialogFragment.newInstance(selectedCycleOff,
                        getResources().getString(R.string.cycle_off_duration), 100);
        timeMinAndHourDialogFragment.setOnDurationListener(this::onCycleOffPicked);
        timeMinAndHourDialogFragment.show(getSupportFragmentManager(), "TimeMinAndHourDialogFragment");
    }

    /**
     * 每15分钟整点刷新一次计划时间显示
     */
    private synchronized void scheduleClockRefresh(TimeZone timeZone) {
        // Only device screens run the clock; scene and automation screens clear the work mode and
        // time texts instead.
        if (controlType != MSBaseControlViewModel.TYPE_SCENE && controlType != MSBaseControlViewModel.TYPE_AUTOMATION) {
            if (clockSubscription != null && !clockSubscription.isUnsubscribed()) {
                clockSubscription.unsubscribe();
            }
            Calendar calendar;
            if (timeZone == null) {
                calendar = Calendar.getInstance();
            } else {
                calendar = Calendar.getInstance(timeZone);
            }
            long minute = calendar.get(Calendar.MINUTE);
            long second = calendar.get(Calendar.SECOND);
            // Delay to the next quarter hour in the zone: at 10:07:20 minutesToNext is 8, so the
            // first tick comes after 480 - 20 = 460 s, at 10:15:00, then every 900 s. At 10:00:30
            // it is 15, giving 870 s.
            long minutesToNext = 15L - minute % 15L;
            // The display is refreshed once now so it is right before the first tick.
            refreshScheduleTime(timeZone);
            clockSubscription = Observable.interval(minutesToNext * 60L - second, 900L, TimeUnit.SECONDS)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .compose(bindToLifecycle())
                    .subscribe(tick -> onClockTick(timeZone, tick));
            return;
        }
        workModeText.setText("");
        timeText.setText("");
    }

    private void showCycleOnPicker() {
        TimeMinAndHourDialogFragment timeMinAndHourDialogFragment =
                TimeMinAndHourDialogFragment.newInstance(selectedCycleOn,
                        getResources().getString(R.string.cycle_on_duration), 100);
        timeMinAndHourDialogFragment.setOnDurationListener(this::onCycleOnPicked);
        timeMinAndHourDialogFragment.show(getSupportFragmentManager(), "TimeMinAndHourDialogFragment");
    }

    /**
     * 显示目标温度
     */
    private void showTargetTemp(float temp, TempUnit tempUnit) {
        // A non-Celsius unit shows the Fahrenheit symbol; a null unit shows Celsius.
        String unit = (tempUnit != null && !tempUnit.isCelsius()) ? getResources().getString(R.string.unit_fahrenheit) : getResources().getString(R.string.unit_celsius);
        int textSize = (int) targetTempText.getTextSize();
        // 使用SpannableString设置单位大小
        String fooText = String.valueOf(temp).concat(unit);
        SpannableString spannableString = new SpannableString(fooText);

        // 设置温度数字部分的大小
        spannableString.setSpan(new AbsoluteSizeSpan(textSize), 0, fooText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置单位部分的大小
        AbsoluteSizeSpan unitSizeSpan = new AbsoluteSizeSpan((int) (textSize / 2f));
        int foo = fooText.indexOf(unit);
        if (foo != -1) {
            spannableString.setSpan(unitSizeSpan, foo, foo + unit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        targetTempText.setText(spannableString);
    }

    /**
     * 显示空状态界面（设备关闭）
     */
    private void showEmptyState() {
        idlePanel.setVisibility(View.VISIBLE);
        activePanel.setVisibility(View.GONE);
        editPanel.setVisibility(View.GONE);
        updateStatusIcon(false);
        updateModeAState(false);
        updateModeBState(false);
    }

    private void refreshTarget() {
        showTargetTemp(targetTemp, getTempUnit());
        // Scene and automation screens write at once; device screens debounce through
        // scheduleTempSave.
        if (controlType == MSBaseControlViewModel.TYPE_SCENE || controlType == MSBaseControlViewModel.TYPE_AUTOMATION) {
            getViewModel().setTargetTemp(getTargetTempValue());
        } else {
            scheduleTempSave();
        }
    }

    /**
     * The on entry comes first and off second; onDownOnOffPicked relies on that order when mapping
     * the index.
     */
    private void showDownOnOffDialog() {
        ArrayList<SelectorDialogFragment.PublicSelectItem> arrayList = new ArrayList<>();
        SelectorDialogFragment.PublicSelectItem publicSelectItem = new SelectorDialogFragment.PublicSelectItem();
        publicSelectItem.title = getResources().getString(R.string.state_on);
        publicSelectItem.select = selectedDownOnOff == 1;
        arrayList.add(publicSelectItem);

        SelectorDialogFragment.PublicSelectItem publicSelectItem1 = new SelectorDialogFragment.PublicSelectItem();
        publicSelectItem1.title = getResources().getString(R.string.state_off);
        publicSelectItem1.select = selectedDownOnOff == 2;
        arrayList.add(publicSelectItem1);
        SelectorDialogFragment selectorDialogFragment =
                SelectorDialogFragment.newInstance(getResources().getString(R.string.countdown_action),
                        "", arrayList);

        selectorDialogFragment.setOnSelectedListener(this::onDownOnOffPicked);
        selectorDialogFragment.show(getSupportFragmentManager(), "SelectorDialogFragment");
    }

    private void showTimerOutdoorTemp(Weather weather) {
        if (weather != null && weather.getMain() != null) {
            // The weather temperature is taken as Kelvin: subtracting 273.15 gives Celsius, then
            // it is multiplied by 100, so 293.15 gives 2000 before formatting in the bean's unit.
            float temp = (weather.getMain().getTemp() - 273.15f) * 100f;
            timerOutdoorTempText.setText(MSMTSUtils.formatTemp(temp, getTempUnit()));
        }
    }

    private void showTempDialog() {
        TemperatureDialogFragment temperatureDialogFragment = TemperatureDialogFragment.newInstance(targetTemp, getString(R.string.target_temperature));
        // Celsius unless the bean reports a non-Celsius unit.
        temperatureDialogFragment.setCelsius(!(hasControlBean() && getViewModel().getControlBeanLiveData().getValue().getTempUnit() != null && !getViewModel().getControlBeanLiveData().getValue().getTempUnit().isCelsius()));
        // The range is passed max first, then min, with the bounds already rounded to halves.
        temperatureDialogFragment.setRange(maxTemp, minTemp);
        temperatureDialogFragment.setRange(maxTemp, minTemp);
        temperatureDialogFragment.setOnTemperatureListener(this::onTempPicked);
        temperatureDialogFragment.show(getSupportFragmentManager(),
                "TemperatureDialogFragment");
    }

    private void showOutdoorTemp(Weather weather) {
        if (weather != null && weather.getMain() != null) {
            float temp = (weather.getMain().getTemp() - 273.15f) * 100f;
            outdoorTempText.setText(MSMTSUtils.formatTemp(temp, getTempUnit()));
        }
    }

    /**
     * Same picker as the cycle durations but with an empty title; the pick is only staged.
     */
    private void showDownDurationPicker() {
        TimeMinAndHourDialogFragment timeMinAndHourDialogFragment =
                TimeMinAndHourDialogFragment.newInstance(selectedDownDuration,
                        "", 100);
        timeMinAndHourDialogFragment.setOnDurationListener(this::onDownDurationPicked);
        timeMinAndHourDialogFragment.show(getSupportFragmentManager(),
                "TimeMinAndHourDialogFragment");
    }

    /**
     * Stops once targetTemp reaches maxTemp: at 21.5 with max 22 it becomes 22.0, and the next
     * call returns.
     */
    private void increaseTarget() {
        if (targetTemp >= maxTemp) {
            return;
        }
        targetTemp = targetTemp + 0.5F;
        refreshTarget();
    }

    private void showEditPanel() {
        editPanel.setVisibility(View.VISIBLE);
        activePanel.setVisibility(View.GONE);
        idlePanel.setVisibility(View.GONE);
    }

    /**
     * Mirror of increaseTarget, bounded by minTemp.
     */
    private void decreaseTarget() {
        if (targetTemp <= minTemp) {
            return;
        }
        targetTemp = targetTemp - 0.5F;
        refreshTarget();
    }

    /**
     * Countdown comes first and cycle second; onTimerTypePicked maps index 0 to type 1.
     */
    private void showTimerTypeDialog() {
        ArrayList<SelectorDialogFragment.PublicSelectItem> arrayList = new ArrayList<>();
        SelectorDialogFragment.PublicSelectItem presetItem = new SelectorDialogFragment.PublicSelectItem();
        presetItem.title = getResources().getString(R.string.timer_countdown);
        presetItem.select = selectedTimerType == 1;
        arrayList.add(presetItem);

        SelectorDialogFragment.PublicSelectItem presetItem1 = new SelectorDialogFragment.PublicSelectItem();
        presetItem1.title = getResources().getString(R.string.timer_cycle);
        presetItem1.select = selectedTimerType == 2;
        arrayList.add(presetItem1);
        SelectorDialogFragment selectorDialogFragment =
                SelectorDialogFragment.newInstance(getResources().getString(R.string.timer_type),
                        "", arrayList);
        selectorDialogFragment.setOnSelectedListener(this::onTimerTypePicked);
        selectorDialogFragment.show(getSupportFragmentManager(),
                "SelectorDialogFragment");
    }

    /**
     * Leaves only the idle timer image visible in the circle.
     */
    private void hideCountdownViews() {
        cycleStateImage.setVisibility(View.INVISIBLE);
        cycleStateText.setVisibility(View.INVISIBLE);
        countdownPanel.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        timerIdleImage.setVisibility(View.VISIBLE);
    }

    private void showActivePanel() {
        activePanel.setVisibility(View.VISIBLE);
        idlePanel.setVisibility(View.GONE);
        editPanel.setVisibility(View.GONE);
    }

    private TempUnit getTempUnit() {
        return hasControlBean() ? getViewModel().getControlBeanLiveData().getValue().getTempUnit() : null;
    }

    /**
     * shutdownNow cancels the scheduled repeat. Nulling lets the next press build a new executor,
     * since a shut-down executor accepts no new tasks.
     */
    private void stopRepeat() {
        if (repeatExecutor != null) {
            repeatExecutor.shutdownNow();
            repeatExecutor = null;
        }
    }

    /**
     * Shared by both mode cards for their label colour.
     */
    private int getModeAColor(boolean isSelected) {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), isSelected ? R.attr.primaryColor : R.attr.primaryTextColor));
    }

    /**
     * Runs sendMessage at once and then 100 ms after each run completes; the view id becomes the
     * message code.
     */
    private void startRepeat(int triggerIsLeftOrRight) {
        if (null == repeatExecutor) {
            repeatExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        // 初始延迟0毫秒，之后每隔100毫秒执行一次
        repeatExecutor.scheduleWithFixedDelay(() -> {
            sendMessage(triggerIsLeftOrRight);
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    private void observeBean() {
        // Observed with the activity as lifecycle owner, so updates arrive only while it is
        // active. Device screens also request a full refresh once.
        getViewModel().getControlBeanLiveData().observe(this, bean -> {
            onStatusChanged(bean);
        });
        //设备进入页面后先请求一次查找最新数据
        if (controlType == MSBaseControlViewModel.TYPE_DEVICE) {
            getViewModel().refreshAllDetails();
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast"})
    @Override
    protected void initViews() {
        // Each ViewStub is inflated once here; looking up the same id on the inflated view
        // requires the inflated root to carry that id. Views inside these layouts exist only after
        // inflation.
        activePanel = (ConstraintLayout) ((ViewStub) (findViewById(R.id.active_panel))).inflate().findViewById(R.id.active_panel);
        idlePanel = (ConstraintLayout) ((ViewStub) (findViewById(R.id.idle_panel))).inflate().findViewById(R.id.idle_panel);
        editPanel = (ScrollView) (((ViewStub) (findViewById(R.id.edit_panel))).inflate().findViewById(R.id.edit_panel));
        LinearLayout linearLayout1 = findViewById(R.id.linear_layout1);
        LinearLayout linearLayout2 = findViewById(R.id.linear_layout2);
        LinearLayout linearLayout3 = findViewById(R.id.linear_layout3);
        autoModeImage = findViewById(R.id.auto_mode_image);
        shutdownModeImage = findViewById(R.id.shutdown_mode_image);
        powerImage = findViewById(R.id.power_image);
        autoText = findViewById(R.id.auto_text);
        shutdownText = findViewById(R.id.shutdown_text);
        powerText = findViewById(R.id.power_text);

        // All three mode cards share onLayoutClick, which branches on the view id.
        linearLayout1.setOnClickListener((v) -> {
            onLayoutClick(v);
        });
        linearLayout2.setOnClickListener((v) -> {
            onLayoutClick(v);
        });
        linearLayout3.setOnClickListener((v) -> {
            onLayoutClick(v);
        });
        headerView = findViewById(R.id.v_background);
        decreaseButton = findViewById(R.id.decrease_button);
        increaseButton = findViewById(R.id.increase_button);
        workModeText = findViewById(R.id.work_mode_text);
        targetTempText = findViewById(R.id.target_temp_text);
        targetTempLabel = findViewById(R.id.target_temp_label);
        timeText = findViewById(R.id.time_text);
        sensorTempText = findViewById(R.id.sensor_temp_text);
        outdoorTempText = findViewById(R.id.outdoor_temp_text);
        ViewGroup presetLayout = (ConstraintLayout) findViewById(R.id.preset_layout);
        ViewGroup modeLayout = (ConstraintLayout) findViewById(R.id.mode_layout);
        presetIcon = findViewById(R.id.preset_icon);
        runModeIcon = findViewById(R.id.run_mode_icon);
        presetNameText = findViewById(R.id.preset_name_text);
        runModeText = findViewById(R.id.run_mode_text);
        presetLayout.setOnClickListener((v) -> {
            onPresetClick(v);
        });
        modeLayout.setOnClickListener((v) -> {
            onModeClick(v);
        });
        increaseButton.setOnClickListener((v) -> {
            onTempUpClick(v);
        });
        increaseButton.setOnTouchListener((v, e) -> {
            return onTempUpTouch(v, e);
        });
        decreaseButton.setOnClickListener((v) -> {
            onTempDownClick(v);
        });
        decreaseButton.setOnTouchListener((v, e) -> {
            return onTempDownTouch(v, e);
        });
        targetTempText.setOnClickListener((v) -> {
            onTempSetClick(v);
        });
        targetTempLabel.setOnClickListener((v) -> {
            onTempSetLabelClick(v);
        });
        // Sizing is posted so it runs after layout, when the width is known.
        headerView.post(() -> {
            adjustHeaderHeight();
        });

        circleLayout = findViewById(R.id.circle_layout);
        timerIdleImage = findViewById(R.id.timer_idle_image);
        cycleStateImage = findViewById(R.id.cycle_state_image);
        cycleStateText = findViewById(R.id.cycle_state_text);
        countdownStateText = findViewById(R.id.tv_title);
        countdownText = findViewById(R.id.countdown_text);
        timerSensorTempText = findViewById(R.id.timer_sensor_temp_text);
        timerOutdoorTempText = findViewById(R.id.timer_outdoor_temp_text);
        timerTypeText = findViewById(R.id.timer_type_text);
        downDurationText = findViewById(R.id.down_duration_text);
        downOnOffText = findViewById(R.id.down_on_off_text);
        cycleOnText = findViewById(R.id.cycle_on_text);
        cycleOffText = findViewById(R.id.cycle_off_text);
        Button startButton = findViewById(R.id.start_button);
        downDurationLayout = findViewById(R.id.down_duration_layout);
        downOnOffLayout = findViewById(R.id.down_on_off_layout);
        countdownPanel = findViewById(R.id.countdown_panel);
        cycleOnLayout = findViewById(R.id.cycle_on_layout);
        cycleOffLayout = findViewById(R.id.cycle_off_layout);
        progressBar = findViewById(R.id.progress_bar_control);

        findViewById(R.id.iv_help).setOnClickListener((v) -> {
            onHelpClick(v);
        });
        findViewById(R.id.cl_timer_type).setOnClickListener((v) -> {
            onTimerTypeClick(v);
        });

        downDurationLayout.setOnClickListener((v) -> {
            onDownDurationClick(v);
        });
        downOnOffLayout.setOnClickListener((v) -> {
            onDownOnOffClick(v);
        });
        cycleOnLayout.setOnClickListener((v) -> {
            onCycleOnClick(v);
        });
        cycleOffLayout.setOnClickListener((v) -> {
            onCycleOffClick(v);
        });
        circleLayout.post(() -> {
            adjustCircleLayout();
        });

        startButton.setOnClickListener((v) -> {
            onStartClick(v);
        });

        // 场景/自动化模式下隐藏模式卡片，按设备能力显示预设和模式入口
        if (controlType == MSBaseControlViewModel.TYPE_SCENE || controlType == MSBaseControlViewModel.TYPE_AUTOMATION) {
            // INVISIBLE rather than GONE keeps the hidden cards' space in the layout.
            linearLayout1.setVisibility(View.INVISIBLE);
            linearLayout3.setVisibility(View.INVISIBLE);
            if (DeviceUtils.supportsBhm110xFeatures(deviceKey)) {
                presetLayout.setVisibility(View.VISIBLE);
                modeLayout.setVisibility(View.VISIBLE);
            } else {
                presetLayout.setVisibility(View.INVISIBLE);
                modeLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        // The extras are read before super.initData and observeBean, so observeBean sees the real
        // control type; a missing extra means device control.
        controlType = getIntent().getIntExtra(MSBaseControlActivity.EXTRA_CONTROL_TYPE, MSBaseControlViewModel.TYPE_DEVICE);
        deviceKey = getIntent().getStringExtra(MSBaseControlActivity.EXTRA_DEVICE_UUID);
        super.initData(bundle);
        observeBean();
    }

    @Override
    protected void onDestroy() {
        // Cancels the local countdown and ring animation before the base teardown.
        stopCountdown();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mts960_control;
    }
}
