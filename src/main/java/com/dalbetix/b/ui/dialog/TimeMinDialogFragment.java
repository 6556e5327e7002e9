/*
 * Shows a dialog with a minute wheel whose starting value and title come from the arguments bundle
 * built by newInstance. onViewCreated binds the views, sets the wheel range, routes every wheel
 * change into duration, then applies the arguments. Confirming hands the current duration to the
 * registered DurationData listener and dismisses, while cancelling only dismisses. The range can
 * be set before or after the view exists; if set before, it is only stored until onViewCreated
 * applies it.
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
import com.dalbetix.widget.WheelMinPicker;

public class TimeMinDialogFragment extends BaseDialogFragment {

    private WheelMinPicker minutePicker;
    /**
     * Last minute value reported by the wheel; 0 means unset and becomes 1 when the arguments are
     * applied.
     */
    private int duration = 0;

    private DurationData durationListener;

    // limit minimum to 1min and maximum 61min
    private int minMinute = 1;
    private int maxMinute = 61;

    private TextView titleView;
    private String title;

    public static TimeMinDialogFragment newInstance(int data,String title) {
        TimeMinDialogFragment dialog = new TimeMinDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_DATA",data);
        bundle.putString("EXTRA_TITLE",title);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Must run after the views are looked up, since it writes to titleView and minutePicker.
     * getInt yields 0 for a missing key, so having no starting value gives 1 minute; an empty or
     * null title leaves the title view's text unchanged.
     */
    private void applyArguments() {
        Bundle bundle = getArguments();
        if(bundle!=null){
            duration = bundle.getInt("EXTRA_DATA");
            title = bundle.getString("EXTRA_TITLE");
        }
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(duration == 0){
            duration = 1;
        }
        minutePicker.applyMinute(duration, false);
    }

    private void setDuration(int duration) {
        this.duration = duration;
    }

    private void onCancelClick(View view){
        dismiss();
    }

    private void onConfirmClick(View view){
        if(durationListener!=null){
            durationListener.onDurationSelected(duration);
        }
        dismiss();
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_timer_min_layout,null);
    }

    public interface DurationData {

        void onDurationSelected(int minute);
    }

    public void setDurationListener(DurationData durationListener) {
        this.durationListener = durationListener;
    }

    /**
     * Takes the maximum first, so setMinuteRange(30, 5) gives a wheel from 5 to 30. Once the wheel
     * exists, the current duration is reapplied after the new range is set.
     */
    public void setMinuteRange(int maxMinute, int minMinute) {
        this.maxMinute = maxMinute;
        this.minMinute = minMinute;
        if(minutePicker != null)
            minutePicker.setRange(minMinute, maxMinute);
        if(minutePicker != null)
            minutePicker.applyMinute(duration, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView cancelView = view.findViewById(R.id.iv_dialog_arrow);
        Button btnConfirm = view.findViewById(R.id.btn_ok);
        titleView = view.findViewById(R.id.dialog_title);
        minutePicker = view.findViewById(R.id.wheel_selector_minute);

        minutePicker.setRange(minMinute, maxMinute);

        minutePicker.setListener(this::setDuration);
        cancelView.setOnClickListener(this::onCancelClick);
        btnConfirm.setOnClickListener(this::onConfirmClick);

        applyArguments();
    }
}
