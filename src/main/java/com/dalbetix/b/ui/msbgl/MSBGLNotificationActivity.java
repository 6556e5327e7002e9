/*
 * Lets the user turn a plant notification on or off, pick its date, and save it through
 * MSBGLNotificationViewModel. The view model posts the stored config, cached first and then
 * fetched. applyConfig copies it into initialStatus, currentStatus and notifyTime and shows it
 * through updateRemindTime. Switch toggles change currentStatus, and date picks change
 * selectedTime. Saving sends that pair only when hasChanges finds a difference, and the screen
 * closes once the view model reports completion; every time value here is in seconds.
 */
package com.dalbetix.b.ui.msbgl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.widget.calendar.CalendarDialogFragment;
import com.dalbetix.data.device.MSSensorHistoryRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.bgl.PlantNotifyConfig;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.widget.LoadingSwitch;
import com.mivira.framework.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MSBGLNotificationActivity extends MBaseActivity2 {

    /**
     * Device id from the intent extra; it is handed to the view model and used to look up the
     * device's time zone.
     */
    public String uuid;

    private LoadingSwitch switchView;
    private TextView dateText;
    private TextView remindInfoText;
    private ConstraintLayout timeLayout;

    private MSBGLNotificationViewModel viewModel;
    private SimpleDateFormat dateFormat;

    /**
     * Status 1 means enabled and 2 disabled, as onSwitchToggled sets them; hasChanges compares
     * currentStatus against the loaded initialStatus.
     */
    private int initialStatus;    // 初始状态
    private int currentStatus;    // 当前状态
    /**
     * notifyTime keeps the loaded time and selectedTime the one on screen; updateRemindTime writes
     * selectedTime, so the two match right after a load.
     */
    private int notifyTime;       // 原始时间
    private int selectedTime;     // 当前时间

    /**
     * Kept so showDatePicker can refuse to open a second dialog and onDatePicked can dismiss this
     * one.
     */
    private CalendarDialogFragment calendarDialog;

    /**
     * Truncates a picked time to midnight in the phone's zone. It then passes the result through
     * DeviceUtils.convertTimestampBetweenZones with the phone zone and the device zone as
     * arguments, adds 28800 seconds, and converts the same way again. The result is what
     * selectedTime holds and what a save sends.
     */
    private int toDayStartSeconds(int seconds) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Multiplying by 1000L keeps the product in long; an int product would overflow for any
        // current epoch second count.
        calendar.setTimeInMillis(seconds * 1000L);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);

        int seconds1 = (int) (calendar.getTimeInMillis() / 1000);
        int utcAligned = DeviceUtils.convertTimestampBetweenZones(
                seconds1, 
                TimeZone.getDefault(), 
                DeviceUtils.getDeviceTimeZoneByUuid(uuid)
        );
        return DeviceUtils.convertTimestampBetweenZones(
                utcAligned + 28800, 
                TimeZone.getDefault(), 
                DeviceUtils.getDeviceTimeZoneByUuid(uuid)
        );
    }

    /**
     * Runs for every config the view model posts, so a fetched config overwrites the cached one;
     * null is ignored. When the status is not 1, the time layout's visibility is left as it is,
     * and a stored time of zero is replaced by a default based on the device's current time.
     */
    private void applyConfig(PlantNotifyConfig config) {
        if (config != null) {
            switchView.setChecked(config.getStatus() == 1);
            // Both statuses are reset here, so a toggle made before a later config arrives is
            // overwritten.
            currentStatus = initialStatus = config.getStatus();
            if (config.getStatus() == 1) {
                timeLayout.setVisibility(View.VISIBLE);
                notifyTime = config.getNotifyTime();
            } else {
                if (config.getNotifyTime() != 0) {
                    notifyTime = config.getNotifyTime();
                } else {
                    notifyTime = getDeviceNowSeconds() + 2620800; // 当前时间往后延长30天零8小时
                }
            }
            // This also sets selectedTime equal to notifyTime, so hasChanges reports no edit right
            // after a load.
            updateRemindTime(notifyTime);
        }
    }

    /**
     * With no edits the screen just closes. Otherwise the screen stays open until the view model
     * posts completion to onCloseSignal; on failure it only shows a toast.
     */
    private void saveConfig() {
        if (hasChanges()) {
            viewModel.saveNotifyConfig(currentStatus, selectedTime);
        } else {
            finish();
        }
    }

    /**
     * Takes the current epoch seconds, converts them with DeviceUtils.convertToUtcTimestamp for
     * the phone zone, and then aligns them through the sensor history repository with argument 2.
     */
    private int getDeviceNowSeconds() {
        int nowSecUtc = (int) (System.currentTimeMillis() / 1000);
        int nowSec = DeviceUtils.convertToUtcTimestamp(nowSecUtc, TimeZone.getDefault());
        // 设备当前时间
        return MSSensorHistoryRepository.getInstance().alignTimestamp(nowSec, 2);
    }

    /**
     * Gives the same instant one year ahead in the phone's zone; from Feb 29 the lenient Calendar
     * rolls over to Mar 1.
     */
    private long getMaxDateMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        return calendar.getTimeInMillis();
    }

    /**
     * dateFormat is built before any observer is registered, because applyConfig calls
     * updateRemindTime, which formats with it. setDeviceUuid comes last because it starts the
     * loads that post the config.
     */
    private void observeViewModel() {
        dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        // GMT formatting shows the UTC calendar date of the stored seconds, not the phone's local
        // date.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));

        viewModel = new ViewModelProvider(this).get(MSBGLNotificationViewModel.class);
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getCompleteLiveData().observe(this, this::onCloseSignal);
        viewModel.getConfigLiveData().observe(this, this::applyConfig);
        viewModel.setDeviceUuid(uuid);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.m_activity_bgl_notification);
        initViews();
        observeViewModel();
    }

    private void initViews() {
        // title bar
        getTitleLayout().setTitle(getString(R.string.dynamic_pet_summary_notification));
        getTitleLayout().setLeftIconResource(com.dalbetix.resources.R.drawable.icon_arrow_left, this::onBackClick);
        getTitleLayout().setRightTextWithColor(getString(com.dalbetix.resources.R.string.save),
                com.dalbetix.resources.R.color.title_bar_text, this::onSaveClick);

        switchView = findViewById(R.id.bgl_notification_switch);
        dateText = findViewById(R.id.bgl_notification_date);
        remindInfoText = findViewById(R.id.bgl_notification_info);

        timeLayout = findViewById(R.id.bgl_notification_time_layout);

        ConstraintLayout timeRow = findViewById(R.id.bgl_notification_time_row);
        switchView.setOnSwitchClickListener(this::onSwitchToggled);
        timeRow.setOnClickListener(this::onTimeRowClick);
    }

    /**
     * Time edits count only while enabled. Example: loaded status 1 at time T, picking T+86400
     * gives true; switching off afterwards still gives true, because status 2 differs from 1.
     * Loaded 2 with only a new date gives false.
     */
    private boolean hasChanges() {
        return currentStatus != initialStatus
                || (currentStatus == 1 && (notifyTime != selectedTime));
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), com.dalbetix.resources.R.attr.constant2));
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onCloseSignal(Boolean complete) {
        if (complete) {
            finish();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSaveClick(View v) {
        saveConfig();
    }

    /**
     * The switch is read before it changes, so newState is its opposite; setChecked applies it
     * last, after the layout and currentStatus are updated. Turning it off hides the row but keeps
     * selectedTime.
     */
    private void onSwitchToggled(LoadingSwitch loadingSwitch) {
        boolean newState = !loadingSwitch.isChecked();
        if (newState) {
            timeLayout.setVisibility(View.VISIBLE);
            currentStatus = 1;
        } else {
            timeLayout.setVisibility(View.GONE);
            currentStatus = 2;
        }
        loadingSwitch.setChecked(newState);
    }

    private void onTimeRowClick(View v) {
        showDatePicker();
    }

    /**
     * The picked date is truncated through toDayStartSeconds before it becomes selectedTime.
     */
    private void onDatePicked(Date date) {
        int timestamp = toDayStartSeconds((int) (date.getTime() / 1000));
        updateRemindTime(timestamp);
        calendarDialog.dismissAllowingStateLoss();
    }

    /**
     * Returns early while a dialog is attached, so repeated taps don't stack dialogs. The range
     * runs from now to one year ahead. The starting date is selectedTime converted with
     * DeviceUtils.convertTimestampFromUtc for the phone zone.
     */
    private void showDatePicker() {
        if (calendarDialog != null && calendarDialog.isAdded()) {
            return;
        }

        long nowMillis = System.currentTimeMillis();
        long maxMillis = getMaxDateMillis();
        int localSelectedTime = DeviceUtils.convertTimestampFromUtc(selectedTime, TimeZone.getDefault()) ;
        calendarDialog = CalendarDialogFragment.newInstance(
                new Date(nowMillis),
                new Date(maxMillis),
                new Date(localSelectedTime * 1000L));

        calendarDialog.setCancelable(true);
        calendarDialog.setTimeSelectedListener(this::onDatePicked);
        calendarDialog.showNow(getSupportFragmentManager(), "CalendarDialogFragment");
        // The dialog exists only once shown, so touch-outside is set after showNow.
        calendarDialog.getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Sets selectedTime and shows its date, then compares it with the device's current time plus
     * 28800 seconds. At or before that point, tips1 is shown in accent1; otherwise a count of days
     * left is shown with the number highlighted.
     */
    private void updateRemindTime(int timestamp) {
        selectedTime = timestamp;
        dateText.setText(dateFormat.format(timestamp * 1000L));

        int currentSeconds = getDeviceNowSeconds() + 28800;
        if (currentSeconds >= timestamp) {
            remindInfoText.setText(getString(R.string.dynamic_pet_plant_notification_tips1));
            remindInfoText.setTextColor(getResources().getColor(com.dalbetix.resources.R.color.accent1, getTheme()));
        } else {
            // Partial days round up: a gap of 90000 seconds gives 90000/86400 = 1.04, shown as 2;
            // a gap of exactly 86400 gives 1.
            int remindDays = (int) Math.ceil((timestamp - currentSeconds) / 86400.0);
            remindInfoText.setTextColor(getResources().getColor(com.dalbetix.resources.R.color.text_light, getTheme()));
            String text = String.format(getString(R.string.dynamic_pet_plant_notification_tips), String.valueOf(remindDays));
            CharSequence spannableString = StringUtils.highlight(text, String.valueOf(remindDays), getResources().getColor(com.dalbetix.resources.R.color.text, getTheme()));
            remindInfoText.setText(spannableString);
        }
    }
}
