/*
 * Combines year, month, day and hour wheels into one picker whose choices are checked against
 * optional lower and upper bounds. All four wheels report to onItemSelected, which builds a date
 * from the wheel that fired and the day and hour wheels' current values, cuts it to the hour, and
 * compares it with minDate and maxDate. When a listener is set, a date inside the bounds becomes
 * the new accepted year, month, day and hour and is passed on; one outside them moves the wheels
 * back to the last accepted values. The setters write the same accepted fields, and getCurrentDate
 * reads them.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.WheelPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间：年月日时
 */
public class WheelDateAndHourPicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {
    /**
     * Each wheel is looked up in the inflated layout and sends its selections back to
     * onItemSelected.
     */
    private final WheelYearPicker yearWheel;
    private final WheelMonthPicker monthWheel;
    private final WheelDayPicker dayWheel;
    private final WheelHourPicker hourWheel;

    /**
     * Last date parts that passed the bound check or came through a setter; a rejected selection
     * rolls the wheels back to these.
     */
    private int acceptedYear;
    private int acceptedMonth;
    private int acceptedDay;
    private int acceptedHour;

    /**
     * maxDate is the upper bound and minDate the lower bound. Null means that side is unbounded.
     */
    private Date maxDate;
    private Date minDate;

    /**
     * While this is null, onItemSelected skips the bound check and the rollback entirely.
     */
    private OnDateSelectedListener listener;

