/*
 * Shows a single wheel of integer values, 0–59 by default, which setData can replace. A selection
 * runs onItemSelected, which reads the value at the wheel's current position. applyTime finds a
 * value's position and selects it, and setTime is its animated form. Both paths store the value in
 * time and notify the optional listener.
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

/**
 * 接收一个数据集装填时间数据
 */
public class WheelSecondPicker extends LinearLayout {

    private int time;  // 时间
    private WheelPicker picker;
    private TextView secondLabel;
    private WheelTimePicker.OnTimeChangeListener listener;
    /**
     * Backing list handed to the wheel. setData refills this same instance instead of replacing
     * it.
     */
    private List<Integer> values;

    public WheelSecondPicker(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout and builds values; the one-argument constructor comes here too.
     */
    public WheelSecondPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_second_picker, this);

        // 初始化视图
        picker = findViewById(R.id.wheel);
        secondLabel = findViewById(R.id.tv_label);

        values = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            values.add(i);
        }
        // time starts at the first entry, which is 0 with the default list.
        if (values.size() > 0) {
            this.time = values.get(0);
        }
        picker.setData(values);

        picker.setOnItemSelectedListener((pick, data, position) -> onItemSelected(pick, data, position));
    }

    /**
     * 选择时间后回调
     */
    private void onItemSelected(WheelPicker pick, Object data, int position) {
        int pos = pick.getCurrentItemPosition();
        // Reads from the wheel's own data. An entry that is not an Integer yields 0.
        Object object = pick.getData().get(pos);

        this.time = object instanceof Integer ? (int) object : 0;
        if (listener != null) {
            listener.onTimeChanged(time);
        }
    }

    public void applyTime(final int second, boolean animated) {
        this.time = second;
        if (values == null) {
            values = new ArrayList<>();
        }
        // Linear search for the first equal entry. Example: after setData of 5, 10, 15,
        // applyTime(10) selects position 1. A value not in the list selects position 0, while time
        // keeps the given value.
        int pos = 0;
        for (int i = 0; i < values.size(); i++) {
            Integer value = values.get(i);
            if (value != null && value == second) {
                pos = i;
                break;
            }
        }

        picker.setSelectedItemPosition(pos, animated);

        if (listener != null) {
            listener.onTimeChanged(second);
        }
    }

    public int getTime() {
        return time;
    }

    /**
     * Replaces the contents of the list and hands the list to the wheel again. time is left
     * unchanged.
     */
    public void setData(List<Integer> values) {
        if (this.values == null) {
            this.values = new ArrayList<>();
        }
        this.values.clear();
        this.values.addAll(values);

        picker.setData(this.values);
    }

    public void setItemTextColor(int itemTextColor) {
        picker.setItemTextColor(itemTextColor);
    }

    public void setListener(WheelTimePicker.OnTimeChangeListener listener) {
        this.listener = listener;
    }

    public void setSecondLabelTextColor(int minLabelTextColor) {
        secondLabel.setTextColor(minLabelTextColor);
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        picker.setSelectedItemTextColor(selectedItemTextColor);
    }

    /**
     * The argument is treated as a value on the wheel and applied with animation.
     */
    public void setTime(int minute) {
        applyTime(minute, true);
    }
}
