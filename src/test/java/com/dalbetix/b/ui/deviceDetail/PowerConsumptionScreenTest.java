/*
 * Opens the power consumption screen from a thermostat's settings row and checks its charts. When
 * hourly consumption is not among the device's abilities, the screen starts on the week chart, and
 * the year tab draws twelve bars and shows the live power. When hourly consumption is present, the
 * screen draws the day chart from the device's hourly data and hides the temperature labels. setUp
 * seeds the electricity and consumptionH state and ten days of daily logs served by
 * world.routes.consumption for this uuid. The second test changes the abilities and the hourly
 * data before it opens the screen.
 */
package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceDetail.power.BasePowerFragment;
import com.dalbetix.b.ui.deviceDetail.power.MSPowerConsumptionActivity;
import com.github.mikephil.charting.charts.BarLineChartBaseForLongpressHighlight;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The power consumption page, from a thermostat's settings row, fetches the cloud stand-in's
 * days and draws the week and year charts from them; the power shows while the thermostat is on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PowerConsumptionScreenTest {

    private DeviceTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new DeviceTestSupport("bhm110x");
        // a thermostat without hourly data (no ConsumptionH among its abilities) has no daily chart and starts on the week's
        world.device.unlisted.add("Appliance.Control.ConsumptionH");
        // The power of 23500 is expected to show on the year tab as "23.5", that is, divided by
        // 1000.
        world.device.state.put("electricity", JSON.parseObject("{\"channel\":0,\"current\":100,\"voltage\":2300,\"power\":23500}"));
        world.device.state.put("consumptionH", JSON.parseArray("[{\"channel\":0,\"total\":12345,\"data\":[]}]"));
        // Locale.ENGLISH keeps the date text the same whatever the default locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar day = Calendar.getInstance();
        // Starting nine days back and stepping one day per entry gives ten consecutive dates
        // ending today, each worth 500, which is enough data for both the week and the year
        // charts.
        day.add(Calendar.DAY_OF_MONTH, -9);
        JSONArray logs = new JSONArray();
        for (int i = 0; i < 10; i++) {
            logs.add(new JSONObject().fluentPut("date", format.format(day.getTime())).fluentPut("value", 500));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        world.routes.consumption.put(world.uuid, logs);
    }

    @After
    public void tearDown() {
        world.stop();
    }

    /**
     * Reads the private mChart field declared on BasePowerFragment through reflection and returns
     * its bar entry count, or 0 while no bar data is set. If no fragment has that tag yet,
     * Field.get throws on the null page, and the waits below treat that as not ready.
     */
    private static int bars(MSPowerConsumptionActivity screen, String tag) throws Exception {
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag(tag);
        java.lang.reflect.Field chart = BasePowerFragment.class.getDeclaredField("mChart");
        chart.setAccessible(true);
        BarLineChartBaseForLongpressHighlight drawn = (BarLineChartBaseForLongpressHighlight) chart.get(page);
        return drawn.getBarData() == null ? 0 : drawn.getBarData().getEntryCount();
    }

    @Test
    public void theWeekAndYearChartsShowTheDays() throws Exception {
        MSPowerConsumptionActivity screen = (MSPowerConsumptionActivity) world.fromSettings(R.string.device_settings_title_power_consumption);
        // the pull-to-refresh starts the fetch after its animation: the clock moves on
        HomeStart.await(() -> {
            // Any exception, such as a fragment that isn't attached yet, counts as not drawn, so
            // the wait keeps polling instead of failing.
            try {
                return bars(screen, "WeekPowerFragment") == 7;
            } catch (Exception e) {
                return false;
            }
        });
        // Seven bars even though ten days were served: the week chart takes only the week's days.
        assertEquals(7, bars(screen, "WeekPowerFragment"));
        // each value stands in the row of its label, and the week's total is energy
        assertSame(screen.findViewById(R.id.tv_mode).getParent(), screen.findViewById(R.id.tv_active_power).getParent());
        assertSame(screen.findViewById(R.id.tv_power_consumption_title).getParent(), screen.findViewById(R.id.tv_active_energy).getParent());
        TextView total = screen.getSupportFragmentManager().findFragmentByTag("WeekPowerFragment").getView().findViewById(R.id.tv_price_total);
        assertTrue(total.getText().toString(), total.getText().toString().endsWith(" kWh"));

        ((RadioButton) screen.findViewById(R.id.radio_group_button_year)).setChecked(true);
        TextView power = screen.findViewById(R.id.tv_active_power);
        // The year page and the live power text fill in separately, so the wait needs both before
        // anything is asserted.
        HomeStart.await(() -> {
            try {
                return bars(screen, "YearPowerFragment") == 12 && power.length() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(12, bars(screen, "YearPowerFragment"));
        assertEquals("23.5", power.getText().toString());
    }

    @Test
    public void theDaysChartShowsTheHoursAndNoTemperatures() throws Exception {
        // a thermostat with hourly data starts on the day's chart, drawn from the device's hours
        world.device.unlisted.remove("Appliance.Control.ConsumptionH");
        // Truncates to the whole hour, in seconds; for example, 7,265,000 ms gives 2 hours and
        // then 7200 s. The five entries then sit 5 down to 1 hours before that hour.
        long hour = System.currentTimeMillis() / 3600000 * 3600;
        JSONArray hours = new JSONArray();
        for (int i = 5; i > 0; i--) {
            hours.add(new JSONObject().fluentPut("timestamp", hour - i * 3600).fluentPut("value", 100));
        }
        // Fills channel 0's hourly data, which setUp left empty; this must happen before the
        // screen opens so that its first read sees it.
        world.device.state.getJSONArray("consumptionH").getJSONObject(0).put("data", hours);
        MSPowerConsumptionActivity screen = (MSPowerConsumptionActivity) world.fromSettings(R.string.device_settings_title_power_consumption);
        HomeStart.await(() -> {
            try {
                return bars(screen, "DailyPowerFragment") > 0;
            } catch (Exception e) {
                return false;
            }
        });

        View page = screen.getSupportFragmentManager().findFragmentByTag("DailyPowerFragment").getView();
        // On this device the day chart shows no max or min temperature labels.
        assertEquals(View.GONE, page.findViewById(R.id.tv_max_temp).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_min_temp).getVisibility());
    }
}