    /**
     * One instance is shared by every picker; formatting and then parsing with this pattern drops
     * minutes, seconds and milliseconds, so every compared date is a whole hour.
     */
    private static final SimpleDateFormat DATE_HOUR_FORMAT = new SimpleDateFormat("yyyy-M-d H", Locale.getDefault());

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDateAndHourPicker picker, Date date);
    }

    public WheelDateAndHourPicker(Context context) {
        this(context, null);
    }

    public WheelDateAndHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated into this view, so the findViewById calls below resolve against
        // it; a view with one of these ids that is not the expected wheel type throws
        // ClassCastException in the casts.
        LayoutInflater.from(context)
                .inflate(R.layout.view_wheel_date_hour_picker, this);

        yearWheel = (WheelYearPicker) findViewById(R.id.wheel_date_picker_year);
        monthWheel = (WheelMonthPicker) findViewById(R.id.wheel_date_picker_month);
        dayWheel = (WheelDayPicker) findViewById(R.id.wheel_date_picker_day);
        hourWheel = (WheelHourPicker) findViewById(R.id.wheel_date_picker_hour);

        yearWheel.setOnItemSelectedListener(this);
        monthWheel.setOnItemSelectedListener(this);
        dayWheel.setOnItemSelectedListener(this);
        hourWheel.setOnItemSelectedListener(this);

        // 相邻控件占位区域点击转发到对应滚轮
        View spaceYearLeft = findViewById(R.id.space_date_picker_year_left);
        View spaceYearRight = findViewById(R.id.space_date_picker_year_right);
        View spaceMonthLeft = findViewById(R.id.space_date_picker_month_left);
        View spaceMonthRight = findViewById(R.id.space_date_picker_month_right);
        View spaceDayLeft = findViewById(R.id.space_date_picker_day_left);
        View spaceDayRight = findViewById(R.id.space_date_picker_day_right);
        View spaceHourLeft = findViewById(R.id.space_date_picker_hour_left);
        View spaceHourRight = findViewById(R.id.space_date_picker_hour_right);

        // Touches on each spacer are passed to the wheel next to it. forwardTouches skips any spacer
        // or wheel that is null.
        forwardTouches(spaceYearLeft, yearWheel);
        forwardTouches(spaceYearRight, yearWheel);
        forwardTouches(spaceMonthLeft, monthWheel);
        forwardTouches(spaceMonthRight, monthWheel);
        forwardTouches(spaceDayLeft, dayWheel);
        forwardTouches(spaceDayRight, dayWheel);
        forwardTouches(spaceHourLeft, hourWheel);
        forwardTouches(spaceHourRight, hourWheel);

        // setMaximumWidthTextYear reads the year wheel's data, so it can only run after yearWheel is
        // found. The other wheels share a fixed two-digit width text.
        setMaximumWidthTextYear();
        monthWheel.setMaximumWidthText("00");
        dayWheel.setMaximumWidthText("00");
        hourWheel.setMaximumWidthText("00");

        // The first rollback target is whatever each wheel shows right after inflation; for the
        // hour wheel that is hourStart plus its current item position.
        acceptedYear = yearWheel.getCurrentYear();
        acceptedMonth = monthWheel.getCurrentMonth();
        acceptedDay = dayWheel.getCurrentDay();
        acceptedHour = hourWheel.getCurrentHour();
    }

    /**
     * Only a year or month selection takes a new value from the picked item; day and hour are
     * always re-read from their wheels, so a day or hour selection follows the same path. Example:
     * if hour 12 was accepted and maxDate is hour 14 of the accepted day, moving the hour wheel to
     * 15 yields a date after maxDate; the hour differs, so setYearMonthAndHour restores hour 12,
     * then setSelectedDay restores the day.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Starts from the accepted year and month so that only the wheel that fired replaces one
        // of them.
        int year = acceptedYear;
        int month = acceptedMonth;

        if (picker.getId() == R.id.wheel_date_picker_year) {
            WheelYearPicker yearPicker = (WheelYearPicker) picker;
            year = yearPicker.n(position);
            dayWheel.setYear(year);
        } else if (picker.getId() == R.id.wheel_date_picker_month) {
            WheelMonthPicker monthPicker = (WheelMonthPicker) picker;
            month = monthPicker.n(position);
            dayWheel.setMonth(month);
        }

        // Read after setYear or setMonth above, so the day comes from the day wheel once it holds
        // the new year or month.
        int day = dayWheel.getCurrentDay();
        int hour = hourWheel.getCurrentHour();

        // 构造当前的日期对象
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.YEAR, year);
        currentCalendar.set(Calendar.MONTH, month);
        currentCalendar.set(Calendar.DATE, day);
        currentCalendar.set(Calendar.HOUR_OF_DAY, hour);

        // Formatting and parsing again cuts the date to the hour, the same way setMaxTime and
        // setMinTime store the bounds.
        String result = DATE_HOUR_FORMAT.format(currentCalendar.getTime());
        if (listener != null) {
            try {
                Date currentDate = DATE_HOUR_FORMAT.parse(result);

                // Both checks are strict, so a date equal to a bound passes, and a null bound
                // never rejects.
                boolean minOver = minDate != null && currentDate.before(minDate);
                boolean maxOver = maxDate != null && currentDate.after(maxDate);

                if (minOver || maxOver) {
                    // The wheels are moved only when year, month or hour changed; a rejected
                    // change of the day alone is undone by setSelectedDay by itself.
                    if (year != acceptedYear
                            || month != acceptedMonth
                            || hour != acceptedHour) {
                        setYearMonthAndHour(acceptedYear, acceptedMonth, acceptedHour);
                    }

                    // 恢复为上一次的结果
                    setSelectedDay(acceptedDay);

                } else {
                    // Inside the bounds: all four parts become the new rollback target before the
                    // listener is called.
                    acceptedYear = year;
                    acceptedMonth = month;
                    acceptedDay = day;
                    acceptedHour = hour;

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, acceptedYear);
                    calendar.set(Calendar.MONTH, acceptedMonth);
                    calendar.set(Calendar.DATE, acceptedDay);
                    calendar.set(Calendar.HOUR_OF_DAY, acceptedHour);

                    // The round trip through DATE_HOUR_FORMAT truncates the reported date to the hour,
                    // the same as the bounds.
                    Date selectedDate = DATE_HOUR_FORMAT.parse(DATE_HOUR_FORMAT.format(calendar.getTime()));
                    listener.onDateSelected(this, selectedDate);
                }

            } catch (ParseException ex) {
                // A parse failure is only printed, and the listener is not called for this
                // selection.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Leaves acceptedDay unchanged, which is why onItemSelected follows it with setSelectedDay;
     * the day wheel gets year and month in one call. No bound check is made here.
     */
    public void setYearMonthAndHour(int year, int month, int hour) {
        acceptedYear = year;
        acceptedMonth = month;
        acceptedHour = hour;

        yearWheel.setSelectedYear(year);
        monthWheel.setSelectedMonth(month);
        dayWheel.setYearAndMonth(year, month);
        hourWheel.setSelectedHour(hour);
    }

    /**
     * Built from the accepted fields, not the wheels, in the same shape as DATE_HOUR_FORMAT: year
     * 2024, month 3, day 7, hour 9 gives "2024-3-7 9". Returns null if parsing fails.
     */
    public Date getCurrentDate() {
        String date = acceptedYear + "-" + acceptedMonth + "-" + acceptedDay + " " + acceptedHour;
        try {
            return DATE_HOUR_FORMAT.parse(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike getCurrentDate, these getters read the wheels themselves rather than the accepted
     * fields.
     */
    public int getCurrentDay() {
        return dayWheel.getCurrentDay();
    }

    public int getCurrentHour() {
        return hourWheel.getCurrentHour();
    }

    public int getCurrentMonth() {
        return monthWheel.getCurrentMonth();
    }

    public int getCurrentYear() {
        return yearWheel.getCurrentYear();
    }

    /**
     * getMonth and getYear return the same values as getSelectedMonth and getSelectedYear.
     */
    public int getMonth() {
        return getSelectedMonth();
    }

    public int getSelectedDay() {
        return dayWheel.getSelectedDay();
    }

    public int getSelectedHour() {
        return hourWheel.getSelectedHour();
    }

    public int getSelectedMonth() {
        return monthWheel.getSelectedMonth();
    }

    public int getSelectedYear() {
        return yearWheel.getSelectedYear();
    }

    public int getYear() {
        return getSelectedYear();
    }

    public int getYearEnd() {
        return yearWheel.getYearEnd();
    }

    public int getYearStart() {
        return yearWheel.getYearStart();
    }

    /**
     * This and the other styling setters pass the same value to each of the four wheels.
     */
    public void setAtmospheric(boolean isAtmospheric) {
        yearWheel.setAtmospheric(isAtmospheric);
        monthWheel.setAtmospheric(isAtmospheric);
        dayWheel.setAtmospheric(isAtmospheric);
        hourWheel.setAtmospheric(isAtmospheric);
    }

    public void setCurtain(boolean hasCurtain) {
        yearWheel.setCurtain(hasCurtain);
        monthWheel.setCurtain(hasCurtain);
        dayWheel.setCurtain(hasCurtain);
        hourWheel.setCurtain(hasCurtain);
    }

    public void setCurtainColor(int curtainColor) {
        yearWheel.setCurtainColor(curtainColor);
        monthWheel.setCurtainColor(curtainColor);
        dayWheel.setCurtainColor(curtainColor);
        hourWheel.setCurtainColor(curtainColor);
    }

    public void setCurved(boolean isCurved) {
        yearWheel.setCurved(isCurved);
        monthWheel.setCurved(isCurved);
        dayWheel.setCurved(isCurved);
        hourWheel.setCurved(isCurved);
    }

    public void setCyclic(boolean isCyclic) {
        yearWheel.setCyclic(isCyclic);
        monthWheel.setCyclic(isCyclic);
        dayWheel.setCyclic(isCyclic);
        hourWheel.setCyclic(isCyclic);
    }

    public void setDebug(boolean debug) {
        yearWheel.setDebug(debug);
        monthWheel.setDebug(debug);
        dayWheel.setDebug(debug);
        hourWheel.setDebug(debug);
    }

    public void setIndicator(boolean hasIndicator) {
        yearWheel.setIndicator(hasIndicator);
        monthWheel.setIndicator(hasIndicator);
        dayWheel.setIndicator(hasIndicator);
        hourWheel.setIndicator(hasIndicator);
    }

    public void setIndicatorColor(int indicatorColor) {
        yearWheel.setIndicatorColor(indicatorColor);
        monthWheel.setIndicatorColor(indicatorColor);
        dayWheel.setIndicatorColor(indicatorColor);
        hourWheel.setIndicatorColor(indicatorColor);
    }

    public void setIndicatorSize(int indicatorSize) {
        yearWheel.setIndicatorSize(indicatorSize);
        monthWheel.setIndicatorSize(indicatorSize);
        dayWheel.setIndicatorSize(indicatorSize);
        hourWheel.setIndicatorSize(indicatorSize);
    }

    public void setItemSpace(int itemSpace) {
        yearWheel.setItemSpace(itemSpace);
        monthWheel.setItemSpace(itemSpace);
        dayWheel.setItemSpace(itemSpace);
        hourWheel.setItemSpace(itemSpace);
    }

    public void setItemTextColor(int itemTextColor) {
        yearWheel.setItemTextColor(itemTextColor);
        monthWheel.setItemTextColor(itemTextColor);
        dayWheel.setItemTextColor(itemTextColor);
        hourWheel.setItemTextColor(itemTextColor);
    }

    public void setItemTextSize(int itemTextSize) {
        yearWheel.setItemTextSize(itemTextSize);
        monthWheel.setItemTextSize(itemTextSize);
        dayWheel.setItemTextSize(itemTextSize);
        hourWheel.setItemTextSize(itemTextSize);
    }

    /**
     * Long.MIN_VALUE clears the bound; any other value is epoch milliseconds, stored cut to the
     * hour in the default time zone. Example: a time of 14:45:30 is stored as 14:00:00 that day,
     * so a selection of hour 14 still passes because after is strict. If parsing fails, the
     * earlier bound is kept.
     */
    public void setMaxTime(long millSec) {
        if (millSec == Long.MIN_VALUE) {
            maxDate = null;
        } else {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millSec);
                maxDate = DATE_HOUR_FORMAT.parse(DATE_HOUR_FORMAT.format(calendar.getTime()));

            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Works like setMaxTime for the lower bound: Long.MIN_VALUE clears it, and a bound of 14:45 is
     * cut to 14:00, so hour 14 is accepted.
     */
    public void setMinTime(long millSec) {
        if (millSec == Long.MIN_VALUE) {
            minDate = null;
        } else {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millSec);
                minDate = DATE_HOUR_FORMAT.parse(DATE_HOUR_FORMAT.format(calendar.getTime()));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same effect as setSelectedMonth: the accepted month, the month wheel and the day wheel's
     * month all change, with no bound check.
     */
    public void setMonth(int month) {
        acceptedMonth = month;
        monthWheel.setSelectedMonth(month);
        dayWheel.setMonth(month);
    }

    /**
     * Set on date selected listener
     *
     * @param listener The target listener
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the day; onItemSelected calls it to restore the accepted day after a rejected
     * selection.
     */
    public void setSelectedDay(int day) {
        acceptedDay = day;
        dayWheel.setSelectedDay(day);
    }

    /**
     * Updates the accepted hour and the hour wheel directly, without checking the bounds.
     */
    public void setSelectedHour(int hour) {
        acceptedHour = hour;
        hourWheel.setSelectedHour(hour);
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        yearWheel.setSelectedItemTextColor(selectedItemTextColor);
        monthWheel.setSelectedItemTextColor(selectedItemTextColor);
        dayWheel.setSelectedItemTextColor(selectedItemTextColor);
        hourWheel.setSelectedItemTextColor(selectedItemTextColor);
    }

    public void setSelectedMonth(int month) {
        acceptedMonth = month;
        monthWheel.setSelectedMonth(month);
        dayWheel.setMonth(month);
    }

    /**
     * Same effect as setYear: the accepted year, the year wheel and the day wheel's year change,
     * with no bound check.
     */
    public void setSelectedYear(int year) {
        acceptedYear = year;
        yearWheel.setSelectedYear(year);
        dayWheel.setYear(year);
    }

    public void setTypeface(Typeface typeface) {
        yearWheel.setTypeface(typeface);
        monthWheel.setTypeface(typeface);
        dayWheel.setTypeface(typeface);
        hourWheel.setTypeface(typeface);
    }

    public void setVisibleItemCount(int count) {
        yearWheel.setVisibleItemCount(count);
        monthWheel.setVisibleItemCount(count);
        dayWheel.setVisibleItemCount(count);
        hourWheel.setVisibleItemCount(count);
    }

    public void setYear(int year) {
        acceptedYear = year;
        yearWheel.setSelectedYear(year);
        dayWheel.setYear(year);
    }

    /**
     * Changes the year wheel's range only; the year width text set in the constructor is not
     * recomputed.
     */
    public void setYearEnd(int yearEnd) {
        yearWheel.setYearEnd(yearEnd);
    }

    public void setYearStart(int yearStart) {
        yearWheel.setYearStart(yearStart);
    }

    /**
     * 与年份滚轮 maxWidthText 对齐时使用的年份宽度文本。
     */
    private void setMaximumWidthTextYear() {
        // Uses the last entry of the year data and builds one zero per character, so a last year
        // of 2050 gives "0000"; an empty year list throws IndexOutOfBoundsException.
        List yearData = yearWheel.getData();
        String maxYear = String.valueOf(yearData.get(yearData.size() - 1));
        StringBuilder zeros = new StringBuilder();
        for (int i = 0; i < maxYear.length(); i++) {
            zeros.append("0");
        }
        yearWheel.setMaximumWidthText(zeros.toString());
    }

    private void forwardTouches(View space, View target) {
        if (space == null || target == null) {
            return;
        }
        // The lambda captures target, so each spacer keeps sending its events to the same wheel.
        space.setOnTouchListener((v, event) -> forwardTouch(target, v, event));
    }

    /**
     * Returns the wheel's own result, so the spacer consumes the event only when the wheel does.
     */
    private static boolean forwardTouch(View target, View v, MotionEvent event) {
        return target.onTouchEvent(event);
    }
}
