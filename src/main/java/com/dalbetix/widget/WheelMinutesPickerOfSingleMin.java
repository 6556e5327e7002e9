/*
 * Shows an hours-and-minutes duration on two wheels (hour 0–23 and minute 0–59) and keeps the
 * total in minutes. A selection on either wheel runs onItemSelected, which reads both current
 * positions and rebuilds the total. applyTime splits a total back into positions, and setTime is
 * its animated form. Both paths store the total in time and notify the optional listener. Touches
 * on the hour and minute labels are passed to their wheels.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbetix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 该方案只接受2个WheelPicker。
 */
public class WheelMinutesPickerOfSingleMin extends LinearLayout {

    /**
     * Total in minutes, written by onItemSelected and applyTime.
     */
    private int time;  // 时间
    private WheelPicker hourPicker, minutePicker;
    private TextView hourLabel, minLabel, separatorLabel;
    private WheelTimePicker.OnTimeChangeListener listener;

    public WheelMinutesPickerOfSingleMin(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout; the one-argument constructor comes here too.
     */
    public WheelMinutesPickerOfSingleMin(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_minutes_picker_of_singlemin, this);

        // 初始化视图
        hourPicker = findViewById(R.id.wheel1);
        minutePicker = findViewById(R.id.wheel2);
        hourLabel = findViewById(R.id.tv_hour_label);
        minLabel = findViewById(R.id.tv_min_label);
        separatorLabel = findViewById(R.id.tv_separator);

        // Dragging on a label scrolls its wheel. If the layout lacks a label, it is skipped.
        bindTouchForwarding(hourLabel, hourPicker);
        bindTouchForwarding(minLabel, minutePicker);

        List<Integer> hours = new ArrayList<>();
        List<Integer> minutes = new ArrayList<>();
        // Counts to 60 for the minute wheel and adds only values of i below 24 to hours, so each
        // position equals its value.
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hours.add(i);
            }
            minutes.add(i);
        }

        hourPicker.setData(hours);
        minutePicker.setData(minutes);


        WheelPicker.OnItemSelectedListener selectedListener =
                (picker, data, position) ->
                        onItemSelected(hours, minutes, picker, data, position);
        hourPicker.setOnItemSelectedListener(selectedListener);
        minutePicker.setOnItemSelectedListener(selectedListener);
    }

    /**
     * 选择时间后回调
     */
    private void onItemSelected(
            List<Integer> hours, List<Integer> minutes,
            WheelPicker picker, Object data, int position) {
        // Both wheels are read instead of the callback arguments. ten holds the whole minute
        // (0–59), not a tens digit. Example: hour 1 and minute 45 give 105.
        int hour = hours.get(hourPicker.getCurrentItemPosition());
        hourLabel.setText(hour == 1 ? R.string.MS203 : R.string.MS203_1);
        int ten = minutes.get(minutePicker.getCurrentItemPosition());

        this.time = hour * 60 + ten;
        if (listener != null) {
            listener.onTimeChanged(time);
        }
    }

    public int getTime() {
        return time;
    }

    /**
     * animated is passed through to both wheels. Example: 135 gives hour 2 and minute position 15.
     * Hours wrap at 24, so 1500 selects hour 1 while time keeps 1500. The listener fires here too.
     */
    public void applyTime(final int time, boolean animated) {
        this.time = time;
        // 时间拆分
        int hour = time / 60;
        int tension = (time % 60);
        // 装填
        minutePicker.setSelectedItemPosition(tension, animated);
        hourPicker.setSelectedItemPosition(hour % 24, animated);

        if (listener != null) {
            listener.onTimeChanged(time);
        }
    }

    public void setHourLabelTextColor(int hourLabelTextColor) {
        hourLabel.setTextColor(hourLabelTextColor);
    }

    public void setItemTextColor(int itemTextColor) {
        hourPicker.setItemTextColor(itemTextColor);
        minutePicker.setItemTextColor(itemTextColor);
    }

    public void setListener(WheelTimePicker.OnTimeChangeListener listener) {
        this.listener = listener;
    }

    public void setMinLabelTextColor(int minLabelTextColor) {
        minLabel.setTextColor(minLabelTextColor);
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        hourPicker.setSelectedItemTextColor(selectedItemTextColor);
        minutePicker.setSelectedItemTextColor(selectedItemTextColor);
    }

    public void setSeparatorTextColor(int separatorTextColor) {
        separatorLabel.setTextColor(separatorTextColor);
    }

    public void setTime(int minute) {
        applyTime(minute, true);
    }

    /**
     * 将from复制为target的事件输入
     */
    private void bindTouchForwarding(View from, View target) {
        if (from == null || target == null) {
            return;
        }

        // 事件分发
        from.setOnTouchListener((v, event) -> dispatchTouch(v, target, event));
    }

    /**
     * The source view is not used. The method returns whether the wheel consumed the event.
     */
    private static boolean dispatchTouch(View from, View target, MotionEvent event) {
        return target.onTouchEvent(event);
    }
}
