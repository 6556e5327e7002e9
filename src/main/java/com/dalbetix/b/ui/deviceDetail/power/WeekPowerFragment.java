/*
 * Shows power consumption one week at a time, with one tab per week key from the view model and
 * the chart redrawn from that week's logs. loadDevice creates the view model, sets the date
 * formats and registers observers for the week keys and the loading flag before the first load.
 * The key observer rebuilds the tabs and selects the last one, while the loading observer redraws
 * the selected tab. tabKeys and selectedTabIndex link these callbacks: a tab position indexes
 * tabKeys, and that key finds the week's logs in the view model's week log map.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.ConsumptionLog;
import com.dalbetix.model.protocol.OriginDevice;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeekPowerFragment extends BasePowerFragment {

    /**
     * Week keys in tab order, so a tab position maps to its key in the week log map.
     */
    private final List<Integer> tabKeys = new ArrayList<>();
    /**
     * Selected tab position, or -1 before any selection and after each rebuild.
     */
    private int selectedTabIndex = -1;

    public static WeekPowerFragment newInstance(String deviceId, int channel) {
        WeekPowerFragment fragment = new WeekPowerFragment();
        Bundle args = new Bundle();
        args.putString("uuid", deviceId);
        args.putInt("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same choice as the monthly view: type 3 gets the three variant, and every other type gets
     * MSPowerConsumptionViewModel.
     */
    protected void initViewModel() {
        if (this.mConsumptionType == 3) {
            this.mViewModel = new ViewModelProvider(this).get(MSPowerConsumptionThreeViewModel.class);
        } else {
            this.mViewModel = new ViewModelProvider(this).get(MSPowerConsumptionViewModel.class);
        }
        this.mViewModel.setChannel(this.channel);
    }

    @Override
    protected void loadDevice() {
        super.loadDevice();
        initViewModel();
        OriginDevice device = DeviceRepository.getInstance().getDevice(this.deviceId);
        // Day labels carry the month as well as the day.
        this.mSdfShowDay = DeviceUtils.createDateFormat(device, "MM-dd");
        this.mSdfShow = DeviceUtils.createDateFormat(device, "yyyy-MM-dd");
        this.mSdfShowCustom = DeviceUtils.createDateFormat(device, "yyyy/MM/dd");

        WeekPowerFragment fragment = this;
        // Key updates rebuild the tabs, and loading updates redraw the selected tab.
        this.mViewModel.getWeekKeys().observe(this, keys -> fragment.populateTabs(keys));
        this.mViewModel.getLoading().observe(this, loading -> fragment.renderWeekLogs(loading));
        // First load with bitEmpty false and bitInvalidate true, matching refreshPageCost when no
        // week logs exist.
        this.mViewModel.loadWeekLogs(this.deviceId, false, true);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.mChart.getXAxis().setLabelCount(7);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                WeekPowerFragment.this.selectedTabIndex = tab.getPosition();
                HashMap<Integer, List<ConsumptionLog>> logsMap = WeekPowerFragment.this.mViewModel.getWeekLogs().getValue();
                if (logsMap != null) {
                    // The position indexes tabKeys because tabs and keys are added in the same
                    // order; a week with no logs leaves the chart unchanged.
                    List<ConsumptionLog> logs = logsMap.get(WeekPowerFragment.this.tabKeys.get(tab.getPosition()));
                    if (logs != null) {
                        WeekPowerFragment.this.setChartData(logs);
                        WeekPowerFragment.this.mChart.invalidate();
                    }
                }
                // Clears the highlighted point even when nothing was redrawn.
                WeekPowerFragment.this.mChart.highlightValue(null);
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
     * Acts only on a true loading value, and only once a tab is selected.
     */
    private void renderWeekLogs(boolean refreshing) {
        if (refreshing) {
            HashMap<Integer, List<ConsumptionLog>> logsMap = this.mViewModel.getWeekLogs().getValue();
            if (logsMap != null && this.selectedTabIndex != -1) {
                List<ConsumptionLog> consumptionLogs = logsMap.get(this.tabKeys.get(this.selectedTabIndex));
                if (consumptionLogs != null) {
                    setChartData(consumptionLogs);
                    this.mChart.invalidate();
                }
            }
        }
    }

    /**
     * Unlike the monthly view, this does not touch the progress bar; a null key list leaves the
     * tabs as they were.
     */
    private void populateTabs(List<Integer> keys) {
        if (keys == null) {
            return;
        }
        this.tabKeys.clear();
        this.selectedTabIndex = -1;
        this.tabLayout.removeAllTabs();
        List<TabLayout.Tab> tabList = new ArrayList<>();
        for (Integer key : keys) {
            this.tabKeys.add(key);
            TabLayout.Tab newTab = this.tabLayout.newTab();
            // Tabs show the raw key number; keys 30, 31, 32 read 30, last week, this week.
            newTab.setText(String.valueOf(key));
            tabList.add(newTab);
        }
        if (tabList.size() <= 0) {
            return;
        }
        for (int i = 0; i < tabList.size(); i++) {
            TabLayout.Tab tab = tabList.get(i);
            if (i == tabList.size() - 1) {
                tab.setText(getString(R.string.this_week));
            } else if (i == tabList.size() - 2) {
                tab.setText(getString(R.string.last_week));
            }
            tab.view.setLongClickable(false);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                tab.view.setTooltipText(null);
            }
            // Added unselected so no selection fires while the list is incomplete.
            this.tabLayout.addTab(tab, false);
        }
        // The last tab is selected after layout, and its onTabSelected draws the chart; isAdded
        // skips this if the fragment was detached in between.
        final TabLayout.Tab selectedTab = this.tabLayout.getTabAt(tabList.size() - 1);
        if (selectedTab != null) {
            this.tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    WeekPowerFragment.this.selectTabIfAdded(selectedTab);
                }
            });
        }
    }

    private void selectTabIfAdded(TabLayout.Tab tab) {
        if (isAdded()) {
            tab.select();
        }
    }

    @Override
    protected String getTotalLabel() {
        // Line mode 2 uses the power total label, and other modes keep the base label.
        if (this.mLineMode == 2) {
            return getString(R.string.power_total_label);
        }
        return super.getTotalLabel();
    }

    @Override
    protected String getCostText() {
        return getString(R.string.power_consumption);
    }

    @Override
    protected void refreshPageCost() {
        // With no week logs yet this repeats the first load; otherwise bitEmpty is true, and
        // bitInvalidate is true only while no tabs exist.
        super.refreshPageCost();
        if (this.mViewModel != null) {
            if (this.mViewModel.getWeekLogs().getValue() == null) {
                this.mViewModel.loadWeekLogs(this.deviceId, false, true);
            } else {
                this.mViewModel.loadWeekLogs(this.deviceId, true, this.tabKeys.isEmpty());
            }
        }
    }
}
