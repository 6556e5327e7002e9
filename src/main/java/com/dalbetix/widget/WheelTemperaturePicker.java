/*
 * updateWheel rebuilds values and the wheel's labels together from the range, step, showDecimal
 * and allowNotSet, so wheel position i always means values.get(i). A user pick goes through
 * onItemSelected, which pushes picks outside the alt range back through setTemperature; a set from
 * code selects the nearest listed value. temperature holds the last chosen value. setAltRange and
 * setTemperatureType do not rebuild the list.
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
import java.util.Locale;

/**
 * A wheel of temperatures from the range's min to max. Without decimals the wheel lists whole
 * degrees only. A pick outside the alt range (the allowed values) snaps back to its nearest end.
 * Type 1 is Celsius, type 2 Fahrenheit.
 */
public class WheelTemperaturePicker extends LinearLayout {

    private WheelPicker wheel;
    private TextView unitLabel;
    private float rangeMin = -30;
    private float rangeMax = 110;
    /**
     * A step below 1 applies only with showDecimal; without it updateWheel raises the step to 1.
     */
    private float step = 0.5f;
    private float altMin = -30;
    private float altMax = 110;
    private boolean showDecimal;
    /**
     * Adds a last entry "--" whose value is NOT_SET (43690, the schedules' "not set" mark).
     */
    private boolean allowNotSet;
    public static final float NOT_SET = 43690.0F;
    private int temperatureType = 1;
    private float temperature;
    private final List<Float> values = new ArrayList<>();
    private OnTemperatureChangeListener listener;

    public WheelTemperaturePicker(Context context) {
        this(context, null);
    }

    public WheelTemperaturePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_temperature_picker, this);
        wheel = (WheelPicker) findViewById(R.id.wheel);
        unitLabel = (TextView) findViewById(R.id.tv_label);
        wheel.setOnItemSelectedListener((picker, data, position) -> onItemSelected(position));
        updateWheel();
    }

    private void updateWheel() {
        values.clear();
        List<String> labels = new ArrayList<>();
        // Without decimals, range -30.5 to 2 with step 0.5 becomes step 1 from -30, listing -30,
        // -29 to 2. With decimals the same range lists -30.5, -30.0 to 2.0.
        float itemStep = showDecimal ? step : Math.max(1f, step);
        float first = showDecimal ? rangeMin : (float) Math.ceil(rangeMin);
        // Each value is first plus i steps, so float error does not build up; the 0.001 margin
        // keeps a max such as 2.0 that float arithmetic lands just above.
        for (int i = 0; first + i * itemStep <= rangeMax + 0.001f; i++) {
            float value = first + i * itemStep;
            values.add(value);
            // Locale.US keeps '.' as the decimal mark. Without decimals a step of 1.5 from 0 lists
            // 0, 1.5, 3 with labels "0", "2", "3".
            labels.add(showDecimal ? String.format(Locale.US, "%.1f", value) : String.valueOf(Math.round(value)));
        }
        // NOT_SET always comes last, after the highest temperature.
        if (allowNotSet) {
            values.add(NOT_SET);
            labels.add("--");
        }
        wheel.setData(labels);
        unitLabel.setText(temperatureType == 1 ? "°C" : "°F");
    }

    /**
     * Linear scan for the smallest distance; ties keep the earlier entry, so 20.5 between 20 and
     * 21 selects 20. An empty list gives 0.
     */
    private int positionOf(float temperature) {
        int position = 0;
        for (int i = 1; i < values.size(); i++) {
            if (Math.abs(values.get(i) - temperature) < Math.abs(values.get(position) - temperature)) {
                position = i;
            }
        }
        return position;
    }

    private void onItemSelected(int position) {
        if (position < 0 || position >= values.size()) {
            return;
        }
        float value = values.get(position);
        // NOT_SET skips the alt check. With altMin 5, picking 2 calls setTemperature(5), which
        // moves the wheel to the value nearest 5 and reports that instead of 2.
        if (value != NOT_SET && value < altMin) {
            setTemperature(altMin, true);
            return;
        }
        if (value != NOT_SET && value > altMax) {
            setTemperature(altMax, true);
            return;
        }
        temperature = value;
        if (listener != null) {
            listener.onTemperatureChanged(temperature);
        }
    }

    /**
     * Selects the listed value nearest to the given one and reports it.
     */
    public void setTemperature(float temperature, boolean animation) {
        // The list can be empty: range 0.2 to 0.8 without decimals starts at ceil(0.2) = 1, above
        // the max, so nothing is listed and this returns.
        if (values.isEmpty()) {
            return;
        }
        int position = positionOf(temperature);
        wheel.setSelectedItemPosition(position);
        // Stores the listed value, not the argument: 20.3 on a whole-degree wheel becomes 20.
        this.temperature = values.get(position);
        if (listener != null) {
            listener.onTemperatureChanged(this.temperature);
        }
    }

    public float getTemperature() {
        return temperature;
    }

    public void setRange(float min, float max, float step) {
        // An inverted range or a step of zero or less is ignored and the old list stays.
        if (min > max || step <= 0) {
            return;
        }
        this.rangeMin = min;
        this.rangeMax = max;
        this.step = step;
        updateWheel();
    }

    /**
     * No check and no rebuild; the limits apply from the next user pick.
     */
    public void setAltRange(float min, float max) {
        this.altMin = min;
        this.altMax = max;
    }

    public void setAllowNotSet(boolean allowNotSet) {
        this.allowNotSet = allowNotSet;
        updateWheel();
    }

    public void setShowDecimal(boolean showDecimal) {
        this.showDecimal = showDecimal;
        updateWheel();
    }

    public void setTemperatureType(int type) {
        this.temperatureType = type;
        // Only the unit label changes; listed values are not converted between scales.
        unitLabel.setText(temperatureType == 1 ? "°C" : "°F");
    }

    public void setListener(OnTemperatureChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTemperatureChangeListener {
        void onTemperatureChanged(float temperature);
    }
}
