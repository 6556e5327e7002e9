/*
 * Shows a dialog with a temperature wheel and reports the chosen value as a float on confirm. Each
 * setter stores its option in a field and also pushes it to the picker once the view exists, so
 * options can be set before or after the dialog is shown. onViewCreated applies every stored
 * option to the new picker, then loadArguments sets the title and the starting value. The picker's
 * change listener keeps the temperature field current, and confirm passes that field to the
 * listener.
 */
package com.dalbetix.b.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.dalbetix.widget.WheelTemperaturePicker;

public class TemperatureDialogFragment extends BaseDialogFragment {

    private TextView titleView;
    private String title;

    /**
     * Defaults apply until setters or arguments override them; both ranges start at -30 to 110.
     */
    private float temperature = 25;
    private float step = 0.5f;
    private float rangeMin = -30;
    private float rangeMax = 110f;
    private float altRangeMin = -30;
    private float altRangeMax = 110f;
    private boolean isCelsius = false;
    private boolean showDecimal = false;
    /**
     * Stored so the option still holds when the picker is created in onViewCreated.
     */
    private boolean allowNotSet = false;

    private TemperatureInterface temperatureListener;

    private WheelTemperaturePicker picker;

    public static TemperatureDialogFragment newInstance(float temperature, String title) {
        final TemperatureDialogFragment fragment = new TemperatureDialogFragment();
        final Bundle args = new Bundle();
        args.putFloat("EXTRA_DATA", temperature);
        args.putString("EXTRA_TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadArguments() {
        Bundle b = getArguments();
        if (b != null) {
            // A missing EXTRA_DATA key reads as 0.0, which replaces the default of 25.
            temperature = b.getFloat("EXTRA_DATA");
            title = b.getString("EXTRA_TITLE");
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (picker != null) {
            picker.setTemperature(temperature, false);
        }
    }

    private void onTemperatureChanged(float temperature) {
        this.temperature = temperature;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        if (temperatureListener != null) {
            temperatureListener.onTemperatureSelected(temperature);
        }

        dismiss();
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_dialog_temperature, null);
    }


    public void setDecimalEnabled(boolean enable) {
        showDecimal = enable;
        if (picker != null) {
            picker.setShowDecimal(enable);
        }
    }

    /**
     * Takes max first and min second, while the picker's setRange takes min first; afterwards the
     * current temperature is applied to the picker again.
     */
    public void setRange(float max, float min) {
        rangeMax = max;
        rangeMin = min;
        if (picker != null) {
            picker.setRange(rangeMin, rangeMax, step);
        }
        if (picker != null) {
            picker.setTemperature(temperature, false);
        }
    }

    /**
     * Same argument order as setRange; the current temperature is applied again after the
     * alternate range changes.
     */
    public void setAltRange(float max, float min) {
        altRangeMin = min;
        altRangeMax = max;

        if (picker != null) {
            picker.setAltRange(min, max);
        }
        if (picker != null) {
            picker.setTemperature(temperature, false);
        }
    }

    /**
     * Lets the picker offer "not set" (WheelTemperaturePicker.NOT_SET) after the range.
     */
    public void setAllowNotSet(boolean allow) {
        allowNotSet = allow;
        if (picker != null) {
            picker.setAllowNotSet(allow);
        }
    }

    public void setOnTemperatureListener(TemperatureInterface listener) {
        temperatureListener = listener;
    }

    public void setCelsius(boolean celsius) {
        isCelsius = celsius;
        if (picker != null) {
            // 1 selects Celsius and 2 the other scale, the same mapping onViewCreated uses.
            picker.setTemperatureType(celsius ? 1 : 2);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView close = view.findViewById(R.id.iv_close_dialog_general);
        Button confirm = view.findViewById(R.id.btn_confirm_dialog_general);
        titleView = view.findViewById(R.id.tv_title_dialog_general);

        picker = view.findViewById(R.id.wtp);
        picker.setShowDecimal(false);
        picker.setListener(t -> onTemperatureChanged(t));
        picker.setTemperatureType(isCelsius ? 1 : 2);
        picker.setShowDecimal(showDecimal);
        picker.setAllowNotSet(allowNotSet);
        // The step is passed as 0.5f, equal to the step field's value.
        picker.setRange(rangeMin, rangeMax, 0.5f);
        picker.setAltRange(altRangeMin, altRangeMax);

        close.setOnClickListener(v -> onCancelClick(v));

        confirm.setOnClickListener(v -> onConfirmClick(v));

        // Runs after all picker options are applied, so the starting value is set on a fully
        // configured picker.
        loadArguments();
    }

    /**
     * Called once per confirm with the last value from the picker listener, or with the argument
     * value if the wheel never moved.
     */
    public interface TemperatureInterface {
        void onTemperatureSelected(float temperature);
    }
}
