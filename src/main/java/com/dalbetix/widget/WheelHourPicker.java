/*
 * Picks an hour, following the device's 12- or 24-hour setting, and reports it as a 24-hour value.
 * In 24-hour mode one wheel lists 0 to 23 and the AM/PM wheel is hidden. In 12-hour mode the hour
 * wheel lists 1 to 12 and a second wheel holds the two period strings. Both wheels feed readHour,
 * which turns the two positions into a 24-hour value stored in time. The constructor starts both
 * wheels at the current hour, and setTime maps a 24-hour value back onto the wheels, moving the
 * period wheel after a short delay.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbetix.R;
import com.socks.library.KLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WheelHourPicker extends LinearLayout {

    /**
     * dateTimeFormat cuts a moment down to its hour and dateFormat down to its day; both use the
     * default locale.
     */
    private final DateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault());
    private final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private WheelPicker hourWheel;
    private WheelPicker ampmWheel;
    private int time;
    private View hourLeftSpace;
    private View hourRightSpace;
    private View ampmLeftSpace;
    private View ampmRightSpace;

    private OnHourChangeListener listener;
    /**
     * Read once during construction, so a later change of the system setting reaches only newly
     * built pickers.
     */
    private boolean is24Hour;
    private Calendar calendar;
    private Date minDate;
    private Date maxDate;
    private String minDateText;
    private String maxDateText;

    public WheelHourPicker(Context context) {
        this(context, null);
    }

    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, context);
    }

    private void initView(AttributeSet attrs, Context context) {
        inflate(context, R.layout.view_hour_picker, this);
        hourWheel = (WheelPicker) findViewById(R.id.wheel_hour);
        ampmWheel = (WheelPicker) findViewById(R.id.wheel_ampm);
        hourLeftSpace = findViewById(R.id.space_wheel_hour_left);
        hourRightSpace = findViewById(R.id.space_wheel_hour_right);
        ampmLeftSpace = findViewById(R.id.space_wheel_ampm_left);
        ampmRightSpace = findViewById(R.id.space_wheel_ampm_right);
        bindTouchForwarding(hourLeftSpace, hourWheel);
        bindTouchForwarding(hourRightSpace, hourWheel);
        bindTouchForwarding(ampmLeftSpace, ampmWheel);
        bindTouchForwarding(ampmRightSpace, ampmWheel);

        calendar = Calendar.getInstance();
        final List<Integer> hourList = new ArrayList<>();
        final List<String> ampmList = new ArrayList<>();
        ampmList.add(context.getString(R.string.MS204_1));
        ampmList.add(context.getString(R.string.MS205_1));

        is24Hour = is24Hour(context);
        // In 12-hour mode, position i holds hour i + 1, so position 0 is 1 and position 11 is 12.
        for (int i = 0; i < (is24Hour ? 24 : 12); i++) {
            hourList.add(is24Hour ? i : (i + 1));
        }
        hourWheel.setData(hourList);
        ampmWheel.setData(ampmList);
        ampmWheel.setCyclic(false);

        final WheelPicker.OnItemSelectedListener selectedListener = (WheelPicker picker, Object data, int position) -> {
            onHourSelected(hourList, picker, data, position);
        };
        // Both wheels update time even without a listener; the hour wheel's listener call
        // swallows exceptions.
        hourWheel.setOnItemSelectedListener((picker, data, position) -> {
            onHourSelectedSafely(hourList, picker, data, position);
        });
        ampmWheel.setOnItemSelectedListener(selectedListener);

        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Maps a 24-hour value to a 12-hour position: 0 and 12 both go to position 11 (12), 13 to
        // position 0 (1), and 9 to position 8 (9).
        hourWheel.setSelectedItemPosition(is24Hour ? currentHour : (currentHour == 0 ? 11 : (currentHour > 12 ? currentHour - 13 : currentHour - 1)));
        if (is24Hour) {
            hourWheel.setItemAlign(WheelPicker.ALIGN_CENTER);
            ampmWheel.setVisibility(GONE);
        } else {
            // Period wheel position 0 means before noon, and 1 means from noon on.
            ampmWheel.setSelectedItemPosition(currentHour >= 12 ? 1 : 0);
        }
        // Read once both wheels stand at the current hour.
        readHour(hourList);
    }

    private void readHour(List<Integer> hourList) {
        int hourIndex = hourWheel.getCurrentItemPosition();
        int hour = hourList.get(hourIndex);
        int ampmIndex = ampmWheel.getCurrentItemPosition();
        // In 12-hour mode, 12 with the first period becomes 0, and any hour other than 12 with the
        // second period gains 12: 12 AM gives 0, 12 PM stays 12, and 3 PM gives 15.
        if (!is24Hour && ampmIndex == 0 && hour == 12) {
            hour = 0;
        }
        time = hour;
        if (!is24Hour && ampmIndex == 1 && hour != 12) {
            time = hour + 12;
        }
    }

    /**
     * Static, so callers can query the system 12/24-hour setting without a picker instance.
     */
    public static boolean is24Hour(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    private void onHourSelected(List<Integer> hourList, WheelPicker picker, Object data, int position) {
        readHour(hourList);
        if (listener != null) {
            listener.onHourChanged(time);
        }
    }

    /**
     * Works like onHourSelected, but an exception from the listener is caught and printed instead
     * of propagating out of the hour wheel's callback.
     */
    private void onHourSelectedSafely(List<Integer> hourList, WheelPicker picker, Object data, int position) {
        readHour(hourList);
        if (listener != null) {
            try {
                listener.onHourChanged(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void selectAmPm(int hour) {
        ampmWheel.setSelectedItemPosition(hour < 12 ? 0 : 1);
    }

    private void bindTouchForwarding(View source, View target) {
        if (source == null || target == null) {
            return;
        }
        source.setOnTouchListener((v, event) -> target.onTouchEvent(event));
    }

    public int getTime() {
        return time;
    }

    public void setListener(OnHourChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Long.MIN_VALUE clears the bound. Any other value is formatted to its hour and parsed back,
     * which drops minutes and seconds, and its day is kept as text. A parse failure is only
     * printed and leaves the earlier bound in place.
     */
    public void setMaxTime(long timeInMillis) {
        if (timeInMillis == Long.MIN_VALUE) {
            maxDate = null;
        } else {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeInMillis);
                maxDateText = dateFormat.format(calendar.getTime());
                maxDate = dateTimeFormat.parse(dateTimeFormat.format(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same scheme as setMaxTime, for the lower bound.
     */
    public void setMinTime(long timeInMillis) {
        if (timeInMillis == Long.MIN_VALUE) {
            minDate = null;
        } else {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeInMillis);
                minDateText = dateFormat.format(calendar.getTime());
                minDate = dateTimeFormat.parse(dateTimeFormat.format(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void setTime(int time) {
        // Stored as given; the mapping below expects 0 to 23.
        this.time = time;
        int hour = this.time;
        int hourIndex;
        if (is24Hour) {
            hourIndex = hour;
        } else {
            if (hour == 0) {
                hourIndex = 11;
            } else {
                // Uses the same mapping as the constructor: 0 and 12 both land on position 11
                // (12), and 13 to 23 land on positions 0 to 10.
                hourIndex = hour > 12 ? hour - 13 : hour - 1;
            }
        }
        hourWheel.setSelectedItemPosition(hourIndex);
        if (!is24Hour) {
            // The period wheel moves 200 ms later through the view's message queue, while time and
            // the listener already reflect the new hour.
            postDelayed(() -> selectAmPm(hour), 200); // 延迟设置上午/下午
        }
        KLog.b(this.time);
        if (listener != null) {
            // Notifies with the value passed in, before the delayed period move.
            listener.onHourChanged(this.time);
        }
    }

    public interface OnHourChangeListener {

        /**
         * hour 是以24小时的24进制计算的
         *
         * @param hour value range in 0～23
         */
        void onHourChanged(int hour);

    }
}
