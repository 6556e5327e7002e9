/*
 * Shows hour and minute wheels, with the minute wheel stepping in fixed intervals, and combines
 * them into a time counted in minutes since midnight. The interval, the zero handling and the
 * highlight background come from XML attributes, read before the layout is inflated. updateWheels
 * rebuilds both lists and hooks both wheels to one handler. Each wheel change recomputes the
 * minutes, redirects a zero result to the first interval, and snaps back to the last accepted time
 * when the result falls outside the optional range. applyTime moves both wheels and notifies the
 * listener.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbetix.R;

import java.util.ArrayList;
import java.util.List;

public class WheelHourAndMinNormalPicker extends LinearLayout {

    /**
     * Number of hour entries, which run from 0 to hourRange - 1.
     */
    private int hourRange = 24;
    /**
     * Minutes per step of the minute wheel, which gets 60 / interval entries, so 15 gives 00, 15,
     * 30 and 45.
     */
    private int interval = 15;
    private boolean minCycle = true;
    private boolean needDealSpecialData = true;

    /**
     * A value of -1 in either bound turns the range check off.
     */
    private int rangeStart = -1;
    private int rangeEnd = -1;

    private View background;
    private WheelPicker hourWheel;
    private WheelPicker minWheel;
    /**
     * Minutes since midnight of the last accepted selection.
     */
    private int time;
    private WheelTimePicker.OnTimeChangeListener listener;

    public WheelHourAndMinNormalPicker(Context context) {
        this(context, null);
    }

    public WheelHourAndMinNormalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WheelHourAndMinNormalPicker);
        interval = ta.getInteger(R.styleable.WheelHourAndMinNormalPicker_intervalValue, 15);
        needDealSpecialData = ta.getBoolean(R.styleable.WheelHourAndMinNormalPicker_needDealSpecialData, true);
        // -1 means no highlight background was given, so the layout keeps its own.
        int backgroundResId = ta.getResourceId(R.styleable.WheelHourAndMinNormalPicker_highLightBackground, -1);
        ta.recycle();

        inflate(context, R.layout.view_hour_and_min_normal_picker, this);
        background = findViewById(R.id.v_background);
        if (backgroundResId != -1) {
            background.setBackgroundResource(backgroundResId);
        }
        hourWheel = (WheelPicker) findViewById(R.id.wheel1);
        minWheel = (WheelPicker) findViewById(R.id.wheel2);
        minWheel.setCyclic(minCycle);
        updateWheels();
    }

    private boolean isInRange(int time) {
        boolean inRange = true;
        if (rangeStart != -1 && rangeEnd != -1) {
            // An end before the start means the range wraps past midnight: with start 1320 and end
            // 120, times from 23:00 through 02:00 pass, so 60 is accepted and 600 is rejected.
            if (rangeEnd < rangeStart) {
                inRange = (time <= rangeEnd || time >= rangeStart);
            } else {
                inRange = (time >= rangeStart && time <= rangeEnd);
            }
        }
        return inRange;
    }

    private void onWheelChanged(WheelPicker picker, Object data, int position) {
        int hour = hourWheel.getCurrentItemPosition();
        int min = minWheel.getCurrentItemPosition();
        // Positions map straight to values because both lists start at zero: hour position 2 and
        // minute position 3 at interval 15 give 2 * 60 + 3 * 15 = 165.
        int localTime = min * interval + hour * 60;
        if (needDealSpecialData && localTime == 0) { // 00:00 时改为第一个间隔值
            // setTime runs through applyTime, which moves the wheels and notifies the listener, so
            // the early return avoids a second notification.
            setTime(interval);
            return;
        }

        if (!isInRange(localTime)) {
            // Moves the wheels back to the previous time; time itself is unchanged, and the
            // listener hears the old value again.
            setTime(time);
            return;
        }

        time = localTime;
        if (listener != null) {
            listener.onTimeChanged(time);
        }
    }

    private void updateWheels() {
        final List<String> hourList = new ArrayList<>();
        final List<String> minList = new ArrayList<>();
        for (int i = 0; i < 60 / interval; i++) {
            minList.add(formatMinute(interval * i));
        }
        for (int i = 0; i < hourRange; i++) {
            // The hours reuse the minute formatter for its two-digit padding.
            hourList.add(formatMinute(i));
        }
        hourWheel.setData(hourList);
        minWheel.setData(minList);

        hourWheel.setOnItemSelectedListener((picker, data, position) -> onWheelChanged(picker, data, position));
        minWheel.setOnItemSelectedListener((picker, data, position) -> onWheelChanged(picker, data, position));
    }

    /**
     * Returns min modulo 60 as two digits, so 5 gives "05" and 75 gives "15"; negative input gives
     * "00".
     */
    private String formatMinute(int min) {
        if (min < 0) {
            return "00";
        }
        int left = min % 60;
        StringBuilder sb = new StringBuilder();
        if (left < 10) {
            sb.append(0);
        }
        sb.append(left);
        return sb.toString();
    }

    public void setRange(int start, int end) {
        this.rangeStart = start;
        // The range is only stored; it applies on the next wheel change, and the current selection
        // is not checked against it.
        this.rangeEnd = end;
    }

    public void applyTime(int time, boolean animation) {
        this.time = time;
        int hour = this.time / 60;
        // Drops any remainder below one interval: 100 minutes at interval 15 selects hour 1 and
        // minute position 2 (30), while time keeps 100.
        int min = this.time % 60 / interval;
        minWheel.setSelectedItemPosition(min, animation);
        hourWheel.setSelectedItemPosition(hour, animation);
        if (listener != null) {
            listener.onTimeChanged(this.time);
        }
    }

    public int getTime() {
        return time;
    }

    public void setHourRange(int hourRange) {
        if (hourRange < 0) {
            return;
        }
        this.hourRange = hourRange;
        updateWheels();
    }

    public void setInterval(int interval) {
        this.interval = interval;
        updateWheels();
    }

    public void setItemTextColor(int color) {
        hourWheel.setItemTextColor(color);
        minWheel.setItemTextColor(color);
    }

    public void setListener(WheelTimePicker.OnTimeChangeListener listener) {
        this.listener = listener;
    }

    public void setMinCycle(boolean minCycle) {
        this.minCycle = minCycle;
        // Sets the cyclic flag before the lists are rebuilt.
        minWheel.setCyclic(minCycle);
        updateWheels();
    }

    /**
     * 是否需要处理数据为0
     */
    public void setNeedDealSpecialData(boolean needDealSpecialData) {
        this.needDealSpecialData = needDealSpecialData;
    }

    public void setSelectedItemTextColor(int color) {
        hourWheel.setSelectedItemTextColor(color);
        minWheel.setSelectedItemTextColor(color);
    }

    public void setTime(int time) {
        applyTime(time, true);
    }
}
