/*
 * Lets the user choose when the device's lights start: at a fixed hour, or as an offset from
 * sunrise or sunset. The loaded offset decides which tab is highlighted and which picker is shown.
 * The picker listeners and tab clicks keep offsetType, timeHour and sunOffsetMinutes, which
 * buildOffset turns back into a ScheduleOffset. The sunrise and sunset tabs switch only once the
 * device has a position, uploading the phone's location first if needed. Saving finishes straight
 * away when the built offset serialises to the same JSON as the loaded one.
 */
package com.dalbetix.b.ui.msbgl;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.dalbetix.LocationManager;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.hub.msma.ScheduleOffset;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.utils.DeviceLocationUtils;
import com.dalbetix.widget.WheelSunriseOffsetPicker;
import com.dalbetix.widget.WheelSunriseTimePicker;

import java.util.ArrayList;
import java.util.List;

public class MSBGLLightStartActivity extends MBaseActivity2 {

    /**
     * Filled from the "uuid" intent extra by the router injector.
     */
    public String uuid;
    private TextView sunriseTab;
    private TextView timeTab;
    private TextView sunsetTab;
    private WheelSunriseTimePicker timePicker;
    private WheelSunriseOffsetPicker offsetPicker;

    private MSBGLLightStartViewModel viewModel;

    private final List<TextView> tabs = new ArrayList<>();

    /**
     * Hour chosen on the time picker, set only by its listener; buildOffset stores it as timeHour
     * * 60.
     */
    private int timeHour = 0;
    /**
     * Minutes chosen on the offset picker, set only by its listener; buildOffset stores them as
     * minutes * 60 seconds.
     */
    private int sunOffsetMinutes = 0;
    /**
     * 0 for fixed time, 1 for sunrise, 2 for sunset; buildOffset writes the non-zero values as the
     * sun type.
     */
    private int offsetType = 0;

