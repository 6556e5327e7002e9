/*
 * Lets the user pick a signed offset in minutes on four wheels: hour 0–11, tens of minutes 0–5,
 * single minutes 0–9, and a sign wheel with two entries. A selection on any wheel runs
 * onItemSelected, which rebuilds the signed total from all four positions. setTime splits a total
 * back into positions. On both paths the total is stored in time and sent to the optional
 * listener.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbetix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择带正负号的偏移时间，单位为分钟
 */
public class WheelOffsetPicker extends LinearLayout {

    private int time;  // 时间
    private WheelPicker hourPicker, tensPicker, unitPicker, signPicker;
    private WheelTimePicker.OnTimeChangeListener listener;

    public WheelOffsetPicker(Context context) {
        this(context, null);
    }

    public WheelOffsetPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The one-argument constructor comes here too, so every instance inflates the layout.
        inflate(context, R.layout.view_time_picker, this);

        // 初始化视图
        hourPicker = findViewById(R.id.wheel1);
        tensPicker = findViewById(R.id.wheel2);
        unitPicker = findViewById(R.id.wheel3);
        signPicker = findViewById(R.id.wheel4);

        List<Integer> hours = new ArrayList<>();
        List<Integer> tens = new ArrayList<>();
        List<Integer> units = new ArrayList<>();
        // The two sign labels come from string resources. Position 1 keeps the total positive and
        // position 0 negates it.
        List<String> signs = new ArrayList<>();
        signs.add(context.getString(R.string.MS269));
        signs.add(context.getString(R.string.MS270));
        for (int i = 0; i < 12; i++) {
            hours.add(i);

            if (i < 6) {
                tens.add(i);
            }
            if (i < 10) {
                units.add(i);
            }
        }

        hourPicker.setData(hours);
        tensPicker.setData(tens);
        unitPicker.setData(units);
        signPicker.setData(signs);
        // The sign wheel is the only wheel set to non-cyclic.
        signPicker.setCyclic(false);

        WheelPicker.OnItemSelectedListener selectedListener =
                (picker, data, position) ->
                        onItemSelected(hours, tens, units, picker, data, position);
        hourPicker.setOnItemSelectedListener(selectedListener);
        tensPicker.setOnItemSelectedListener(selectedListener);
        unitPicker.setOnItemSelectedListener(selectedListener);
        signPicker.setOnItemSelectedListener(selectedListener);
    }

    /**
     * 选择时间后回调
     */
    private void onItemSelected(
            List<Integer> hours, List<Integer> tens, List<Integer> units,
            WheelPicker picker, Object data, int position) {
        int hour = hours.get(hourPicker.getCurrentItemPosition());
        int ten = tens.get(tensPicker.getCurrentItemPosition());
        int unit = units.get(unitPicker.getCurrentItemPosition());
        // The sign is read as a position, not a label. Example: hour 3, tens 2 and units 5 give
        // 205, and sign position 0 turns this into -205.
        int sign = signPicker.getCurrentItemPosition();

        int curTime = hour * 60 + ten * 10 + unit;
        if (sign != 1) {
            curTime = 0 - curTime;
        }
        this.time = curTime;
        if (listener != null) {
            listener.onTimeChanged(curTime);
        }
    }

    public int getTime() {
        return time;
    }

    public void setListener(WheelTimePicker.OnTimeChangeListener listener) {
        this.listener = listener;
    }

    public void setTime(int minute) {
        this.time = minute;

        // The wheels hold magnitudes, so the sign is split off first. Example: -90 gives hour 1,
        // tens 3, units 0 and sign position 0.
        int t = Math.abs(minute);
        // 时间拆分
        int hour = t / 60;
        int tension = (t % 60) / 10;
        int unit = (t % 60) % 10;

        // 装填，延迟200ms后设置选中位置
        postDelayed(() -> {
            tensPicker.setSelectedItemPosition(tension);
            unitPicker.setSelectedItemPosition(unit);
            hourPicker.setSelectedItemPosition(hour % 12);
            signPicker.setSelectedItemPosition(minute > 0 ? 1 : 0);
        }, 200);

        if (listener != null) {
            listener.onTimeChanged(minute);
        }
    }
}
