/*
 * Runs the weekly schedule screen: a tab and a MSMTS960ScheduleListFragment page for each day from
 * Sunday, an add button, a copy-to-days selector, and an options menu whose entries call saveDay
 * or saveAllDays. initViews has to run before bindViewModel, because setupTabs reads the uuid that
 * bindViewModel uses to find the cached device. currentDay is the 0-based tab index that every
 * action reads; calls to the view model and schedule lookups add one, while the add screen gets it
 * unchanged. Each device update stores the device, selects today's tab on the first load, and
 * shows or hides the add button for the current day.
 */
package com.dalbetix.b.ui.bhm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.dialog.ScheduleSelectorDialogFragment;
import com.dalbetix.b.utils.DialogBottomStyleUtils;
import com.dalbetix.b.widget.cornertab.OnTabSelectedListener;
import com.dalbetix.b.widget.cornertab.Tab;
import com.dalbetix.b.widget.cornertab.view.CornerTabLayout;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.theme.ThemeResourceUtils;
import com.mivira.framework.base.BaseFragment;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.widget.viewpager.FragmentViewPagerAdapter;
import com.mivira.framework.widget.viewpager.MyViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MSMTS960ScheduleMainActivity extends MBaseActivity2 {

    private CornerTabLayout tabLayout;
    private MyViewPager viewPager;
    private Button addButton;
    private TextView clearButton;

    private MSMTS960ScheduleMainViewModel viewModel;
    /**
     * Replaced from the intent in setupTabs, where a missing extra leaves it null.
     */
    private String deviceUuid = "";
    private ValveMts960 device;
    /**
     * Today's tab is picked only on the first device update, so later updates do not move the user
     * off the tab they chose.
     */
    private boolean firstLoad = true;
    private final List<BaseFragment> fragments = new ArrayList<>();

    /**
     * index 0 SUN
     */
    private final List<Integer> dayTitles = Arrays.asList(
            R.string.bhm_mts960_week_sun,
            R.string.bhm_mts960_week_mon,
            R.string.bhm_mts960_week_tues,
            R.string.bhm_mts960_week_wed,
            R.string.bhm_mts960_week_thurs,
            R.string.bhm_mts960_week_fri,
            R.string.bhm_mts960_week_sat);
    /**
     * 选项title列表
     */
    private final List<Integer> weekTitles = Arrays.asList(
            R.string.all_title,
            R.string.bhm_reactions_weekly_sun,
            R.string.bhm_reactions_weekly_mon,
            R.string.bhm_reactions_weekly_tue,
            R.string.bhm_reactions_weekly_wed,
            R.string.bhm_reactions_weekly_thurs,
            R.string.bhm_reactions_weekly_fri,
            R.string.bhm_reactions_weekly_sat);
    /**
     * 标识选中了哪一天
     */
    private int currentDay = 0;

    /**
     * The "uuid" key must match the one setupTabs reads.
     */
    public static Intent newIntent(Context context, String deviceUuid) {
        Intent intent = new Intent(context, MSMTS960ScheduleMainActivity.class);
        intent.putExtra("uuid", deviceUuid);
        return intent;
    }

    private void bindViewModel() {
        // Needs the uuid that setupTabs read, and a cached ValveMts960. Otherwise no view model is
        // made and onDeviceLoaded never runs.
        OriginDevice origin = DeviceRepository.getInstance().getCachedDevice(deviceUuid);
        if (origin == null) return;
        ValveMts960 device = null;
        if (origin instanceof ValveMts960) {
            device = (ValveMts960) origin;
        }
        if (device == null) return;

        // Scoped to the activity and separate from the per-day view models that each list fragment
        // makes.
        viewModel = new ViewModelProvider(this).get(MSMTS960ScheduleMainViewModel.class);
        viewModel.initData(device).observe(this, this::onDeviceLoaded);

        viewModel.getProgressLiveData().observe(this, this::handleLoading);
        viewModel.getEmptyLiveData().observe(this, this::handleProgress);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getLoading().observe(this, this::handleSuccessToast);
    }

    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.schedule));
        getTitleLayout().setLeftIconResource(R.drawable.nav_back_selector, this::onBackClick);
        getTitleLayout().setRightIcon(R.drawable.nav_more_selector, this::onMoreClick);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        addButton = findViewById(R.id.addBtn);
        clearButton = findViewById(R.id.clearBtn);
        addButton.setOnClickListener(this::onAddClick);
        clearButton.setOnClickListener(this::onClearClick);
        setupTabs();
    }

    private void setupTabs() {
        // 接收arguments
        Intent intent = getIntent();
        if (intent != null) {
            this.deviceUuid = intent.getStringExtra("uuid");
        }
        // Without a uuid, no tabs or pages are built.
        if (TextUtils.isEmpty(deviceUuid)) return;
        tabLayout.setTabPadding(0, 0, 10, 0);
        tabLayout.removeAllTabs();

        fragments.clear();
        // The loop position is the 0-based day from Sunday, used both as the tab index and as the
        // page's day.
        for (int position = 0; position < dayTitles.size(); position++) {
            int day = dayTitles.get(position);
            Tab tab = tabLayout.newTab()
                    .setTitle(getString(day))
                    .setTitlePadding(10, 0, 10, 0)
                    .setTabLayoutMode(0);
            tab.setTextColors(R.color.tab_text_color_on_dark,
                    R.color.tab_text_color_on_dark);
            tabLayout.addTab(tab);
            BaseFragment fragment = MSMTS960ScheduleListFragment.newInstance(position, deviceUuid);
            fragment.setMode(0);
            fragments.add(fragment);
        }

        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setSlideable(false);
        // The limit equals the page count, so all seven day pages stay created alongside the
        // visible one.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);

        tabLayout.addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // select
                currentDay = index;
                // Tab index, page index and currentDay are the same 0-based day.
                viewPager.setCurrentItem(currentDay, true);
                // device stays null until the first load, so the add button is left as is until then.
                if (device != null) {
                    updateAddButton(device.getSchedule());
                }
            }

            @Override
            public void onTabUnselected(int index) {

            }
        });
    }

    private void handleSuccessToast(Boolean show) {
        if (show) {
            showErrorDialog();
        }
    }

    private void handleLoading(Boolean show) {
        if (show) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void handleProgress(Boolean show) {
        if (show) {
            showNormalDialog();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onMoreClick(View v) {
        showOptionsDialog();
    }

    /**
     * 点击添加新时间段
     */
    private void onAddClick(View v) {
        // The add screen gets the 0-based currentDay as is, unlike the view model calls, which add
        // one.
        if (!ClickUtils.isNotFastClick()) return;
        Intent intent = MSMTS960ScheduleAddActivity.createIntent(this, deviceUuid, currentDay);
        startActivity(intent);
    }

    /**
     * 点击后选择复制到哪天
     */
    private void onClearClick(View v) {
        // This button opens the copy-to-days selector.
        if (!ClickUtils.isNotFastClick()) return;
        showCopySelector();
    }

    private void onConfirmDelete(AlertDialog dialog, View v) {
        if (!ClickUtils.isNotFastClick()) return;
        // View model days are 1-based, so Sunday (currentDay 0) is day 1.
        viewModel.saveDay(currentDay + 1);
        dialog.dismiss();
    }

    private void onConfirmClear(AlertDialog dialog, View v) {
        if (!ClickUtils.isNotFastClick()) return;
        viewModel.saveAllDays();
        dialog.dismiss();
    }

    private static void onCancelDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onScheduleSelected(ScheduleSelectorDialogFragment dialogFragment,
                                    List selectables) {
        // An empty selection just closes the dialog. Otherwise the chosen days and the 1-based
        // current day go to the view model.
        if (selectables != null && !selectables.isEmpty()) {
            viewModel.applyToSelectedDays(selectables, currentDay + 1);
        }
        dialogFragment.dismiss();
    }

    /**
     * Sets the page again without animation; it runs 100 ms after the first-load tab selection.
     */
    private void restoreTab() {
        viewPager.setCurrentItem(currentDay, false);
    }

    /**
     * 有两个选项，删除此天、删除所有
     */
    private void showOptionsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.bhm_menu_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view).create();
        TextView deleteDay = view.findViewById(R.id.del_week_program);
        TextView deteleAll = view.findViewById(R.id.delete_all_week_program);
        LinearLayout parent = view.findViewById(R.id.p_menu_week_program);
        // weekdayStringIds is indexed by the 0-based currentDay.
        deleteDay.setText(getString(R.string.bhm_delete_day, getString(
                MSMTSUtils.weekdayStringIds.get(currentDay))));

        deleteDay.setOnClickListener(v -> onConfirmDelete(alertDialog, v));
        deteleAll.setOnClickListener(v -> onConfirmClear(alertDialog, v));
        parent.setOnClickListener(v -> onCancelDialog(alertDialog, v));
        DialogBottomStyleUtils.getInstance().styleAsBottomSheet(MSMTS960ScheduleMainActivity.this
                , alertDialog, getStubView(), true);
        DialogBottomStyleUtils.getInstance().showBottomSheet(MSMTS960ScheduleMainActivity.this
                , alertDialog, getStubView());
    }

    /**
     * 显示一个编辑界面，让选择复制到哪天
     */
    private void showCopySelector() {
        ArrayList<ScheduleSelectorDialogFragment.PublicWeekItem> selectables = new ArrayList<>();
        for (int i = 0; i < weekTitles.size(); i++) {
            ScheduleSelectorDialogFragment.PublicWeekItem item = new ScheduleSelectorDialogFragment.PublicWeekItem();
            item.title = getString(weekTitles.get(i));
            // weekTitles has the all entry at 0 and Sunday to Saturday at 1 to 7, so i matches the
            // 1-based day and only the current day is disabled. Example: on the Monday tab,
            // currentDay is 1 and item 2 is disabled.
            item.enable = i != currentDay + 1;
            item.select = false;
            item.day = i;
            selectables.add(item);
        }
        ScheduleSelectorDialogFragment dialogFragment = ScheduleSelectorDialogFragment.newInstance(getString(R.string.bhm_copy_title), selectables);
        dialogFragment.setOnSelectedListener(list -> onScheduleSelected(dialogFragment, list));
        dialogFragment.show(getSupportFragmentManager(), "ScheduleSelectorDialogFragment");
    }

    /**
     * 切换到周几
     */
    private void onDeviceLoaded(ValveMts960 y) {
        if (y == null) return;
        this.device = y;
        if (firstLoad) {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the
            // tab index 0 to 6. The day is taken in the device's time zone or the default.
            Calendar calendar = Calendar.getInstance(DeviceUtils.getDeviceTimeZoneOrDefault(y));
            calendar.setTimeInMillis(System.currentTimeMillis());
            // 设置选中的
            currentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            Tab tab = tabLayout.getTabAt(currentDay);
            tabLayout.selectTab(currentDay, false);
            if (tab != null) {
                // The page is set again 100 ms later through restoreTab, only when the tab exists.
                tabLayout.postDelayed(this::restoreTab, 100);
            }
            firstLoad = false;
        }
        // Every update refreshes the add button for the current day.
        ScheduleB schedule = y.getSchedule();
        if (schedule != null) {
            updateAddButton(schedule);
        }
    }

    /**
     * The add button hides, keeping its space, once the current day has exactly 12 slots; a null
     * day or any other count shows it. Example: 11 slots show it, 12 hide it.
     */
    private void updateAddButton(ScheduleB schedule) {
        if (schedule != null) {
            List<Integer[]> dayData = schedule.getDayData(currentDay + 1);
            if (dayData != null && dayData.size() == 12) {
                addButton.setVisibility(View.INVISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.bhm_activity_schedule);
        initViews();
        bindViewModel();
    }

    /**
     * The title bar color comes from the obsmartConfigBd attribute of the current theme.
     */
    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme()
                , R.attr.obsmartConfigBd));
    }
}
