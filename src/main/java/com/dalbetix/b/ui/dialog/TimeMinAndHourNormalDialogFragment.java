/*
 * Shows a dialog with an hour-and-minute wheel and reports the chosen int duration on confirm.
 * newInstance fixes the hour range at 24, while newInstanceWithRange lets the caller choose it;
 * both store the start value, title and range in the arguments. onViewCreated colours the selected
 * item, hooks up the change listener and then calls loadArguments, which sets the title, the range
 * and the start value. Wheel changes overwrite selectedValue, which confirm passes to the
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
import com.dalbetix.widget.WheelHourAndMinNormalPicker;

public class TimeMinAndHourNormalDialogFragment extends BaseDialogFragment {

    private WheelHourAndMinNormalPicker picker;
    private TextView titleView;
    private String title;

    /**
     * Updated by the picker listener and sent unchanged on confirm.
     */
    private int selectedValue = 0;
    private int hourRange;
    private DurationData listener;

    public static TimeMinAndHourNormalDialogFragment newInstance(int minutes, String title) {
        return newInstanceWithRange(minutes, title, 24);
    }

    public static TimeMinAndHourNormalDialogFragment newInstanceWithRange(int minutes,
                                                                          String title,
                                                                          int hourRange
    ) {
        TimeMinAndHourNormalDialogFragment f = new TimeMinAndHourNormalDialogFragment();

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
            // Unlike TimeMinAndHourDialogFragment, a start value of 0 is passed to the picker as
            // it is.
            selectedValue = b.getInt("EXTRA_DATA");
            title = b.getString("EXTRA_TITLE");
            hourRange = b.getInt("EXTRA_TIMER");
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        //default 24 hours
        if (hourRange < 0) {
            // Only negative ranges fall back to 24; zero is kept.
            hourRange = 24;
        }

        // The range is set before applyTime places the start value.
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
            // Receives the last wheel value, or the argument value if the wheel never moved.
            listener.onDurationSelected(selectedValue);
        }

        dismiss();
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_dialog_time_min_hour_normal, null);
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
        picker.setSelectedItemTextColor(getResources().getColor(R.color.blue_1d, null));
        picker.setListener(v -> onValueChanged(v));

        close.setOnClickListener(v -> onCancelClick(v));

        confirm.setOnClickListener(v -> onConfirmClick(v));

        // Runs last because it writes to titleView and picker, which are bound above.
        loadArguments();
    }

    public interface DurationData {
        void onDurationSelected(int minutes);
    }
}
