/*
 * Shows a year's power consumption on a chart with one point per month, and one tab per year.
 * loadDevice creates the view model, builds date formats for the device and subscribes to its
 * LiveData: year keys rebuild the tabs, a true loading value redraws the selected tab, and the
 * refreshing flag toggles the progress bar. Selecting a tab stores its position in selectedTab and
 * draws the list that the year-logs map holds under tabValues at that position. So tabValues and
 * the tabs must stay in the same order, and selectedTab stays -1 until the first selection.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.ConsumptionLog;
import com.dalbetix.model.protocol.OriginDevice;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class YearPowerFragment extends BasePowerFragment {
    /**
     * Year keys in tab order: tabValues.get(i) is the year shown by the tab at position i.
     */
    protected final List<Integer> tabValues = new ArrayList<>();
    /**
     * Index into tabValues. It is -1 before any tab is selected and again after setupTabs rebuilds
     * the tabs.
     */
    private int selectedTab = -1;

    public static YearPowerFragment newInstance(String uuid, int channel) {
        YearPowerFragment fragment = new YearPowerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putInt("channel", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * X values are zero-based months (see getMonth), so one is added and the result zero-padded:
     * 0f gives "01" and 11f gives "12". The cast truncates, so 2.7f gives "03".
     */
    private static String formatMonth(float value, AxisBase axis) {
        int month = (int) (value + 1);
        String monthStr = String.valueOf(month);
        if (month < 10) {
            monthStr = "0" + monthStr;
        }
        return monthStr;
    }

    @Override
    protected void initArguments(Bundle argument) {
        super.initArguments(argument);
    }

    @Override
    protected void loadDevice() {
        super.loadDevice();
        //init view model
        initViewModel();

        // The date formats below depend on this device, and mSdfShow ("yyyy-MM") is the one
        // getMonth parses with.
        OriginDevice device = DeviceRepository.getInstance().getDevice(deviceId);

        mSdfShowDay = DeviceUtils.createDateFormat(device, "MM");
        mSdfShow = DeviceUtils.createDateFormat(device, "yyyy-MM");
        mSdfShowCustom = DeviceUtils.createDateFormat(device, "yyyy/MM");

        // initViewModel must have run first, because every observer below is registered on
        // mViewModel.
        mViewModel.getMessageLiveData().observe(this, this::showToast);
        mViewModel.getLoading().observe(this, this::refreshSelectedTab);
        mViewModel.getYearKeys().observe(this, this::setupTabs);
        mViewModel.getRefreshing().observe(this, this::setProgressVisible);
        // Initial request. refreshPageCost repeats this exact call when no year logs are held yet.
        mViewModel.loadYearLogs(deviceId, false, true);
    }

    @Override
    protected String getCostText() {
        return getString(R.string.power_year_consumption);
    }

    @Override
    protected float dateToX(String date) {
        // Maps a date to its zero-based month, so January is 0 and December is 11, which matches
        // formatMonth.
        return getMonth(date);
    }

    @Override
    protected IAxisValueFormatter createXAxisFormatter() {
        return YearPowerFragment::formatMonth;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // One X label per month.
        mChart.getXAxis().setLabelCount(12);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                HashMap<Integer, List<ConsumptionLog>> logs = mViewModel.getYearLogs().getValue();
                // logs is read from mViewModel before this null check, so the check never guards
                // that read.
                if (logs != null && mViewModel != null) {
                    selectedTab = tab.getPosition();
                    // Only consumption types 1 and 3 also request day energy, passing the selected
                    // year value.
                    if (mConsumptionType == 1 || mConsumptionType == 3) {
                        mViewModel.loadDayEnergy(deviceId, tabValues.get(selectedTab));
                    }
                }
                if (logs != null) {
                    List<ConsumptionLog> list = logs.get(tabValues.get(tab.getPosition()));
                    if (list != null) {
                        setChartData(list);
                        mChart.invalidate();
                    }
                }
                // Clears any highlighted value left from the previous year's mChart.
                mChart.highlightValue(null);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Redraws the chart with the logs of the selected tab.
     *
     * @param loading whether to redraw
     */
    private void refreshSelectedTab(boolean loading) {
        if (loading) {
            HashMap<Integer, List<ConsumptionLog>> logs = mViewModel.getYearLogs().getValue();
            if (logs != null && selectedTab != -1) {
                List<ConsumptionLog> list = logs.get(tabValues.get(selectedTab));
                if (list != null) {
                    setChartData(list);
                    mChart.invalidate();
                }
            }
        }
    }

    /**
     * Observer of the year keys. A null or empty list hides the progress bar but keeps the current
     * tabs. For keys [2022, 2023, 2024] the tabs read "2022", then the last-year string, then the
     * this-year string, because the last two positions are relabelled.
     */
    private void setupTabs(List<Integer> tabs) {
        updateLoading(false);
        if (tabs != null && !tabs.isEmpty()) {
            tabValues.clear();
            selectedTab = -1;
            tabLayout.removeAllTabs();
            List<TabLayout.Tab> addTabs = new ArrayList<>();
            for (Integer tabValue : tabs) {
                tabValues.add(tabValue);
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(String.valueOf(tabValue));
                addTabs.add(tab);
            }
            if (addTabs.size() > 0) {
                for (int i = 0; i < addTabs.size(); i++) {
                    TabLayout.Tab tab = addTabs.get(i);
                    if (i == addTabs.size() - 1) {
                        tab.setText(getString(R.string.this_year));
                    } else if (i == addTabs.size() - 2) {
                        tab.setText(getString(R.string.last_year));
                    }
                    tab.view.setLongClickable(false);
                    // setTooltipText exists from API 26; this check only clears the tooltip above
                    // that level.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                        tab.view.setTooltipText(null);
                    }
                    // Tabs are added unselected, so the selection listener fires only when the
                    // posted selectTab runs.
                    tabLayout.addTab(tab, false);
                }
                TabLayout.Tab tab = tabLayout.getTabAt(addTabs.size() - 1);
                if (tab != null) {
                    // Selection is posted so it runs after the tabs are laid out, and it lands on
                    // the last tab.
                    tabLayout.post(() -> selectTab(tab));
                }
            }

        }
    }

    private void selectTab(TabLayout.Tab tab) {
        // The posted call may run after the fragment is detached, so tab.select() happens only
        // while the fragment is still added.
        if (isAdded()) {
            tab.select();
        }
    }

    /**
     * Returns 0 when deviceId is empty. Otherwise it parses with mSdfShow and reads the month in
     * the device's time zone, or the default one; "2024-03" gives 2.
     */
    private int getMonth(String time) {
        if (TextUtils.isEmpty(deviceId)) {
            return 0;
        }
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(deviceId);
        Calendar cal = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(device));
        cal.setTimeInMillis(DeviceUtils.parseDate(time, mSdfShow).getTime());
        return cal.get(Calendar.MONTH);
    }

    @Override
    protected void refreshPageCost() {
        super.refreshPageCost();
        // With logs already loaded, the second argument is true and the third says whether the
        // tabs are still empty. Otherwise the initial request is repeated.
        if (mViewModel != null) {
            if (mViewModel.getYearLogs().getValue() != null) {
                mViewModel.loadYearLogs(deviceId, true, tabValues.isEmpty());
            } else {
                mViewModel.loadYearLogs(deviceId, false, true);
            }
        }
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the bar's layout space, so the views around it do not shift.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the selected year, or -1 when there are no tabs or nothing is selected yet.
     */
    public int getSelectedValue() {
        if (tabValues == null || tabValues.isEmpty() || selectedTab == -1) {
            return -1;
        }
        return tabValues.get(selectedTab);
    }

    protected void initViewModel() {
        // ViewModelProvider(this) scopes the model to this fragment, so calling this again for the
        // same type returns the same instance. The channel is set on it every time.
        if (mConsumptionType == 3) {
            mViewModel = new ViewModelProvider(this).get(MSPowerConsumptionThreeViewModel.class);
        } else {
            mViewModel = new ViewModelProvider(this).get(MSPowerConsumptionViewModel.class);
        }
        mViewModel.setChannel(channel);
    }

    /**
     * Shows the progress bar while no logs are loaded, or hides it.
     *
     * @param loading whether loading is in progress
     */
    protected void updateLoading(boolean loading) {
        // setupTabs calls this with false once the year keys arrive.
        if (loading) {
            if (mViewModel != null) {
                //only show progress when nothing is loaded yet
                HashMap<Integer, List<ConsumptionLog>> logs = mViewModel.getYearLogs().getValue();
                if (logs == null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected String getTotalLabel() {
        // Only line mode 2 uses its own total label; every other mode keeps the base label.
        if (mLineMode == 2) {
            return getString(R.string.power_total_label);
        }
        return super.getTotalLabel();
    }
}
