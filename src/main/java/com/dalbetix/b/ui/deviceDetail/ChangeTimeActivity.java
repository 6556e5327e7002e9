/*
 * Shows every time zone known to the runtime, sorted by GMT offset, lets the user filter and pick
 * one, and sends the choice to the device. initViews2 first obtains the device, either from the
 * repository when a uuid was injected or from the "EXTRA_DEVICE" intent extra, and only then calls
 * init, which builds allTimeZones and fills displayedTimeZones, the list the adapter displays. The
 * search watcher rewrites displayedTimeZones in place, a row tap stores selectedTimeZoneId, and
 * the Next button compares that id with the device's current zone before calling updateTimeZone or
 * showing a dialog.
 */
package com.dalbetix.b.ui.deviceDetail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.adapter.TimeZoneAdapter;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.utils.DeviceTimeZoneUtils;
import com.dalbetix.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.StringUtils;
import com.mivira.framework.widget.LinearDivider;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Activity list timezones, and allow user to change device timezone.
 */
public class ChangeTimeActivity extends MBaseActivity2 {

    /**
     * Filled from the "uuid" intent extra by the ARouter injector; when empty, the device is read
     * from the "EXTRA_DEVICE" extra instead.
     */
    String uuid;
    /**
     * recycler view to show list timezones.
     */
    @BindView(R.id.rv_timezone)
    RecyclerView rvTimezone;
    /**
     * Next button to continue change timezone.
     */
    @BindView(R.id.bt_next)
    Button btNext;
    /**
     * Text view to enter timezone search query.
     */
    @BindView(R.id.et_search)
    EditText etSearch;
    /**
     * the adapter.
     */
    private TimeZoneAdapter timeZoneAdapter;
    /**
     * the target device.
     */
    private OriginDevice device;
    /**
     * all available timezone.
     */
    private List<TimeZone> allTimeZones = new ArrayList<>();
    /**
     * timezones displayed on listview. i.e: all timezones or
     * timezones contains user search query.
     */
    private List<TimeZone> displayedTimeZones = new CopyOnWriteArrayList<>();
    /**
     * user's selected timezone id.
     */
    private String selectedTimeZoneId;
    /**
     * Reference time for comparing.
     */
    long referenceTime = System.currentTimeMillis();
    /**
     * Timezone comparator based on timezone GMT offset.
     */
    Comparator<TimeZone> offsetComparator = this::compareByOffset;
    /**
     * Updating timezone call.
     */
    private void updateTimeZone() {
        // The dialog cannot be cancelled, so the user waits for the device's answer; the
        // subscription stops once the activity is destroyed.
        showProgressDialog(getString(R.string.msg_progress_change_time)).setCancelable(false);
        DeviceTimeZoneUtils.changeTimeZone(device.uuid, selectedTimeZoneId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the screen stays open with the selection intact, so the user
                        // can press Next again.
                        showToast(msg);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(Void o) {
                        // Success just closes the screen; the device object's stored timezone is
                        // not changed here.
                        dismissProgressDialog();
                        finish();
                    }
                });

    }
    /**
     * Handle time zone click.
     */
    private void onTimeZoneClicked(BaseQuickAdapter adapter, View view, int position) {

        // position indexes the adapter's current data, which is the filtered displayedTimeZones
        // list rather than allTimeZones, so the lookup stays correct while a search is active.
        selectedTimeZoneId = ((TimeZone) timeZoneAdapter.getData().get(position)).getID();
        timeZoneAdapter.setSelectedId(selectedTimeZoneId);
        // A full refresh rebinds every visible row against the new selected id.
        timeZoneAdapter.notifyDataSetChanged();

        etSearch.clearFocus();

        hideKeyboard();
    }
    /**
     * Handle user click back button.
     */
    private void onNavigateBack(View ignored) {

        this.finish();
    }
    /**
     * Clear search focus, hide keyboard when user touch on time zone list view.
     */
    private boolean onSearchTouch(View view, MotionEvent event) {
        etSearch.clearFocus();
        hideKeyboard();
        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and its
        // rows still receive taps.
        return false;
    }
    /**
     * compare timezones by its' offset at reference time {@code referenceTime}.
     */
    private int compareByOffset(TimeZone o1, TimeZone o2) {
        // All offsets are taken at the same instant, referenceTime, so daylight saving is applied
        // consistently; a zone at 19800000 ms (+5.5 h) sorts after one at 18000000 ms (+5 h).
        return Integer.compare(o1.getOffset(referenceTime),o2
                .getOffset(referenceTime));
    }
    /**
     * filter by search text field.
     */
    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // not implementation.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // An empty query restores the full list in its already-sorted order without sorting
            // again.
            if (TextUtils.isEmpty(s)) {
                displayedTimeZones.clear();
                displayedTimeZones.addAll(allTimeZones);
                timeZoneAdapter.notifyDataSetChanged();
                return;
            }

            List<TimeZone> filters = new ArrayList<>();

            long currentTime = System.currentTimeMillis();
            // Trimmed and lowercased to match the lowercased entry text built below, so case in
            // IDs does not matter.
            String query = s.toString().trim().toLowerCase();

            for (TimeZone zone : allTimeZones) {
                // getOffset is in milliseconds; dividing by 3600000 gives hours, e.g. 19800000 ms
                // becomes 5.5.
                float offset = zone.getOffset(currentTime) / 3600000F;
                String id = zone.getID();
                // Whole-hour offsets print as an integer, others with one decimal, each followed
                // by the ID: -5.0 gives -50 % 10 = 0, so the text is "-5 " plus the ID; 5.5 gives
                // 55 % 10 = 5, so the text is "+5.5 " plus the ID.
                String timeZoneText = offset * 10 % 10 == 0 ?
                        String.format(offset >= 0 ? "+%d %s" : "%d %s", (int) offset, id)
                        : String.format(offset >= 0 ? "+%.1f %s" : "%.1f %s", offset, id);
                timeZoneText = timeZoneText.toLowerCase();
                // A plain substring test, so the query "+5" matches both "+5 ..." and "+5.5 ..."
                // entries, and an ID fragment matches any zone containing it.
                if (timeZoneText.contains(query)) {
                    filters.add(zone);
                }
            }

            // Iterating allTimeZones already yields offset order, and Collections.sort is stable,
            // so the ordering stays the same.
            Collections.sort(filters, offsetComparator);

            // The same list instance handed to the adapter in init is cleared and refilled rather
            // than replaced, so notifyDataSetChanged picks up the new rows.
            displayedTimeZones.clear();
            displayedTimeZones.addAll(filters);
            timeZoneAdapter.notifyDataSetChanged();

            // Keeps the search field focused after the refresh so typing can continue.
            etSearch.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Init view after receive device data.
     */
    private void init() {

        rvTimezone.setHasFixedSize(true);
        rvTimezone.setLayoutManager(new LinearLayoutManager(this));
        LinearDivider dividerItemDecoration = new LinearDivider(
                getResources().getDimensionPixelOffset(R.dimen.one_dp),
                ContextCompat.getColor(this, R.color.colorDivider), rvTimezone);
        rvTimezone.addItemDecoration(dividerItemDecoration);

        // get all the available IDs
        String[] availableIDs = TimeZone.getAvailableIDs();

        // for each of the available IDs, create a TimeZone object and add it to the list
        for (String availableID : availableIDs) {
            TimeZone timeZone = TimeZone.getTimeZone(availableID);
            if (timeZone == null) {
                KLog.b(availableID);
            } else {
                allTimeZones.add(TimeZone.getTimeZone(availableID));
            }
        }

        // sort time zones.
        Collections.sort(allTimeZones, offsetComparator);

        // Every zone is shown at first; this list is the adapter's data from here on, so later
        // filtering must mutate it rather than reassign it.
        displayedTimeZones.addAll(allTimeZones);

        timeZoneAdapter = new TimeZoneAdapter(R.layout.item_timezone, displayedTimeZones);
        // Highlights the device's current zone until the user taps another; selectedTimeZoneId
        // stays null until a tap.
        timeZoneAdapter.setSelectedId(device.system.time.timezone);

        rvTimezone.setAdapter(timeZoneAdapter);

        // Falls back to the top of the list when the device's zone is not among the available IDs.
        int defaultPos = 0;

        // get device timezone object to move recycler view to it
        for (int i = 0; i < allTimeZones.size(); i++) {
            TimeZone aTimeZone = allTimeZones.get(i);
            // An index into allTimeZones equals the adapter position here only because
            // displayedTimeZones is still an unfiltered copy.
            if (aTimeZone.getID().equals(device.system.time.timezone)) {

                defaultPos = i;
                break;
            }
        }

        rvTimezone.scrollToPosition(defaultPos);

        timeZoneAdapter.setOnItemClickListener(this::onTimeZoneClicked);

        etSearch.clearFocus();
        rvTimezone.setOnTouchListener(this::onSearchTouch);
        // The watcher is registered after the adapter exists because onTextChanged dereferences
        // timeZoneAdapter.
        etSearch.addTextChangedListener(searchWatcher);
        // With FOCUS_AFTER_DESCENDANTS the list takes focus only when none of its rows want it.
        rvTimezone.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_time);

        getTitleLayout().setTitle(getString(R.string.dm_change_timezone));

        getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onNavigateBack);

        // A non-empty uuid means the device is observed from the repository; otherwise it must
        // arrive serialized in the intent.
        if (!StringUtil.isEmptyOrNull(uuid)) {
            MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(uuid)
                    .compose(bindToLifecycle())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AwesomeSubscriber<OriginDevice>() {
                        @Override
                        public void onFailure(int code, String msg) {
                        }

                        @Override
                        public void onSuccess(OriginDevice device) {
                            // Only the first non-null device triggers init; later emissions are
                            // ignored so the list and its listeners are not built twice.
                            if (ChangeTimeActivity.this.device == null && device != null) {
                                ChangeTimeActivity.this.device = device;
                                init();
                            }
                        }
                    });
        } else {
            // init reads device.system.time.timezone, so this extra must be present with that
            // value filled in.
            device = (OriginDevice) getIntent().getSerializableExtra("EXTRA_DEVICE");
            init();
        }
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorPrimary));
    }

    @OnClick(R.id.bt_next)
    public void onClick() {
        // With no selection, or with the device's current zone re-selected, the screen closes
        // without sending anything.
        if (StringUtils.isNullOrEmpty(selectedTimeZoneId)
                || device.system.time.timezone.equals(selectedTimeZoneId)) {
            // user not select any time zone or user's selected timezone id as same as device current ID
            finish();
            return;
        }

        // if user can control device, then update the device
        if (DeviceUtils.isControllable(device)) {
            updateTimeZone();
        } else {// otherwise, show message to user
            // When the device is not controllable, the error dialog is shown while it is upgrading
            // and the normal dialog otherwise; neither path sends the change.
            if (device.isUpgrading()) {
                showErrorDialog();
            } else {
                showNormalDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // unbind on the view binding sets etSearch to null, so this check skips removal if that
        // has already happened.
        super.onDestroy();
        if (etSearch != null) {
            etSearch.removeTextChangedListener(searchWatcher);
        }
    }
}
