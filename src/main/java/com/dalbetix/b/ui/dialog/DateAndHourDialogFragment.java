/*
 * Shows a dialog with a wheel picker for year, month, day and hour, and reports the chosen moment
 * back as epoch milliseconds. newInstance stores a start time and a title in the arguments.
 * onViewCreated binds and styles the views, then calls setupPicker, which reads those arguments
 * and applies any bounds given through setMinTime or setMaxTime. Those bounds are read only in
 * setupPicker, so they take effect only if set before the view is created. Confirm turns the
 * wheels back into milliseconds with getSelectedTimeMillis and passes the result to the listener
 * before dismissing; cancel just dismisses.
 */
package com.dalbetix.b.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aigestudio.wheelpicker.widgets.WheelDateAndHourPicker;
import com.dalbetix.b.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateAndHourDialogFragment extends BaseDialogFragment {

    /**
     * Hour is the finest field in this pattern, so formatting a date and parsing it back drops its
     * minutes, seconds and milliseconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault());
    private TextView titleView;
    private WheelDateAndHourPicker picker;
    private String title;
    private DurationSelectI listener;

    /**
     * Zero means no start time was given; setupPicker replaces it with the current time.
     */
    private long timeMillis = 0;
    /**
     * Null means no bound; the boxed type keeps an unset bound distinct from a bound of zero.
     */
    private Long maxTime;
    private Long minTime;

    public static DateAndHourDialogFragment newInstance(long millis, String title) {
        DateAndHourDialogFragment fragment = new DateAndHourDialogFragment();
        Bundle b = new Bundle();
        b.putLong("EXTRA_DATA", millis);
        b.putString("EXTRA_TITLE", title);
        fragment.setArguments(b);
        return fragment;
    }

    private void setupPicker() {
        Bundle b = getArguments();
        if (b != null) {
            timeMillis = b.getLong("EXTRA_DATA");
            title = b.getString("EXTRA_TITLE");
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (minTime != null) {
            picker.setMinTime(minTime);
        }
        if (maxTime != null) {
            picker.setMaxTime(maxTime);
        }

        // A missing EXTRA_DATA key reads as 0 from the Bundle, so an absent time and a zero time
        // both fall back to now.
        if (timeMillis == 0) {
            timeMillis = System.currentTimeMillis();
        }
        Calendar cSelected = Calendar.getInstance();
        cSelected.setTimeInMillis(timeMillis);

        int sY = cSelected.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, with January as 0; getSelectedTimeMillis writes the value
        // from getCurrentMonth back into Calendar.MONTH unchanged.
        int sM = cSelected.get(Calendar.MONTH);
        int sD = cSelected.get(Calendar.DAY_OF_MONTH);
        int sH = cSelected.get(Calendar.HOUR_OF_DAY);

        picker.setSelectedYear(sY);
        picker.setSelectedMonth(sM);
        picker.setSelectedDay(sD);
        picker.setSelectedHour(sH);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onDurationSelected(getSelectedTimeMillis());
        }

        dismiss();
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_dialog_date_and_hour, null);
    }

    /**
     * Starts from the current clock truncated to the hour, then overwrites year, month, day and
     * hour with the wheel values. When the parse succeeds, minutes, seconds and milliseconds are
     * zero, so wheels at month index 2, day 15 and hour 9 give 09:00:00.000 on the 15th of the
     * third month of the chosen year, in the default time zone.
     */
    public long getSelectedTimeMillis() {
        int sY = picker.getCurrentYear();
        int sM = picker.getCurrentMonth();
        int sD = picker.getCurrentDay();
        int sH = picker.getCurrentHour();

        Calendar cSelected = Calendar.getInstance();
        try {
            // round the current time down to the full hour
            Date truncated = dateFormat.parse(dateFormat.format(cSelected.getTime()));
            if (truncated != null) {
                cSelected.setTimeInMillis(truncated.getTime());
            }

            cSelected.set(Calendar.YEAR, sY);
            cSelected.set(Calendar.MONTH, sM);
            cSelected.set(Calendar.DAY_OF_MONTH, sD);
            cSelected.set(Calendar.HOUR_OF_DAY, sH);
            return cSelected.getTimeInMillis();
        } catch (ParseException e) {
        }
        // Reached only when parsing throws ParseException.
        return 0;
    }

    public void setOnDurationSelectListener(DurationSelectI listener) {
        this.listener = listener;
    }

    public void setMaxTime(long max) {
        this.maxTime = max;
    }

    public void setMinTime(long min) {
        this.minTime = min;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView close = view.findViewById(R.id.iv_close_dialog_general);
        Button confirm = view.findViewById(R.id.btn_confirm_dialog_general);
        titleView = view.findViewById(R.id.tv_title_dialog_general);
        picker = view.findViewById(R.id.picker);

        picker.setSelectedItemTextColor(getResources().getColor(R.color.blue_1d, null));

        picker.setAtmospheric(true);
        picker.setCurved(true);
        picker.setCyclic(true);
        picker.setItemTextColor(Color.parseColor("#c5c5c5"));

        close.setOnClickListener(v -> onCancelClick(v));

        confirm.setOnClickListener(v -> onConfirmClick(v));

        // The per-scroll callback does nothing; the wheels are read only when confirming.
        picker.setOnDateSelectedListener((picker, date) -> onDateSelected(picker, date));

        // Runs last because it writes to titleView and picker, which are bound above.
        setupPicker();
    }

    private static void onDateSelected(WheelDateAndHourPicker picker, Date date) {
    }

    public interface DurationSelectI {
        void onDurationSelected(long timeMillis);
    }
}
