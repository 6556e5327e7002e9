/*
 * Checks the MTS960 temperature history screen against the history the cloud routes serve for
 * ThermoTestSupport.UUID. setUp puts three hour-aligned points into those routes. The tests open
 * the history activity from the device settings, switch tabs on the CornerTabLayout, and wait with
 * HomeStart.await until the chart holds the expected number of entries. The export test also
 * drives both time pickers and reads the request body the device routes recorded. The month test
 * clears the repository's in-memory cache between two openings.
 */
package com.dalbetix.b.ui.bhm;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.standin.cloud.DeviceRoutes;
import com.dalbetix.standin.cloud.ThermostatRoutes;
import com.dalbetix.b.widget.cornertab.view.CornerTabLayout;
import com.dalbetix.data.device.MSSensorHistoryRepository;
import com.github.mikephil.charting.charts.LineChartForLongpressHighlight;
import com.github.mikephil.charting.components.YAxis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The temperature history, opened from the device settings: the day chart holds the last
 * 24 hours of the cloud's history, the week chart the last 7 days, the month chart its hourly
 * points, also after a new start, and the export sends the account's e-mail address with the
 * chosen hours.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MTS960HistoryTest {

    /**
     * Built fresh for each test; its cloud supplies the thermostat and device routes below.
     */
    private ThermoTestSupport thermo;
    private ThermostatRoutes routes;
    private DeviceRoutes deviceRoutes;

    @Before
    public void setUp() throws Exception {
        thermo = new ThermoTestSupport();
        routes = thermo.cloud.thermostatRoutes;
        deviceRoutes = thermo.cloud.deviceRoutes;
        // The device's own history for channel 0 is empty, so the points the charts show come from
        // the routes' history.
        thermo.device.state.put("history", JSON.parseArray("[{\"channel\":0,\"value\":[]}]"));
        // Now in seconds, floored to the hour: 1700003000 becomes 472223 * 3600 = 1700002800.
        // Hour-aligned points keep their ages fixed at 3 days, 3 hours and 1 hour.
        int hour = (int) (System.currentTimeMillis() / 1000 / 3600 * 3600);
        // temp is in hundredths of a degree, so 1800, 2150 and 2200 show as 18, 21.5 and 22 on the
        // chart.
        routes.history.put(ThermoTestSupport.UUID, new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("timestamp", hour - 3 * 86400).fluentPut("temp", 1800))
                .fluentAdd(new JSONObject().fluentPut("timestamp", hour - 3 * 3600).fluentPut("temp", 2150))
                .fluentAdd(new JSONObject().fluentPut("timestamp", hour - 3600).fluentPut("temp", 2200)));
    }

    @After
    public void tearDown() {
        thermo.stop();
    }

    /**
     * Returns the first attached fragment of the given type; the test fails if no such fragment is
     * attached.
     */
    private static Fragment page(MSMTS960HistoryActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void showsTheDayAndTheWeekAndExportsByEmail() throws Exception {
        MSMTS960HistoryActivity activity = thermo.fromSettings(MSMTS960HistoryActivity.class, R.string.ms_mts960_history);
        View history = page(activity, MSMTS960TemperatureHistoryFragment.class).getView();
        LineChartForLongpressHighlight chart = history.findViewById(R.id.humidity_line);
        // The day chart holds only the two points within 24 hours, and the 3-day-old point is left
        // out; the maximum, 2200, shows as 22.
        HomeStart.await(() -> chart.getData() != null && chart.getData().getEntryCount() == 2);
        assertEquals(22f, chart.getData().getYMax(YAxis.AxisDependency.LEFT), 0f);

        ((CornerTabLayout) history.findViewById(R.id.tab_type)).getTabAt(1).getView().performClick();
        // The week tab, at index 1, adds the 3-day-old point, giving three entries and a minimum
        // of 18.
        HomeStart.await(() -> chart.getData().getEntryCount() == 3);
        assertEquals(18f, chart.getData().getYMin(YAxis.AxisDependency.LEFT), 0f);

        activity.findViewById(R.id.tvExportTab).performClick();
        View export = page(activity, MSMTS960TemperatureExportFragment.class).getView();
        // Each button opens a TimeMinAndHourDialogFragment. Its confirm button keeps the hour it
        // shows, and the loop waits for the dialog to go before clicking the next button, so two
        // pickers are never open at once.
        for (int button : new int[]{R.id.start_time_button, R.id.end_time_button}) {
            export.findViewById(button).performClick();
            HomeStart.await(() -> activity.getSupportFragmentManager().findFragmentByTag("TimeMinAndHourDialogFragment") != null);
            DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TimeMinAndHourDialogFragment");
            picker.getView().findViewById(R.id.btn_confirm_dialog_general).performClick();
            HomeStart.await(() -> activity.getSupportFragmentManager().findFragmentByTag("TimeMinAndHourDialogFragment") == null);
        }
        export.findViewById(R.id.export_button).performClick();
        // The export button posts to the device routes, which keep each request body in exports;
        // the first one is checked.
        HomeStart.await(() -> !deviceRoutes.exports.isEmpty());
        JSONObject sent = deviceRoutes.exports.get(0);
        assertEquals(thermo.world.account.email, sent.getString("email"));
        // the same hour picked twice exports that whole hour
        assertEquals(3599, sent.getIntValue("endTime") - sent.getIntValue("startTime"));
    }

    /**
     * Opens the history from settings and switches to the month tab at index 2. Returns the chart
     * view, whose data may still be loading, so callers wait on it.
     */
    private LineChartForLongpressHighlight monthChart() throws Exception {
        MSMTS960HistoryActivity activity = thermo.fromSettings(MSMTS960HistoryActivity.class, R.string.ms_mts960_history);
        View history = page(activity, MSMTS960TemperatureHistoryFragment.class).getView();
        ((CornerTabLayout) history.findViewById(R.id.tab_type)).getTabAt(2).getView().performClick();
        return history.findViewById(R.id.humidity_line);
    }

    @Test
    public void theMonthKeepsItsHourlyPointsForTheNextStart() throws Exception {
        JSONArray month = new JSONArray();
        int hour = (int) (System.currentTimeMillis() / 1000 / 3600 * 3600);
        // 20 days of hourly points, from 1 to 480 hours before the current hour, all at 2000,
        // which is 20°C.
        for (int i = 1; i <= 20 * 24; i++) {
            month.add(new JSONObject().fluentPut("timestamp", hour - i * 3600).fluentPut("temp", 2000));
        }
        routes.history.put(ThermoTestSupport.UUID, month);
        LineChartForLongpressHighlight first = monthChart();
        // The first opening fills the chart from the routes with 20 * 24 = 480 entries.
        HomeStart.await(() -> first.getData() != null && first.getData().getEntryCount() == 20 * 24);
        // a new start has the stored history only: the cache is in memory
        MSSensorHistoryRepository.getInstance().clearCache(ThermoTestSupport.UUID, 0);
        LineChartForLongpressHighlight next = monthChart();
        // The second opening must again show all 480 entries after the cache for UUID, channel 0
        // has been cleared.
        HomeStart.await(() -> next.getData() != null && next.getData().getEntryCount() == 20 * 24);
    }
}
