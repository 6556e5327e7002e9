/*
 * Wraps a single wheel listing days 1 to 30 and reports the chosen day. Spacer views on each side
 * forward their touches to the wheel, so drags beside it also scroll it. Both a wheel selection
 * and setDay update the stored day and notify the listener.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbetix.R;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class WheelDayPicker extends LinearLayout {

    private WheelPicker dayWheel;
    /**
     * One-based day value, not a wheel index; it stays 0 until the wheel fires or setDay is
     * called.
     */
    private int day;

    private OnDayChangeListener listener;

    /**
     * Delegates to the AttributeSet constructor, which inflates the layout.
     */
    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_day_picker, this);
        dayWheel = (WheelPicker) findViewById(R.id.wheel_day);
        TextView leftSpace = (TextView) findViewById(R.id.space_wheel_day_left);
        TextView rightSpace = (TextView) findViewById(R.id.space_wheel_day_right);
        bindTouchForwarding(leftSpace, dayWheel);
        bindTouchForwarding(rightSpace, dayWheel);

        final List<Integer> dayList = new ArrayList<>();
        // Position i holds day i + 1, so position 0 is day 1 and position 29 is day 30.
        for (int i = 0; i < 30; i++) {
            dayList.add(i + 1);
        }
        dayWheel.setData(dayList);

        dayWheel.setOnItemSelectedListener((picker, data, position) -> {
            onDaySelected(dayList, picker, data, position);
        });
    }

    private void onDaySelected(List<Integer> dayList, WheelPicker picker, Object data, int position) {
        day = dayList.get(position);
        if (listener != null) {
            listener.onDayChanged(day);
        }
    }

    private void bindTouchForwarding(View source, View target) {
        if (source == null || target == null) {
            return;
        }
        // The wheel's return value tells the framework whether the touch was consumed.
        source.setOnTouchListener((v, event) -> target.onTouchEvent(event));
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
        // Converts back to a zero-based position, so day 15 selects position 14.
        dayWheel.setSelectedItemPosition(this.day - 1);
        KLog.b(this.day);
        if (listener != null) {
            // Notifies even when the value came from code rather than from a user gesture.
            listener.onDayChanged(this.day);
        }
    }

    public void setListener(OnDayChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDayChangeListener {
        void onDayChanged(int day);
    }

}
