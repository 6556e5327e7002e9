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
    private final WheelYearPicker a;
    private final WheelMonthPicker b;
    private final WheelDayPicker c;
    private final WheelHourPicker d;

    /**
     * Last accepted year, month, day and hour. A pick that falls outside the bounds rolls the
     * wheels back to these values.
     */
    private int f;
    private int g;
    private int h;
    private int j;

    /**
     * l is the upper bound and k the lower bound. Null means that side is unbounded.
     */
    private Date l;
    private Date k;

    private OnDateSelectedListener e;

    /**
     * Formatting and then parsing with this pattern drops minutes, seconds and milliseconds, so
     * all bounds and selections compare on whole hours. One instance is shared by every picker.
     */
    private static final SimpleDateFormat m = new SimpleDateFormat("yyyy-M-d H", Locale.getDefault());

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDateAndHourPicker picker, Date date);
    }

    public WheelDateAndHourPicker(Context context) {
        this(context, null);
    }

    public WheelDateAndHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout has to be inflated first, because every findViewById below looks up an id
        // from it.
        LayoutInflater.from(context)
                .inflate(R.layout.view_wheel_date_hour_picker, this);

        a = (WheelYearPicker) findViewById(R.id.wheel_date_picker_year);
        b = (WheelMonthPicker) findViewById(R.id.wheel_date_picker_month);
        c = (WheelDayPicker) findViewById(R.id.wheel_date_picker_day);
        d = (WheelHourPicker) findViewById(R.id.wheel_date_picker_hour);

        a.setOnItemSelectedListener(this);
        b.setOnItemSelectedListener(this);
        c.setOnItemSelectedListener(this);
        d.setOnItemSelectedListener(this);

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
        forwardTouches(spaceYearLeft, a);
        forwardTouches(spaceYearRight, a);
        forwardTouches(spaceMonthLeft, b);
        forwardTouches(spaceMonthRight, b);
        forwardTouches(spaceDayLeft, c);
        forwardTouches(spaceDayRight, c);
        forwardTouches(spaceHourLeft, d);
        forwardTouches(spaceHourRight, d);

        // setMaximumWidthTextYear reads the year wheel's data, so it can only run after a is found.
        // The other wheels share a fixed two-digit width text.
        setMaximumWidthTextYear();
        b.setMaximumWidthText("00");
        c.setMaximumWidthText("00");
        d.setMaximumWidthText("00");

        // Start the stored selection from what the wheels show, so the first rollback has values
        // to return to.
        f = a.getCurrentYear();
        g = b.getCurrentMonth();
        h = c.getCurrentDay();
        j = d.getCurrentHour();
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        int year = f;
        int month = g;

        // A year or month change is passed to the day wheel before its day is read below.
        if (picker.getId() == R.id.wheel_date_picker_year) {
            WheelYearPicker yearPicker = (WheelYearPicker) picker;
            year = yearPicker.n(position);
            c.setYear(year);
        } else if (picker.getId() == R.id.wheel_date_picker_month) {
            WheelMonthPicker monthPicker = (WheelMonthPicker) picker;
            month = monthPicker.n(position);
            c.setMonth(month);
        }

        int day = c.getCurrentDay();
        int hour = d.getCurrentHour();

        // 构造当前的日期对象
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.YEAR, year);
        currentCalendar.set(Calendar.MONTH, month);
        currentCalendar.set(Calendar.DATE, day);
        currentCalendar.set(Calendar.HOUR_OF_DAY, hour);

        String result = m.format(currentCalendar.getTime());
        // Bounds are checked, and stored values updated, only while a listener is set.
        if (e != null) {
            try {
                Date currentDate = m.parse(result);

                boolean minOver = k != null && currentDate.before(k);
                boolean maxOver = l != null && currentDate.after(l);

                if (minOver || maxOver) {
                    // Year, month and hour wheels are reset only when one of them differs from the
                    // stored value. The day is always reset below. The listener is not called on a
                    // rollback.
                    if (year != f
                            || month != g
                            || hour != j) {
                        setYearMonthAndHour(f, g, j);
                    }

                    // 恢复为上一次的结果
                    setSelectedDay(h);

                } else {
                    // Accepted: store the new values first, then report them.
                    f = year;
                    g = month;
                    h = day;
                    j = hour;

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, f);
                    calendar.set(Calendar.MONTH, g);
                    calendar.set(Calendar.DATE, h);
                    calendar.set(Calendar.HOUR_OF_DAY, j);

                    // The round trip through m truncates the reported date to the hour, the same
                    // as the bounds.
                    Date selectedDate = m.parse(m.format(calendar.getTime()));
                    e.onDateSelected(this, selectedDate);
                }

            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Moves the year, month and hour wheels and their stored values together. It does not check
     * bounds or call the listener.
     */
    public void setYearMonthAndHour(int year, int month, int hour) {
        f = year;
        g = month;
        j = hour;

        a.setSelectedYear(year);
        b.setSelectedMonth(month);
        c.setYearAndMonth(year, month);
        d.setSelectedHour(hour);
    }

    /**
     * Built from the stored values, not from the wheels. The "yyyy-M-d H" pattern parses this
     * form. Returns null if parsing fails.
     */
    public Date getCurrentDate() {
        String date = f + "-" + g + "-" + h + " " + j;
        try {
            return m.parse(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * This and the getters below read the wheels directly, not the stored accepted values.
     */
    public int getCurrentDay() {
        return c.getCurrentDay();
    }

    public int getCurrentHour() {
        return d.getCurrentHour();
    }

    public int getCurrentMonth() {
        return b.getCurrentMonth();
    }

    public int getCurrentYear() {
        return a.getCurrentYear();
    }

    public int getMonth() {
        return getSelectedMonth();
    }

    public int getSelectedDay() {
        return c.getSelectedDay();
    }

    public int getSelectedHour() {
        return d.getSelectedHour();
    }

    public int getSelectedMonth() {
        return b.getSelectedMonth();
    }

    public int getSelectedYear() {
        return a.getSelectedYear();
    }

    public int getYear() {
        return getSelectedYear();
    }

    public int getYearEnd() {
        return a.getYearEnd();
    }

    public int getYearStart() {
        return a.getYearStart();
    }

    public void setAtmospheric(boolean isAtmospheric) {
        a.setAtmospheric(isAtmospheric);
        b.setAtmospheric(isAtmospheric);
        c.setAtmospheric(isAtmospheric);
        d.setAtmospheric(isAtmospheric);
    }

    public void setCurtain(boolean hasCurtain) {
        a.setCurtain(hasCurtain);
        b.setCurtain(hasCurtain);
        c.setCurtain(hasCurtain);
        d.setCurtain(hasCurtain);
    }

    public void setCurtainColor(int curtainColor) {
        a.setCurtainColor(curtainColor);
        b.setCurtainColor(curtainColor);
        c.setCurtainColor(curtainColor);
        d.setCurtainColor(curtainColor);
    }

    public void setCurved(boolean isCurved) {
        a.setCurved(isCurved);
        b.setCurved(isCurved);
        c.setCurved(isCurved);
        d.setCurved(isCurved);
    }

    public void setCyclic(boolean isCyclic) {
        a.setCyclic(isCyclic);
        b.setCyclic(isCyclic);
        c.setCyclic(isCyclic);
        d.setCyclic(isCyclic);
    }

    public void setDebug(boolean debug) {
        a.setDebug(debug);
        b.setDebug(debug);
        c.setDebug(debug);
        d.setDebug(debug);
    }

    public void setIndicator(boolean hasIndicator) {
        a.setIndicator(hasIndicator);
        b.setIndicator(hasIndicator);
        c.setIndicator(hasIndicator);
        d.setIndicator(hasIndicator);
    }

    public void setIndicatorColor(int indicatorColor) {
        a.setIndicatorColor(indicatorColor);
        b.setIndicatorColor(indicatorColor);
        c.setIndicatorColor(indicatorColor);
        d.setIndicatorColor(indicatorColor);
    }

    public void setIndicatorSize(int indicatorSize) {
        a.setIndicatorSize(indicatorSize);
        b.setIndicatorSize(indicatorSize);
        c.setIndicatorSize(indicatorSize);
        d.setIndicatorSize(indicatorSize);
    }

    public void setItemSpace(int itemSpace) {
        a.setItemSpace(itemSpace);
        b.setItemSpace(itemSpace);
        c.setItemSpace(itemSpace);
        d.setItemSpace(itemSpace);
    }

    public void setItemTextColor(int itemTextColor) {
        a.setItemTextColor(itemTextColor);
        b.setItemTextColor(itemTextColor);
        c.setItemTextColor(itemTextColor);
        d.setItemTextColor(itemTextColor);
    }

    public void setItemTextSize(int itemTextSize) {
        a.setItemTextSize(itemTextSize);
        b.setItemTextSize(itemTextSize);
        c.setItemTextSize(itemTextSize);
        d.setItemTextSize(itemTextSize);
    }

    /**
     * Long.MIN_VALUE clears the bound. Any other value is truncated to the hour. If parsing fails,
     * the previous bound is kept.
     */
    public void setMaxTime(long millSec) {
        if (millSec == Long.MIN_VALUE) {
            l = null;
        } else {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millSec);
                l = m.parse(m.format(calendar.getTime()));

            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same rules as setMaxTime, but for the lower bound.
     */
    public void setMinTime(long millSec) {
        if (millSec == Long.MIN_VALUE) {
            k = null;
        } else {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millSec);
                k = m.parse(m.format(calendar.getTime()));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same as setSelectedMonth. No bound check and no listener call.
     */
    public void setMonth(int month) {
        g = month;
        b.setSelectedMonth(month);
        c.setMonth(month);
    }

    /**
     * Set on date selected listener
     *
     * @param listener The target listener
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.e = listener;
    }

    /**
     * Updates the stored day and the wheel without checking bounds or calling the listener.
     */
    public void setSelectedDay(int day) {
        h = day;
        c.setSelectedDay(day);
    }

    public void setSelectedHour(int hour) {
        j = hour;
        d.setSelectedHour(hour);
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        a.setSelectedItemTextColor(selectedItemTextColor);
        b.setSelectedItemTextColor(selectedItemTextColor);
        c.setSelectedItemTextColor(selectedItemTextColor);
        d.setSelectedItemTextColor(selectedItemTextColor);
    }

    public void setSelectedMonth(int month) {
        g = month;
        b.setSelectedMonth(month);
        c.setMonth(month);
    }

    /**
     * Same as setYear. The day wheel also gets the new year.
     */
    public void setSelectedYear(int year) {
        f = year;
        a.setSelectedYear(year);
        c.setYear(year);
    }

    public void setTypeface(Typeface typeface) {
        a.setTypeface(typeface);
        b.setTypeface(typeface);
        c.setTypeface(typeface);
        d.setTypeface(typeface);
    }

    public void setVisibleItemCount(int count) {
        a.setVisibleItemCount(count);
        b.setVisibleItemCount(count);
        c.setVisibleItemCount(count);
        d.setVisibleItemCount(count);
    }

    public void setYear(int year) {
        f = year;
        a.setSelectedYear(year);
        c.setYear(year);
    }

    public void setYearEnd(int yearEnd) {
        a.setYearEnd(yearEnd);
    }

    public void setYearStart(int yearStart) {
        a.setYearStart(yearStart);
    }

    /**
     * 与年份滚轮 maxWidthText 对齐时使用的年份宽度文本。
     */
    private void setMaximumWidthTextYear() {
        // The last year item sets the width, so a four-digit year gives "0000". Calling get on
        // empty year data throws.
        List yearData = a.getData();
        String maxYear = String.valueOf(yearData.get(yearData.size() - 1));
        StringBuilder zeros = new StringBuilder();
        for (int i = 0; i < maxYear.length(); i++) {
            zeros.append("0");
        }
        a.setMaximumWidthText(zeros.toString());
    }

    private void forwardTouches(View space, View target) {
        if (space == null || target == null) {
            return;
        }
        // The target's return value tells the spacer whether the event was consumed.
        space.setOnTouchListener((v, event) -> forwardTouch(target, v, event));
    }

    private static boolean forwardTouch(View target, View v, MotionEvent event) {
        return target.onTouchEvent(event);
    }
}
