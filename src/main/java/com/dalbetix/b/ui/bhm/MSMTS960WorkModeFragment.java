/*
 * Shows and edits one thermostat's work mode: it looks up the device named by the "uuid" argument,
 * observes the view model's device LiveData, and redraws status, temperature range, target,
 * current and outdoor temperatures, and the time area in bindDevice on each update. The target
 * temperature moves in 0.5 steps from the plus/minus buttons; a press-and-hold repeats through a
 * background scheduler that posts messages to the handler, and each step is saved 800 ms after the
 * last one through a Timer. Values picked in the dialog and presets are sent at once. The time
 * area shows either a compressor-delay countdown or a schedule clock refreshed on quarter-hour
 * boundaries. initArguments inflates the layout and finds the views before the view model is
 * created, so bindDevice always has its views.
 */
package com.dalbetix.b.ui.bhm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.b.ui.dialog.SelectorDialogFragment;
import com.dalbetix.b.ui.dialog.TemperatureDialogFragment;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.AlarmConfig;
import com.dalbetix.model.protocol.mts960.CompressorDelay;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.weather.Weather;
import com.mivira.framework.base.BaseFragment;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ClickUtils;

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

public class MSMTS960WorkModeFragment extends BaseFragment {
    private MSMTS960WorkModeViewModel viewModel;
    private ImageView powerIcon;
    private ImageView fanIcon;
    private TextView stateText;
    private TextView fanText;
    private TextView timeText;
    private TextView statusText;
    private TextView currentTempText;
    private TextView targetTempText;
    private TextView weatherTempText;
    private View container;
    private ImageView increaseButton;
    private ImageView decreaseButton;

    /**
     * targetTemp is in the device's display unit, on a 0.5 grid; minTemp and maxTemp are set in
     * bindDevice and bound the plus/minus steps.
     */
    private float targetTemp, minTemp, maxTemp;
    private ValveMts960 device;
    private CountDownTimer countDownTimer;
    private ScheduledExecutorService scheduler;
    private Timer timer;
    private TimerTask timerTask;
    private Subscription subscription;
    /**
     * The handler uses the looper of the thread that constructs the fragment, so repeat steps sent
     * from the scheduler thread run here and may touch views.
     */
    private final Handler handler = new Handler(this::handleMessage);

