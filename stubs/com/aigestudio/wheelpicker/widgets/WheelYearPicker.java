package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the WheelPicker library's WheelYearPicker (com.aigestudio.wheelpicker), which no
 * registry serves: a wheel of the years from yearStart to yearEnd, starting on the current year.
 */
public class WheelYearPicker extends WheelPicker {

    /**
     * This stub defaults to the years 1900 to 2100, while the library's WheelYearPicker defaults
     * to 1000 to 3000. The same year therefore sits at a different wheel position.
     */
    private int yearStart = 1900;
    private int yearEnd = 2100;
    private int selectedYear;

    public WheelYearPicker(Context context) {
        this(context, null);
    }

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateYears();
        setSelectedYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    private void updateYears() {
        List<Integer> years = new ArrayList<>();
        for (int year = yearStart; year <= yearEnd; year++) {
            years.add(year);
        }
        super.setData(years);
    }

    /** The year at a wheel position. */
    public int n(int position) {
        return yearStart + position;
    }

    public int getCurrentYear() {
        return n(getCurrentItemPosition());
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(int year) {
        selectedYear = year;
        setSelectedItemPosition(year - yearStart);
    }

    public int getYearStart() {
        return yearStart;
    }

    public int getYearEnd() {
        return yearEnd;
    }

    public void setYearStart(int start) {
        yearStart = start;
        updateYears();
        setSelectedYear(selectedYear);
    }

    public void setYearEnd(int end) {
        yearEnd = end;
        updateYears();
        setSelectedYear(selectedYear);
    }
}
