package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.WheelPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the WheelPicker library's WheelDatePicker (com.aigestudio.wheelpicker), which no
 * registry serves: year, month (from 0) and day wheels side by side, with the ids picker_year,
 * picker_month and picker_day. When a wheel stops, the date it shows is reported to the listener;
 * a date outside the min/max times turns the wheels back to the last date reported or set.
 */
public class WheelDatePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }

    private final WheelYearPicker yearPicker;
    private final WheelMonthPicker monthPicker;
    private final WheelDayPicker dayPicker;
    private OnDateSelectedListener listener;
    private long minTime = Long.MIN_VALUE;
    private long maxTime = Long.MAX_VALUE;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = new WheelYearPicker(context);
        monthPicker = new WheelMonthPicker(context);
        dayPicker = new WheelDayPicker(context);
        yearPicker.setId(R.id.picker_year);
        monthPicker.setId(R.id.picker_month);
        dayPicker.setId(R.id.picker_day);
        for (WheelPicker picker : new WheelPicker[]{yearPicker, monthPicker, dayPicker}) {
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            picker.setOnItemSelectedListener(this);
        }
        dayPicker.setYearAndMonth(yearPicker.getCurrentYear(), monthPicker.getCurrentMonth());
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker != dayPicker) {
            dayPicker.setYearAndMonth(yearPicker.getCurrentYear(), monthPicker.getCurrentMonth());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getCurrentYear(), getCurrentMonth(), getCurrentDay());
        long time = calendar.getTimeInMillis();
        // The bounds are compared by day, so a bound within a day still allows that day.
        if (time < startOfDay(minTime) || time > startOfDay(maxTime)) {
            setSelectedYear(yearPicker.getSelectedYear());
            setSelectedMonth(monthPicker.getSelectedMonth());
            setSelectedDay(dayPicker.getSelectedDay());
            return;
        }
        setSelectedYear(getCurrentYear());
        setSelectedMonth(getCurrentMonth());
        setSelectedDay(getCurrentDay());
        if (listener != null) {
            listener.onDateSelected(this, calendar.getTime());
        }
    }

    private static long startOfDay(long time) {
        if (time == Long.MIN_VALUE || time == Long.MAX_VALUE) {
            return time;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public int getCurrentYear() {
        return yearPicker.getCurrentYear();
    }

    /**
     * Months here are wheel positions counted from 0. The library's month picker instead reports
     * the shown value, 1 to 12.
     */
    public int getCurrentMonth() {
        return monthPicker.getCurrentMonth();
    }

    public int getCurrentDay() {
        return dayPicker.getCurrentDay();
    }

    public void setSelectedYear(int year) {
        yearPicker.setSelectedYear(year);
        dayPicker.setYear(year);
    }

    public void setSelectedMonth(int month) {
        monthPicker.setSelectedMonth(month);
        dayPicker.setMonth(month);
    }

    public void setSelectedDay(int day) {
        dayPicker.setSelectedDay(day);
    }

    public void setCyclic(boolean cyclic) {
        yearPicker.setCyclic(cyclic);
        monthPicker.setCyclic(cyclic);
        dayPicker.setCyclic(cyclic);
    }

    public void setVisibleItemCount(int count) {
        yearPicker.setVisibleItemCount(count);
        monthPicker.setVisibleItemCount(count);
        dayPicker.setVisibleItemCount(count);
    }
}
