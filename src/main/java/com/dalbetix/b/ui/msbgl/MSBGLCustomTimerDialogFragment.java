/*
 * Lets the user edit one or two daily on/off ranges for one device channel on a circular timer
 * view, and warns when the total lit time falls outside bounds taken from the channel's plants.
 * `newInstance` packs the device, channel, title and an optional `CustomTimer` into arguments.
 * `onViewCreated` finds the views, binds listeners, then `loadArguments` turns the timer into
 * minutes of the day and computes `minTotal`, `defaultTotal` and `maxTotal`. The drag callbacks,
 * add, undo and default-range actions all rewrite the shared `timeList`, then call `refreshUi`.
 * Confirm hands `timeList` to the `DurationData` listener and dismisses.
 */
package com.dalbetix.b.ui.msbgl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.dialog.BaseDialogFragment;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.b.ui.widgets.CustomTimerView;
import com.dalbetix.b.utils.SunRiseUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MSBGLCustomTimerDialogFragment extends BaseDialogFragment {

    /**
     * Timer passed in arguments. `loadArguments` turns it into `timeList`, and it is not read
     * after that.
     */
    private CustomTimer timer;

    private ImageView closeView;
    private ImageView undoView;
    private ImageView addView;
    private TextView titleView;
    private TextView hintView;
    private CustomTimerView timerView;
    private Button confirmButton;
    private TextView firstRangeView;
    private TextView secondRangeView;
    private ConstraintLayout secondRangeLayout;

    private String deviceUuid;
    private int channel;
    /**
     * in min
     */
    private float minTotal;
    /**
     * in min
     */
    private float defaultTotal;
    /**
     * in min
     */
    private float maxTotal;
    /**
     * Flat list of minutes of the day (0–1439) in start/end pairs, so size 2 means one range and
     * size 4 means two. The drag callbacks replace this reference with the list the timer view
     * reports, and `initDefaultRanges`, `addRange` and `onUndoClick` then change that list in
     * place.
     */
    private List<Integer> timeList = new ArrayList<>();
    private DurationData listener;
    private String title;
    /**
     * Each flag stops its warning dialog from appearing more than once for this fragment instance.
     */
    private boolean tooLittleShown = false;
    private boolean tooMuchShown = false;

    /**
     * The argument keys here must match the ones `loadArguments` reads. The timer goes in as a
     * `Serializable`, so the dialog can be rebuilt from its arguments.
     */
    public static MSBGLCustomTimerDialogFragment newInstance(String uuid, int channel, CustomTimer timer, String title) {
        MSBGLCustomTimerDialogFragment fragment = new MSBGLCustomTimerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putInt("channel", channel);
        bundle.putString("EXTRA_TITLE", title);
        bundle.putSerializable("EXTRA_DATA", timer);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.b_msbgl_custom_timer_dialog_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeView = view.findViewById(R.id.iv_close);
        confirmButton = view.findViewById(R.id.bt_confirm);
        titleView = view.findViewById(R.id.text_title);
        timerView = view.findViewById(R.id.timerView);
        hintView = view.findViewById(R.id.tv_hint);
        TextView tvRangeName1 = view.findViewById(R.id.tv_range_name_1);
        firstRangeView = view.findViewById(R.id.tv_range_1);
        TextView tvRangeName2 = view.findViewById(R.id.tv_range_name_2);
        secondRangeView = view.findViewById(R.id.tv_range_2);
        secondRangeLayout = view.findViewById(R.id.cl_range_element_2);
        addView = view.findViewById(R.id.iv_add);
        undoView = view.findViewById(R.id.iv_undo);
        tvRangeName1.setText(String.format(getString(R.string.mbgl_timer_range_name), "1"));
        tvRangeName2.setText(String.format(getString(R.string.mbgl_timer_range_name), "2"));

        // Posted so the view has been laid out and has a width. `makeTimerSquare` does nothing
        // while the width is still 0.
        timerView.post(this::makeTimerSquare);

        // Listeners are bound before arguments load because `loadArguments` may call
        // `updateTimerView`, which redraws through `refreshUi` and needs every view already found.
        bindListeners();
        loadArguments();
    }

    private void loadArguments() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            deviceUuid = arguments.getString("uuid");
            channel = arguments.getInt("channel");
            title = arguments.getString("EXTRA_TITLE");
            timer = (CustomTimer) arguments.getSerializable("EXTRA_DATA");
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        final List<BasePlant> plantList = MSBGLUtils.getInstance().getDevicePlants(deviceUuid, channel);
        // Each plant average is divided by 60 to keep the bounds in minutes. For example, an
        // average of 43200 gives 720.
        minTotal = MSBGLControlUtils.getInstance().getAverageLowDuration(plantList) / 60.0F;
        defaultTotal = MSBGLControlUtils.getInstance().getAverageDuration(plantList) / 60.0F;
        maxTotal = MSBGLControlUtils.getInstance().getAverageHighDuration(plantList) / 60.0F;

        // Without a timer the list stays empty and nothing is drawn until a handle click fills in
        // the default range.
        if (timer != null) {
            timeList = MSBGLControlUtils.getInstance().getSwitchTimeMinutes(deviceUuid, timer);
            updateTimerView();
        } else {
            timeList = new ArrayList<>();
        }

        // Vibration follows the app-wide "appToggleVibrate" preference, which is off when unset.
        timerView.setIsVibrate(SharedPreferencesUtils.getInstance().getBoolean("appToggleVibrate", false));
    }

    /**
     * Adds up end minus start for each consecutive pair (indices 0/1, then 2/3), and ignores a
     * trailing unpaired entry. A pair from 22:00 to 06:00 gives 360 − 1320 = −960, which becomes
     * 480 after 1440 is added.
     */
    private float totalDuration() {
        float result = 0;
        if (timeList != null && !timeList.isEmpty() && timeList.size() >= 2) {
            for (int i = 1; i < timeList.size(); i += 2) {
                final float aM = timeList.get(i - 1) * 1F;
                final float bM = timeList.get(i) * 1F;
                float dif = bM - aM;
                // 01:00 -- 00:00 should be 23 hours
                if (dif < 0) {
                    dif = dif + 24 * 60;
                }

                result += dif;
            }
        }
        return result;
    }

    /**
     * Sets the view's height to its measured width so the circular timer is drawn square.
     */
    private void makeTimerSquare() {
        int timerSize = timerView.getWidth();
        if (timerSize > 0) {
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) timerView.getLayoutParams();
            layoutParams.height = timerSize;
            timerView.setLayoutParams(layoutParams);
        }
    }

    private void bindListeners() {
        addView.setOnClickListener(this::onAddClick);
        undoView.setOnClickListener(this::onUndoClick);
        // Handle clicks reset to one default range. `onTimerChanging` tracks a drag live, and
        // `onTimerChanged` is the only place the bounds raise a modal warning.
        timerView.setCustomTimerI(new CustomTimerView.CustomTimerI() {
            @Override
            public void onHandleClick() {
                initDefaultRanges();
            }

            @Override
            public void onTimerChanging(List<Integer> timeList) {
                MSBGLCustomTimerDialogFragment.this.timeList = timeList;
                refreshUi();
            }

            @Override
            public void onTimerChanged(List<Integer> timeList) {
                MSBGLCustomTimerDialogFragment.this.timeList = timeList;
                refreshUi();
                final float totalDuration = totalDuration();
                if (totalDuration > maxTotal) {
                    showTooMuchDialog();
                } else if (totalDuration < minTotal) {
                    showTooLittleDialog();
                }
            }
        });
        closeView.setOnClickListener(this::onCloseClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void initDefaultRanges() {
        // One range of the default duration, starting half an hour after sunrise (rounded up to the half hour), or at 08:00 without location
        int startTime;
        int endTime;

        // Falls back to 08:00 (28800 s) when the device is unknown, has an empty timezone or has
        // no position. Times here are seconds of the day and become minutes when stored.
        final OriginDevice device = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (device == null || TextUtils.isEmpty(device.system.time.timezone) || device.position == null) {
            startTime = 8 * 60 * 60;
            endTime = (int) (startTime + defaultTotal * 60);
        } else {
            // The stored position values are divided by 1,000,000 before being passed as longitude
            // and latitude.
            final double sunrise = SunRiseUtils.getSunriseTimeSeconds(new Date(), device.position.getLongitude() / 1000000.0, device.position.getLatitude() / 1000000.0, DeviceUtils.getDeviceTimeZone(device));
            // Example: a sunrise of 22500 s (06:15) gives 22500 / 1800 = 12.5, rounded up to 13,
            // so 23400 s (06:30), plus 1800 s gives a start of 07:00.
            startTime = (int) (30 * 60 * Math.ceil(sunrise / 30.0 / 60.0)) + 30 * 60;
            // The end is wrapped to 1440 minutes when stored, so the range may cross midnight.
            endTime = (int) (startTime + defaultTotal * 60);
        }

        // Clearing and refilling makes the list exactly one range, so any second range is dropped.
        timeList.clear();
        timeList.add(startTime / 60);
        // Example: a start of 420 min and a default of 1080 min give an end of 1500 % 1440 = 60,
        // which is 01:00 the next day.
        timeList.add((endTime / 60) % (24 * 60));
        updateTimerView();
    }

    private void updateTimerView() {
        timerView.setCustomTimer(timeList);
        refreshUi();
    }

    private void onAddClick(View view) {
        addRange();
    }

    /**
     * The guard lets through only a non-empty list of at most two entries. The new range is placed
     * after the end of the existing range, at index 1.
     */
    private void addRange() {
        if (timeList == null || timeList.isEmpty() || timeList.size() > 2) {
            return;
        }

        float startF;
        float endF;
        final float secondRangeEndMinute = timeList.get(1);
        final float totalDuration = totalDuration();
        final float minuteLeft = 24 * 60 - totalDuration;

        // At or above `maxTotal`, the new range is 2 hours long and centred in the free time when
        // at least 180 minutes are free. Otherwise it leaves 30-minute gaps on both sides. For
        // example, 150 free minutes give a 90-minute range starting 30 minutes after the first
        // range ends.
        if (totalDuration >= maxTotal) {
            if (minuteLeft >= 120 + 60) {
                startF = secondRangeEndMinute + halfHoursBetween(minuteLeft, 120);
                endF = startF + 120;
            } else {
                startF = secondRangeEndMinute + 30;
                endF = startF + (minuteLeft - 60);
            }
        } else {
            // Below `maxTotal`, the new range tops the total up to `maxTotal` and is centred in
            // the free time. Example: with max 720 and total 480, 960 minutes are free and 240 are
            // added, so the range starts (960 − 240) / 2 = 360 minutes after the first range ends.
            final float totalDurationToAdd = maxTotal - totalDuration;
            startF = secondRangeEndMinute + halfHoursBetween(minuteLeft, totalDurationToAdd);
            endF = startF + totalDurationToAdd;
        }

        // Both ends are wrapped past midnight and truncated to whole minutes.
        timeList.add((int) (startF % (60 * 24)));
        timeList.add((int) (endF % (60 * 24)));
        updateTimerView();
    }

    /**
     * Returns half of the gap left after `durationToAdd`, with the gap floored first. The result
     * is in the same unit as the arguments, minutes here. For example, (840, 120) gives 360.
     */
    private float halfHoursBetween(float range, float durationToAdd) {
        return (int) Math.floor(range - durationToAdd) * 0.5f;
    }

    private void onUndoClick(View view) {
        // Only the second range can be undone. With one range this just redraws.
        if (timeList.size() == 4) {
            // Index 3 is removed before index 2 so the second removal still targets the right
            // element.
            timeList.remove(3);
            timeList.remove(2);
        }
        updateTimerView();
    }

    private void refreshUi() {
        final float totalDuration = totalDuration();
        if (timeList.size() == 2) {
            firstRangeView.setText(MSBGLControlUtils.getInstance().formatTimeRanges(timeList));
            secondRangeLayout.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            // Adding is disabled once fewer than 90 minutes are free, which also keeps the
            // short-gap branch of `addRange` above a 30-minute range.
            if (totalDuration > 24 * 60 - 90) {
                addView.setEnabled(false);
                addView.setImageResource(R.drawable.b_ic_timer_add_disable);
            } else {
                addView.setEnabled(true);
                addView.setImageResource(R.drawable.b_ic_timer_add);
            }

        } else if (timeList.size() == 4) {
            final List<Integer> timerList1 = new ArrayList<>();
            timerList1.add(timeList.get(0));
            timerList1.add(timeList.get(1));
            firstRangeView.setText(MSBGLControlUtils.getInstance().formatTimeRanges(timerList1));

            secondRangeLayout.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            final List<Integer> timerList2 = new ArrayList<>();
            timerList2.add(timeList.get(2));
            timerList2.add(timeList.get(3));
            secondRangeView.setText(MSBGLControlUtils.getInstance().formatTimeRanges(timerList2));
        }

        // Uses the same bounds as `onTimerChanged`, but only as inline hint text, updated on every
        // refresh.
        if (totalDuration > maxTotal) {
            hintView.setText(getString(R.string.b_msbgl_error_challenge_24hours));
        } else if (totalDuration < minTotal) {
            hintView.setText(getString(R.string.b_msbgl_error_challenge_day_24hours));
        } else {
            hintView.setText("");
        }
    }

    private void showTooMuchDialog() {
        // Needs an attached activity to build the alert. Otherwise nothing is shown and the flag
        // stays unset.
        if (!tooMuchShown && getActivity() != null) {
            tooMuchShown = true;
            new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.timer_too_long))
                .setPositiveButton(R.string.confirm, MSBGLCustomTimerDialogFragment::dismissAfterMaxAlert)
                .show();
        }
    }

    private static void dismissAfterMaxAlert(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void showTooLittleDialog() {
        if (!tooLittleShown && getActivity() != null) {
            tooLittleShown = true;
            new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.timer_too_short))
                .setPositiveButton(R.string.confirm, MSBGLCustomTimerDialogFragment::dismissAfterMinAlert)
                .show();
        }
    }

    private static void dismissAfterMinAlert(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The bounds are only advisory: confirm passes the current list, even an empty or out-of-range
     * one. The listener is optional.
     */
    private void onConfirmClick(View view) {
        if (listener!=null) {
            listener.onConfirm(timeList);
        }
        dismiss();
    }

    public void setListener(DurationData listener) {
        this.listener = listener;
    }

    /**
     * Receives the confirmed minute pairs in the same flat start/end layout as `timeList`.
     */
    public interface DurationData {

        void onConfirm(List<Integer> timerList);
    }
}
