package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Hour picker
 */
public class WheelHourPicker extends WheelPicker {
    /**
     * Hour items run from hourStart to hourEnd inclusive, 24 entries with these defaults.
     */
    private final DateFormat hourFormat = new SimpleDateFormat("H");
    private int hourStart = 0;
    private int hourEnd = 23;
    private int selectedHour;

    public WheelHourPicker(Context context) {
        this(context, null);
    }

    /**
     * Inverse of hourAt: for example, hour 14 with hourStart at 0 is position 14.
     */
    private void updateSelectedHour() {
        int position = selectedHour - hourStart;
        setSelectedItemPosition(position);
    }

    /**
     * Converts a wheel position to an hour by adding hourStart, the first hour.
     */
    public int hourAt(int index) {
        return hourStart + index;
    }

    /**
     * @return The current hour.
     */
    public int getCurrentHour() {
        int position = getCurrentItemPosition();
        return hourAt(position);
    }

    public int getSelectedHour() {
        return selectedHour;
    }

    public void setSelectedHour(int hour) {
        selectedHour = hour;
        updateSelectedHour();
    }

    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        List<String> data = new ArrayList<>();
        for (int h = hourStart; h <= hourEnd; h++) {
            data.add(String.valueOf(h));
        }
        super.setData(data);

        // 初始化选中时间（显示实际时间而非默认第一项）
        selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);  // 获取当前小时
        updateSelectedHour();
    }


}
