/*
 * Shows a device's power readings: the live power, the energy and cost totals, and a day, week,
 * month or year chart chosen with radio buttons. Setup runs in order: the views are bound, then
 * loadDevice reads the uuid and channel from the intent and sets monitorMode, and only then is the
 * view model created, because its class depends on that mode. LiveData observers in bindViewModel
 * push view-model results into the text fields and progress bars. A pull-to-refresh reloads the
 * totals for the selected period. A timer polls live electricity only between onResume and onStop.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import com.dalbetix.b.R;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.TimerTaskUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSConsumptionRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.MSSensorHistoryRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.Electricity;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.extrainfo.UserDeviceConfig;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.unbind.UnBindToHomeUtils;
import com.dalbetix.utils.CurrencyManager;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.Calendar;
import java.util.List;

import rx.Observable;

public class MSPowerConsumptionActivity extends MBaseActivity2 {

    /**
     * Read from the "uuid" intent extra in loadDevice; it keys every repository lookup, view-model
     * load and timer task here.
     */
    protected String deviceUuid;
    protected int channelId;
    /**
     * Consumption type from DeviceUtils, 1 until loadDevice replaces it; 2 and 3 add the daily
     * tab, 3 picks the other view model, and 4 stops setup early.
     */
    protected int monitorMode = 1;
    protected TextView powerText;
    protected TextView modeText;
    protected TextView usageLabel;
    protected TextView energyText;
    protected TextView peakLabel;
    protected TextView costText;
    protected TextView offPeakLabel;
    protected SmartRefreshLayout refreshLayout;
    protected ProgressBar loadingBar1;
    protected ProgressBar loadingBar2;
    protected ProgressBar loadingBar3;
    protected ProgressBar refreshProgress;
    protected RadioGroup periodGroup;
    protected RadioButton dailyRadio;
    protected RadioButton weekRadio;
    protected ConstraintLayout contentLayout;
    protected FragmentManager fragmentManager;
    protected MsPowerConsumptionBaseViewModel viewModel;
    private TimerTaskUtils refreshTimer;
    /**
     * Held in a field so the same listener instance is the one registered on periodGroup.
     */
    protected RadioGroup.OnCheckedChangeListener checkedListener = (group, checkedId) -> onPeriodChecked(group, checkedId);

    /**
     * Always opens on channel 0, so updateDevice keeps the device name rather than a channel name.
     */
    public static Intent createIntent(Context context, String devId) {
        Intent intent = new Intent(context, MSPowerConsumptionActivity.class);
        intent.putExtra("uuid", devId);
        intent.putExtra("channel", 0);
        return intent;
    }

    private void onEnergyUseClick(View view) {
        Intent intent = MSEnergyUseActivity.createIntent(this, deviceUuid);
        startActivity(intent);
    }

    /**
     * The pull indicator is closed at once; progress is shown instead through the view model's
     * loading and progress LiveData. Mode 2 reloads the current month. Every other mode, 3
     * included, loads week energy for the year that getSelectedYear derives from the visible
     * fragment.
     */
    private void refreshData(RefreshLayout refreshLayout) {
        this.refreshLayout.finishRefresh();
        if (viewModel != null) {
            if (monitorMode == 2) {
                viewModel.loadCurrentMonth(deviceUuid);
            } else {
                if (monitorMode == 3) {
                    viewModel.loadWeekEnergy(deviceUuid, getSelectedYear());
                } else {
                    viewModel.loadWeekEnergy(deviceUuid, getSelectedYear());
                }
            }
        }
    }

    /**
     * Driven by the view model's loading LiveData: true swaps the three values for their spinners
     * and shows the refresh progress bar, and false reverses both.
     */
    private void showLoading(Boolean loading) {
        if (loading) {
            showLoadingState();
            setProgressVisible(true);
        } else {
            showValues();
            setProgressVisible(false);
        }
    }

    /**
     * Only a false value reveals the values; true just closes the pull indicator.
     */
    private void onRefreshFinished(Boolean finished) {
        refreshLayout.finishRefresh();
        if (!finished) {
            showValues();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Fragments are looked up by the same tag that switchFragment adds them with, so each period
     * tab reuses one instance instead of stacking duplicates.
     */
    private void onPeriodChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_group_button_day) {
            Fragment dailyFragment = fragmentManager.findFragmentByTag("DailyPowerFragment");
            if (dailyFragment == null) {
                dailyFragment = DailyPowerFragment.newInstance(deviceUuid, channelId);
                // The formatters are cleared only when the common repository already knows the
                // device.
                if (MSDeviceCommonRepository.getInstance().getDevice(deviceUuid) != null) {
                    ((DailyPowerFragment) dailyFragment).setValueFormatter(null);
                    ((DailyPowerFragment) dailyFragment).setValueFormatter2(null);
                }
            }
            switchFragment(dailyFragment, "DailyPowerFragment");
        } else if (checkedId == R.id.radio_group_button_week) {
            Fragment weekFragment = fragmentManager.findFragmentByTag("WeekPowerFragment");
            if (weekFragment == null) {
                weekFragment = WeekPowerFragment.newInstance(deviceUuid, channelId);
            }
            switchFragment(weekFragment, "WeekPowerFragment");
        } else if (checkedId == R.id.radio_group_button_month) {
            Fragment monthFragment = fragmentManager.findFragmentByTag("MonthPowerFragment");
            if (monthFragment == null) {
                monthFragment = MonthPowerFragment.newInstance(deviceUuid, channelId);
            }
            switchFragment(monthFragment, "MonthPowerFragment");
        } else if (checkedId == R.id.radio_group_button_year) {
            Fragment yearFragment = fragmentManager.findFragmentByTag("YearPowerFragment");
            if (yearFragment == null) {
                yearFragment = YearPowerFragment.newInstance(deviceUuid, channelId);
            }
            switchFragment(yearFragment, "YearPowerFragment");
            // Only the year tab starts a load itself, and only in mode 2.
            if (monitorMode == 2) {
                viewModel.loadMonthEnergy(deviceUuid, channelId);
            }
        }
    }

    /**
     * Supplies the observable the refresh timer runs on each tick.
     */
    private Observable createRealtimeObservable() {
        return viewModel.fetchElectricity(deviceUuid);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // The order here matters: initViews sets monitorMode through loadDevice, which
        // initViewModel reads inside bindViewModel. The timer only gets its provider here and is
        // started in onResume.
        setContentView(R.layout.fragment_ms_power_consumption);
        initViews();
        bindViewModel();
        refreshTimer = new TimerTaskUtils();
        refreshTimer.setTaskProvider(() -> createRealtimeObservable());
    }

    protected void initViews() {
        getTitleBar().setLeftIconResource(R.drawable.topbar_back, view -> onBackClick(view));
        powerText = findViewById(R.id.tv_active_power);
        modeText = findViewById(R.id.tv_mode);
        usageLabel = findViewById(R.id.tv_power_consumption_title);
        energyText = findViewById(R.id.tv_active_energy);
        peakLabel = findViewById(R.id.tv_peak);
        costText = findViewById(R.id.tv_electricity);
        offPeakLabel = findViewById(R.id.tv_sub_peak);
        refreshLayout = findViewById(R.id.refresh_layout);
        loadingBar1 = findViewById(R.id.loading_list_progress_1);
        loadingBar2 = findViewById(R.id.loading_list_progress_2);
        loadingBar3 = findViewById(R.id.loading_list_progress_3);
        refreshProgress = findViewById(R.id.refresh_list_progress);
        periodGroup = findViewById(R.id.radio_group_date);
        dailyRadio = findViewById(R.id.radio_group_button_day);
        weekRadio = findViewById(R.id.radio_group_button_week);
        contentLayout = findViewById(R.id.frame_layout);
        // Each label is a translated title with a unit string appended directly after it.
        usageLabel.setText(getString(R.string.power_consumption).concat(getString(R.string.power_consumption_unit)));
        peakLabel.setText(getString(R.string.power_cost_peak).concat(getString(R.string.kwh_unit)));
        offPeakLabel.setText(getString(R.string.power_cost_sub_peak).concat(getString(R.string.kwh_unit)));
        fragmentManager = getSupportFragmentManager();
        refreshLayout.setEnableLoadMore(false);
        periodGroup.setOnCheckedChangeListener(checkedListener);
        // Has to run after the views above are bound, because it changes the radio buttons and the
        // refresh layout.
        loadDevice();
    }

    protected void loadDevice() {
        deviceUuid = getIntent().getStringExtra("uuid");
        channelId = getIntent().getIntExtra("channel", 0);
        // An empty uuid or an unknown device leaves monitorMode at 1, no tab checked and no
        // refresh listener set.
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }
        OriginDevice originDevice_ = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (originDevice_ == null) {
            return;
        }
        // The mode label comes from the user's electric config, while the monitorMode field comes
        // from DeviceUtils, so the two can differ.
        updateMonitorMode(originDevice_);
        monitorMode = DeviceUtils.getConsumptionType(originDevice_);
        // Mode 4 stops here, so no tab is checked and pull-to-refresh stays without a listener.
        if (monitorMode == 4) {
            return;
        }
        if (originDevice_.getType() == 2) {
            getTitleBar().setRightIconHidingText(R.drawable.circle_blue_right_button, view -> onEnergyUseClick(view), true);
        }
        // Checking a button fires onPeriodChecked at once, and the day or week fragment is added.
        // Those branches do not use viewModel, which is still null at this point.
        if (monitorMode == 2 || monitorMode == 3) {
            dailyRadio.setVisibility(View.VISIBLE);
            weekRadio.setBackgroundResource(R.drawable.radiobutton_blue_left_background);
            dailyRadio.setChecked(true);
        } else {
            dailyRadio.setVisibility(View.GONE);
            weekRadio.setBackgroundResource(R.drawable.radiobutton_month_background);
            weekRadio.setChecked(true);
        }
        // The autoRefresh call in bindViewModel reaches refreshData only if this listener has been
        // set.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> refreshData(refreshLayout1));
    }

    /**
     * Only the first user config counts. The dual label needs monitor mode 2, and a missing list,
     * config or value falls back to the single label.
     */
    protected void updateMonitorMode(OriginDevice originDevice_) {
        if (originDevice_ == null
                || originDevice_.getUserDeviceConfigList() == null
                || originDevice_.getUserDeviceConfigList().isEmpty()) {
            setModeTitle(1);
            return;
        }
        UserDeviceConfig.DeviceConfig deviceConfig = originDevice_.getUserDeviceConfigList().get(0);
        if (deviceConfig != null
                && deviceConfig.getElectricCfg() != null
                && deviceConfig.getElectricCfg().getMonitorMode() != null
                && deviceConfig.getElectricCfg().getMonitorMode() == 2) {
            setModeTitle(2);
        } else {
            setModeTitle(1);
        }
    }

    /**
     * Returns the first visible fragment in manager order, or null; switchFragment hides all the
     * others, so normally only the selected tab matches.
     */
    protected Fragment getVisibleFragment() {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments
        ) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Uses the device's time zone, or the default one, so near New Year the year can differ from
     * the phone's local year.
     */
    protected int getCurrentYear() {
        Calendar calendar = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(DeviceRepository.getInstance().getDevice(deviceUuid)));
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.YEAR);
    }

    /**
     * When week now.
     * When month now.
     * When year : selected year, default now.
     *
     * @return the year to load consumption for
     */
    protected int getSelectedYear() {
        // The week and month tabs, and no visible fragment, all fall back to the current year. The
        // year tab returns its own selection, with -1 meaning nothing chosen.
        Fragment fragment = getVisibleFragment();
        if (fragment instanceof WeekPowerFragment) {
            return getCurrentYear();
        } else if (fragment instanceof MonthPowerFragment) {
            return getCurrentYear();
        } else if (fragment instanceof YearPowerFragment) {
            if (((YearPowerFragment) fragment).getSelectedValue() != -1) {
                return ((YearPowerFragment) fragment).getSelectedValue();
            }
            return getCurrentYear();
        }
        return getCurrentYear();
    }

    protected void showValues() {
        loadingBar1.setVisibility(View.INVISIBLE);
        loadingBar2.setVisibility(View.INVISIBLE);
        loadingBar3.setVisibility(View.INVISIBLE);
        powerText.setVisibility(View.VISIBLE);
        energyText.setVisibility(View.VISIBLE);
        costText.setVisibility(View.VISIBLE);
    }

    /**
     * Observers are registered with the activity as lifecycle owner, so updates stop on destroy.
     * autoRefresh runs last so that a load started through refreshData already has its observers
     * attached.
     */
    protected void bindViewModel() {
        initViewModel();
        subscribeDevice();
        viewModel.getMessageLiveData().observe(this, message -> showToast(message));
        viewModel.getElectricity().observe(this, power -> showPower(power));
        viewModel.getTimestamp2().observe(this, energy -> showEnergy(energy));
        viewModel.getCurrentMonthKwh().observe(this, cost -> showCost(cost));
        viewModel.getLoading().observe(this, loading -> showLoading(loading));
        viewModel.getProgressLiveData().observe(this, linkupdate -> setProgressVisible(linkupdate));
        viewModel.getRefreshing().observe(this, refreshEnd -> onRefreshFinished(refreshEnd));
        refreshLayout.autoRefresh();
        UnBindToHomeUtils.unBind(this, deviceUuid);
    }

    /**
     * The activity-scoped provider returns the same instance after a configuration change. The
     * channel is set before any load request.
     */
    protected void initViewModel() {
        if (monitorMode == 3) {
            viewModel = new ViewModelProvider(this).get(MSPowerConsumptionThreeViewModel.class);
        } else {
            viewModel = new ViewModelProvider(this).get(MSPowerConsumptionViewModel.class);
        }
        viewModel.setChannel(channelId);
    }

    protected void subscribeDevice() {
        // The subscription ends on DESTROY and runs on the job-executor scheduler; failures are
        // ignored, so the title keeps its last value.
        MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(deviceUuid)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onSuccess(OriginDevice devInfo) {
                        updateDevice(devInfo);
                    }

                    @Override
                    public void onFailure(int mErrorCode, String message) {
                    }
                });

    }

    /**
     * Channel 0 keeps the device name. For another channel the name of the first channel with the
     * same id is used, and if none matches the device name stays.
     */
    protected void updateDevice(OriginDevice devInfo) {
        if (devInfo != null) {
            String devName = devInfo.getDevName();
            if (channelId != 0) {
                List<Channel> channelList = devInfo.getChannels();
                if (channelList != null && channelList.size() > 0) {
                    for (Channel channel : channelList) {
                        if (channel.getId() == channelId) {
                            devName = channel.getDevName();
                            break;
                        }
                    }
                }
            }
            getTitleBar().setTitle(devName);
            updateMonitorMode(devInfo);
        }
    }

    protected void setProgressVisible(boolean showB) {
        if (showB) {
            refreshProgress.setVisibility(View.VISIBLE);
        } else {
            refreshProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every fragment, the target included, is hidden first. The target is then shown again if the
     * manager already has it, or else added under its tag, so exactly one chart stays visible.
     */
    protected void switchFragment(Fragment targetFragment, String targetFragmentTag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments
        ) {
            transaction.hide(fragment);
        }
        if (fragments.contains(targetFragment)) {
            transaction.show(targetFragment);
        } else {
            transaction.add(R.id.container, targetFragment, targetFragmentTag);
        }
        // commit is asynchronous, so getFragments may not include a newly added fragment until the
        // transaction runs.
        transaction.commit();
    }

    protected void setModeTitle(int monitorMode) {
        if (monitorMode == 2) {
            modeText.setText(getString(R.string.device_power_dual));
        } else {
            modeText.setText(getString(R.string.device_power_single));
        }
    }

    protected void showLoadingState() {
        powerText.setVisibility(View.INVISIBLE);
        energyText.setVisibility(View.INVISIBLE);
        costText.setVisibility(View.INVISIBLE);
        loadingBar1.setVisibility(View.VISIBLE);
        loadingBar2.setVisibility(View.VISIBLE);
        loadingBar3.setVisibility(View.VISIBLE);
    }

    /**
     * A null cost is shown as a formatted 0.0 rather than left empty.
     */
    protected void showCost(Double val) {
        if (val == null) {
            costText.setText(CurrencyManager.getInstance().formatFull(0.0));
        } else {
            costText.setText(CurrencyManager.getInstance().formatFull(val));
        }
    }

    /**
     * Live power is shown only when the device is online and switched on: for the ValveMts960
     * type, thermostat mode B on/off must equal 1, and for other devices the first channel must be
     * on. Otherwise 0 is shown even while electricity data arrives.
     */
    protected void showPower(Electricity electricity) {
        OriginDevice originDevice = MSDeviceCommonRepository.getInstance().getDevice(deviceUuid);
        boolean devOn = DeviceUtils.isOnline(originDevice);
        boolean urlOn = false;
        if (devOn) {
            if (originDevice instanceof ValveMts960) {
                ThermostatModeB mT13B = ((ValveMts960) originDevice).getThermostatModeB();
                if (mT13B != null && mT13B.getOnoff() != null && mT13B.getOnoff() == 1) {
                    urlOn = true;
                }
            } else {
                urlOn = DeviceUtils.isFirstChannelOn(originDevice);
            }
        }
        float power = 0;
        if (urlOn && electricity != null) {
            // The raw integer power is divided by 1000 as a float, so a reading of 1500 shows as
            // 1.5.
            power = electricity.getPower() / 1000.0F;
        }
        powerText.setText(CurrencyManager.getInstance().formatTwoDecimals(power));
    }

    protected void showEnergy(Long val1) {
        if (val1 == null) {
            energyText.setText(CurrencyManager.getInstance().formatFull(0.0));
        } else {
            // The Long is divided in float arithmetic, so 12345 becomes 12.345 before formatting;
            // null shows 0.0.
            energyText.setText(CurrencyManager.getInstance().formatFull(val1 / 1000.0F));
        }
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Resolves the theme attribute to a color resource first, so the bar follows the active
        // theme.
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.ms_bar_bg1_color));
    }

    @Override
    protected void onDestroy() {
        // Drops this device's history cache for the channel and the shared consumption cache, so a
        // later screen starts fresh.
        MSSensorHistoryRepository.getInstance().clearCache(deviceUuid, channelId);
        MSConsumptionRepository.getInstance().clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshTimer != null) {
            // Restarted on every resume with 5 * 1000 as its timing value, keyed by the device
            // uuid; the null check covers a resume before initViews2 has created the timer.
            refreshTimer.scheduleTask(deviceUuid, 5 * 1000);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (refreshTimer != null) {
            // Cancelled on stop, so live polling pauses while the screen is not visible.
            refreshTimer.cancelTask();
        }
    }
}
