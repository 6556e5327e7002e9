/*
 * Shows a dialog with an hour-and-minute wheel and reports the chosen int duration on confirm.
 * newInstance stores the start value, the title and the hour range in the arguments. onViewCreated
 * binds the views and the change listener, then loadArguments configures the picker and applies
 * the start value. Each wheel change overwrites selectedValue, which confirm sends to the
 * listener.
 */
package com.dalbetix.b.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.dalbetix.widget.WheelHourAndMinPicker;

public class TimeMinAndHourDialogFragment extends BaseDialogFragment {

    private WheelHourAndMinPicker picker;
    private TextView titleView;
    private String title;

    private int selectedValue = 0;
    private int hourRange;
    private DurationData listener;

    /**
     * Lower limit taken from the "min" argument; a value of 0 or less leaves the picker's own
     * minimum in place.
     */
    private int minTime = 0;

    public static TimeMinAndHourDialogFragment newInstance(int minutes,
                                                           String title,
                                                           int hourRange
    ) {
        TimeMinAndHourDialogFragment f = new TimeMinAndHourDialogFragment();

        Bundle b = new Bundle();
        b.putInt("EXTRA_DATA", minutes);
        b.putString("EXTRA_TITLE", title);
        b.putInt("EXTRA_TIMER", hourRange);
        f.setArguments(b);
        return f;
    }

    private void loadArguments() {
        Bundle b = getArguments();
        if (b != null) {
            selectedValue = b.getInt("EXTRA_DATA");
            title = b.getString("EXTRA_TITLE");
            hourRange = b.getInt("EXTRA_TIMER");
            // A key absent from the Bundle reads as 0.
            minTime = b.getInt("min");
        }

        titleView.setText(title);
        // A start value of 0 is raised to 1 before it reaches the picker.
        if (selectedValue == 0) {
            selectedValue = 1;
        }

        //default 24 hours
        if (hourRange < 0) {
            // Only negative values fall back, so -1 becomes 24 while 0 is passed on unchanged.
            hourRange = 24;
        }

        if (minTime > 0) {
            picker.setMinTime(minTime);
        }

        // The minimum and the hour range are set before applyTime places the start value.
        picker.setHourRange(hourRange);
        picker.applyTime(selectedValue, false);
    }

    private void onValueChanged(int duration) {
        selectedValue = duration;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            // Sends the last wheel value, or the adjusted start value if the wheel never moved.
            listener.onDurationSelected(selectedValue);
        }

        dismiss();
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_dialog_time_min_hour, null);
    }

    public void setOnDurationListener(DurationData l) {
        this.listener = l;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView close = view.findViewById(R.id.iv_close_dialog_general);
        Button confirm = view.findViewById(R.id.btn_confirm_dialog_general);
        titleView = view.findViewById(R.id.tv_title_dialog_general);
        picker = view.findViewById(R.id.wtp);
        picker.setListener(v -> onValueChanged(v));

        close.setOnClickListener(v -> onCancelClick(v));

        confirm.setOnClickListener(v -> onConfirmClick(v));

        loadArguments();
    }

    public interface DurationData {
        void onDurationSelected(int minutes);
    }
}
