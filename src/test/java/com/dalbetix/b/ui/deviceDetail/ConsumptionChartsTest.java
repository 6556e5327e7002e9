package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeTestSupport;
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
 * Job 7: the power charts' data, from the cloud's daily consumption and the device's total and
 * electricity, grouped the way the week and year charts draw it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConsumptionChartsTest {

    private PlugTestSupport plug;
    private MSPowerConsumptionViewModel model;

    @Before
    public void setUp() throws Exception {
        plug = new PlugTestSupport();
        plug.device.state.put("time", JSON.parseObject("{\"timezone\":\"UTC\",\"timestamp\":0}"));
        plug.plug().system.time.timezone = "UTC";
        plug.device.state.put("electricity", JSON.parseObject("{\"channel\":0,\"current\":100,\"voltage\":2300,\"power\":23500}"));
        plug.device.state.put("consumptionH", JSON.parseArray("[{\"channel\":0,\"total\":12345,\"data\":[]}]"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.add(Calendar.DAY_OF_MONTH, -19);
        JSONArray logs = new JSONArray();
        for (int i = 0; i < 20; i++) {
            logs.add(new JSONObject().fluentPut("date", format.format(day.getTime())).fluentPut("value", 1000 + i));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        plug.routes.consumption.put(PlugTestSupport.UUID, logs);
        model = new MSPowerConsumptionViewModel();
    }

    @After
    public void tearDown() {
        plug.stop();
    }

    @Test
    public void theStandInsDataFillsWholeWeeks() throws Exception {
        model.loadWeekEnergy(PlugTestSupport.UUID, Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR));
        HomeTestSupport.waitFor(() -> model.getTimestamp2().getValue() != null && model.getElectricity().getValue() != null
                && plug.plug().getConsumptionLogs() != null && plug.plug().getConsumptionLogs().size() == 20);
        assertEquals(12345L, (long) model.getTimestamp2().getValue());
        assertEquals(23500, model.getElectricity().getValue().getPower());

        model.loadWeekLogs(PlugTestSupport.UUID, true, true);
        HomeTestSupport.waitFor(() -> model.getWeekKeys().getValue() != null);
        HashMap<Integer, List<ConsumptionLog>> weeks = model.getWeekLogs().getValue();
        double kwh = 0;
        int real = 0;
        for (Integer key : model.getWeekKeys().getValue()) {
            assertEquals(7, weeks.get(key).size());
            for (ConsumptionLog log : weeks.get(key)) {
                kwh += log.getKwh();
                real += log.isSuppleData() ? 0 : 1;
            }
        }
        assertEquals(20, real);
        assertEquals(20 * 1.0 + 0.190, kwh, 1e-9);
        assertTrue(model.getLoading().getValue());
    }

    @Test
    public void aYearHasTwelveMonthsAndMarksThoseWithoutData() throws Exception {
        int year = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR);
        model.loadDayEnergy(PlugTestSupport.UUID, year);
        HomeTestSupport.waitFor(() -> model.getYearKeys().getValue() != null || model.getYearLogs().getValue() != null);

        HashMap<Integer, List<ConsumptionLog>> years = model.getYearLogs().getValue();
        double kwh = 0;
        int withData = 0;
        for (List<ConsumptionLog> months : years.values()) {
            assertEquals(12, months.size());
            for (ConsumptionLog month : months) {
                kwh += month.getKwh();
                withData += month.isSuppleData() ? 0 : 1;
            }
        }
        assertEquals(20 * 1.0 + 0.190, kwh, 1e-9);
        assertTrue(withData >= years.size() && withData <= 2 * years.size());
        assertFalse(MSPowerConsumptionViewModel.daysInMonth(1900, 2) == 29);
        assertEquals(29, MSPowerConsumptionViewModel.daysInMonth(2000, 2));
    }
}
