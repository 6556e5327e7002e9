/*
 * Shows a device's power consumption one month at a time. Each month key the view model posts
 * becomes a tab, and selecting a tab draws that month's logs on the inherited chart. loadDevice
 * creates the view model, sets the date formats and registers two observers before asking for the
 * month logs. The key observer rebuilds the tabs and selects the last one, while the loading
 * observer redraws whichever tab is selected. tabKeys and selectedTabIndex are the state these
 * callbacks share: a tab's position indexes tabKeys, whose value is the key into the view model's
 * month log map.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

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

public class MonthPowerFragment extends BasePowerFragment {

    /**
     * Month keys in tab order, so a tab position maps straight to its key in the month log map;
     * cleared and refilled on each key update.
     */
    protected final List<Integer> tabKeys = new ArrayList<>();
    /**
     * Position of the selected tab, or -1 before any selection and right after the tabs are
     * rebuilt; renderMonthLogs draws nothing while it is -1.
     */
    private int selectedTabIndex = -1;

    /**
     * Packs the device id and channel into the arguments under the keys uuid and channel.
     */
    public static MonthPowerFragment newInstance(String deviceId, int channel) {
        MonthPowerFragment fragment = new MonthPowerFragment();
        Bundle args = new Bundle();
        args.putString("uuid", deviceId);
        args.putInt("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Consumption type 3 gets MSPowerConsumptionThreeViewModel and every other type gets
     * MSPowerConsumptionViewModel. ViewModelProvider(this) scopes the instance to this fragment.
     * The channel is pushed in at once because fetchElectricity sends it to the repository.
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
        // The view model must exist before the observers below are registered and the first load
        // is requested.
        initViewModel();
        OriginDevice device = DeviceRepository.getInstance().getDevice(this.deviceId);
        this.mSdfShowDay = DeviceUtils.createDateFormat(device, "dd");
        this.mSdfShow = DeviceUtils.createDateFormat(device, "yyyy-MM-dd");
        this.mSdfShowCustom = DeviceUtils.createDateFormat(device, "yyyy/MM/dd");

        // Key updates rebuild the tabs, and loading updates redraw the current tab once one has
        // been selected.
        this.mViewModel.getMonthKeys().observe(this, this::populateTabs);
        this.mViewModel.getLoading().observe(this, this::renderMonthLogs);
        // First load with bitEmpty false and bitInvalidate true, the same call refreshPageCost
        // makes while no month logs exist.
        this.mViewModel.loadMonthLogs(this.deviceId, false, true);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Limits the x axis to seven labels.
        this.mChart.getXAxis().setLabelCount(7);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored so renderMonthLogs can redraw this same tab when new data arrives.
                MonthPowerFragment.this.selectedTabIndex = tab.getPosition();
                HashMap<Integer, List<ConsumptionLog>> logsMap = MonthPowerFragment.this.mViewModel.getMonthLogs().getValue();
                if (logsMap != null) {
                    // The position indexes tabKeys because populateTabs adds keys and tabs in the
                    // same order; a key with no logs leaves the chart as it was.
                    List<ConsumptionLog> logs = logsMap.get(MonthPowerFragment.this.tabKeys.get(tab.getPosition()));
                    if (logs != null) {
                        MonthPowerFragment.this.setChartData(logs);
                        MonthPowerFragment.this.mChart.invalidate();
                    }
                }
                // Clears any highlighted point even when the chart was not redrawn, so a marker
                // from the previous month does not stay on screen.
                MonthPowerFragment.this.mChart.highlightValue(null);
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
     * Acts only when the loading flag is true. With no tab selected yet nothing is drawn, since
     * the posted tab selection draws the chart itself.
     */
    protected void renderMonthLogs(boolean refreshing) {
        if (refreshing) {
            HashMap<Integer, List<ConsumptionLog>> logsMap = this.mViewModel.getMonthLogs().getValue();
            if (logsMap != null && this.selectedTabIndex != -1) {
                List<ConsumptionLog> consumptionLogs = logsMap.get(this.tabKeys.get(this.selectedTabIndex));
                if (consumptionLogs != null) {
                    setChartData(consumptionLogs);
                    this.mChart.invalidate();
                }
            }
        }
    }

    protected void populateTabs(List<Integer> keys) {
        // Hides the progress bar first, so it is cleared even when keys is null and the tabs are
        // left as they were.
        setLoading(false);
        if (keys == null) {
            return;
        }
        // Resets the shared state before rebuilding; selectedTabIndex goes back to -1 so a loading
        // update cannot index the new tabKeys with a stale position.
        this.tabKeys.clear();
        this.selectedTabIndex = -1;
        this.tabLayout.removeAllTabs();
        List<TabLayout.Tab> tabList = new ArrayList<>();
        for (Integer key : keys) {
            this.tabKeys.add(key);
            TabLayout.Tab newTab = this.tabLayout.newTab();
            newTab.setText(getTabLabel(key.intValue()));
            tabList.add(newTab);
        }
        // An empty key list leaves no tabs and nothing selected.
        if (tabList.size() <= 0) {
            return;
        }
        for (int i = 0; i < tabList.size(); i++) {
            TabLayout.Tab tab = tabList.get(i);
            // The last tab is the current month and the one before it is the previous month,
            // replacing their month names; keys 9, 10, 11 read Oct, last month, this month.
            if (i == tabList.size() - 1) {
                tab.setText(getString(R.string.this_month));
            } else if (i == tabList.size() - 2) {
                tab.setText(getString(R.string.last_month));
            }
            tab.view.setLongClickable(false);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                tab.view.setTooltipText(null);
            }
            // Added unselected, so onTabSelected does not fire while the list is half built.
            this.tabLayout.addTab(tab, false);
        }
        // The last tab is selected in a later message-queue pass, after the tabs are laid out; its
        // onTabSelected then stores the index and draws the chart.
        final TabLayout.Tab selectedTab = this.tabLayout.getTabAt(tabList.size() - 1);
        if (selectedTab != null) {
            this.tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    MonthPowerFragment.this.selectTabIfAdded(selectedTab);
                }
            });
        }
    }

    /**
     * Shows the bar only when a view model exists and holds no month logs yet, so a refresh over
     * data already on screen does not flash it. Hiding uses INVISIBLE, which keeps the bar's space
     * in the layout.
     */
    protected void setLoading(boolean show) {
        if (show) {
            MsPowerConsumptionBaseViewModel model = this.mViewModel;
            if (model != null && model.getMonthLogs().getValue() == null) {
                this.mProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            this.mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The posted selection may run after the fragment is detached, so it is skipped unless the
     * fragment is still added.
     */
    private void selectTabIfAdded(TabLayout.Tab tab) {
        if (isAdded()) {
            tab.select();
        }
    }

    /**
     * Keys are zero-based months, from 0 for January to 11 for December; 0 and any value outside 1
     * to 11 fall to the default and read January.
     */
    private String getTabLabel(int key) {
        switch (key) {
            case 1:
                return getString(R.string.month_feb);
            case 2:
                return getString(R.string.month_mar);
            case 3:
                return getString(R.string.month_apr);
            case 4:
                return getString(R.string.month_may);
            case 5:
                return getString(R.string.month_jun);
            case 6:
                return getString(R.string.month_jul);
            case 7:
                return getString(R.string.month_aug);
            case 8:
                return getString(R.string.month_sep);
            case 9:
                return getString(R.string.month_oct);
            case 10:
                return getString(R.string.month_nov);
            case 11:
                return getString(R.string.month_dec);
            default:
                return getString(R.string.month_jan);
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

    /**
     * With no month logs yet this repeats the first load. Otherwise it reloads with bitEmpty true,
     * and with bitInvalidate true only while no tabs have been built.
     */
    @Override
    protected void refreshPageCost() {
        super.refreshPageCost();
        if (this.mViewModel != null) {
            if (this.mViewModel.getMonthLogs().getValue() == null) {
                this.mViewModel.loadMonthLogs(this.deviceId, false, true);
            } else {
                this.mViewModel.loadMonthLogs(this.deviceId, true, this.tabKeys.isEmpty());
            }
        }
    }
}
