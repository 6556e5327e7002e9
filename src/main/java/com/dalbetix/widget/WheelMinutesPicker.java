/*
 * Shows an hours-and-minutes duration on three wheels (hour 0–23, tens of minutes 0–5, single
 * minutes 0–9) and keeps the total in minutes. A selection on any wheel runs onItemSelected, which
 * reads every wheel's current position and rebuilds the total. setTime does the reverse and splits
 * a total into wheel positions. Both paths store the total in time and notify the optional
 * listener. Touches on blank views beside the wheels go to the wheel next to them, so dragging
 * there scrolls that wheel.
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

public class WheelMinutesPicker extends LinearLayout {
    /**
     * Total in minutes. Both onItemSelected and setTime write it, and getTime returns it as
     * stored.
     */
    private int time;  // 时间
    private WheelPicker hourPicker, tensPicker, unitPicker;
    private TextView hourLabel, minLabel, separatorLabel;
    /**
     * Blank areas whose touches are handed to the wheel beside them. If the layout lacks one of
     * these views, bindTouchForwarding skips it.
     */
    private View spaceWheel1Left, spaceWheel1Right, spaceWheel2Left, spaceWheel3Right;  // 分隔区域
    /**
     * Optional callback; while it is null, changes are only stored in time.
     */
    private WheelTimePicker.OnTimeChangeListener listener;

    public WheelMinutesPicker(Context context) {
        this(context, null);
    }

    public WheelMinutesPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The one-argument constructor comes here too, so every instance inflates the layout.
        inflate(context, R.layout.view_minutes_picker, this);

        // 初始化视图
        hourPicker = findViewById(R.id.wheel1);
        tensPicker = findViewById(R.id.wheel2);
        unitPicker = findViewById(R.id.wheel3);
        hourLabel = findViewById(R.id.tv_hour_label);
        minLabel = findViewById(R.id.tv_min_label);
        separatorLabel = findViewById(R.id.tv_separator);

        // 初始化滚轮旁的空白区域
        spaceWheel1Left = findViewById(R.id.space_wheel1_left);
        spaceWheel1Right = findViewById(R.id.space_wheel1_right);
        spaceWheel2Left = findViewById(R.id.space_wheel2_left);
        spaceWheel3Right = findViewById(R.id.space_wheel3_right);

        // 事件分发
        bindTouchForwarding(spaceWheel1Left, hourPicker);
        bindTouchForwarding(spaceWheel1Right, hourPicker);
        bindTouchForwarding(spaceWheel2Left, tensPicker);
        bindTouchForwarding(spaceWheel3Right, unitPicker);

        List<Integer> hours = new ArrayList<>();
        List<Integer> tens = new ArrayList<>();
        List<Integer> units = new ArrayList<>();
        // One pass fills all three lists: every i goes to hours, i below 6 goes to tens and i
        // below 10 goes to units. This makes each wheel's position equal to its value.
        for (int i = 0; i < 24; i++) {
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

        // One listener serves all three wheels. It captures the lists so that positions can be
        // turned back into values.
        WheelPicker.OnItemSelectedListener selectedListener =
                (picker, data, position) ->
                        onItemSelected(hours, tens, units, picker, data, position);
        hourPicker.setOnItemSelectedListener(selectedListener);
        tensPicker.setOnItemSelectedListener(selectedListener);
        unitPicker.setOnItemSelectedListener(selectedListener);
    }

    /**
     * 选择时间后回调
     */
    private void onItemSelected(
            List<Integer> hours, List<Integer> tens, List<Integer> units,
            WheelPicker picker, Object data, int position) {
        // The picker, data and position arguments are ignored and every wheel is read fresh, so a
        // change on one wheel still yields the full total. The hour label uses one string when the
        // hour is 1 and another string otherwise.
        int hour = hours.get(hourPicker.getCurrentItemPosition());
        hourLabel.setText(hour == 1 ? R.string.MS203 : R.string.MS203_1);
        int ten = tens.get(tensPicker.getCurrentItemPosition());
        int unit = units.get(unitPicker.getCurrentItemPosition());

        // Example: hour 2, tens 3 and units 7 give 2 * 60 + 30 + 7 = 157.
        this.time = hour * 60 + ten * 10 + unit;
        if (listener != null) {
            listener.onTimeChanged(time);
        }
    }

    public int getTime() {
        return time;
    }

    public void setHourLabelTextColor(int hourLabelTextColor) {
        hourLabel.setTextColor(hourLabelTextColor);
    }

    public void setItemTextColor(int itemTextColor) {
        hourPicker.setItemTextColor(itemTextColor);
        tensPicker.setItemTextColor(itemTextColor);
        unitPicker.setItemTextColor(itemTextColor);
    }

    public void setListener(WheelTimePicker.OnTimeChangeListener listener) {
        this.listener = listener;
    }

    public void setMinLabelTextColor(int minLabelTextColor) {
        minLabel.setTextColor(minLabelTextColor);
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        hourPicker.setSelectedItemTextColor(selectedItemTextColor);
        tensPicker.setSelectedItemTextColor(selectedItemTextColor);
        unitPicker.setSelectedItemTextColor(selectedItemTextColor);
    }

    public void setSeparatorTextColor(int separatorTextColor) {
        separatorLabel.setTextColor(separatorTextColor);
    }

    public void setTime(int minute) {
        // 时间拆分
        this.time = minute;
        // Example: 157 gives hour 2, tens (157 % 60) / 10 = 3 and units 37 % 10 = 7.
        int hour = minute / 60;
        int tension = (minute % 60) / 10;
        int unit = (minute % 60) % 10;

        // 装填
        tensPicker.setSelectedItemPosition(tension);
        unitPicker.setSelectedItemPosition(unit);
        // Hours wrap at 24 to fit the 24-entry wheel. For example, 1500 minutes is 25 hours and
        // selects position 1, while time keeps 1500.
        hourPicker.setSelectedItemPosition(hour % 24);

        // The listener fires on programmatic sets as well as on user selection.
        if (listener != null) {
            listener.onTimeChanged(minute);
        }
    }

    /**
     * The source view is not used. The result of the target's onTouchEvent is returned, so the
     * source reports the event as handled only when the wheel consumes it.
     */
    private static boolean dispatchTouch(View from, View target, MotionEvent event) {
        return target.onTouchEvent(event);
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
}
