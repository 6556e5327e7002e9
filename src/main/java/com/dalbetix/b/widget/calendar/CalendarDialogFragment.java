/*
 * Shows MyCalendarView in a full-width dialog pinned to the bottom of the screen and reports the
 * chosen day when the dialog closes. newInstance stores the active range and the initial selection
 * in the arguments. onViewCreated reads them back, pushes them into the calendar view and
 * refreshes it, then enables the confirm button only if today is among the active dates. Tapping a
 * selectable day or the confirm button dismisses the dialog, and onDismiss then passes the
 * calendar's selected time to timeSelectedListener. Fields such as alwaysNotify, confirmVisible
 * and monthChangeListener are read only in onViewCreated or onDismiss, so they take effect only if
 * set before those run.
 */
package com.dalbetix.b.widget.calendar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalbetix.b.R;
import com.dalbetix.data.device.history.MSHistoryBaseRepository;
import com.dalbetix.data.device.utils.DeviceUtils;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CalendarDialogFragment extends DialogFragment {
    private MyCalendarView calendarView;
    private TextView titleView;
    private TextView confirmButton;
    private ProgressBar progressBar;
    private Date activeStart;
    private Date activeEnd;
    private Date selectedEndTime;
    private List<Date> activeDates;
    private List<Date> activeTagDates;
    private CalendarTimeSelectedListener timeSelectedListener;
    /**
     * When false, onDismiss notifies only if the final selection differs from the initial
     * selectedEndTime.
     */
    private boolean alwaysNotify = false;
    private boolean confirmVisible = true;
    private String titleText = "";
    /**
     * This is wired into the calendar view only if it is non-null when onViewCreated runs, so
     * assign it before the view is created.
     */
    public MyCalendarView.CalendarMonthChangeListener monthChangeListener;


    /**
     * 根据当天是否有可用数据更新确认按钮状态
     */
    private void updateConfirmButton() {
        // Today becomes whole seconds, goes through the device's UTC conversion for the default
        // time zone and is aligned to a one-day bucket, then is scaled back to milliseconds for
        // comparison with activeDates.
        int seconds = (int) (System.currentTimeMillis() / 1000);
        seconds = DeviceUtils.convertToUtcTimestamp(seconds, TimeZone.getDefault());
        long ts = MSHistoryBaseRepository.getInstance().alignTimestamp(seconds, "1d") * 1000L;

        // With activeDates null, the button keeps whatever state it already had.
        if (activeDates != null) {
            // The match is on exact milliseconds, so an active date enables the button only if it
            // holds the same aligned day value.
            boolean isActive = activeDates.stream().anyMatch((date) -> date.getTime() == ts);
            if (isActive) {
                confirmButton.setTextColor(getResources().getColor(R.color.colorAccent, null));
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setTextColor(getResources().getColor(R.color.tv_code_gray, null));
                confirmButton.setEnabled(false);
            }
        }
    }

    /**
     * Receives the calendar view's selected time from onDismiss; with alwaysNotify set, it is
     * called even when nothing changed.
     */
    public interface CalendarTimeSelectedListener {
        void onTimeSelected(Date date);
    }

    /**
     * The dates go into the arguments bundle so they survive fragment re-creation; onViewCreated
     * reads them back under the same keys.
     */
    public static CalendarDialogFragment newInstance(Date activeStartTime, Date activeEndTime, Date selectedEndTime) {
        CalendarDialogFragment myFragment = new CalendarDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("activeStart", activeStartTime);
        args.putSerializable("activeEnd", activeEndTime);
        args.putSerializable("selectEDTime", selectedEndTime);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * The calendar view calls this only after a selectable day is tapped and stored, so dismissing
     * here lets onDismiss report that day; dismissNow runs the dismissal at once instead of
     * posting it.
     */
    private void onDateSelected(Date date) {
        dismissNow();
    }

    private void onLastMonthClicked() {
        monthChangeListener.onMonthChange();
    }

    /**
     * Selects activeEnd before dismissing so onDismiss reads it as the chosen time;
     * setSelectedTime also moves the shown month, and refresh redraws the grid for it.
     */
    private void onConfirmClick(View v) {
        calendarView.setSelectedTime(activeEnd);
        calendarView.refresh();
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * 隐藏进度条
     */
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 每次关闭时是否通知选择监听
     *
     * @param b true 总是通知
     */
    public void setAlwaysNotify(boolean b) {
        alwaysNotify = b;
    }

    public void setTimeSelectedListener(CalendarTimeSelectedListener listener) {
        timeSelectedListener = listener;
    }

    public void setConfirmVisible(boolean isVisible) {
        this.confirmVisible = isVisible;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.CalendarDialogAnimation);
                // A transparent decor background and zero padding remove the window's own frame
                // around the inflated layout.
                window.getDecorView().setBackgroundColor(getResources().getColor(R.color.color_transparent, null));
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        }
        return inflater.inflate(R.layout.calendar_dialog, null);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        hideProgress();
        if (calendarView != null) {
            Date curTime = calendarView.getSelectedTime();
            if (timeSelectedListener != null) {
                if (alwaysNotify) {
                    timeSelectedListener.onTimeSelected(curTime);
                } else if (selectedEndTime.getTime() != curTime.getTime()) {
                    timeSelectedListener.onTimeSelected(curTime);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The range and selection fields are reset before reading, so a key absent from the bundle
        // leaves them null.
        activeStart = null;
        activeEnd = null;
        selectedEndTime = null;
        if (arguments != null) {
            activeStart = (Date) arguments.getSerializable("activeStart");
            activeEnd = (Date) arguments.getSerializable("activeEnd");
            selectedEndTime = (Date) arguments.getSerializable("selectEDTime");
            activeDates = (List<Date>) arguments.getSerializable("activeDate");
            activeTagDates = (List<Date>) arguments.getSerializable("activeTagDate");
        }
        titleView = (TextView) view.findViewById(R.id.title_tv_calendar);
        confirmButton = (TextView) view.findViewById(R.id.confirm_tv_calendar);
        ImageView close = view.findViewById(R.id.close_iv_calendar);
        progressBar = view.findViewById(R.id.progress_loading_calendar);

        calendarView = (MyCalendarView) view.findViewById(R.id.calendar_view);
        // The calendar view's setters only store values; the grid is rebuilt by the refresh
        // further down, which must run after all of them.
        if (calendarView != null && activeStart != null) {
            calendarView.setActiveStartTime(activeStart);
        }
        if (calendarView != null && activeEnd != null) {
            calendarView.setActiveEndTime(activeEnd);
        }
        if (calendarView != null && selectedEndTime != null) {
            calendarView.setSelectedTime(selectedEndTime);
        }
        if (calendarView != null && activeDates != null) {
            calendarView.setActiveDate(activeDates);
        }
        if (calendarView != null && activeTagDates != null) {
            calendarView.setActiveTagDate(activeTagDates);
        }

        if (calendarView != null) {
            calendarView.setListener(this::onDateSelected);
        }
        if (calendarView != null && monthChangeListener != null) {
            calendarView.setLastMonthListener(this::onLastMonthClicked);
        }
        confirmButton.setOnClickListener(this::onConfirmClick);
        if (confirmVisible) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            confirmButton.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        close.setOnClickListener(this::onCloseClick);
        if (calendarView != null) {
            calendarView.refresh();
        }

        // Runs last because it needs confirmButton and activeDates, both set above.
        updateConfirmButton();
    }
}
