package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceDetail.power.MSPowerConsumptionActivity;
import com.dalbetix.b.ui.deviceDetail.power.MSPowerConsumptionViewModel;
import com.dalbetix.model.protocol.ConsumptionLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The power charts' data, from the cloud's daily consumption and the device's total and
 * electricity, grouped the way the week and year charts draw it: what the view models of the page
 * that a thermostat's power row opens (one without hourly data) hold.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConsumptionChartsTest {

    private DeviceTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new DeviceTestSupport("bhm110x");
        // Hides hourly consumption from the device's abilities, so the page works from daily data.
        world.device.unlisted.add("Appliance.Control.ConsumptionH");
        world.device.state.put("time", JSON.parseObject("{\"timezone\":\"UTC\",\"timestamp\":0}"));
        world.device.state.put("electricity", JSON.parseObject("{\"channel\":0,\"current\":100,\"voltage\":2300,\"power\":23500}"));
        // The device's running total, 12345. The page exposes it as `getTimestamp2`.
        world.device.state.put("consumptionH", JSON.parseArray("[{\"channel\":0,\"total\":12345,\"data\":[]}]"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The first date is 19 days back, so the 20 logs end today, in UTC like the device's time
        // zone.
        day.add(Calendar.DAY_OF_MONTH, -19);
        JSONArray logs = new JSONArray();
        for (int i = 0; i < 20; i++) {
            // Values 1000 to 1019: 20 × 1000 + (0 + 1 + … + 19) = 20190 in all. The charts read
            // that as 20.190 kWh.
            logs.add(new JSONObject().fluentPut("date", format.format(day.getTime())).fluentPut("value", 1000 + i));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        world.routes.consumption.put(world.uuid, logs);
    }

    @After
    public void tearDown() {
        world.stop();
    }

    private MSPowerConsumptionActivity screen() throws Exception {
        return (MSPowerConsumptionActivity) world.fromSettings(R.string.device_settings_title_power_consumption);
    }

    /** The view model of the page's chart with the tag, once the page shows it. */
    private static MSPowerConsumptionViewModel model(MSPowerConsumptionActivity screen, String tag) throws InterruptedException {
        // The chart fragment is added after the page starts, so the test waits for it before
        // taking its view model.
        HomeStart.await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment chart = screen.getSupportFragmentManager().findFragmentByTag(tag);
        // The model is scoped to the fragment, the same instance the chart uses.
        return new ViewModelProvider(chart).get(MSPowerConsumptionViewModel.class);
    }

    @Test
    public void theStandInsDataFillsWholeWeeks() throws Exception {
        MSPowerConsumptionActivity screen = screen();
        MSPowerConsumptionViewModel page = new ViewModelProvider(screen).get(MSPowerConsumptionViewModel.class);
        MSPowerConsumptionViewModel week = model(screen, "WeekPowerFragment");
        // the pull-to-refresh starts the fetch after its animation: the clock moves on
        HomeStart.await(() -> page.getTimestamp2().getValue() != null && page.getElectricity().getValue() != null
                && week.getWeekKeys().getValue() != null && real(week.getWeekLogs().getValue()) == 20);
        // The week chart's filler logs may come first, so the wait also needs all 20 cloud logs in
        // the week groups.
        assertEquals(12345L, (long) page.getTimestamp2().getValue());
        assertEquals(23500, page.getElectricity().getValue().getPower());

        HashMap<Integer, List<ConsumptionLog>> weeks = week.getWeekLogs().getValue();
        double kwh = 0;
        for (Integer key : week.getWeekKeys().getValue()) {
            // Every week group holds exactly 7 days, padded with filler days where the cloud has
            // no log.
            assertEquals(7, weeks.get(key).size());
            for (ConsumptionLog log : weeks.get(key)) {
                kwh += log.getKwh();
            }
        }
        assertEquals(20, real(weeks));
        // The sum matches the 20 cloud logs alone, so the filler days carry 0 kWh.
        assertEquals(20 * 1.0 + 0.190, kwh, 1e-9);
    }

    /** How many of the logs came from the cloud (the others fill the weeks or months up). */
    private static int real(HashMap<Integer, List<ConsumptionLog>> groups) {
        int real = 0;
        // A null grouping, such as one not loaded yet, counts as 0.
        for (List<ConsumptionLog> logs : groups == null ? java.util.Collections.<List<ConsumptionLog>>emptyList() : groups.values()) {
            for (ConsumptionLog log : logs) {
                real += log.isSuppleData() ? 0 : 1;
            }
        }
        return real;
    }

    @Test
    public void aYearHasTwelveMonthsAndMarksThoseWithoutData() throws Exception {
        MSPowerConsumptionActivity screen = screen();
        // Waits for all 20 logs in the device's cache before switching to the year chart.
        HomeStart.await(() -> world.cached().getConsumptionLogs() != null && world.cached().getConsumptionLogs().size() == 20);
        ((RadioButton) screen.findViewById(R.id.radio_group_button_year)).setChecked(true);
        MSPowerConsumptionViewModel year = model(screen, "YearPowerFragment");
        HomeStart.await(() -> year.getYearLogs().getValue() != null);

        HashMap<Integer, List<ConsumptionLog>> years = year.getYearLogs().getValue();
        double kwh = 0;
        for (List<ConsumptionLog> months : years.values()) {
            // Each year is padded to 12 months.
            assertEquals(12, months.size());
            for (ConsumptionLog month : months) {
                kwh += month.getKwh();
            }
        }
        assertEquals(20 * 1.0 + 0.190, kwh, 1e-9);
        int withData = real(years);
        // Twenty straight days touch one or two months, possibly in two years. Each year therefore
        // has at least one month with data, and all years together have at most two.
        assertTrue(withData >= years.size() && withData <= 2 * years.size());
        // With 2 as February: 1900 is divisible by 100 but not by 400, so it is no leap year; 2000
        // is.
        assertFalse(MSPowerConsumptionViewModel.daysInMonth(1900, 2) == 29);
        assertEquals(29, MSPowerConsumptionViewModel.daysInMonth(2000, 2));
    }
}
