package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the WheelPicker library's WheelDayPicker (com.aigestudio.wheelpicker), which no
 * registry serves: a wheel of the days of its year and month (month counted from 0). When the
 * month changes, the wheel keeps its day, or the month's last day if the month is shorter.
 */
public class WheelDayPicker extends WheelPicker {

    private int year;
    private int month;
    private int selectedDay;

    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        updateDays();
        setSelectedDay(now.get(Calendar.DAY_OF_MONTH));
    }

    private void updateDays() {
        int day = getData().isEmpty() ? 1 : getCurrentDay();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= last; d++) {
            days.add(d);
        }
        super.setData(days);
        setSelectedItemPosition(Math.min(day, last) - 1);
    }

    public void setYear(int year) {
        this.year = year;
        updateDays();
    }

    public void setMonth(int month) {
        this.month = month;
        updateDays();
    }

    /** Sets year and month together. */
    public void setYearAndMonth(int year, int month) {
        this.year = year;
        this.month = month;
        updateDays();
    }

    public int getCurrentDay() {
        return getCurrentItemPosition() + 1;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(int day) {
        selectedDay = day;
        setSelectedItemPosition(day - 1);
    }
}
