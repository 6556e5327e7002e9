/*
 * Shows a single wheel of whole minutes with a label and reports the selected value. setRange
 * fills the wheel with minMinute up to, but not including, maxMinute and attaches the selection
 * handler; until then this class gives the wheel no data and no handler. setData replaces the list
 * without touching the handler. applyMinute finds a value's position in the list before moving the
 * wheel.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbetix.R;

import java.util.ArrayList;
import java.util.List;

public class WheelMinPicker extends LinearLayout {

    private WheelPicker minuteWheel;
    /**
     * Inclusive lower bound and exclusive upper bound; the defaults of 1 and 61 describe 1 to 60,
     * but only setRange builds a list from them.
     */
    private int minMinute = 1;
    private int maxMinute = 61;
    private int minute;

    private TextView label;
    private WheelTimePicker.OnTimeChangeListener listener;
    private List<Integer> minuteList;

    public WheelMinPicker(Context context) {
        this(context, null);
    }

    public WheelMinPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_min_picker, this);
        minuteWheel = (WheelPicker) findViewById(R.id.wheel);
        label = (TextView) findViewById(R.id.tv_label);
    }

    private void onMinuteSelected(WheelPicker picker, Object data, int position) {
        // Reads the item at the wheel's current position rather than the callback's data argument;
        // an item that is not an Integer falls back to 1.
        Object itemData = picker.getData().get(picker.getCurrentItemPosition());
        int selectedMinute = 1;
        if (itemData instanceof Integer) {
            selectedMinute = (int) itemData;
        }
        minute = selectedMinute;
        if (listener != null) {
            listener.onTimeChanged(minute);
        }
    }

    private void populateWheel() {
        minuteList = new ArrayList<>();
        // setRange(5, 10) yields 5, 6, 7, 8 and 9, and equal bounds give an empty list.
        for (int i = minMinute; i < maxMinute; i++) {
            minuteList.add(i);
        }

        // Resets the stored minute to the first entry without notifying the listener.
        if (minuteList.size() > 0) {
            minute = minuteList.get(0);
        }
        minuteWheel.setData(minuteList);
        WheelPicker.OnItemSelectedListener onItemSelectedListener = (picker, data, position) ->
                onMinuteSelected(picker, data, position);
        minuteWheel.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void setRange(int minMinute, int maxMinute) {
        // Reversed bounds are ignored and the old list is kept.
        if (minMinute > maxMinute) {
            return;
        }
        this.minMinute = minMinute;
        this.maxMinute = maxMinute;
        populateWheel();
    }

    public void applyMinute(int minute, boolean animation) {
        this.minute = minute;
        int minuteIndex = 0;
        if (minuteList == null) {
            minuteList = new ArrayList<>();
        }
        // Searches the list in order; a value not found leaves index 0, so the wheel shows the
        // first entry while minute keeps the requested value.
        for (int i = 0; i < minuteList.size(); i++) {
            Integer m = minuteList.get(i);
            if (m != null && m == this.minute) {
                minuteIndex = i;
                break;
            }
        }

        minuteWheel.setSelectedItemPosition(minuteIndex, animation);
        if (listener != null) {
            listener.onTimeChanged(this.minute);
        }
    }

    public int getTime() {
        return minute;
    }

    public void setData(List<Integer> minuteList) {
        if (this.minuteList == null) {
            this.minuteList = new ArrayList<>();
        }
        this.minuteList.clear();
        // Copies the elements into the existing list, and the stored minute is left unchanged.
        this.minuteList.addAll(minuteList);
        minuteWheel.setData(this.minuteList);
    }

    public void setItemTextColor(int color) {
        minuteWheel.setItemTextColor(color);
    }

    public void setListener(WheelTimePicker.OnTimeChangeListener listener) {
        this.listener = listener;
    }

    public void setSecondLabelTextColor(int color) {
        label.setTextColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        minuteWheel.setSelectedItemTextColor(color);
    }

    public void setTime(int time) {
        applyMinute(time, true);
    }
}
