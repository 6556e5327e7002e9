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
     * Hour items run from x0 to y0 inclusive, 24 entries with these defaults.
     */
    private final DateFormat z0 = new SimpleDateFormat("H");
    private int x0 = 0;
    private int y0 = 23;
    private int w0;

    public WheelHourPicker(Context context) {
        this(context, null);
    }

    /**
     * Inverse of hourAt: for example, hour 14 with x0 at 0 is position 14.
     */
    private void updateSelectedHour() {
        int position = w0 - x0;
        setSelectedItemPosition(position);
    }

    /**
     * Converts a wheel position to an hour by adding the first hour x0.
     */
    public int hourAt(int index) {
        return x0 + index;
    }

    /**
     * @return The current hour.
     */
    public int getCurrentHour() {
        int position = getCurrentItemPosition();
        return hourAt(position);
    }

    public int getSelectedHour() {
        return w0;
    }

    public void setSelectedHour(int hour) {
        w0 = hour;
        updateSelectedHour();
    }

    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        List<String> data = new ArrayList<>();
        for (int h = x0; h <= y0; h++) {
            data.add(String.valueOf(h));
        }
        super.setData(data);

        // 初始化选中时间（显示实际时间而非默认第一项）
        w0 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);  // 获取当前小时
        updateSelectedHour();
    }


}
