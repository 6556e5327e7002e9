package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the WheelPicker library's WheelMonthPicker (com.aigestudio.wheelpicker), which no
 * registry serves: a wheel of the months shown 1 to 12. Month values are counted from 0, as in
 * Calendar.MONTH, which the callers pass them to.
 */
public class WheelMonthPicker extends WheelPicker {

    private int selectedMonth;

    public WheelMonthPicker(Context context) {
        this(context, null);
    }

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(month);
        }
        super.setData(months);
        setSelectedMonth(Calendar.getInstance().get(Calendar.MONTH));
    }

    /** The month (from 0) at a wheel position. */
    public int n(int position) {
        return position;
    }

    /**
     * Months count from 0 here; the library returns 1 to 12.
     */
    public int getCurrentMonth() {
        return n(getCurrentItemPosition());
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(int month) {
        selectedMonth = month;
        setSelectedItemPosition(month);
    }
}
