/*
 * Lets the user pick a signed offset in minutes on three wheels: hour 0–11, minute in steps of
 * interval, and a sign wheel with two entries. interval and an optional highlight background are
 * read from XML attributes before the layout is inflated. A selection on any wheel runs
 * onItemSelected, which turns positions into a signed total, and setTime does the reverse. Both
 * paths store the total in time and notify the optional listener.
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

/**
 * 选择带正负号的偏移时间，单位为分钟，分钟按间隔取值
 */
public class WheelSunriseOffsetPicker extends LinearLayout {

    private int time;  // 时间
    /**
     * Minute step, read from the intervalValue attribute with a default of 1. It sets how many
     * minute entries there are and scales positions in both directions.
     */
    private int interval = 1;
    private WheelPicker hourPicker, minutePicker, signPicker;
    private WheelTimePicker.OnTimeChangeListener listener;

    public WheelSunriseOffsetPicker(Context context) {
        this(context, null);
    }

    /**
     * Reads attributes and inflates; the one-argument constructor comes here too.
     */
    public WheelSunriseOffsetPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WheelSunriseOffsetPicker);
        interval = array.getInteger(R.styleable.WheelSunriseOffsetPicker_intervalValue, 1);
        // -1 marks a missing highLightBackground, in which case the background view keeps what the
        // layout defines.
        int res = array.getResourceId(R.styleable.WheelSunriseOffsetPicker_highLightBackground, -1);
        array.recycle();

        inflate(context, R.layout.view_sunrise_time_picker, this);

        View backgroundDiv = findViewById(R.id.v_background);
        if (res != -1) {
            backgroundDiv.setBackgroundResource(res);
        }

        // 初始化视图
        hourPicker = findViewById(R.id.wheel_h);
        minutePicker = findViewById(R.id.wheel_m);
        signPicker = findViewById(R.id.wheel_sunrise);

        List<Integer> hours = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            hours.add(i);
        }
        List<String> minutes = new ArrayList<>();
        // Example: interval 15 gives 60 / 15 = 4 entries: 00, 15, 30 and 45.
        int loopSize = 60 / interval;
        for (int i = 0; i < loopSize; i++) {
            minutes.add(twoDigits(i * interval));
        }
        // Position 1 keeps the total positive and position 0 negates it.
        List<String> signs = new ArrayList<>();
        signs.add(context.getString(R.string.MS269));
        signs.add(context.getString(R.string.MS270));

        hourPicker.setData(hours);
        hourPicker.setCyclic(false);
        minutePicker.setData(minutes);
        minutePicker.setCyclic(false);
        signPicker.setData(signs);
        signPicker.setCyclic(false);

        WheelPicker.OnItemSelectedListener selectedListener =
                (picker, data, position) -> onItemSelected(picker, data, position);
        hourPicker.setOnItemSelectedListener(selectedListener);
        minutePicker.setOnItemSelectedListener(selectedListener);
        signPicker.setOnItemSelectedListener(selectedListener);
    }

    /**
     * Takes the value mod 60 and pads it to two digits: 5 gives 05 and 45 gives 45. Negative input
     * gives 00.
     */
    private String twoDigits(int minute) {
        if (minute >= 0) {
            minute = minute % 60;
            StringBuilder builder = new StringBuilder();
            builder = minute < 10 ? builder.append(0) : builder;
            return builder.append(minute).toString();
        }

        return "00";
    }

    /**
     * 选择时间后回调
     */
    private void onItemSelected(WheelPicker picker, Object data, int position) {
        // The minute entries are strings, so values come from positions: the hour equals its
        // position, and the minute is its position times interval. Example: hour 2, minute
        // position 3, interval 15 and sign position 0 give -(120 + 45) = -165.
        int hour = hourPicker.getCurrentItemPosition();
        int ten = minutePicker.getCurrentItemPosition();
        int sign = signPicker.getCurrentItemPosition();

        int curTime = hour * 60 + ten * interval;
        if (sign != 1) {
            curTime = 0 - curTime;
        }
        this.time = curTime;
        if (listener != null) {
            listener.onTimeChanged(curTime);
        }
    }

    /**
     * "08:12":  小时8, 分钟12
     * "-08:12": 小时-8, 分钟-12
     */
    public int getTime() {
        return time;
    }

    public void setListener(WheelTimePicker.OnTimeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * "08:12":  小时8, 分钟12
     * "-08:12": 小时-8, 分钟-12
     */
    public void setTime(int minute) {
        this.time = minute;

        int t = Math.abs(minute);
        // 时间拆分
        int hour = t / 60;
        // Integer division rounds down to a step. With interval 15, 50 minutes selects position 3
        // and shows 45, while time keeps the exact value.
        int tension = (t % 60) / interval;

        // 装填，延迟200ms后设置选中位置
        postDelayed(() -> {
            minutePicker.setSelectedItemPosition(tension);
            hourPicker.setSelectedItemPosition(hour % 12);
            signPicker.setSelectedItemPosition(minute > 0 ? 1 : 0);
        }, 200);

        if (listener != null) {
            listener.onTimeChanged(minute);
        }
    }
}
