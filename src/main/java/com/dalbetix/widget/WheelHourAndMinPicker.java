/*
 * Shows hour and minute wheels with one-minute steps and combines them into a count of minutes.
 * updateWheels builds both lists and a shared handler that runs on every change. The handler
 * recomputes the minutes, picks the hour label text, raises any result below a configurable
 * minimum to that minimum, and turns zero into one minute. Labels beside the wheels forward their
 * touches to them, and applyTime moves both wheels and notifies the listener.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbetix.R;

import java.util.ArrayList;
import java.util.List;

public class WheelHourAndMinPicker extends LinearLayout {

    private TextView separatorLabel;
    private WheelPicker hourWheel;
    private WheelPicker minWheel;
    private int hourRange = 24;
    /**
     * Total minutes of the current selection. The handler sets it before the minimum and zero
     * checks, so it can briefly hold a value that is then replaced.
     */
    private int time;
    private WheelTimePicker.OnTimeChangeListener listener;
    /**
     * Lower bound in minutes; at the default of 0, only the zero rule applies.
     */
    private int minTime = 0;
    private TextView hourLabel;
    private TextView minLabel;

    public WheelHourAndMinPicker(Context context) {
        this(context, null);
    }

    public WheelHourAndMinPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_hour_and_mins_picker, this);
        hourWheel = (WheelPicker) findViewById(R.id.wheel1);
        minWheel = (WheelPicker) findViewById(R.id.wheel2);
        hourLabel = (TextView) findViewById(R.id.tv_hour_label);
        minLabel = (TextView) findViewById(R.id.tv_min_label);
        separatorLabel = (TextView) findViewById(R.id.tv_separator);
        bindTouchForwarding(hourLabel, hourWheel);
        bindTouchForwarding(minLabel, minWheel);
        updateWheels();
    }

    private void bindTouchForwarding(View source, View target) {
        if (source == null || target == null) {
            return;
        }
        source.setOnTouchListener((v, event) -> target.onTouchEvent(event));
    }

    private void updateWheels() {
        final List<Integer> hourList = new ArrayList<>();
        final List<Integer> minList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minList.add(i);
        }
        for (int i = 0; i < hourRange; i++) {
            hourList.add(i);
        }
        hourWheel.setData(hourList);
        minWheel.setData(minList);

        WheelPicker.OnItemSelectedListener onItemSelectedListener = (picker, data, position) -> {
            int hourIndex = hourWheel.getCurrentItemPosition();
            int minIndex = minWheel.getCurrentItemPosition();
            int selectedHour = hourList.get(hourIndex);
            // Chooses the label string from the hour value: an hour of exactly 1 takes one string,
            // and every other hour takes the other.
            hourLabel.setText(selectedHour == 1 ? R.string.MS203 : R.string.MS203_1);
            time = selectedHour * 60 + minList.get(minIndex);
            // setTime runs through applyTime, which moves the wheels and notifies the listener, so
            // the early return avoids a second notification. With minTime 30, a pick of 0:10 (10
            // minutes) jumps to 0:30.
            if (time < minTime) {
                setTime(minTime);
                return;
            }

            // Reached with 0 only when minTime is 0 or below, since a positive minimum already
            // catches 0 above.
            if (time == 0) { // 00:00 时改为 1 分钟
                setTime(1);
                return;
            }
            if (listener != null) {
                listener.onTimeChanged(time);
            }
        };

        hourWheel.setOnItemSelectedListener(onItemSelectedListener);
        minWheel.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void applyTime(int time, boolean animation) {
        this.time = time;
        // Here m holds the hours and s the minutes, so 125 gives hour 2 and minute 5.
        int m = this.time / 60;
        int s = this.time % 60;
        minWheel.setSelectedItemPosition(s, animation);
        hourWheel.setSelectedItemPosition(m, animation);
        hourLabel.setText(m == 1 ? R.string.MS203 : R.string.MS203_1);
        if (listener != null) {
            listener.onTimeChanged(this.time);
        }
    }

    public int getTime() {
        return time;
    }

    public void setHourLabelTextColor(int color) {
        hourLabel.setTextColor(color);
    }

    public void setHourRange(int range) {
        if (range < 0) {
            return;
        }
        this.hourRange = range;
        updateWheels();
    }

    public void setItemTextColor(int color) {
        hourWheel.setItemTextColor(color);
        minWheel.setItemTextColor(color);
    }

    public void setListener(WheelTimePicker.OnTimeChangeListener listener) {
        this.listener = listener;
    }

    public void setMinLabelTextColor(int color) {
        minLabel.setTextColor(color);
    }

    /**
     * 设置最小时间
     */
    public void setMinTime(int minutes) {
        // Only stored; it applies on the next wheel change, not to the current selection.
        this.minTime = minutes;
    }

    public void setSelectedItemTextColor(int color) {
        hourWheel.setSelectedItemTextColor(color);
        minWheel.setSelectedItemTextColor(color);
    }

    public void setSeparatorTextColor(int color) {
        separatorLabel.setTextColor(color);
    }

    public void setTime(int time) {
        applyTime(time, true);
    }
}
