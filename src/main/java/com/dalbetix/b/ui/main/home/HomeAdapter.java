/*
 * Drives the home screen's device grid, where each HomeDeviceItem becomes a section label, an
 * empty row or a device cell. A device cell's layout and binding helper are both picked from the
 * device's model code. convert and the one-time attach listener hand each device to the helper
 * returned by getDeviceUtils. The title and icon views that convert passes to the helpers are
 * re-read once a second by startRefresh, while startPolling ticks every ten seconds. deviceItems
 * is the adapter's backing list, so setDeviceItems, the uuid-based change notices and drag
 * reordering all edit it and add the header count to get adapter positions.
 */
package com.dalbetix.b.ui.main.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalbetix.b.R;
import com.dalbetix.b.data.SceneRepository;
import com.dalbetix.b.devicetype.HomeDeviceType;
import com.dalbetix.b.homedeviceutil.HomeBGLDevice;
import com.dalbetix.b.homedeviceutil.HomeDeviceUtilsBase;
import com.dalbetix.b.homedeviceutil.HomeThermostat;
import com.dalbetix.b.homedeviceutil.HomeUnKnow;
import com.dalbetix.b.utils.HomeItemUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeAdapter extends BaseItemDraggableAdapter<HomeDeviceItem, BaseViewHolder> {
    private final Context context;
    private final String headerTagBanner = "HEADER_TAG_BANNER";
    private final String headerTagEmptyText = "HEADER_TAG_EMPTY_TXT";
    private final String headerTagSceneSection = "HEADER_TAG_SCENE_SECTION";
    private final String headerTagScene = "HEADER_TAG_SCENE";
    private final String headerTagDeviceSection = "HEADER_TAG_DEVICE_SECTION";
    private final List<Object> headerItems = new ArrayList<>();
    /**
     * Backing list for every row; the item at index i sits at adapter position
     * getHeaderLayoutCount() + i.
     */
    private final List<HomeDeviceItem> deviceItems = new ArrayList<>();
    private MSHomeFragment fragment;

    /**
     * Receives the device type each time updateReachability binds a device that is not
     * controllable.
     */
    public static interface onDeviceUnReachableListener{
        void onDeviceUnreachable(String deviceType);
    }
    private onDeviceUnReachableListener unreachableListener;

    private SceneRepository sceneRepository;
    private int itemSpacing;
    private int itemImageSize;
    private int defaultIconRes;
    /**
     * Both intervals are kept so that starting one again, stopSubscriptions or clearViews can
     * cancel the running one first.
     */
    private Subscription refreshSubscription;
    private Subscription pollSubscription;
    /**
     * titleViews and iconViews are passed to each helper's bindItemView in convert and walked by
     * index once a second in startRefresh; only clearViews empties them.
     */
    private List<TextView> titleViews;
    private List<ImageView> iconViews;
    /**
     * Read every ten seconds by refreshStatus; whether statusViews is empty decides if
     * restartSubscriptions starts polling.
     */
    private List<TextView> statusViews;
    private List<ImageView> statusIcons;

    public HomeAdapter(Context context, SceneRepository sceneRepository, MSHomeFragment fragment, float spanCount) {
        super(null);
        this.context = context;
        this.fragment = fragment;
        if (spanCount == 0) {
            context.getResources().getDimension(R.dimen.dp_120);
        }
        // itemSpacing becomes the fixed height of each device cell in convert.
        this.itemSpacing = (int) HomeItemUtils
                .getFixedDimension(context.getResources().getDimension(R.dimen.dp_11), context.getResources().getDimension(R.dimen.dp_10));
        this.itemImageSize = (int) context.getResources().getDimension(R.dimen.dp_8);
        this.defaultIconRes = R.drawable.ic_device_default;
        this.sceneRepository = sceneRepository;

        titleViews = new ArrayList<>();
        iconViews = new ArrayList<>();
        statusViews = new ArrayList<>();
        statusIcons = new ArrayList<>();

        // Calls the superclass directly because this class's setNewData override does nothing;
        // deviceItems becomes the list the base adapter reads, so edits to deviceItems are what
        // the grid shows.
        super.setNewData(deviceItems);
        setMultiTypeDelegate(new MultiTypeDelegate<HomeDeviceItem>() {
            @Override
            protected int getItemType(HomeDeviceItem entity) {
                // A device always wins and yields its model code; otherwise non-empty text makes a
                // section row (-1), and anything else is the empty row (-2).
                if (entity.getDevice() != null){
                    return HomeDeviceType.getModelCode(entity.getDevice());
                }
                if (!TextUtils.isEmpty(entity.getText())){
                    return -1;
                }
                return -2;
            }
        });
        // Model codes 0 and 1000 share the unknown-device layout, matching getDeviceUtils, which
        // sends both to HomeUnKnow.
        getMultiTypeDelegate()
                .registerItemType(-2, R.layout.item_home_empty)
                .registerItemType(-1, R.layout.item_home_section)
                .registerItemType(0, R.layout.item_home_unknown)
                .registerItemType(1, R.layout.item_home_bgl)
                .registerItemType(2, R.layout.item_home_thermostat)
                .registerItemType(1000, R.layout.item_home_unknown);
    }


    /**
     * The item-view tag marks that a listener is already attached. The listener reads the item at
     * the holder's current position on each attach, so a recycled holder reports the device it
     * now shows.
     */
    private void bindDeviceAttachListener(HomeDeviceItem entity, BaseViewHolder holder) {
        // 一次就好,不用多次不断添加
        if (entity != null && entity.getDevice() != null && holder.itemView.getTag() == null) {

            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // getAdapterPosition returns -1 while the holder has no position, which lands
                    // below zero and skips the update, as does a footer position past the list.
                    int index = holder.getAdapterPosition() - getHeaderLayoutCount();
                    if (index < 0 || index >= deviceItems.size()) return;
                    HomeDeviceItem current = deviceItems.get(index);
                    if (current == null || current.getDevice() == null) return;
                    String uuid = current.getDevice().uuid;

                    // Binds the repository's cached device for this uuid rather than the item's
                    // own object, and does nothing when the cache has no entry.
                    OriginDevice reachableDevice = DeviceRepository.getInstance().getCachedDevice(uuid);
                    if (reachableDevice != null) {
                        // The helper is chosen by the holder's view type, while the model code
                        // comes from the cached device.
                        int type = holder.getItemViewType();
                        // 类型转换对应硬件型号
                        int hardwareModel = HomeDeviceType.getModelCode(reachableDevice);
                        // 根据不同类型绑定
                        getDeviceUtils(type).bindLoadingState(holder,reachableDevice,hardwareModel, fragment);
                    }
                }

                /**
                 * This method gets called when the View is detached from WINDOW.
                 *
                 * @param v The View which is detached from WINDOW.
                 */
                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            };
            // The tag is set to the listener right after it is added, so the null-tag check above
            // gives each item view one listener for its whole life.
            holder.itemView.addOnAttachStateChangeListener(listener);
            // 设置tag
            holder.itemView.setTag(listener);
        }
    }

    /**
     * Returns false for every type, so convert gives every device cell a height of exactly
     * itemSpacing.
     */
    public static boolean isDoubleSpan(int type) {
        return false;
    }

    /**
     * Types 1 and 2 get their own helpers; 1000, 0, the section (-1) and empty (-2) types and any
     * other value fall through to HomeUnKnow.
     */
    public static HomeDeviceUtilsBase getDeviceUtils(int type) {
        switch (type){
            case 1:
                return HomeBGLDevice.getInstance();
            case 2:
                return HomeThermostat.getInstance();

            case 1000:
            default:
                return HomeUnKnow.getInstance();
        }
    }


    /**
     * Pairs each status view with the status icon at the same index and returns as soon as
     * statusIcons has no entry for that index.
     */
    private void refreshStatus(Long aLong) {
        for (int position = 0; position < statusViews.size(); position++) {
            TextView statusView = statusViews.get(position);
            if (position >= statusIcons.size()) {
                return;
            }
            ImageView statusIcon = statusIcons.get(position);
            statusView.getTag();

        }
    }

    /**
     * Controllability picks one of two exclusive status areas: a controllable device hides the
     * status layout and icon and shows off_line_wrapper, an uncontrollable one does the reverse.
     */
    private void updateReachability(BaseViewHolder helper, OriginDevice data, HomeDeviceUtilsBase itemUtils) {

        View statusLayout = helper.getView(R.id.device_status_layout);
        View statusView = helper.getView(R.id.off_line_wrapper);
        ImageView statusIcon = (ImageView)helper.getView(R.id.iv_home_status);;
        boolean deviceControlIsAvailable = DeviceUtils.isControllable(data);
        if (deviceControlIsAvailable) {
            statusLayout.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
            }
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }
            // Fires on every bind of an uncontrollable device, so scrolling the same cell back
            // into view reports its type again.
            if (unreachableListener != null){
                unreachableListener.onDeviceUnreachable(data.getDeviceType());
            }
        }
    }

    /**
     * Section and empty rows return early; a device cell is then sized, given icon and name, set
     * to its reachability state, passed to the helper's bindItemView with titleViews and
     * iconViews, given click handling and finally its loading state.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final HomeDeviceItem item) {
        // 当前类型
        int type = helper.getItemViewType();

        if (item.isEmpty()){
            return;
        }

        if (type == -1){
            helper.setText(R.id.tv_section, item.getText());
            return;
        }

        // A row typed as a device but holding no device object is left unbound.
        final OriginDevice device = item.getDevice();
        if (device == null) return;

        // 类型转换对应硬件型号
        int hardwareModel = HomeDeviceType.getModelCode(device);
        // 获取对应的类型model
        HomeDeviceUtilsBase itemUtils = getDeviceUtils(type);

        // 根据型号获取对应的spanSize,默认居中显示单个，只有某些型号比较特殊才需要自定义
        boolean doubleSpan = isDoubleSpan(type);

        // With isDoubleSpan false for every type, the height is itemSpacing; a double-span type
        // would get twice that.
        ConstraintLayout deviceLayout = helper.getView(R.id.device_layout);
        // 给当前item设置高度
        int height = doubleSpan ? (itemSpacing * 2) : itemSpacing;
        ViewGroup.LayoutParams layoutParams = deviceLayout.getLayoutParams();
        layoutParams.height = height;
        deviceLayout.setLayoutParams(layoutParams);
        // 图标icon
        final ImageView imageView = helper.getView(R.id.device_img);
        // 名称
        TextView textView = helper.getView(R.id.device_name);
        // 获取图标的Resource
        final int resIcon = itemUtils.getIconRes(device);
        // 设置显示图标
        itemUtils.setDeviceIcon(imageView,device,itemImageSize,resIcon,context);
        // 设置显示名称
        itemUtils.setDeviceName(device,textView,itemUtils.getDefaultName(context,device),context);
        // 更新状态 可用状态/不可用状态/离线状态/隐藏
        updateReachability(helper,device,itemUtils);
        // 绑定特殊的功能,例如show状态不同设备需要特殊的显示的方式
        itemUtils.bindItemView(itemUtils,device,helper,sceneRepository,context,titleViews,iconViews);
        // 设置点击的回调
        itemUtils.bindViewHolder(context,helper,item,itemImageSize);

        // 绑定loading状态
        itemUtils.bindLoadingState(helper,device,hardwareModel, fragment);
    }

    /**
     * Cancels any earlier poll first so that only one ten-second interval runs; the first tick
     * arrives after ten seconds, not at once, and ticks are buffered rather than dropped if the
     * main thread falls behind.
     */
    public void startPolling() {
        if (this.pollSubscription != null && !this.pollSubscription.isUnsubscribed()) {
            this.pollSubscription.unsubscribe();
        }
        this.pollSubscription = Observable.interval(10000L, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshStatus);
    }

    /**
     * Same restart rule as startPolling but ticking every second; each tick walks titleViews and
     * reads the iconView at the same index, or null when iconViews is shorter.
     */
    public void startRefresh() {
        if (this.refreshSubscription != null && !this.refreshSubscription.isUnsubscribed()) {
            this.refreshSubscription.unsubscribe();
        }
        this.refreshSubscription = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(Long aLong) {
                        for (int position = 0; position < titleViews.size(); position++) {
                            TextView titleView = titleViews.get(position);
                            ImageView iconView = null;
                            if (position < iconViews.size()) {
                                iconView = iconViews.get(position);
                            }

                            // Each title view carries its device in the default tag and its helper
                            // under R.id.device_utils; without a helper tag a controllable device
                            // only gets its gray color.
                            OriginDevice device = (OriginDevice) titleView.getTag();
                            HomeDeviceUtilsBase itemUtils = (HomeDeviceUtilsBase) titleView.getTag(R.id.device_utils);
                            boolean controllable = DeviceUtils.isControllable(device);
                            if (!controllable) {
                                // A missing or non-Integer auto_enable tag counts as 0; both
                                // values clear the title, and the icon is hidden after either
                                // branch.
                                Object arg = titleView.getTag(R.id.auto_enable);
                                int autoEnable = 0;
                                if (arg != null) {
                                    autoEnable = arg instanceof Integer ? (int) arg : 0;
                                }
                                if (autoEnable == 0) {
                                    titleView.setText((CharSequence) null);
                                    if (iconView != null) {
                                        iconView.setVisibility(View.GONE);
                                    }
                                } else {
                                    titleView.setText((CharSequence) null);
                                }

                                if (iconView != null) {
                                    iconView.setVisibility(View.GONE);
                                }
                            } else {
                                // The gray color is set before the helper refreshes title and
                                // icon, so any color the helper applies replaces it.
                                titleView.setTextColor(ContextCompat.getColor(context,R.color.tv_gray));
                                if (itemUtils != null) {
                                    itemUtils.refreshIfSupported(device, titleView, iconView,sceneRepository,context);
                                }
                            }
                        }
                    }
                });
    }

    // 设备状态改变需要更新UI,根据设备uuid找到更新的位置并进行更新
    public void notifyDeviceChanged(String uuid) {
        // Takes the first item whose uuid equals the given uuid or that uuid with 0 appended, e.g.
        // "abc" matches "abc" or "abc0"; when nothing matches, no notice is sent.
        int changedIndex = -1;
        for(int i = 0;i<getData().size();i++){
            HomeDeviceItem item = getData().get(i);
            if (item == null ) continue;
            OriginDevice device = item.getDevice();
            if (device == null ) continue;

            if (device.uuid.equals(uuid) || device.uuid.equals(String.format("%s%d", uuid, 0))){
                changedIndex = i;
                break;
            }
        }
        if (changedIndex > -1){
            // Adds the header count because getData indexes leave out headers while
            // notifyItemChanged takes adapter positions.
            notifyItemChanged(getHeaderLayoutCount()+changedIndex);
        }
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Adjacent swaps move rather than exchange: dragging from index 1 to 3 swaps 1-2 then 2-3,
        // so the dragged item lands at 3 while the old items 2 and 3 shift up one, keeping their
        // order.
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        int fromIndex = fromPosition - getHeaderLayoutCount();
        int toIndex = toPosition - getHeaderLayoutCount();
        // Headers, footers and an unset position of -1 fall outside the data range, so such moves
        // are ignored.
        if (fromIndex < 0 || fromIndex >= mData.size() || toIndex < 0 || toIndex >= mData.size() ){
            return;
        }

        // Section and empty rows can neither be dragged nor be a drop target.
        if (mData.get(fromIndex).getDevice() == null || mData.get(toIndex).getDevice() == null){
            return;
        }

        // 交换位置
        if (fromIndex < toIndex) {
            for (int i = fromIndex; i < toIndex; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = fromIndex; i > toIndex; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }

        // 刷新界面，更新dragViewHolder的位置
        notifyItemMoved(fromPosition, toPosition);

        // The drag listener receives adapter positions, not data indices, and is called only while
        // dragging is enabled.
        if (mOnItemDragListener != null && itemDragEnabled) {
            mOnItemDragListener.onItemDragMoving(source, fromPosition, target, toPosition);
        }
    }

    /**
     * Cancels both intervals but keeps the collected view lists, so restartSubscriptions can
     * resume them.
     */
    public void stopSubscriptions() {
        if (this.refreshSubscription != null && !this.refreshSubscription.isUnsubscribed()) {
            this.refreshSubscription.unsubscribe();
        }
        if (this.pollSubscription != null && !this.pollSubscription.isUnsubscribed()) {
            this.pollSubscription.unsubscribe();
        }
    }

    /**
     * Also empties all four view lists, after which restartSubscriptions starts nothing until
     * titleViews or statusViews hold views again.
     */
    public void clearViews() {
        titleViews.clear();
        iconViews.clear();
        if (this.refreshSubscription != null && !this.refreshSubscription.isUnsubscribed()) {
            this.refreshSubscription.unsubscribe();
        }
        statusViews.clear();
        statusIcons.clear();

        if (this.pollSubscription != null && !this.pollSubscription.isUnsubscribed()) {
            this.pollSubscription.unsubscribe();
        }
    }

    public void restartSubscriptions() {
        if (titleViews.size() > 0) {
            startRefresh();
        }
        if (statusViews.size() > 0) {
            startPolling();
        }
    }

    /**
     * Copies into deviceItems rather than swapping the list, because the base adapter reads that
     * same list. For example, 5 items replaced by 5 give one range change starting after the
     * headers, while 5 replaced by 4, or any empty result, rebuild everything.
     */
    public void setDeviceItems(List<HomeDeviceItem> items) {
        int oldCount = deviceItems.size();
        deviceItems.clear();
        deviceItems.addAll(items);
        // A change in count is announced whole; the same count gets a range-change with a payload.
        if (deviceItems.isEmpty() || deviceItems.size() != oldCount) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeChanged(getHeaderLayoutCount(), deviceItems.size(), deviceItems);
        }
    }

    /**
     * Same search as notifyDeviceChanged with portIndex appended instead of 0, e.g. "abc" and 2
     * match "abc" or "abc2".
     */
    public void notifyDeviceChangedAt(String uuid, int portIndex) {

        int changedIndex = -1;
        for(int i = 0;i<getData().size();i++){
            HomeDeviceItem item = getData().get(i);
            if (item == null ) continue;
            OriginDevice device = item.getDevice();
            if (device == null ) continue;

            if (device.uuid.equals(uuid) || device.uuid.equals(String.format("%s%d", uuid, portIndex))){
                changedIndex = i;
                break;
            }
        }
        if (changedIndex > -1){
            notifyItemChanged(getHeaderLayoutCount()+changedIndex);
        }
    }

    public void setUnreachableListener(onDeviceUnReachableListener listener){
        unreachableListener = listener;
    }

    private Action1<String> deviceActionCallback;
    private Action1<String> deviceStateCallback;
    private Action1<String> deviceEventCallback;

    public void setDeviceActionCallback(Action1<String> callback) {
        deviceActionCallback = callback;
    }

    public void setDeviceStateCallback(Action1<String> callback) {
        deviceStateCallback = callback;
    }

    public void setDeviceEventCallback(Action1<String> callback) {
        deviceEventCallback = callback;
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++ Scene

    public static interface OnSceneItemClickListener{
    }
    private OnSceneItemClickListener sceneItemClickListener;
    public void setSceneItemClickListener(OnSceneItemClickListener sceneItemClickListener) {
        this.sceneItemClickListener = sceneItemClickListener;
    }

    public static interface OnSceneSectionClickListener{
    }

    private OnSceneSectionClickListener sceneSectionClickListener;
    public void setSceneSectionClickListener(OnSceneSectionClickListener sceneSectionClickListener) {
        this.sceneSectionClickListener = sceneSectionClickListener;
    }

    /**
     * After the base bind, sets the staggered-grid span per row. Headers, positions past the
     * device list and an empty list keep what the base bind set.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        if (deviceItems == null || deviceItems.size() <= 0) return;

        int headerLayoutCount = getHeaderLayoutCount();

        //如果是head的
        if (headerLayoutCount > 0 && headerLayoutCount > position){ return; }

        //如果越界不处理
        if ((position - headerLayoutCount) >= deviceItems.size())return;

        HomeDeviceItem homeDeviceItem = deviceItems.get(position - headerLayoutCount);
        // Non-text rows take one column and get the attach listener; empty placeholders also land
        // here, and bindDeviceAttachListener skips them because they have no device.
        if (TextUtils.isEmpty(homeDeviceItem.getText())) {
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                sglp.setFullSpan(false);
            }

            bindDeviceAttachListener(homeDeviceItem, holder);
        }else {
            // Section rows span the full width of the staggered grid.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
                StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                sglp.setFullSpan(true);
            }
        }
    }

    // Data lives in deviceItems and is replaced through setDeviceItems
    @Override
    public void setNewData(@Nullable List<HomeDeviceItem> data) {

    }
}
