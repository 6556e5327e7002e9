/*
 * Checks the unit and schedule helpers used by the MTS960 screens. The first test converts
 * hundredths of a degree Celsius to text and between units, and rounds to half degrees. The second
 * test turns a stored day of [duration, temperature] pairs into start-minute points, adds one,
 * sorts, and converts back.
 */
package com.dalbetix.b.ui.bhm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempUnit;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the MTS960 screens rest on: temperatures in hundredths of a degree Celsius shown in
 * either unit, half-degree steps, and a day's schedule kept as [duration, temperature] pairs.
 */
public class MSMTSUtilsTest {

    @Test
    public void temperaturesAreShownAndReadBackInTheDeviceUnit() {
        TempUnit fahrenheit = new TempUnit();
        fahrenheit.setTempUnit(TempUnit.UNIT_F);

        // 2150 is 21.5 ℃, and 21.5 × 9/5 + 32 = 70.7 ℉.
        assertEquals("70.7℉", MSMTSUtils.formatTemp(2150, fahrenheit));
        // A null unit is shown in Celsius.
        assertEquals("-5.5℃", MSMTSUtils.formatTemp(-550, null));
        assertEquals(70.7f, MSMTSUtils.normalizeTempForUnit(21.5f, fahrenheit), 0f);
        // 70 ℉ is 21.111… ℃, kept to two decimals.
        assertEquals(21.11f, MSMTSUtils.fahrenheitToCelsiusRounded(70f), 0f);
        assertEquals(21.5f, MSMTSUtils.toCelsiusIfNeeded(70.7f, fahrenheit), 0.01f);
        assertEquals(21.5f, MSMTSUtils.roundToNearestHalfUp(21.3f), 0f);
        // Symmetric rounding goes to the nearest half on either side of zero: -2.7 is 0.2 from
        // -2.5 and 0.3 from -3.0.
        assertEquals(-2.5f, MSMTSUtils.roundToNearestHalfSymmetric(-2.7f), 0f);
    }

    @Test
    public void aNewPointSplitsTheDayAndKeepsItAt24Hours() {
        ScheduleB schedule = new ScheduleB();
        // 360 minutes at 18.00 and then 1080 minutes at 21.00 make 1440 minutes, one full day.
        schedule.setDayData(2, Arrays.asList(new Integer[]{360, 1800}, new Integer[]{1080, 2100}));

        List<MSMTSUtils.ScheduleMode> modes = MSMTSUtils.fromDurationPairs(schedule.getDayData(2));
        MSMTSUtils.ScheduleMode evening = new MSMTSUtils.ScheduleMode();
        evening.startMinute = 22 * 60;
        evening.value = 1700;
        modes.add(evening);
        Collections.sort(modes);
        List<Integer[]> pairs = MSMTSUtils.toDurationPairs(modes);

        assertArrayEquals(new Integer[]{360, 1800}, pairs.get(0));
        // The 22:00 point cuts the 21.00 stretch: 1320 − 360 = 960 minutes remain before it.
        assertArrayEquals(new Integer[]{960, 2100}, pairs.get(1));
        // The new point keeps the day's last 1440 − 1320 = 120 minutes, so the three durations
        // still add to 1440.
        assertArrayEquals(new Integer[]{120, 1700}, pairs.get(2));
        // This asks the unchanged schedule: 360 ends its first stretch, while minute 0 is the
        // day's start and not an endpoint.
        assertTrue(MSMTSUtils.hasEndpointAt(schedule, 2, 360));
        assertFalse(MSMTSUtils.hasEndpointAt(schedule, 2, 0));
        assertEquals("06:00", MSMTSUtils.formatMinutes(360));
        // Hours are not wrapped at 24, so 1500 minutes reads 25:00.
        assertEquals("25:00", MSMTSUtils.formatMinutes(1500));
    }
}
