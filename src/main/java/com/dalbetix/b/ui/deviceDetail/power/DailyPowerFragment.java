/*
 * Shows a device's hourly power consumption for one day at a time, with one tab for each day key
 * the view model delivers. loadDevice creates the view model and registers the observers. The
 * day-key list rebuilds the tabs and then selects the last one. A tab selection, or a true loading
 * signal, looks up that day's logs in the view model's map and passes them to the inherited
 * populateChart. Chart x values are hours after startTimeStamp; formatTime turns them into HH:mm
 * text in GMT, and a custom renderer draws a label every six hours.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.model.protocol.ConsumptionLog;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DailyPowerFragment extends BasePowerFragment {
    private IValueFormatter valueFormatter;
    /**
     * Day keys in tab order, so a tab's position indexes the key used with the day-log map.
     */
    protected List<Integer> tabValues = new ArrayList<>();
    /**
     * Position of the selected tab, or -1 after a rebuild until a tab is selected.
     */
    protected int selectedTab = -1;

    /**
     * Observer of the view model's loading flag. Only a true value redraws, and only when the
     * day-log map exists and a tab is selected, so tabValues is never read with -1.
     */
    private void refreshChart(boolean isLoading) {
        if (isLoading) {
            HashMap<Integer, List<ConsumptionLog>> map = mViewModel.getDayLogs().getValue();
            if (null == map) {
                return;
            }
            if (selectedTab == -1) {
                return;
            }
            // A day key missing from the map leaves the chart as it was.
            List<ConsumptionLog> logs = map.get(tabValues.get(selectedTab));
            if (null != logs) {
                populateChart(logs, true);
                mChart.invalidate();
            }
        }
    }

    /**
     * Rebuilds the tab strip from the day-key list; a null list leaves the current tabs untouched.
     */
    private void populateTabs(List<Integer> monthList) {
        if (null == monthList) {
            return;
        }
        tabValues.clear();
        // Reset so refreshChart does nothing until one of the new tabs is selected.
        selectedTab = -1;
        tabLayout.removeAllTabs();
        List<TabLayout.Tab> tabs = new ArrayList<>();
        for (int i = 0; i < monthList.size(); i++) {
            Integer month = monthList.get(i);
            tabValues.add(month);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(String.valueOf(month));
            tabs.add(tab);
        }

        // The last tab is labelled with the today string and the one before it with the yesterday
        // string; earlier tabs keep the number text of their key.
        if (tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                TabLayout.Tab tab = tabs.get(i);
                if (i == tabs.size() - 1) {
                    tab.setText(getString(R.string.today));
                } else if (i == tabs.size() - 2) {
                    tab.setText(getString(R.string.yesterday));
                }
                // Long press is disabled on each tab view, and above Android O its tooltip is
                // cleared.
                tab.view.setLongClickable(false);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    tab.view.setTooltipText(null);
                }
                // Tabs are added unselected, so onTabSelected runs only for the final selection
                // below.
                tabLayout.addTab(tab, false);
            }
            final TabLayout.Tab lastTab = tabLayout.getTabAt(tabs.size() - 1);
            if (null != lastTab) {
                // Posting delays the selection until the tab layout has handled the new tabs;
                // selectTab skips it if the fragment was detached in the meantime.
                tabLayout.post(() -> selectTab(lastTab));
            }
        }
    }

    public static DailyPowerFragment newInstance(String uuid, int channel) {
        final DailyPowerFragment fragment = new DailyPowerFragment();
        final Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putInt("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    private void selectTab(TabLayout.Tab tab) {
        if (isAdded()) {
            tab.select();
        }
    }

    /**
     * The x value is hours after startTimeStamp, which is in seconds. For example, a value of 6
     * adds 21600 s, so with startTimeStamp at midnight the label reads "06:00".
     */
    private String formatTime(float value, AxisBase axis) {
        long timestamp = startTimeStamp + (long) (value * 3600f);
        return mSdfShowDay.format(new Date(timestamp * 1000L));
    }

    protected void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored first so that a later refreshChart uses the same day.
                selectedTab = tab.getPosition();
                final HashMap<Integer, List<ConsumptionLog>> map = mViewModel.getDayLogs().getValue();
                if (null != map) {
                    List<ConsumptionLog> logs = map.get(tabValues.get(tab.getPosition()));
                    if (null != logs) {
                        populateChart(logs, true);
                        mChart.invalidate();
                    }
                }

                // Clears any highlighted entry so a marker from the previous day does not stay on
                // screen.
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
     * The view model is scoped to this fragment; channel comes from the inherited arguments
     * handling.
     */
    protected void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(MSPowerConsumptionThreeViewModel.class);
        mViewModel.setChannel(channel);
    }

    public void setValueFormatter2(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    @Override
    protected String getCostText() {
        return getString(R.string.cost);
    }

    /**
     * Each log covers one hour from its timestamp, so a log at 23:00 gives "23:00-24:00" because
     * an end of 00:00 is replaced. A null log gives an empty string.
     */
    @Override
    protected String formatLogDate(ConsumptionLog log) {
        String from = "";
        if (null != log) {
            final long startTimestamp = log.getTimestamp() ;
            final long endTimestamp = log.getTimestamp() + 3600;
            final String startTimeString = mSdfShowDay.format(startTimestamp * 1000L);
            String endTimeString = mSdfShowDay.format(endTimestamp * 1000L);
            if (endTimeString.equals("00:00")) {
                endTimeString = "24:00";
            }

            from = String.format("%s-%s", startTimeString, endTimeString);
        }
        return from;
    }

    @Override
    protected IAxisValueFormatter createXAxisFormatter() {
        return this::formatTime;
    }

    @Override
    protected void loadDevice() {
        super.loadDevice();
        initViewModel();
        // All three formats use GMT, so times appear as stored without the phone's offset. The
        // observers below are registered after initViewModel because they need mViewModel.
        mSdfShowDay = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        mSdfShowDay.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));
        mSdfShowCustom = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        mSdfShowCustom.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));
        mSdfShow = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        mSdfShow.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));
        mViewModel.getDayKeys().observe(this, this::populateTabs);
        mViewModel.getLoading().observe(this, this::refreshChart);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mChart.getXAxis().setLabelCount(5);
        // The renderer uses the left axis transformer to map hour values to pixels.
        mChart.setXAxisRenderer(new MyXAxisRenderer(mChart.getViewPortHandler(), mChart.getXAxis(), mChart.getTransformer(YAxis.AxisDependency.LEFT)));
        setupTabListener();
    }

    @Override
    protected String getTotalLabel() {
        if (mLineMode == 2) {
            return getString(R.string.total_value);
        }
        return super.getTotalLabel();
    }

    @Override
    protected void refreshPageCost() {
        super.refreshPageCost();
        if (null != mViewModel) {
            // The first load passes false and true; later reloads pass true and whether any tabs
            // exist yet.
            if (null == mViewModel.getDayLogs().getValue()) {
                mViewModel.loadDayLogs(deviceId, false, true);
            } else {
                mViewModel.loadDayLogs(deviceId, true, tabValues.isEmpty());
            }
        }
    }

    @Override
    protected String getExtraLogInfo(ConsumptionLog log) {
        return "";
    }

    private static class MyXAxisRenderer extends XAxisRenderer {

        public MyXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        // Draws a label every 6 hours; the last one is shown as 24:00 and shifted left.
        @Override
        protected void drawLabels(Canvas canvas, float pos, MPPointF anchor) {
            float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
            // Worked example: an axis maximum of 23 gives max 24, so the labels are 0, 6, 12, 18
            // and 24. That is five labels, matching setLabelCount(5).
            int max = (int) mXAxis.getAxisMaximum() + 1;
            LinkedList<Integer> labels = new LinkedList<>();
            for (int hour = 0; hour <= max; hour += 6) {
                labels.add(hour);
            }
            int[] entries = new int[labels.size()];
            // Holds x,y pairs for pointValuesToPixel. Both halves get the hour value, but only the
            // x half is read after conversion.
            float[] positions = new float[labels.size() * 2];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = labels.get(i);
            }
            for (int i = 0; i < positions.length; i+=2) {
                positions[i] = labels.get(i / 2);
                positions[i+1] = labels.get(i / 2);
            }
            mTrans.pointValuesToPixel(positions);

            for (int i = 0; i < positions.length; i += 2) {
                float x = positions[i];
                String label;
                // The last pair starts at length - 2. Its text bypasses the formatter, which would
                // wrap past midnight to "00:00".
                if (i == positions.length - 2) {
                    x -= 20f;
                    label = "24:00";
                } else {
                    // The other labels go through the axis value formatter using their hour value.
                    label = mXAxis.getValueFormatter().getFormattedValue(entries[i / 2], mXAxis);
                }
                drawLabel(canvas, label, x, pos, anchor, labelRotationAngleDegrees);
            }
        }

        @Override
        public void renderAxisLabels(Canvas canvas) {
            super.renderAxisLabels(canvas);
        }
    }
}
