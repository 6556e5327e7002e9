/*
 * Shows one weekday's schedule slots as a swipeable list. newInstance puts the day index and
 * device uuid into arguments, and initArguments builds the views and then binds a
 * MSMTS960ScheduleFragmentViewModel. Each device that view model posts is turned into rows by
 * showDevice and showScheduleItems. dayIndex counts from 0 for Sunday, but the schedule lookup,
 * the delete call and the edit screen all receive dayIndex + 1. Tapping a row opens
 * MSMTS960ScheduleEditActivity for that slot, and swiping any row but the first exposes a delete
 * that asks the view model to merge the slot into the one before it.
 */
package com.dalbetix.b.ui.bhm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.b.ui.base.MBaseFragment;
import com.dalbetix.b.widget.swip.SwipeItemLayout;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.utils.ClickUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MSMTS960ScheduleListFragment extends MBaseFragment {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private ScheduleAdapter adapter;

    private MSMTS960ScheduleFragmentViewModel viewModel;
    private String deviceUuid;
    /**
     * Last device shown, read only for its temperature unit when formatting rows.
     */
    private ValveMts960 device;
    /**
     * 星期 0（星期日）~6（星期六）
     */
    private int dayIndex;

    /**
     * The argument keys here must match the ones bindViewModel reads back, and index is the
     * 0-based day kept in dayIndex.
     */
    public static MSMTS960ScheduleListFragment newInstance(int index, String uuid) {

        Bundle args = new Bundle();
        MSMTS960ScheduleListFragment fragment = new MSMTS960ScheduleListFragment();
        args.putInt("EXTRA_DATA", index);
        args.putString("uuid", uuid);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViewModel() {
        Bundle args = getArguments();
        if (args != null) {
            deviceUuid = args.getString("uuid");
            dayIndex = args.getInt("EXTRA_DATA");
        }
        // The device must already be cached. If it is missing or not a ValveMts960, no view model
        // is made and the list stays empty.
        OriginDevice origin = DeviceRepository.getInstance()
                .getCachedDevice(deviceUuid);
        if (origin == null) return;
        ValveMts960 device = null;
        if (origin instanceof ValveMts960) {
            device = (ValveMts960) origin;
            this.device = device;
        }
        if (device == null) return;

        // Scoped to this fragment, so each day's page gets its own view model instance.
        viewModel = new ViewModelProvider(this)
                .get(MSMTS960ScheduleFragmentViewModel.class);
        viewModel.initData(device).observe(this, this::showDevice);

        viewModel.getProgressLiveData().observe(this, this::handleLoading);
        // Handlers go by what they show, not by their names: the empty signal, posted for an
        // uncontrollable device, opens the activity's normal dialog, and the loading signal,
        // posted on online status 3, opens its error dialog.
        viewModel.getEmptyLiveData().observe(this, this::handleProgress);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getLoading().observe(this, this::handleSuccessToast);
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById2(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById2(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        adapter = new ScheduleAdapter();
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnDeleteClickListener(this::onDeleteItem);
        // Refresh and load-more are both off, so the layout only frames the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    private void handleLoading(Boolean show) {
        if (show) {
            createLoadingDialog(false);
        } else {
            dismissProgressDialog();
        }
    }

    private void handleProgress(Boolean show) {
        if (show) {
            // Returns if the fragment is detached; otherwise the cast assumes the host is an
            // MBaseActivity.
            if (getActivity() == null) return;
            ((MBaseActivity) getActivity()).showNormalDialog();
        }
    }

    private void handleSuccessToast(Boolean show) {
        if (show) {
            if (getActivity() == null) return;
            ((MBaseActivity) getActivity()).showErrorDialog();
        }
    }

    /**
     * Schedule days are 1-based here, so the Sunday page (dayIndex 0) reads getDayData(1). A null
     * schedule leaves the old rows in place.
     */
    private void showDevice(ValveMts960 valveMts960) {
        this.device = valveMts960;
        ScheduleB scheduleB = valveMts960.getSchedule();
        if (scheduleB != null) {
            showScheduleItems(scheduleB.getDayData(dayIndex + 1));
        }
    }

    /**
     * position is the adapter position; deleteAndMerge ignores 0 and any index past the day's
     * slots.
     */
    public void onDeleteItem(int position) {
        viewModel.deleteAndMerge(dayIndex + 1, position);
    }

    public void onItemClick(int position) {
        if (!ClickUtils.isNotFastClick()) return;
        Intent intent = MSMTS960ScheduleEditActivity.createIntent(getActivity(),
                deviceUuid, dayIndex + 1, position);
        startActivity(intent);
    }

    /**
     * Each pair is a duration in minutes followed by a temperature. A row's time is the sum of the
     * durations before it, and endOffset is the sum including it. Example: durations 360 and 120
     * give start times formatMinutes(0) and formatMinutes(360), with endOffset 360 and 480.
     */
    public void showScheduleItems(List<Integer[]> scheduleItems) {
        // An empty or null day returns early and leaves the previous rows on screen.
        if (scheduleItems == null || scheduleItems.isEmpty()) return;
        int offset = 0;
        // 所有时间段
        List<MSMTS960ScheduleFragmentViewModel.ScheduleItem> items = new ArrayList<>();
        for (Integer[] scheduleItem : scheduleItems) {
            MSMTS960ScheduleFragmentViewModel.ScheduleItem item = new MSMTS960ScheduleFragmentViewModel.ScheduleItem();
            item.time = MSMTSUtils.formatMinutes(offset);

            if (scheduleItem[1] == null) {
                // 没有设置温度时使用默认值
                item.temperature = MSMTSUtils.formatTemp(2500, device == null ? null : device.getTempUnit());
                // A null duration adds nothing, so the next row starts at the same time.
                if (scheduleItem[0] != null) {
                    offset += scheduleItem[0];
                }
                item.endOffset = offset;
            } else if (scheduleItem[1] == 0xaaaa) {
                // 停用
                item.temperature = getString(R.string.bhm_off_mode);
                if (scheduleItem[0] != null) {
                    offset += scheduleItem[0];
                }
                item.endOffset = offset;
            } else {
                // 设置温度
                int temp = scheduleItem[1];
                item.temperature = MSMTSUtils.formatTemp(temp,
                        device == null ? null : device.getTempUnit());
                if (scheduleItem[0] != null) {
                    offset += scheduleItem[0];
                }
                item.endOffset = offset;
            }
            items.add(item);
        }
        if (adapter != null) {
            adapter.setNewData(items);
        }
    }

    /**
     * initViews runs first so the adapter exists when bindViewModel's observers start delivering
     * devices.
     */
    @Override
    protected void initArguments(Bundle savedInstanceState) {
        setTitleEnabled(false);
        inflateView(R.layout.bhm_scheduler_tab1);
        initViews();
        bindViewModel();
    }

    private static class ScheduleAdapter
            extends BaseQuickAdapter<MSMTS960ScheduleFragmentViewModel.ScheduleItem, BaseViewHolder> {

        private OnItemClickListener itemClickListener;
        private OnDeleteClickListener deleteListener;

        public ScheduleAdapter() {
            super(R.layout.bhm_obsmart_list_item, null);
        }

        /**
         * The row is closed before reporting so a recycled row does not stay swiped open. The
         * position is read at click time so it follows later list changes.
         */
        private void onDeleteClick(SwipeItemLayout layout, BaseViewHolder helper, View view) {
            layout.close();
            deleteListener.onDelete(helper.getAdapterPosition());
        }

        private void onItemClicked(BaseViewHolder helper, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemSelected(helper.getAdapterPosition());
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, MSMTS960ScheduleFragmentViewModel.ScheduleItem item) {
            SwipeItemLayout swipeItemLayout = helper.getView(R.id.viewSwipe);
            // Swipe, and with it delete, is off for the first slot. This matches deleteAndMerge,
            // which needs a slot before the removed one to take its duration.
            swipeItemLayout.setSwipeEnable(helper.getAdapterPosition() != 0);

            View deleteView = helper.getView(R.id.action_delete);
            // Rows bound while no delete listener is set get no delete click handler.
            if (deleteView != null && deleteListener != null) {
                deleteView.setOnClickListener(v -> onDeleteClick(swipeItemLayout, helper, v));
                swipeItemLayout.close();
            }
            // The temperature text goes into the view with id time, and the start time goes into
            // week.
            helper.setText(R.id.time, item.temperature);
            helper.setText(R.id.week, item.time);

            helper.getView(R.id.content).setOnClickListener(v -> onItemClicked(helper, v));
        }

        public void setOnDeleteClickListener(OnDeleteClickListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        public void setOnItemClickListener(OnItemClickListener l) {
            itemClickListener = l;
        }

        public interface OnItemClickListener {
            void onItemSelected(int position);
        }

        public interface OnDeleteClickListener {
            void onDelete(int position);
        }
    }
}