    /**
     * val is minutes into the day: 615 gives h = 10, m = 15, shown as "10:15" or "10:15 AM". Only
     * hour and minute of today's calendar are replaced, and the pattern hides the rest.
     */
    private void showClockTime(long val, TimeZone tz) {
        boolean is24HourFormat = DateFormat.is24HourFormat(getActivity());
        String pattern = is24HourFormat ? "HH:mm" : "hh:mm a";
        Calendar calendar = (tz == null) ? Calendar.getInstance() : Calendar.getInstance(tz);
        int h = (int) (val / 60);
        int m = (int) (val % 60);
        calendar.set(Calendar.HOUR_OF_DAY, h);
        calendar.set(Calendar.MINUTE, m);

        if (isAdded()) {
            timeText.setText(String.format(Locale.getDefault(), getString(R.string.time_format), new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime())));
        }
    }


    /**
     * Formats mm:ss from the remaining time: 125000 ms gives 2 minutes and 5 seconds, shown as
     * "02:05". Minutes are not capped, so 100 or more print three digits. A value of zero or less
     * clears the text.
     */
    private synchronized void showCountdown(long millisUntilFinished) {
        if (millisUntilFinished > 0) {
            final int totalMinutes = (int) (millisUntilFinished / 1000 / 60);
            final int totalSeconds = (int) (millisUntilFinished / 1000 - totalMinutes * 60);
            final StringBuilder sb = new StringBuilder();
            if (totalMinutes < 10) sb.append(0);
            sb.append(totalMinutes).append(":");
            if (totalSeconds < 10) sb.append(0);
            sb.append(totalSeconds);
            if (isAdded()) {
                timeText.setText(String.format(Locale.getDefault(), getString(R.string.counter_format), sb));
            }
        } else {
            timeText.setText("");
        }
    }

    /**
     * With no preset list yet, it only asks the view model to load one and opens nothing.
     */
    private void showPresetSelector() {
        if (device == null || device.getTempPresetList() == null || device.getTempPresetList().getPresets() == null || device.getTempPresetList().getPresets().isEmpty()) {
            viewModel.loadTempPresetList();
            return;
        }
        List<TempPreset.Preset> presets = device.getTempPresetList().getPresets();
        final ArrayList<SelectorDialogFragment.PublicSelectItem> items = new ArrayList<>();
        for (TempPreset.Preset p : presets) {
            SelectorDialogFragment.PublicSelectItem it = new SelectorDialogFragment.PublicSelectItem();
            it.src = viewModel.getPresetBgRes(p.tid);
            // The three known preset ids get localized labels; any other preset shows its own
            // name.
            String display = TextUtils.equals("comfort", p.tid) ? getString(R.string.f_heating) :
                    TextUtils.equals("sleep", p.tid) ? getString(R.string.f_sleep) :
                            TextUtils.equals("economy", p.tid) ? getString(R.string.f_eco) : p.name;
            it.title = display.concat(MSMTSUtils.formatTempWithSpace(p.temperature, device.getTempUnit()));
            // A preset is marked selected only when the device's tip is non-empty and equals its
            // id.
            it.select = !TextUtils.isEmpty(device.getTip()) && TextUtils.equals(device.getTip(), p.tid);
            items.add(it);
        }

        SelectorDialogFragment fragment = SelectorDialogFragment.newInstance(getResources().getString(R.string.select_preset), "", items);
        // The listener keeps this list, so the picked position indexes the presets shown even if a
        // reload replaces the device's list.
        fragment.setOnSelectedListener((s, which) -> onPresetSelected(presets, s, which));
        fragment.show(getParentFragmentManager(), "SelectorDialogFragment");
        // Reloads after opening, so the next open sees fresh presets.
        viewModel.loadTempPresetList();
    }

    private void showTemperatureDialog() {
        float v = targetTemp;
        String title = getString(R.string.target_temperature);
        // working == 2 means cooling, which gets the cooling title.
        if (device != null && device.getThermostatModeB() != null && device.getThermostatModeB().getWorking() != null && device.getThermostatModeB().getWorking() == 2) {
            title = getString(R.string.target_temperature_cool);
        }
        TemperatureDialogFragment fragment = TemperatureDialogFragment.newInstance(v, title);
        // Celsius is the default: the dialog switches to Fahrenheit only when a unit is set and it
        // is not Celsius.
        fragment.setCelsius(!(device.getTempUnit() != null && !device.getTempUnit().isCelsius()));
        // The range is passed as max first, then min.
        fragment.setRange(maxTemp, minTemp);
        fragment.setAltRange(maxTemp, minTemp);
        fragment.setOnTemperatureListener(this::onTempPicked);
        fragment.show(getParentFragmentManager(), "TemperatureDialogFragment");
    }

    /**
     * shutdownNow stops the repeating task; the field is cleared because a shut-down executor
     * takes no new tasks, so the next press builds a new one.
     */
    private void stopRepeat() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    private void startRepeat(int id) {
        if (scheduler == null) scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first step runs at once (delay 0), then every 100 ms after each run ends, until
        // stopRepeat.
        scheduler.scheduleWithFixedDelay(() -> sendRepeat(id), 0, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Called for each device value from the view model; a null value keeps the last screen. The
     * order matters: theme, then status, then time area, then temperatures.
     */
    private void bindDevice(ValveMts960 thermostat) {
        if (thermostat == null) return;
        this.device = thermostat;

        final ThermostatModeB thermostatModeB = thermostat.getThermostatModeB();
        // 1: on
        final boolean powerOn = thermostatModeB != null && thermostatModeB.getOnoff() == 1;

        final ControlRange controlRange = thermostat.getControlRange();
        final TempUnit tempUnit = thermostat.getTempUnit();
        if (controlRange != null) {
            // Range limits come in hundredths: ctlMin 500 becomes 5.0 before unit conversion. A
            // missing limit falls back to -30 or 110, also converted.
            if (controlRange.getCtlMin() != null) {
                this.minTemp = MSMTSUtils.normalizeTempForUnit(controlRange.getCtlMin() / 100f, tempUnit);
            } else {
                this.minTemp = MSMTSUtils.normalizeTempForUnit(-30f, tempUnit);
            }

            if (controlRange.getCtlMax() != null) {
                this.maxTemp = MSMTSUtils.normalizeTempForUnit(controlRange.getCtlMax() / 100f, tempUnit);
            } else {
                this.maxTemp = MSMTSUtils.normalizeTempForUnit(110f, tempUnit);
            }
        } else {
            this.minTemp = MSMTSUtils.normalizeTempForUnit(-30f, tempUnit);
            this.maxTemp = MSMTSUtils.normalizeTempForUnit(110f, tempUnit);
        }
        // Both limits are put on the 0.5 grid that targetTemp uses, so plus/minus steps land
        // exactly on them.
        this.minTemp = MSMTSUtils.roundToNearestHalfSymmetric(this.minTemp);
        this.maxTemp = MSMTSUtils.roundToNearestHalfSymmetric(this.maxTemp);

        // 1: standby, 2: executing
        final int state = thermostatModeB != null && thermostatModeB.getState() != null ? thermostatModeB.getState() : 3;
        // 1: heating, 2: cooling
        final int working = thermostatModeB != null && thermostatModeB.getWorking() != null ? thermostatModeB.getWorking() : 1;
        // 2: schedule
        final int mode = thermostatModeB != null && thermostatModeB.getMode() != null ? thermostatModeB.getMode() : 1;

        // Heating (working 1, also the default) gets the active theme; any other value gets the
        // neutral one.
        if (working == 1) {
            applyActiveTheme();
        } else {
            applyNeutralTheme();
        }
        if (powerOn) {
            if (state == 1) {
                if (working == 1) {
                    statusText.setText(getString(R.string.standby));
                    statusText.setTextColor(getResources().getColor(R.color.F_primary_color_basic, null));
                } else {
                    statusText.setText(getString(R.string.standby_cool));
                    statusText.setTextColor(getResources().getColor(R.color.F_primary_color_active, null));
                }
            } else if (state == 2) {
                if (working == 1) {
                    statusText.setText(getString(R.string.heating));
                } else {
                    statusText.setText(getString(R.string.cool));
                }
                statusText.setTextColor(getResources().getColor(R.color.F_state_success, null));
            } else {
                statusText.setText("");
            }
        } else {
            statusText.setText("");
        }

        final CompressorDelay compressorDelay = thermostat.getCompressorDelay();
        if (powerOn) {
            // The countdown runs only when powered on, cooling, the delay is enabled with a
            // positive value, and its end time (epoch seconds) is still in the future.
            if (working == 2 && compressorDelay != null && compressorDelay.getEnable() != null && compressorDelay.getEnable() == 1 && compressorDelay.getValue() != null && compressorDelay.getValue() > 0 && compressorDelay.getEndTime() != null && (compressorDelay.getEndTime() > System.currentTimeMillis() / 1000)) {
                // compressor delay
                startCompressorCountdown(compressorDelay);
            } else {
                // Cancels any earlier countdown so its onFinish cannot later overwrite the time
                // area.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (mode == 2) {
                    // The clock uses the device's timezone when it has one, else the phone's.
                    scheduleClockUpdates(thermostat.system.time.getTimezone() == null ? TimeZone.getDefault() : TimeZone.getTimeZone(thermostat.system.time.getTimezone()));
                } else {
                    timeText.setText("");
                }
            }

            // Mode 1 lights the power icon, mode 2 the fan icon, and any other mode neither. These
            // icons are left unchanged while power is off.
            if (mode == 1) {
                showPowerOnState();
                showFanOffState();
            } else if (mode == 2) {
                showFanOnState();
                showPowerOffState();
            } else {
                showPowerOffState();
                showFanOffState();
            }
        } else {
            timeText.setText("");
        }

        if (thermostatModeB != null && thermostatModeB.getTargetTemp() != null) {
            // Target arrives in hundredths: 2150 becomes 21.5, is converted to the display unit,
            // then rounded half up to the 0.5 grid. If absent, the previous targetTemp stays.
            this.targetTemp = MSMTSUtils.roundToNearestHalfUp(MSMTSUtils.normalizeTempForUnit(thermostatModeB.getTargetTemp() / 100f, tempUnit));
            showTargetTemp(this.targetTemp, tempUnit);
        }

        // sensorStatus 2 replaces the reading with a disconnect label in the error color.
        if (thermostatModeB != null && thermostatModeB.getSensorStatus() != null && thermostatModeB.getSensorStatus() == 2) {
            // disconnect
            currentTempText.setText(getString(R.string.disconnect));
            currentTempText.setTextColor(getResources().getColor(R.color.F_state_error, null));
        } else {
            if (thermostatModeB != null && thermostatModeB.getCurrentTemp() != null) {
                currentTempText.setText(MSMTSUtils.formatTemp(thermostatModeB.getCurrentTemp(), tempUnit));
            } else {
                currentTempText.setText("");
            }

            // update current temperature color
            final AlarmConfig alarmConfig = device.getAlarmConfig();
            // Raw current temperature is compared with the raw alarm limits, both inclusive:
            // enabled with low 500, a reading of 500 already shows in the error color.
            if (alarmConfig != null && thermostatModeB != null && thermostatModeB.getCurrentTemp() != null && ((alarmConfig.getLowEnable() != null && alarmConfig.getLowEnable() == 1 && alarmConfig.getLowTemp() != null && thermostatModeB.getCurrentTemp() <= alarmConfig.getLowTemp())
                    || (alarmConfig.getHighEnable() != null && alarmConfig.getHighEnable() == 1 && alarmConfig.getHighTemp() != null && thermostatModeB.getCurrentTemp() >= alarmConfig.getHighTemp()))) {
                currentTempText.setTextColor(getResources().getColor(R.color.F_state_error, null));
            } else {
                currentTempText.setTextColor(getResources().getColor(R.color.F_title_center, null));
            }
        }

        if (device.getWeather() != null) {
            showOutdoorTemp(device.getWeather());
        }
    }

    /**
     * Reads the newest device value from the LiveData rather than the one bound earlier, so each
     * tick shows current schedule progress.
     */
    private synchronized void refreshClock(TimeZone tz) {
        if (viewModel.getDataLiveData() == null || viewModel.getDataLiveData().getValue() == null || viewModel.getDataLiveData().getValue().getThermostatModeB() == null) {
            return;
        }
        showClockTime(DeviceUtils.getScheduleProgress(viewModel.getDataLiveData().getValue()), tz);
    }

    private void startCompressorCountdown(CompressorDelay compressorDelay) {
        // The same enable, value and end-time checks as bindDevice, except the cooling check;
        // failing any clears the time area.
        if (compressorDelay == null || compressorDelay.getEnable() == null || compressorDelay.getEnable() != 1 || compressorDelay.getValue() == null || compressorDelay.getEndTime() == null || compressorDelay.getValue() <= 0) {
            timeText.setText("");
            return;
        }
        // endTime is in seconds and is scaled to milliseconds before subtracting now.
        final long millisInFuture = compressorDelay.getEndTime() * 1000L - System.currentTimeMillis();
        if (millisInFuture <= 0) {
            timeText.setText("");
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Ticks once per second; each tick redraws mm:ss.
            countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isAdded())
                        showCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // After the delay ends the time area turns into the schedule clock in schedule
                    // mode (mode 2), otherwise it is cleared.
                    if (isAdded()) {
                        if (device != null && device.getThermostatModeB() != null && device.getThermostatModeB().getMode() != null && device.getThermostatModeB().getMode() == 2) {
                            scheduleClockUpdates(device.system.time.getTimezone() == null ? TimeZone.getDefault() : TimeZone.getTimeZone(device.system.time.getTimezone()));
                        } else {
                            timeText.setText("");
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Debounces saves: each call cancels the pending task and schedules a new one 800 ms out, so a
     * burst of steps sends only the final value. The task runs on the Timer's own thread.
     */
    private void scheduleSave() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                viewModel.setTargetTemp(getTargetTempValue());
            }
        };
        timer.schedule(timerTask, 800);
    }

    private void showOutdoorTemp(Weather weather) {
        if (weather == null || weather.getMain() == null) return;
        // Weather temperature is taken as Kelvin and turned into hundredths of Celsius, the scale
        // formatTemp gets for device readings: 295.15 gives 22.0 and then 2200.
        final float temp = (weather.getMain().getTemp() - 273.15f) * 100f;
        weatherTempText.setText(MSMTSUtils.formatTemp(temp, device.getTempUnit()));
    }

    /**
     * Returns hundredths of Celsius for the device: a Fahrenheit target is converted first, then
     * scaled, and the int cast drops any fraction; 21.5 °C gives 2150.
     */
    private int getTargetTempValue() {
        float val = targetTemp;
        if (device != null) {
            if (device.getTempUnit() != null && !device.getTempUnit().isCelsius()) {
                val = MSMTSUtils.fahrenheitToCelsiusRounded(targetTemp);
            }
        }
        return (int) (val * 100f);
    }

    private synchronized void scheduleClockUpdates(TimeZone tz) {
        // Drops the previous clock stream so only one refresh chain is live.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        Calendar calendar = tz == null ? Calendar.getInstance() : Calendar.getInstance(tz);
        long currentMinute = calendar.get(Calendar.MINUTE);
        long currentSecond = calendar.get(Calendar.SECOND);
        // Aligns ticks to quarter hours: at 10:07:20, diff is 8 and the first tick comes after
        // 8*60-20 = 460 s at 10:15:00, then every 900 s. At an exact quarter the first tick is a
        // full 900 s away, since the clock was just refreshed.
        long diff = (15 - currentMinute % 15);
        refreshClock(tz);
        // bindToLifecycle ties the stream to the fragment's lifecycle, so ticks stop with it.
        subscription = Observable.interval(diff * 60 - currentSecond, 15 * 60L, TimeUnit.SECONDS).compose(SchedulersCompat.jobExecutorTransformerOf()).compose(bindToLifecycle()).subscribe(it -> onClockTick(tz, it));
    }

    /**
     * Draws the number at the view's current text size and the unit at half that size: 21.5 with a
     * Celsius unit string gives "21.5" full size and the unit small.
     */
    private void showTargetTemp(float temp, TempUnit tempUnit) {
        String unit = (tempUnit == null || tempUnit.isCelsius()) ? getResources().getString(R.string.celsius) : getResources().getString(R.string.fahrenheit);
        int size = (int) targetTempText.getTextSize();
        String formatStr = String.valueOf(temp).concat(unit);
        SpannableString spanStr = new SpannableString(formatStr);
        spanStr.setSpan(new AbsoluteSizeSpan(size), 0, formatStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan((int) (size / 2f));
        // The unit is found by text search; if it is not found, the whole string stays at full
        // size.
        int index = formatStr.indexOf(unit);
        if (index != -1) {
            spanStr.setSpan(smallSizeSpan, index, index + unit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        targetTempText.setText(spanStr);
    }

    /**
     * Redraws at once and defers the device write through scheduleSave.
     */
    private void applyTemp() {
        showTargetTemp(targetTemp, device.getTempUnit());
        scheduleSave();
    }

    private void increaseTemp() {
        // Guards are checked before stepping, so the value stops exactly at the grid-aligned
        // limit: with maxTemp 30.0, a target of 30.0 does not move.
        if (targetTemp >= maxTemp) return;
        targetTemp = targetTemp + 0.5f;
        applyTemp();
    }

    private void decreaseTemp() {
        if (targetTemp <= minTemp) return;
        targetTemp = targetTemp - 0.5f;
        applyTemp();
    }

    /**
     * The id is stored under "uuid", the key initViewModel reads.
     */
    public static Fragment newInstance(String id) {
        Fragment fragment = new MSMTS960WorkModeFragment();
        Bundle args = new Bundle();
        args.putString("uuid", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onVisibleCallback() {
        super.onVisibleCallback();
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // Views are found before the view model is set up, because observing the device can call
        // bindDevice at once.
        setLoadingEnabled(true);
        setTitleEnabled(false);
        inflateView(R.layout.frag_msm_ts960_work_mode);
        initViews();
        initViewModel();
    }

    private void initViewModel() {
        final String uuid = getArguments() != null ? getArguments().getString("uuid") : "";
        // Stops without a view model when the id is empty, the device is not cached, or it is not
        // a ValveMts960.
        if (TextUtils.isEmpty(uuid)) return;

        OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(uuid);
        if (originDevice == null) return;

        ValveMts960 device = null;
        if (originDevice instanceof ValveMts960) {
            device = (ValveMts960) originDevice;
        }
        if (device == null) return;

        viewModel = new ViewModelProvider(this).get(MSMTS960WorkModeViewModel.class);
        // initData returns the device LiveData that drives every redraw through bindDevice.
        viewModel.initData(device).observe(this, this::bindDevice);
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        viewModel.getEmptyLiveData().observe(this, this::onMessageChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getLoading().observe(this, this::onAlertChanged);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        container = findViewById2(R.id.f_container);
        decreaseButton = (ImageView) findViewById2(R.id.f_iv_tep_decrease);
        increaseButton = (ImageView) findViewById2(R.id.f_iv_tep_increase);
        statusText = (TextView) findViewById2(R.id.f_tv_status);
        targetTempText = (TextView) findViewById2(R.id.f_tv_target_temp);
        timeText = (TextView) findViewById2(R.id.f_tv_time);
        currentTempText = (TextView) findViewById2(R.id.f_tv_current_temp);
        weatherTempText = (TextView) findViewById2(R.id.f_tv_outdoor_temp);
        ConstraintLayout presetLayout = (ConstraintLayout) findViewById2(R.id.f_presets);
        ConstraintLayout modeLayout = (ConstraintLayout) findViewById2(R.id.f_modes);
        powerIcon = (ImageView) findViewById2(R.id.f_icon_power);
        fanIcon = (ImageView) findViewById2(R.id.f_icon_fan);
        stateText = (TextView) findViewById2(R.id.f_tv_state);
        fanText = (TextView) findViewById2(R.id.f_tv_work_state);
        presetLayout.setOnClickListener(v -> onPresetClick(v));
        modeLayout.setOnClickListener(v -> onModeClick(v));
        increaseButton.setOnClickListener(v -> onIncreaseClick(v));
        // The touch listeners return true, so the view's own touch handling, including the click
        // it would trigger, does not run; a tap and a hold both go through the repeat path.
        increaseButton.setOnTouchListener((v, event) -> onIncreaseTouch(v, event));
        decreaseButton.setOnClickListener(v -> onDecreaseClick(v));
        decreaseButton.setOnTouchListener((v, event) -> onDecreaseTouch(v, event));
        targetTempText.setOnClickListener(v -> onTempClick(v));

        // Posted so the container has been laid out and has a width when the height is computed.
        container.post(() -> applyAspectHeight());
    }

    private void onClockTick(TimeZone tz, Long it) {
        if (isAdded()) {
            refreshClock(tz);
        }
    }

    private void onLoadingChanged(Boolean show) {
        if (show) {
            createLoadingDialog(false);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Assumes the host activity is an MBaseActivity, as the cast requires.
     */
    private void onMessageChanged(Boolean empty) {
        if (empty && getActivity() != null) {
            ((MBaseActivity) getActivity()).showNormalDialog();
        }
    }

    private void onAlertChanged(Boolean show) {
        if (show && getActivity() != null) {
            ((MBaseActivity) getActivity()).showErrorDialog();
        }
    }

    private void onPresetClick(View v) {
        // Ignores taps that the fast-click check rejects.
        if (!ClickUtils.isNotFastClick()) return;

        showPresetSelector();
    }

    private void onModeClick(View v) {
        if (!ClickUtils.isNotFastClick()) return;

        // Requests work mode 2, the value bindDevice reads as schedule mode.
        viewModel.setWorkMode(2);
    }

    private void onIncreaseClick(View v) {
        if (!ClickUtils.isNotFastClick()) return;

        increaseTemp();
    }

    private boolean onIncreaseTouch(View v, MotionEvent event) {
        // Press starts repeating with this button's id; release or cancel stops it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startRepeat(v.getId());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopRepeat();
        }
        return true;
    }

    private void onDecreaseClick(View v) {
        if (!ClickUtils.isNotFastClick()) return;

        decreaseTemp();
    }

    private boolean onDecreaseTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startRepeat(v.getId());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopRepeat();
        }
        return true;
    }

    private void onTempClick(View v) {
        if (!ClickUtils.isNotFastClick()) return;

        showTemperatureDialog();
    }

    private void applyAspectHeight() {
        int width = container.getWidth();
        if (width > 0) {
            final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) container.getLayoutParams();
            // Ratio 13 : 6 = width : height
            params.height = width * 6 / 13;
            container.setLayoutParams(params);
        }
    }

    /**
     * message.what carries the id of the pressed button, chosen in startRepeat, which picks the
     * step direction.
     */
    private boolean handleMessage(Message message) {
        boolean ret = false;
        int what = message.what;
        if (what == R.id.f_iv_tep_decrease) {
            decreaseTemp();
        } else if (what == R.id.f_iv_tep_increase) {
            increaseTemp();
        }
        return ret;
    }

    private void onPresetSelected(List<TempPreset.Preset> presets, SelectorDialogFragment.PublicSelectItem publicSelectItem, int pos) {
        TempPreset.Preset p = presets.get(pos);
        // Sends the preset's temperature together with its id, which later comes back as the
        // device's tip.
        if (p != null) viewModel.setTempWithTip(p.temperature, p.tid);
    }

    /**
     * A picked value is sent at once, without the 800 ms debounce used by the buttons.
     */
    private void onTempPicked(float val) {
        targetTemp = val;
        showTargetTemp(val, device.getTempUnit());
        viewModel.setTargetTemp(getTargetTempValue());
    }

    /**
     * Runs on the scheduler thread and only hands the step to the handler.
     */
    private void sendRepeat(int id) {
        Message m = new Message();
        m.what = id;
        handler.sendMessage(m);
    }

    private void showPowerOnState() {
        // Icon and text color follow whether the view model reports a preset as active.
        powerIcon.setImageResource(viewModel.getIconRes(viewModel.isPresetActive()));
        stateText.setText(viewModel.getPresetLabel());
        stateText.setTextColor(viewModel.isPresetActive() ? getResources().getColor(R.color.F_icon1, null) : getResources().getColor(R.color.F_title_center, null));
    }

    private void showPowerOffState() {
        powerIcon.setImageResource(viewModel.getIconRes(false));
        stateText.setText(viewModel.getPresetLabel());
        stateText.setTextColor(getResources().getColor(R.color.F_title_center, null));
    }

    private void showFanOffState() {
        fanIcon.setImageResource(R.drawable.ic_motion_status_select_no);
        fanText.setTextColor(getResources().getColor(R.color.F_title_center, null));
    }

    private void showFanOnState() {
        fanIcon.setImageResource(R.drawable.ic_motion_status_select_yes);
        fanText.setTextColor(getResources().getColor(R.color.F_icon1, null));
    }

    /**
     * Used for any working value other than heating: the neutral background and plain plus/minus
     * icons.
     */
    public void applyNeutralTheme() {
        targetTempText.setTextColor(getResources().getColor(R.color.F_primary_color_active, null));
        container.setBackgroundResource(R.drawable.bg_work_mode_neutral);
        increaseButton.setImageResource(R.drawable.ic_common_add_select);
        decreaseButton.setImageResource(R.drawable.ic_common_cut_select);
    }

    /**
     * Used when heating: the active background and heat-styled plus/minus icons.
     */
    public void applyActiveTheme() {
        targetTempText.setTextColor(getResources().getColor(R.color.F_primary_color_basic, null));
        container.setBackgroundResource(R.drawable.bg_work_mode_active);
        increaseButton.setImageResource(R.drawable.ic_common_add_heat_select);
        decreaseButton.setImageResource(R.drawable.ic_common_cut_heat_select);
    }
}
