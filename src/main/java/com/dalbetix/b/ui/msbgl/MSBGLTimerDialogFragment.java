/*
 * Shows a dialog with two hour-and-minute wheel pickers, one for a start value and one for an end
 * value, seeded from the fragment arguments. Each picker reports changes into a field. Confirm
 * passes both current values to the DurationData listener and then closes. A range is applied to a
 * picker only when both of its bounds are set, with -1 meaning no bound.
 */
package com.dalbetix.b.ui.msbgl;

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
import com.dalbetix.b.ui.dialog.BaseDialogFragment;
import com.dalbetix.widget.WheelHourAndMinNormalPicker;

public class MSBGLTimerDialogFragment extends BaseDialogFragment {
    private TextView titleView;
    private WheelHourAndMinNormalPicker startPicker;
    private WheelHourAndMinNormalPicker endPicker;
    private String title;
    private int startValue = 0;
    private int endValue = 0;
    /**
     * -1 marks an unset bound. A range is applied only when both bounds of that picker are set.
     */
    private int startMin = -1;
    private int startMax = -1;
    private int endMin = -1;
    private int endMax = -1;
    private DurationData listener;

    /**
     * Stores start under "EXTRA_DATA" and end under "EXTRA_TIMER", and all four bounds as -1, so
     * this factory gives pickers with no explicit range.
     */
    public static MSBGLTimerDialogFragment newInstance(int startValue, int endValue, String title) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_DATA", startValue);
        args.putInt("EXTRA_TIMER", endValue);
        args.putString("EXTRA_TITLE", title);
        args.putInt("START_MIN", -1);
        args.putInt("START_MAX", -1);
        args.putInt("END_MIN", -1);
        args.putInt("END_MAX", -1);
        MSBGLTimerDialogFragment fragment = new MSBGLTimerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs titleView and both pickers to be found first, so it is called at the end of
     * onViewCreated. Ranges are set before the initial times are applied to each picker.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            startValue = args.getInt("EXTRA_DATA");
            endValue = args.getInt("EXTRA_TIMER");
            title = args.getString("EXTRA_TITLE");
            startMin = args.getInt("START_MIN");
            startMax = args.getInt("START_MAX");
            endMin = args.getInt("END_MIN");
            endMax = args.getInt("END_MAX");
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (startMin != -1 && startMax != -1) {
            startPicker.setRange(startMin, startMax);
        }
        if (endMin != -1 && endMax != -1) {
            endPicker.setRange(endMin, endMax);
        }
        startPicker.applyTime(startValue, false);
        endPicker.applyTime(endValue, false);
    }

    /**
     * Keeps the latest wheel position, so confirm reports the initial argument value when the
     * wheel was never moved.
     */
    private void onStartValueChanged(int value) {
        startValue = value;
    }

    private void onEndValueChanged(int value) {
        endValue = value;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Unlike a missing listener elsewhere, a missing listener here still lets the dialog close,
     * just without reporting values.
     */
    private void onConfirmClicked(View view) {
        if (listener != null) {
            listener.onDurationSet(startValue, endValue);
        }
        dismiss();
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.m30003_dialog_time, null);
    }

    public void setDurationListener(DurationData listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView closeView = view.findViewById(R.id.m30003_btn_close);
        Button confirmButton = view.findViewById(R.id.m30003_popwindow_btn_ok);
        titleView = view.findViewById(R.id.m30003_text_title);
        startPicker = view.findViewById(R.id.m30003_time_on);
        startPicker.setMinCycle(false);
        endPicker = view.findViewById(R.id.m30003_timer_off);
        endPicker.setMinCycle(false);
        startPicker.setSelectedItemTextColor(getResources().getColor(R.color.theme_tv_color, null));
        endPicker.setSelectedItemTextColor(getResources().getColor(R.color.theme_tv_color, null));
        // Listeners are attached before readArguments sets the initial times.
        startPicker.setListener(this::onStartValueChanged);
        endPicker.setListener(this::onEndValueChanged);
        closeView.setOnClickListener(this::onCloseClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        readArguments();
    }

    /**
     * Receives the start and end values exactly as the pickers reported them.
     */
    public interface DurationData {
        void onDurationSet(int start, int end);
    }
}
