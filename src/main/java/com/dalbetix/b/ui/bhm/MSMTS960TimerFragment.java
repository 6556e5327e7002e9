/*
 * Shows and edits the timer settings of a single ValveMts960 device in two modes: a one-off
 * countdown (mode 1) and an alternating on/off cycle (mode 2). Device data comes from
 * MSMTS960TimerViewModel as LiveData, and bindDevice copies it into paired fields. Each pair has a
 * "Cache" copy that drives what is shown and a plain copy that the pickers edit and onStartClick
 * sends. A single CountDownTimer updates the header text each second, while CircleProgressbarN
 * draws the matching progress ring. The header switches between idle, countdown, cycle and
 * finished layouts by showing and hiding the same shared views.
 */
package com.dalbetix.b.ui.bhm;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.b.ui.dialog.SelectorDialogFragment;
import com.dalbetix.b.ui.dialog.TimeMinAndHourDialogFragment;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ThermostatTimer;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.weather.Weather;
import com.dalbetix.widget.CircleProgressbarN;
import com.mivira.framework.base.BaseFragment;
import com.mivira.framework.utils.ClickUtils;
import com.socks.library.KLog;

import java.util.ArrayList;

public class MSMTS960TimerFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the device uuid and bindViewModel reads it back.
     */
    private static final String KEY_UUID = "uuid";

    private ConstraintLayout headerLayout;
    private ImageView idleIcon; // 空闲状态水滴
    private ImageView stateIcon; // 开/关状态图标
    private TextView statusText;
    private TextView stateText;
    private TextView countdownText;
    private TextView currentTempText;
    private TextView weatherTempText;
    private TextView workModeText; // 当前工作模式
    private TextView durationText; // 定时开,时长
    private TextView downModeText; // 定时开默认模式
    private TextView cycleOnText; // 循环开 开启时长
    private TextView cycleOffText;
    private Button startButton;
    private ConstraintLayout downPanel; // 定时开 时长 setting
    private ConstraintLayout downDetailPanel; // 定时开 开关 setting
    private ConstraintLayout progressPanel; // 进度条区域
    private ConstraintLayout cyclePanel; // 循环开 开启 setting
    private ConstraintLayout cycleDetailPanel; // 循环开 关闭 setting
    private CircleProgressbarN progressView;

    /**
     * The only running text countdown; every method that starts a timer cancels the previous one
     * first, so at most one ticks at a time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Stays null when bindViewModel finds no usable device, and every use checks for that.
     */
    private MSMTS960TimerViewModel viewModel;
    private String deviceUuid;
    /**
     * Set by each bindDevice call and read later by showWeather, so the weather line is formatted
     * in the device's own unit.
     */
    private TempUnit tempUnit;
    // 全局属性
    private int workMode = 1; // 当前工作模式（定时开，循环开）
    /**
     * Each ...Cache field holds the value last reported by the device in bindDevice, and its plain
     * partner holds the user's pending edit. Only the cache values decide the header state, and
     * only the plain values are sent by onStartClick.
     */
    private int workModeCache = 1; // 设备当前工作模式（定时开，循环开）
    private int downMode = 1; // 设备定时开 开还是关
    private int downModeCache = 1; // 设备定时开 开还是关

    /**
     * Durations are in minutes, as runCycle's multiplication by 60 * 1000 and the formatMinutes
     * calls show; 15 is the default until the device reports a value.
     */
    private int downDuration = 15; // 设备定时开 持续时间
    private int downDurationCache = 15;
    private int cycleOnDuration = 15; // 设备循环开开启时间
    private int cycleOnDurationCache = 15;
    private int cycleOffDuration = 15; // 设备循环开关闭时间
    private int cycleOffDurationCache = 15;

    /**
     * The layout is inflated before initViews looks up views, and initViews runs before
     * bindViewModel because the observers it registers write into those views.
     */
    @Override
    protected void initArguments(Bundle savedInstanceState) {
        setLoadingEnabled(true);
        setTitleEnabled(false);
        inflateView(R.layout.mts960_fragment_timer);
        initViews();
        bindViewModel();
    }

    /**
     * 屏幕不可见时停止计时器
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only hiding is handled; becoming visible again does not restart a countdown, which
        // resumes only on a later bindDevice call.
        if (hidden) {
            KLog.a();
            cancelTimers();
        }
    }

    /**
     * Besides stopping the text timer and the ring animation, this switches the header to the idle
     * layout, so a caller that wants another state must set it afterwards.
     */
    private void cancelTimers() {
        // 取消计时器
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (progressView != null) {
            progressView.cancelAnimation();
        }
        showIdleState();
    }

    /**
     * 定时执行完毕后显示的状态
     */
    private void showOffState() {
        // Final state after a countdown ends: the ring area is hidden and the icon and status text
        // show the mode stored on the device.
        stateIcon.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        idleIcon.setVisibility(View.INVISIBLE);

        progressPanel.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);

        // Only values 1 and 2 change the icon and text; any other value leaves whatever was shown
        // before.
        if (downModeCache == 1) {
            stateIcon.setImageResource(R.drawable.ic_mts960_timer_on);
            statusText.setText(getString(R.string.on));
            statusText.setTextColor(getResources().getColor(R.color.green01, null));
        } else if (downModeCache == 2) {
            stateIcon.setImageResource(R.drawable.ic_mts960_timer_off);
            statusText.setText(getString(R.string.off));
            statusText.setTextColor(getResources().getColor(R.color.green02, null));
        }
    }



    /**
     * Shows the ring area and hides the idle and finished views; the label follows downModeCache
     * (1 for on, 2 for off) and is left unchanged for other values.
     */
    private void showCountdownState() {
        progressView.setVisibility(View.VISIBLE);
        progressPanel.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        idleIcon.setVisibility(View.INVISIBLE);
        if (downModeCache == 1) {
            stateText.setText(getString(R.string.mts960_timer_countdown_on));
        } else if (downModeCache == 2) {
            stateText.setText(getString(R.string.mts960_timer_countdown_off));
        }
    }

    /**
     * countdownEnd is an epoch time in milliseconds. For example, an end 90,000 ms ahead ticks
     * about 90 times, once per second, and then shows the finished state. An end already passed
     * shows the finished state at once.
     */
    private void startCountdownUntil(long countdownEnd) {

        long leftTime = countdownEnd - System.currentTimeMillis();
        if (leftTime > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(leftTime, 1000) {
                @Override
                public void onFinish() {
                    // The isAdded checks skip UI work once the fragment is detached, since
                    // getString and getResources need an attached context.
                    if (isAdded()) {
                        // 时间到，展示关闭状态
                        showOffState();
                    }
                }

                @Override
                public void onTick(long l) {
                    if (isAdded()) {
                        updateCountdownText(l);
                    }
                }
            }.start();
        } else {
            showOffState();
        }
    }

    /**
     * state 1 selects the "on" phase label and 2 the "off" label; other values keep the previous
     * label but still show the ring area.
     */
    private void showCycleStatus(int state) {
        progressView.setVisibility(View.VISIBLE);
        progressPanel.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        idleIcon.setVisibility(View.INVISIBLE);
        if (state == 1) {
            stateText.setText(getString(R.string.mts960_timer_cycle_state_on));

        } else if (state == 2) {
            stateText.setText(getString(R.string.mts960_timer_cycle_state_off));
        }
    }

    /**
     * Counts down only what remains of the phase the device is in now. When it ends, runCycle
     * takes over with the same state, so the cycle continues locally without new device data. If
     * the end has already passed, the header falls back to idle.
     */
    private void startCycleUntil(int onDuration, int offDuration, int state, long countdownEnd) {
        long lefTime = countdownEnd - System.currentTimeMillis();
        if (lefTime > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(lefTime, 1000) {
                @Override
                public void onFinish() {
                    if (isAdded()) {
                        // 到时间
                        runCycle(onDuration, offDuration, state);
                    }
                }

                @Override
                public void onTick(long l) {
                    // 更新时间
                    if (isAdded()) {
                        updateCountdownText(l);
                    }
                }
            }.start();

        } else {
            showIdleState();
        }
    }

    /**
     * state is the phase that has just finished. After an on phase (1), the off phase runs for
     * offDutation minutes. For example, 10 minutes gives a 600,000 ms timer, which then calls back
     * with 2 to start the on phase, and that calls back with 1. The alternation repeats until
     * cancelTimers or a new timer replaces it.
     */
    private void runCycle(int onDuration, int offDutation, int state) {

        if (state == 1) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            showCycleStatus(2);
            countDownTimer = new CountDownTimer(offDutation * 60 * 1000L, 1000) {

                @Override
                public void onTick(long l) {
                    if (isAdded()) {
                        updateCountdownText(l);
                    }
                }

                @Override
                public void onFinish() {
                    if (isAdded()) {
                        runCycle(onDuration, offDutation, 2);
                    }
                }
            }.start();
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            showCycleStatus(1);
            countDownTimer = new CountDownTimer(onDuration * 60 * 1000L, 1000) {
                @Override
                public void onFinish() {
                    if (isAdded()) {
                        runCycle(onDuration, offDutation, 1);
                    }
                }

                @Override
                public void onTick(long l) {
                    if (isAdded()) {
                        updateCountdownText(l);
                    }

                }
            }.start();
        }

    }

    /**
     * Splits the remaining time into hours, minutes and seconds, padding each with a leading zero.
     * For example, 3,725,400 ms becomes 3725 s and 62 min, giving hour 1, minute 2 and second 5,
     * shown as "01:02:05". Hours above 99 print with three digits, and a value of 0 or less clears
     * the text.
     */
    private void updateCountdownText(long countdownMills) {
        if (countdownMills > 0) {

            long countdownSeconds = countdownMills / 1000;
            long countdownMinutes = countdownSeconds / 60;
            int hour = (int) (countdownMinutes / 60);
            int minute = (int) (countdownMinutes - hour * 60);
            int seconds = (int) (countdownSeconds - hour * 3600 - minute * 60);

            StringBuilder builder = new StringBuilder();
            if (hour < 10) {
                builder.append(0);
            }
            builder.append(hour);
            builder.append(":");
            if (minute < 10) {
                builder.append(0);
            }
            builder.append(minute);
            builder.append(":");
            if (seconds < 10) {
                builder.append(0);
            }
            builder.append(seconds);
            if (isAdded()) {
                countdownText.setText(builder);
            }
        } else {
            countdownText.setText("");
        }
    }

    /**
     * Idle layout: only the idle icon is visible. The state and countdown texts are not cleared
     * here, only hidden together with the ring area.
     */
    private void showIdleState() {
        stateIcon.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);

        progressPanel.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        idleIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 创建实例
     *
     * @param uuid 设备id
     */
    public static Fragment newInstance(String uuid) {

        // The uuid travels in the arguments Bundle so that bindViewModel can read it back,
        // including after the system recreates the fragment.
        Fragment fragment = new MSMTS960TimerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_UUID, uuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 绑定ViewModel 初始化ViewModel数据
     */
    private void bindViewModel() {
        // Missing uuid, an uncached device or a device that is not a ValveMts960 leaves viewModel
        // null. Later clicks on start then do nothing.
        Bundle arguments = getArguments();
        if (arguments != null) {
            deviceUuid = arguments.getString(KEY_UUID);
        }

        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }

        // The device must already be in the repository cache; this method does not load it.
        OriginDevice origin = DeviceRepository.getInstance().getCachedDevice(deviceUuid);
        if (origin == null) {
            return;
        }
        ValveMts960 lightMts960 = null;
        // Any other device type is ignored, leaving viewModel null.
        if (origin instanceof ValveMts960) {
            lightMts960 = (ValveMts960) origin;
        }
        if (lightMts960 == null) {
            return;
        }
        // 创建viewModel
        viewModel = new ViewModelProvider(this).get(MSMTS960TimerViewModel.class);
        // Each device update emitted by initData is passed to bindDevice, which redraws the whole
        // screen from it. The observers use the fragment itself as the lifecycle owner.
        viewModel.initData(lightMts960).observe(this, this::bindDevice); // 设备初始化数据

        // The remaining observers route the loading, error, message and warning streams to the
        // dialog and toast helpers below.
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged); // 请求提示框
        viewModel.getEmptyLiveData().observe(this, this::onErrorChanged); // 错误提示框
        viewModel.getMessageLiveData().observe(this, this::showToast); // 消息提示
        viewModel.getLoading().observe(this, this::onWarningChanged); // 温馨提示框
    }

    private void initViews() {
        // All views are looked up once here and kept in fields; the cast types must match the
        // layout's view classes.
        headerLayout = (ConstraintLayout) findViewById2(R.id.header);
        idleIcon = (ImageView) findViewById2(R.id.idle_water); // 空闲状态水滴

        stateIcon = (ImageView) findViewById2(R.id.state_icon); // 开/关状态图标

        statusText = (TextView) findViewById2(R.id.status_text);
        stateText = (TextView) findViewById2(R.id.state_text);
        countdownText = (TextView) findViewById2(R.id.countdown_text);
        currentTempText = (TextView) findViewById2(R.id.current_temp_text);
        weatherTempText = (TextView) findViewById2(R.id.weather_temp_text);
        workModeText = (TextView) findViewById2(R.id.work_mode_text); // 当前工作模式
        durationText = (TextView) findViewById2(R.id.duration_text); // 定时开,时长
        downModeText = (TextView) findViewById2(R.id.down_mode_text); // 定时开默认模式
        cycleOnText = (TextView) findViewById2(R.id.cycle_on_text); // 循环开 开启时长
        cycleOffText = (TextView) findViewById2(R.id.cycle_off_text);
        startButton = (Button) findViewById2(R.id.start_button);

        downPanel = (ConstraintLayout) findViewById2(R.id.down_panel); // 定时开 时长 setting
        downDetailPanel = (ConstraintLayout) findViewById2(R.id.down_detail_panel); // 定时开 开关 setting
        progressPanel = (ConstraintLayout) findViewById2(R.id.progress_panel); // 进度条区域
        cyclePanel = (ConstraintLayout) findViewById2(R.id.cycle_panel); // 循环开 开启 setting
        cycleDetailPanel = (ConstraintLayout) findViewById2(R.id.cycle_detail_panel); // 循环开 关闭 setting
        progressView = (CircleProgressbarN) findViewById2(R.id.thermostat_progress);

        // Every settings panel opens a picker dialog. A picker changes only the local plain fields
        // and text, and nothing reaches the device until the start button is pressed.
        findViewById2(R.id.iv_help).setOnClickListener(this::openHelp);
        findViewById2(R.id.work_mode_panel).setOnClickListener(this::onWorkModeClick);  // 工作模式
        downPanel.setOnClickListener(this::onDurationClick); // 时长
        downDetailPanel.setOnClickListener(this::onDownModeClick); // 定时开模式
        cyclePanel.setOnClickListener(this::onCycleOnClick); // 循环开 - 开启
        cycleDetailPanel.setOnClickListener(this::onCycleOffClick); // 循环开 - 关闭

        // Posted so that it runs after the first layout pass, when the header width is known.
        headerLayout.post(this::adjustHeaderSize);

        startButton.setOnClickListener(this::onStartClick);
    }

    /**
     * true shows the non-cancelable loading dialog and false dismisses it.
     */
    private void onLoadingChanged(Boolean showLoading) {
        if (showLoading) {
            createLoadingDialog(false);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Needs the host activity to be an MBaseActivity, because the cast is not checked.
     */
    private void onErrorChanged(Boolean status) {
        if (status && getActivity() != null) {
            ((MBaseActivity) getActivity()).showNormalDialog();
        }
    }

    private void onWarningChanged(Boolean status) {
        if (status && getActivity() != null) {
            ((MBaseActivity) getActivity()).showErrorDialog();
        }
    }

    /**
     * Opens the shared info screen, passing the title and body strings for the timer help.
     */
    private void openHelp(View view) {
        startActivity(PublicInfoActivity.createIntent(getActivity(),
                getResources().getString(R.string.mts960_room_temp_timer),
                getResources().getString(R.string.mts960_timer_info)));
    }


    private void onWorkModeClick(View view) {
        // Continues only when ClickUtils.isNotFastClick returns true; the same guard comes first
        // in every panel click handler below.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showWorkModeSelector();
    }

    /**
     * 定时开 时间
     */
    private void onDurationClick(View view) {

        if (!ClickUtils.isNotFastClick()) {
            return;
        }

        showDurationPicker();
    }

    /**
     * 定时开  开还是关
     */
    private void onDownModeClick(View view) {

        if (!ClickUtils.isNotFastClick()) {
            return;
        }

        showDownModeSelector();
    }

    /**
     * 循环开 - 开
     */
    private void onCycleOnClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }

        showCycleOnPicker();
    }

    /**
     * 循环开 - 关
     */
    private void onCycleOffClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showCycleOffPicker();
    }

    // 调整header大小
    private void adjustHeaderSize() {
        // Makes the header 6/13 of its width, using integer division. For example, a width of 1080
        // gives 6480 / 13 = 498. The state icon becomes a square that fills the height minus the
        // vertical padding. A width of 0 means layout has not happened yet, so nothing changes.
        int width = headerLayout.getWidth();
        if (width > 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) headerLayout.getLayoutParams();
            KLog.b(headerLayout.getPaddingTop());
            params.height = (6 * width / 13);
            headerLayout.setLayoutParams(params);
            // 调整图标大小
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) stateIcon.getLayoutParams();
            lp.width = params.height - headerLayout.getPaddingTop() - headerLayout.getPaddingBottom();
            lp.height = params.height - headerLayout.getPaddingTop() - headerLayout.getPaddingBottom();
            stateIcon.setLayoutParams(lp);
        }
    }

    /**
     * Sends the user's pending values, not the cached device values. The screen updates only when
     * the device data comes back through bindDevice.
     */
    private void onStartClick(View v) {
        // 调用接口
        if (viewModel == null) {
            return;
        }
        // Mode 1 sends the one-off mode and duration, mode 2 sends both cycle durations, and any
        // other value sends nothing.
        if (workMode == 1) {
            viewModel.setDownTimer(downMode, downDuration);
        } else if (workMode == 2) {
            viewModel.setCycleTimer(cycleOnDuration, cycleOffDuration);
        }

    }

    // --------------------------------- dialog 区域----------------------------------


    private void setCycleOffDuration(int duration) {
        // Callback from the cycle-off picker; it updates the pending value and its label only.
        cycleOffDuration = duration;
        cycleOffText.setText(MSMTSUtils.formatMinutes(cycleOffDuration));
    }

    private void setCycleOnDuration(int duration) {
        cycleOnDuration = duration;
        cycleOnText.setText(MSMTSUtils.formatMinutes(cycleOnDuration));
    }

    private void showCycleOffPicker() {
        // Opens the picker on the current pending value with the cycle-off title, passing 100
        // unchanged as the third argument.
        TimeMinAndHourDialogFragment dialog = TimeMinAndHourDialogFragment.newInstance(cycleOffDuration, getResources().getString(R.string.mts960_timer_cycle_off), 100);
        dialog.setOnDurationListener(this::setCycleOffDuration);
        dialog.show(getParentFragmentManager(), "TimeMinAndHourDialogFragment");
    }

    private void showCycleOnPicker() {
        TimeMinAndHourDialogFragment dialog = TimeMinAndHourDialogFragment.newInstance(cycleOnDuration, getResources().getString(R.string.mts960_timer_cycle_on), 100);
        dialog.setOnDurationListener(this::setCycleOnDuration);
        dialog.show(getParentFragmentManager(), "TimeMinAndHourDialogFragment");
    }

    /**
     * The position follows the item order built in showDownModeSelector: 0 is the "on" item and
     * maps to 1, and any other position maps to 2.
     */
    private void onDownModeSelected(SelectorDialogFragment.PublicSelectItem selectItem, int position) {
        downModeText.setText(selectItem.title);

        if (position == 0) {
            downMode = 1;
        } else {
            downMode = 2;
        }
    }

    private void showDownModeSelector() {
        // The items are added in a fixed order (on, then off) that onDownModeSelected relies on.
        // The pre-checked item comes from the pending downMode, not the cached one.
        ArrayList<SelectorDialogFragment.PublicSelectItem> itemList = new ArrayList<>();
        SelectorDialogFragment.PublicSelectItem item = new SelectorDialogFragment.PublicSelectItem();
        item.title = getResources().getString(R.string.on);
        item.select = downMode == 1;
        itemList.add(item);

        SelectorDialogFragment.PublicSelectItem item2 = new SelectorDialogFragment.PublicSelectItem();
        item2.title = getResources().getString(R.string.off);
        item2.select = downMode == 2;
        itemList.add(item2);

        SelectorDialogFragment dialog = SelectorDialogFragment.newInstance(getResources().getString(R.string.mts960_timer_down_type), "", itemList);
        dialog.setOnSelectedListener(this::onDownModeSelected);
        dialog.show(getParentFragmentManager(), "SelectorDialogFragment");

    }

    /**
     * Callback from the one-off duration picker; it updates the pending minutes and their label.
     */
    private void setDownDuration(int duration) {
        downDuration = duration;
        durationText.setText(MSMTSUtils.formatMinutes(downDuration));
    }


    private void onWorkModeSelected(SelectorDialogFragment.PublicSelectItem selectItem, int position) {
        workModeText.setText(selectItem.title);

        // Position 0 picks the one-off mode and shows its two panels, and any other position picks
        // cycle mode. Only panel visibility changes here; the header countdown still reflects the
        // device.
        if (position == 0) {
            workMode = 1;

            downPanel.setVisibility(View.VISIBLE);
            downDetailPanel.setVisibility(View.VISIBLE);
            cyclePanel.setVisibility(View.GONE);
            cycleDetailPanel.setVisibility(View.GONE);

        } else {
            workMode = 2;
            downPanel.setVisibility(View.GONE);
            downDetailPanel.setVisibility(View.GONE);
            cyclePanel.setVisibility(View.VISIBLE);
            cycleDetailPanel.setVisibility(View.VISIBLE);


        }
    }

    private void showDurationPicker() {
        // Unlike the cycle pickers, this one is opened with an empty title.
        TimeMinAndHourDialogFragment dialog = TimeMinAndHourDialogFragment.newInstance(downDuration, "", 100);
        dialog.setOnDurationListener(this::setDownDuration);
        dialog.show(getParentFragmentManager(), "TimeMinAndHourDialogFragment");
    }

    private void showWorkModeSelector() {

        // The order of items must match the position mapping in onWorkModeSelected: one-off first,
        // cycle second.
        ArrayList<SelectorDialogFragment.PublicSelectItem> itemList = new ArrayList<>();
        SelectorDialogFragment.PublicSelectItem item = new SelectorDialogFragment.PublicSelectItem();
        item.title = getResources().getString(R.string.mts960_timer_work_down);
        item.select = workMode == 1;
        itemList.add(item);

        SelectorDialogFragment.PublicSelectItem item2 = new SelectorDialogFragment.PublicSelectItem();
        item2.title = getResources().getString(R.string.mts960_timer_work_cycle);
        item2.select = workMode == 2;
        itemList.add(item2);

        SelectorDialogFragment dialog = SelectorDialogFragment.newInstance(getResources().getString(R.string.mts960_timer_work_mode), "", itemList);
        dialog.setOnSelectedListener(this::onWorkModeSelected);
        dialog.show(getParentFragmentManager(), "SelectorDialogFragment");
    }

    /**
     * Rebuilds the screen from a device snapshot: room temperature and its highlight, weather, and
     * then the timer settings and header state. Both the pending and cached fields are
     * overwritten, so any unsent picker edits are lost on each update.
     */
    private void bindDevice(ValveMts960 mv) {
        if (mv == null) {
            return;
        }
        // 更新当前温度
        ThermostatModeB modeB = mv.getThermostatModeB();
        tempUnit = mv.getTempUnit();

        // A sensor status of 2 replaces the temperature with an orange error text and skips the
        // alarm colouring below.
        if (modeB != null && modeB.getSensorStatus() != null && modeB.getSensorStatus() == 2) {
            // 显示sensor错误提示
            currentTempText.setText(getString(R.string.room_temperature_sensor_error_tips));
            currentTempText.setTextColor(getResources().getColor(R.color.orange02, null));
        } else {

            if (modeB != null && modeB.getCurrentTemp() != null) {
                currentTempText.setText(MSMTSUtils.formatTemp(modeB.getCurrentTemp(), tempUnit));
            } else {
                currentTempText.setText("");
            }

            // 判断室温是否有红色高亮
            AlarmConfig alarmConfig = mv.getAlarmConfig();
            // Once either alarm is enabled (flag 1), both thresholds that are present are checked.
            // For example, a current value of 30 with a high limit of 28 turns orange, and a value
            // between the two limits stays in the normal colour.
            if (alarmConfig != null && ((alarmConfig.getLowEnable() != null && alarmConfig.getLowEnable() == 1)
                    || (alarmConfig.getHighEnable() != null && alarmConfig.getHighEnable() == 1))) {
                if (modeB != null && modeB.getCurrentTemp() != null) {
                    if (alarmConfig.getHighTemp() != null && modeB.getCurrentTemp() >= alarmConfig.getHighTemp()) {
                        currentTempText.setTextColor(getResources().getColor(R.color.orange02, null));
                    } else if (alarmConfig.getLowTemp() != null && modeB.getCurrentTemp() <= alarmConfig.getLowTemp()) {
                        currentTempText.setTextColor(getResources().getColor(R.color.orange02, null));
                    } else {
                        currentTempText.setTextColor(getResources().getColor(R.color.new_black33, null));
                    }
                } else {
                    currentTempText.setTextColor(getResources().getColor(R.color.new_black33, null));
                }

            } else {
                currentTempText.setTextColor(getResources().getColor(R.color.new_black33, null));
            }

        }

        // 显示天气
        if (mv.getWeather() != null) {
            showWeather(mv.getWeather());
        }

        // 获取当前工作模式
        int hvacMode = 3;
        // The mode defaults to 3 when the device reports none, and only mode 3 lets the countdowns
        // below start.
        if (modeB != null && modeB.getMode() != null) {
            hvacMode = modeB.getMode();
        }
        // 获取计时器的配置
        ThermostatTimer timer = mv.getThermostatTimer();


        // 获取设备定时器状态
        if (timer != null) {
            if (timer.getDown() != null) { // 更新 down
                ThermostatTimer.ThermostatDown down = timer.getDown();
                // Both copies are set together, so the pending edit restarts from the device
                // value. The on/off mode keeps its previous value when the device sends none.
                downDuration = down.getDuration();
                downDurationCache = downDuration;
                if (down.getOnoff() != null) {
                    downMode = down.getOnoff();
                    downModeCache = downMode;
                }
            }

            if (timer.getCycle() != null) {
                ThermostatTimer.ThermostatCycle cycle = timer.getCycle();
                cycleOnDuration = cycle.getOnDuration();
                cycleOnDurationCache = cycleOnDuration;
                cycleOffDuration = cycle.getOffDuration();
                cycleOffDurationCache = cycleOffDuration;
            }

            // 显示工作模式
            if (timer.getType() != null) {
                // workMode is replaced only when the device reports a type; otherwise both copies
                // keep their earlier values.
                workMode = timer.getType();
                workModeCache = workMode;
            }
        }

        // 显示工作模式
        if (workModeCache == 1) {
            // The layout follows the device's mode (workModeCache), not the user's pending choice.
            downPanel.setVisibility(View.VISIBLE);
            downDetailPanel.setVisibility(View.VISIBLE);
            cyclePanel.setVisibility(View.GONE);
            cycleDetailPanel.setVisibility(View.GONE);
            workModeText.setText(getResources().getString(R.string.mts960_timer_work_down));
            durationText.setText(MSMTSUtils.formatMinutes(downDurationCache));
            downModeText.setText(downModeCache == 1 ? getString(R.string.on) : getString(R.string.off));

            // 显示定时开进度条
            if (hvacMode == 3 && timer != null && timer.getDown() != null) {
                // 需要显示定时开倒计时
                ThermostatTimer.ThermostatDown down = timer.getDown();
                // The device end time is in seconds, so it is multiplied by 1000 to compare with
                // the clock in milliseconds. A future end starts both the text countdown and the
                // ring with type 1.
                if (down.getEnd() * 1000L > System.currentTimeMillis()) {
                    showCountdownState();
                    startCountdownUntil(down.getEnd() * 1000L);
                    progressView.setType(1);
                    progressView.startCountdown(down.getDuration(), down.getEnd() * 1000L);
                } else {
                    // cancelTimers switches to idle, so showOffState must come after it for the
                    // finished state to stay visible.
                    cancelTimers();
                    showOffState();
                }
            } else {
                cancelTimers();
            }

            // The hidden cycle labels are filled as well, so switching the mode picker later shows
            // the device values.
            cycleOnText.setText(MSMTSUtils.formatMinutes(cycleOnDurationCache));
            cycleOffText.setText(MSMTSUtils.formatMinutes(cycleOffDurationCache));

        } else if (workModeCache == 2) {
            downPanel.setVisibility(View.GONE);
            downDetailPanel.setVisibility(View.GONE);
            cyclePanel.setVisibility(View.VISIBLE);
            cycleDetailPanel.setVisibility(View.VISIBLE);
            workModeText.setText(getResources().getString(R.string.mts960_timer_work_cycle));
            cycleOnText.setText(MSMTSUtils.formatMinutes(cycleOnDurationCache));
            cycleOffText.setText(MSMTSUtils.formatMinutes(cycleOffDurationCache));

            // A cycle is shown only when the device reports its current phase state; the two phase
            // durations and the phase end both drive the text timer and the two-phase ring (type
            // 2).
            if (hvacMode == 3 && timer != null && timer.getCycle() != null && timer.getCycle().getState() != null) {
                // 需要显示循环开的 开 和 关 进度条，根据状态确定显示
                ThermostatTimer.ThermostatCycle cycle = timer.getCycle();
                showCycleStatus(cycle.getState());
                startCycleUntil(cycle.getOnDuration(), cycle.getOffDuration(), cycle.getState(), cycle.getEnd() * 1000L);
                progressView.setType(2);
                progressView.startTwoPhaseCountdown(cycle.getOnDuration(), cycle.getOffDuration(), cycle.getState(), cycle.getEnd() * 1000L);
            } else {
                cancelTimers();
            }
            // Fills the hidden one-off labels so they are current if the user switches modes.
            durationText.setText(MSMTSUtils.formatMinutes(downDurationCache));
            downModeText.setText(downModeCache == 1 ? getString(R.string.on) : getString(R.string.off));
        } else {
            // An unrecognised mode shows the idle header and leaves the panels as they were.
            cancelTimers();
        }
    }

    private void showWeather(Weather weather) {
        if (weather == null || weather.getMain() == null) {
            return;
        }

        // Subtracting 273.15 turns a kelvin reading into degrees Celsius, and the result is
        // multiplied by 100 before formatting. For example, 293.15 gives 2000.
        float temp = (weather.getMain().getTemp() - 273.15F) * 100;
        weatherTempText.setText(MSMTSUtils.formatTemp(temp, tempUnit));
    }
}
