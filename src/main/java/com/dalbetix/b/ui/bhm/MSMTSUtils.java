/*
 * Helpers for the thermostat screens. They convert a day schedule between start-minute entries and
 * duration pairs, format minutes and temperatures, convert between Celsius and Fahrenheit, and
 * round temperatures to tenths or half degrees. A day is 1440 minutes; duration pairs hold
 * [minutes, value], and their running sum gives the segment ends, which hasEndpointAt also uses. A
 * null TempUnit is treated as Celsius throughout.
 */
package com.dalbetix.b.ui.bhm;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MSMTSUtils {
    /**
     * String ids for the weekdays, with Monday at index 0 through Sunday at index 6.
     */
    public static final List<Integer> weekdayStringIds = Arrays.asList(
            R.string.weekday_mon,
            R.string.weekday_tue,
            R.string.weekday_wed,
            R.string.weekday_thu,
            R.string.weekday_fri,
            R.string.weekday_sat,
            R.string.weekday_sun
    );

    /**
     * Walks the entries from last to first and truncates each value to int. Each pair holds the
     * minutes until the next start, or until 1440 for the last entry. Entries must be in ascending
     * startMinute order: starts 0, 360 and 1320 with values 18, 21 and 17 give [360,18], [960,21]
     * and [120,17]. Minutes before the first start are not covered.
     */
    public static List<Integer[]> toDurationPairs(List<ScheduleMode> schedules) {
        List<Integer[]> out = new ArrayList<>();
        if (schedules == null || schedules.isEmpty()) {
            return out;
        }
        int minute = 1440;
        for (int i = schedules.size() - 1; i >= 0; i--) {
            ScheduleMode mode = schedules.get(i);
            Integer[] pairs = new Integer[]{minute - mode.startMinute, (int) mode.value};
            minute = mode.startMinute;
            out.add(0, pairs);
        }
        return out;
    }

    /**
     * Inverse of toDurationPairs: the first entry starts at 0 and each later start is the running
     * sum, so the pairs above give starts 0, 360 and 1320. The last duration only advances the
     * counter.
     */
    public static List<ScheduleMode> fromDurationPairs(List<Integer[]> durations) {
        List<ScheduleMode> modes = new ArrayList<>();
        if (durations == null || durations.isEmpty()) {
            return modes;
        }
        int minute = 0;
        for (Integer[] pairs : durations) {
            ScheduleMode mode = new ScheduleMode();
            mode.startMinute = minute;
            mode.value = pairs[1];
            minute = minute + pairs[0];
            modes.add(mode);
        }
        return modes;
    }

    public static class ScheduleMode implements Comparable<ScheduleMode> {
        public int startMinute;
        public float value;


        /**
         * Orders entries by ascending startMinute, the order toDurationPairs expects.
         */
        @Override
        public int compareTo(ScheduleMode scheduleMode) {
            return startMinute - scheduleMode.startMinute;
        }
    }

    /**
     * For example, 75 gives "01:15" and 1440 gives "24:00"; negative input gives "00:00".
     */
    public static String formatMinutes(int minutes) {
        if (minutes >= 0) {
            int hours = minutes / 60;
            int mins = minutes % 60;
            StringBuilder res = new StringBuilder();
            if (hours < 10) {
                res.append(0);
            }
            res.append(hours);
            res.append(":");
            if (mins < 10) {
                res.append(0);
            }
            res.append(mins);
            return res.toString();
        }
        return "00:00";
    }

    /**
     * Takes a value in the given unit and returns it in Celsius.
     */
    public static float toCelsiusIfNeeded(float tempInput, TempUnit tempUnit) {
        if (tempUnit == null || tempUnit.isCelsius()) {
            return tempInput;
        } else {
            return fahrenheitToCelsius(tempInput);
        }
    }

    /**
     * Converts in the other direction, so 21.5 Celsius gives 70.7 for a Fahrenheit unit.
     */
    public static float normalizeTempForUnit(float tempCelsius, @Nullable TempUnit tempUnit) {
        if (tempUnit == null || tempUnit.isCelsius()) {
            return roundToTenth(tempCelsius);
        } else {
            return roundToTenth(celsiusToFahrenheit(tempCelsius));
        }
    }

    public static String getTempUnitSymbol(@Nullable TempUnit tempUnit) {
        if (tempUnit == null || tempUnit.isCelsius()) {
            return "℃";
        } else {
            return "℉";
        }
    }

    /**
     * Returns true when mins equals the running sum after some pair, which is the end of a
     * segment. For pairs [360,..] and [960,..], that is 360 or 1320.
     */
    public static boolean hasEndpointAt(ScheduleB scheduleB, int day, int mins) {
        if (scheduleB != null) {
            List<Integer[]> dayData = scheduleB.getDayData(day);
            if (dayData != null && !dayData.isEmpty()) {
                int minutes = 0;
                for (Integer[] point : dayData) {
                    minutes += point[0];
                    if (mins == minutes) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Example: 21.456 becomes 2145, then round(214.5) gives 215, which returns 21.5.
     */
    public static float roundToTenth(float celsius) {
        // drop everything below the hundredths before rounding to one decimal
        celsius = (int) (celsius * 100);
        celsius = Math.round(celsius / 10.0f);
        return celsius / 10;
    }

    /**
     * Rounds toward zero to a half step: 21.7 gives 21.5, 21.4 gives 21.0 and -21.7 gives -21.5.
     */
    public static float roundToNearestHalfWhole(float temp) {
        float frac = temp % 1;
        float toAdd = 0;
        int whole = (int) temp;
        if (frac >= 0.5) {
            toAdd = 0.5f;
        } else if (frac <= -0.5) {
            toAdd = -0.5f;
        }
        return whole + toAdd;
    }

    /**
     * For non-negative input, rounds to the nearest half with ties going up: 21.2 gives 21.0, 21.3
     * gives 21.5 and 21.8 gives 22.0. A negative fraction matches no branch, so such input is
     * returned as it is.
     */
    public static float roundToNearestHalfUp(float temp) {
        float frac = temp % 1;
        int whole = (int) temp;
        if (frac >= 0 && frac < 0.25) {
            frac = 0;
        } else if (frac >= 0.25 && frac < 0.75) {
            frac = 0.5f;
        } else if (frac >= 0.75) {
            frac = 1;
        }
        return whole + frac;
    }

    /**
     * Gives the same results as roundToNearestHalfWhole: fractions below a half become 0 and the
     * rest become a half, keeping the sign.
     */
    public static float roundToNearestHalfSymmetric(float temp) {
        float frac = temp % 1;
        int whole = (int) temp;
        if ((frac >= 0 && frac < 0.5) || (frac > -0.5 && frac <= 0)) {
            frac = 0;
        } else if (frac >= 0.5 && frac < 1) {
            frac = 0.5f;
        } else if (frac > -1 && frac <= -0.5) {
            frac = -0.5f;
        }
        return whole + frac;
    }

    public static float celsiusToFahrenheit(float celsius) {
        return celsius * (9f / 5f) + 32;
    }

    public static float fahrenheitToCelsius(float fahrenheit) {
        return (fahrenheit - 32) / (9f / 5f);
    }

    /**
     * Truncates to hundredths, so 70 gives 21.111… and returns 21.11.
     */
    public static float fahrenheitToCelsiusRounded(float fahrenheit) {
        int result = (int) ((fahrenheit - 32) / (9f / 5f) * 100.0f);
        return result / 100.0f;
    }

    /**
     * The input is in hundredths of a degree Celsius: 2150 gives "21.5℃", or "70.7℉" for a
     * Fahrenheit unit. Locale.ENGLISH keeps a dot as the decimal separator.
     */
    public static String formatTemp(float tempCelsius, TempUnit tempUnit) {
        if (tempUnit != null && !tempUnit.isCelsius()) {
            float tempFahrenheit = celsiusToFahrenheit(tempCelsius / 100.0f);
            return String.format(Locale.ENGLISH, "%.1f℉", tempFahrenheit);
        }
        return String.format(Locale.ENGLISH, "%.1f℃", tempCelsius / 100.0f);
    }

    public static String formatTempWithSpace(float tempCelsius, TempUnit tempUnit) {
        return " " + formatTemp(tempCelsius, tempUnit);
    }
}