    /**
     * JSON of the offset as loaded; it stays empty when no offset arrives, so any save then goes
     * to the device.
     */
    private String originalJson = "";

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.msbgl_activity_light_start);
        initViews();

        bindViewModel();
    }

    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.msbgl_bgl_timer_light_start_title));
        getTitleLayout().setLeftIconResource(R.drawable.svg_close, v -> onCloseClicked(v));
        getTitleLayout().setRightTextWithColor(getString(R.string.msbgl_env_save), R.color.msbgl_color_title_right_selector, v -> onSaveClicked(v));

        sunriseTab = findViewById(R.id.msbgl_time_sunrise);
        timeTab = findViewById(R.id.msbgl_time_time);
        sunsetTab = findViewById(R.id.msbgl_time_sunset);
        timePicker = findViewById(R.id.msbgl_time_picker);
        offsetPicker = findViewById(R.id.msbgl_offset_picker);
        TextView suggestionTv = findViewById(R.id.msbgl_time_suggestion);
        suggestionTv.setText(String.format(getString(R.string.msbgl_str_suggestion), getString(R.string.msbgl_bgl_timer_light_start_suggestion)));

        tabs.add(sunriseTab);
        tabs.add(timeTab);
        tabs.add(sunsetTab);

        sunriseTab.setOnClickListener(v -> onSunriseClicked(v));
        timeTab.setOnClickListener(v -> onTimeClicked(v));
        sunsetTab.setOnClickListener(v -> onSunsetClicked(v));

        timePicker.setListener(hours -> onHourPicked(hours));
        offsetPicker.setListener(minutes -> onOffsetPicked(minutes));
    }

    private void bindViewModel() {
        viewModel = new ViewModelProvider(this).get(MSBGLLightStartViewModel.class);

        viewModel.getProgressLiveData().observe(this, show -> onAvailabilityChanged(show));
        viewModel.getMessageLiveData().observe(this, msg -> showToast(msg));
        viewModel.getCompleteLiveData().observe(this, show -> finishIfSuccess(show));
        viewModel.getEmptyLiveData().observe(this, show -> onShowSuccess(show));
        // Observers are attached before loading so the posted values reach them; loadOffset shows
        // the cached offset, then clearLightingStart refreshes from the device and posts again.
        viewModel.getOffset().observe(this, offset -> onOffsetLoaded(offset));
        viewModel.loadOffset(uuid);

        viewModel.clearLightingStart(uuid);
    }

    /**
     * Null offsets are ignored. A sun type of 2 selects sunset and any other type selects sunrise.
     * Offsets are divided by 60 to undo the * 60 in buildOffset, e.g. a sunOffset of 1800 shows 30
     * and a timeOffset of 420 shows 7.
     */
    private void onOffsetLoaded(ScheduleOffset offset) {
        if (offset != null) {
            originalJson = JSON.toJSONString(offset);
            if (offset.getSun() != null) {
                if (offset.getSun().getType() == 2) {
                    offsetType = 2;
                    highlightTab(sunsetTab.getId());
                } else {
                    offsetType = 1;
                    highlightTab(sunriseTab.getId());
                }
                offsetPicker.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.INVISIBLE);
                offsetPicker.setTime(offset.getSun().getSunOffset() / 60);
            } else {
                offsetType = 0;
                highlightTab(timeTab.getId());
                offsetPicker.setVisibility(View.INVISIBLE);
                timePicker.setVisibility(View.VISIBLE);
                timePicker.setTime(offset.getTimeOffset() / 60);
            }
        }
    }

    private void onAvailabilityChanged(Boolean show) {
        if (show) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void onSaveClicked(View v) {
        saveOffset();
    }

    /**
     * Sunrise depends on the device position, so the tab switches only in the callback from
     * requireLocation.
     */
    private void onSunriseClicked(View v) {
        requireLocation(() -> onSunriseSelected(v));
    }

    private void onSunriseSelected(View v) {
        offsetType = 1;
        highlightTab(v.getId());
        offsetPicker.setVisibility(View.VISIBLE);
        timePicker.setVisibility(View.INVISIBLE);
    }

    /**
     * Fixed time needs no position and switches at once.
     */
    private void onTimeClicked(View v) {
        offsetType = 0;
        highlightTab(v.getId());
        offsetPicker.setVisibility(View.INVISIBLE);
        timePicker.setVisibility(View.VISIBLE);
    }

    /**
     * Sunset, like sunrise, switches only after requireLocation confirms a position.
     */
    private void onSunsetClicked(View v) {
        requireLocation(() -> onSunsetSelected(v));
    }

    private void onSunsetSelected(View v) {
        offsetType = 2;
        highlightTab(v.getId());
        offsetPicker.setVisibility(View.VISIBLE);
        timePicker.setVisibility(View.INVISIBLE);
    }

    private void onHourPicked(int hours) {
        timeHour = hours;
    }

    private void onOffsetPicked(int minutes) {
        sunOffsetMinutes = minutes;
    }

    /**
     * Uses the theme's primary colour for the tab with this id and the theme's grey for the
     * others.
     */
    private void highlightTab(int id) {
        for (TextView tv : tabs) {
            if (id == tv.getId()) {
                tv.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.theme_primary)));
            } else {
                tv.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.theme_grey)));
            }
        }
    }

    /**
     * If the device position is zero, the phone's last known location is uploaded, or a fresh
     * location is requested when none is cached; the listener then runs only after setPosition
     * succeeds. With a position already set, it runs immediately.
     */
    private void requireLocation(IFixPositionListener listener) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);

        if (DeviceLocationUtils.isPositionZero(device)) {
            LocationManager location = LocationManager.getInstance(getApplicationContext());

            Location local = location.getLastLocation();
            if (local == null) {
                requestLocationDefault(
                        (location1) -> onLocationResolved(listener, location1),
                        (e) -> onLocationError(e)
                );
            } else {
                viewModel.updateLocation(uuid, local, listener);
            }
        } else {
            listener.onPositionReady();
        }
    }

    private void onLocationResolved(IFixPositionListener listener, Location location) {
        viewModel.updateLocation(uuid, location, listener);
    }

    /**
     * Only the progress dialog is closed; the selected tab stays as it was.
     */
    private void onLocationError(Exception e) {
        dismissProgressDialog();
    }

    private void onShowSuccess(Boolean show) {
        if (show) {
            showNormalDialog();
        }
    }

    private void finishIfSuccess(Boolean completed) {
        if (completed) {
            finish();
        }
    }

    /**
     * Comparing JSON strings skips the device write when nothing changed; buildOffset is called
     * again for the save and yields an equal object.
     */
    private void saveOffset() {
        String modifiedJson = JSON.toJSONString(buildOffset());
        if (TextUtils.equals(originalJson, modifiedJson)) {
            finish();
        } else {
            viewModel.saveLightingStart(uuid, buildOffset());
        }
    }

    /**
     * Fixed time writes only timeOffset; the sun modes write a ScheduleSun with the type and the
     * offset in seconds. Example: sunset with 30 minutes gives type 2 and sunOffset 1800.
     */
    private ScheduleOffset buildOffset() {
        ScheduleOffset offset = new ScheduleOffset();
        if (offsetType == 0) {
            offset.setTimeOffset(timeHour * 60);
        } else {
            ScheduleOffset.ScheduleSun sun = new ScheduleOffset.ScheduleSun();
            sun.setType(offsetType);
            sun.setSunOffset(sunOffsetMinutes * 60);
            offset.setSun(sun);
        }

        return offset;
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.theme_primary));
    }

    /**
     * Callback fired once the device has a usable position.
     */
    public interface IFixPositionListener {

        void onPositionReady();
    }
}
