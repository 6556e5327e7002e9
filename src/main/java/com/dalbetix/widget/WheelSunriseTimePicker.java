/*
 * Lets the user pick a time of day on two wheels (hour 00–23 and minute in steps of interval) and
 * reports it as minutes since 0:00. interval and an optional highlight background are read from
 * XML attributes before inflation. A selection on either wheel runs onItemSelected, which turns
 * positions into minutes. setTime turns minutes back into positions without delay. Both paths
 * store the value in time and notify this class's own listener type.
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
 * 选择一天内的时刻，回调自0:00起的分钟数，分钟按间隔取值
 */
public class WheelSunriseTimePicker extends LinearLayout {

    private int time;  // 时间
    /**
     * Minute step, read from the intervalValue attribute with a default of 1. It sets the number
     * of minute entries and scales positions in both directions.
     */
    private int interval = 1;
    private WheelPicker hourPicker, minutePicker;
    private OnTimeChangeListener listener;

    public WheelSunriseTimePicker(Context context) {
        this(context, null);
    }

    /**
     * Reads attributes and inflates; the one-argument constructor comes here too.
     */
    public WheelSunriseTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WheelSunriseTimePicker);
        interval = array.getInteger(R.styleable.WheelSunriseTimePicker_intervalValue, 1);
        int res = array.getResourceId(R.styleable.WheelSunriseTimePicker_highLightBackground, -1);
        array.recycle();

        inflate(context, R.layout.view_offset_time_picker, this);

        View backgroundDiv = findViewById(R.id.v_background);
        if (res != -1) {
            backgroundDiv.setBackgroundResource(res);
        }

        // 初始化视图
        hourPicker = findViewById(R.id.wheel_h);
        minutePicker = findViewById(R.id.wheel_m);

        List<String> hours = new ArrayList<>();
        List<String> minutes = new ArrayList<>();
        // Hours are two-digit strings from 00 to 23. Because they are below 60, the mod in
        // twoDigits leaves them unchanged.
        for (int i = 0; i < 24; i++) {
            hours.add(twoDigits(i));
        }
        int loopSize = 60 / interval;
        for (int i = 0; i < loopSize; i++) {
            minutes.add(twoDigits(i * interval));
        }

        hourPicker.setData(hours);
        hourPicker.setCyclic(false);
        minutePicker.setData(minutes);
        minutePicker.setCyclic(false);

        WheelPicker.OnItemSelectedListener selectedListener =
                (picker, data, position) -> onItemSelected(picker, data, position);
        hourPicker.setOnItemSelectedListener(selectedListener);
        minutePicker.setOnItemSelectedListener(selectedListener);
    }

    /**
     * Takes the value mod 60 and pads it to two digits: 7 gives 07. Negative input gives 00.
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
        // The entries are strings, so values come from positions. Example: hour position 6, minute
        // position 2 and interval 15 give 6 * 60 + 30 = 390.
        int hour = hourPicker.getCurrentItemPosition();
        int ten = minutePicker.getCurrentItemPosition();

        this.time = hour * 60 + ten * interval;  // 注意不是 ten * 10
        if (listener != null) {
            listener.onTimeChanged(time);
        }
    }

    /**
     * 返回自0:00起的分钟数
     */
    public int getTime() {
        return time;
    }

    public void setListener(OnTimeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 按自0:00起的分钟数设置选中位置
     */
    public void setTime(int minute) {
        // 时间拆分
        this.time = minute;

        // Example: 390 with interval 15 gives hour 6 and minute position 2. A minute that falls
        // between steps rounds down to the lower step.
        int hour = minute / 60;
        int tension = (minute % 60) / interval;

        // 装填
        minutePicker.setSelectedItemPosition(tension);
        hourPicker.setSelectedItemPosition(hour);

        if (listener != null) {
            listener.onTimeChanged(minute);
        }
    }

    /**
     * Callback that receives the selected time as minutes since 0:00.
     */
    public interface OnTimeChangeListener {
        public void onTimeChanged(int sunriseTime);
    }
}
