/*
 * Drives the home screen's device grid, which can be reordered by dragging, along with a banner
 * header, a login or empty tip, firmware-update prompts and a snackbar. The presenter pushes
 * device lists through showFavoriteDevices, showEmptyView and showOfflineDevices, which rebuild
 * deviceItems and hand that list to a HomeAdapter. The banner view model feeds the header, fab and
 * close-icon visibility through LiveData observers. showOfflineDevices can swap the whole
 * RecyclerView layout, and setupRecyclerView must run again after each swap because it builds a
 * new adapter and clears the tap state. Device taps pass through firmware, availability and
 * in-flight checks before reaching the presenter or another screen.
 */
package com.dalbetix.b.ui.main.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.ui.R;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvolia.bgl.BglRouterAgent;
import com.dalbetix.App;
import com.dalbetix.NotificationPermissionManager;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.SimpleSubscriber;
import com.dalbetix.b.data.SceneRepository;
import com.dalbetix.b.devicetype.HomeDeviceType;
import com.dalbetix.b.homedeviceutil.HomeBGLDevice;
import com.dalbetix.b.homedeviceutil.HomeThermostat;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.b.ui.base.MBaseFragment;
import com.dalbetix.b.ui.base.control.ControlIntentUtils;
import com.dalbetix.b.ui.bhm.MSMTS960ControlActivity;
import com.dalbetix.b.ui.firmware.NewFirmwareActivity;
import com.dalbetix.b.ui.main.device.DragItemTouchHelperCallback;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.b.utils.FirmwareUpdateUtils;
import com.dalbetix.b.utils.LoginActionUtils;
import com.dalbetix.b.utils.forum.NavigateUtils;
import com.dalbetix.b.utils.glide.DisplayImage;
import com.dalbetix.b.widget.ScrollChildSwipeRefreshLayout;
import com.dalbetix.b.widget.TestBanner;
import com.dalbetix.b.widget.TrackView;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.fcm.FCMRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.deviceSettings.DeviceSettingSchedulerAgent;
import com.dalbetix.dialog.NormalDialogAgent;
import com.dalbetix.manager.BundleIdManager;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.remote.RUpdateConfig;
import com.dalbetix.sort.common.SortInnerBean;
import com.dalbetix.sort.deviceHomeListSort.MSDeviceHomeListSortRepository;
import com.dalbetix.sort.deviceHomeListSort.MSDeviceHomeListSortUtil;
import com.dalbetix.tcp.Tcp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.reaper.rxnet.RxNet;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.socks.library.KLog;
import com.tbruyelle.rxpermissions.Permission;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MSHomeFragment extends MBaseFragment<MSHomeConstract$Presenter>
        implements MSHomeConstract$View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Computed once when the class loads; it sets both the grid's column count and how many
     * placeholder items lead the device list.
     */
    private static final int spanCount = BundleIdManager.isDefaultBundle() ? 1 : 2;

    @BindView(R.id.container)
    ConstraintLayout constraintLayout;
    @BindView(R.id.fab_location)
    TrackView fabButton;
    @BindView(R.id.csl_srl)
    ConstraintLayout clSrl;
    @BindView(R.id.snake_bar)
    ViewStub snakeBarViewStub;

    SceneRepository sceneRepository;

    ScrollChildSwipeRefreshLayout swipeRefreshLayout;

    RecyclerView recyclerView;

    private HomeAdapter adapter;

    private View bannerHeaderView;
    private TestBanner banner;
    private ImageView bannerCloseView;
    private View loginTipView;
    private View normalLayout;
    private View alternateLayout;

    /**
     * Backing list shared by the adapter, the drag listener and the divider; its first spanCount
     * entries are placeholders whenever devices are shown.
     */
    private List<HomeDeviceItem> deviceItems = new ArrayList<>();
    private ItemDragAndSwipeCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Keyed by tap position and filled by updateItem; a missing key reads as true, so a position
     * blocks the action button only after it is stored false.
     */
    private SparseBooleanArray itemStates;
    /**
     * UUIDs with a control request in flight; shouldBlockClick refuses further action-button taps
     * on them until onDeviceControlResult removes them.
     */
    private Set<String> selectedUuids;

    /**
     * Tracks visibility: set true in onVisibleCallback, false in onInvisibleCallback and onStop.
     */
    private boolean isResumed = false;
    boolean isAlternateLayout = false;
    private View snackBarView;
    private ImageView snackBarIcon;
    private TextView snackBarText;

    /**
     * Integer.MIN_VALUE marks that no count has been recorded yet, so the first updateDeviceCount
     * call only stores a value and never reloads banners.
     */
    private int lastDeviceCount = Integer.MIN_VALUE;

    /**
     * Snackbar kind currently shown: 0 is network issues, 1 is device update, 2 is time zone;
     * setTabIndex hides the bar when the index matches.
     */
    private int snackBarType = 2;
    private List<AlertDialog> dialogs = new ArrayList<>();
    private Map<AlertDialog, String> dialogUuids = new HashMap<>();
    private Map<AlertDialog, String> dialogMessages = new HashMap<>();
    boolean firmwareAlertShown = false;
    private MSHomeBannerViewModel bannerViewModel;

    /**
     * Observers are registered only when the view model is first created, so repeat calls don't
     * stack duplicate observers. Callers pass bannerViewModel == null, so only the first call
     * loads cached banners from the database before every call fetches from the network.
     */
    private void setupBannerViewModel(boolean initializeFirst) {
        if (bannerViewModel == null) {
            bannerViewModel = new ViewModelProvider(this).get(MSHomeBannerViewModel.class);
            bannerViewModel.initRepository();
            bannerViewModel.getBannerItems().observe(this, this::setBannerList);
            bannerViewModel.getHiddenBannerItems().observe(this, this::updateBannerHeader);
            bannerViewModel.getHidden().observe(this, this::updateFabVisibility);
            bannerViewModel.getLoading().observe(this, this::setRefreshingState);
            bannerViewModel.getCloseable().observe(this, this::updateBannerCloseVisibility);
        }

        if (initializeFirst) {
            bannerViewModel.loadBannersFromDb(getPageName());
        }
        bannerViewModel.fetchBanners(getPageName());
    }

    /**
     * Prepends spanCount placeholder items (e.g. 2 in a two-column grid) so the real devices start
     * on the row after them.
     */
    private void addPlaceholderItems() {
        for (int i = 0; i < spanCount; i++) {
            deviceItems.add(new HomeDeviceItem(true));
        }
    }

    private void openDeviceSettings(OriginDevice item) {
        DeviceSettingSchedulerAgent.getInstance().getDeviceSettingScheduler().openDeviceSetting(getContext(), item.getUuid());
    }

    /**
     * The 5-second timer is bound to the fragment lifecycle, so the FCM upload retry is dropped if
     * the lifecycle ends first.
     */
    private void scheduleFcmRefresh() {
        Observable.timer(5L, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long t) {
                        FCMRepository.getInstance().retryPendingUpload();
                    }
                });
    }

    /**
     * The header-count check skips removal on an adapter that has no headers, such as a freshly
     * rebuilt one.
     */
    private void removeBannerHeader() {
        if (bannerHeaderView != null && adapter.getHeaderLayoutCount() > 0) {
            adapter.removeHeaderView(bannerHeaderView);
        }
    }

    private void removeLoginTipHeader() {
        if (loginTipView != null && adapter.getHeaderLayoutCount() > 0) {
            adapter.removeHeaderView(loginTipView);
        }
    }

    /**
     * 显示normal布局
     */
    private void showNormalLayout() {
        // Replaces whatever layout clSrl held and repoints recyclerView and swipeRefreshLayout at
        // the new views; setupRecyclerView must follow, since the new RecyclerView has no adapter.
        clSrl.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        normalLayout = inflater.inflate(R.layout.layout_fragment_home, null);
        recyclerView = normalLayout.findViewById(R.id.rv);
        swipeRefreshLayout = normalLayout.findViewById(R.id.srl);
        clSrl.addView(normalLayout);
        alternateLayout = null;
    }

    /**
     * Builds a new adapter, tap-state map and selection set each time, so state from a previous
     * layout is discarded; also re-runs loadInitialData, registering the TCP, network and dialog
     * listeners again.
     */
    private void setupRecyclerView() {
        adapter = new HomeAdapter(getContext(), sceneRepository, this,getResources().getDimension(R.dimen.ms_item_radius));
        itemStates = new SparseBooleanArray();
        selectedUuids = new HashSet<>();

        HomeStaggeredGridLayoutManager layoutManager = new HomeStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Adds the divider only when the RecyclerView has none, so a repeat call on the same view
        // does not stack dividers.
        if (recyclerView.getItemDecorationCount() <= 0) {
            MSHomeGridDivider divider = new MSHomeGridDivider(
                    (int) getResources().getDimension(getThemeColor(R.attr.base_divider_color_ref)),
                    (int) getResources().getDimension(R.dimen.ms_divider_width),
                    (int) getResources().getDimension(R.dimen.ms_device_item_margin),
                    recyclerView,
                    deviceItems);
            recyclerView.addItemDecoration(divider);
        }


        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Moves are instant outside a drag; onItemDragStart raises this to 250 ms and
        // onItemDragEnd sets it back to 0.
        recyclerView.getItemAnimator().setMoveDuration(0);

        adapter.setDeviceActionCallback(uuid -> {
        });
        adapter.setDeviceStateCallback(uuid -> {
        });
        adapter.setDeviceEventCallback(uuid -> {
        });
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> onDeviceChildClick(quickAdapter, view, position));
        adapter.setOnItemClickListener((quickAdapter, view, position) -> onDeviceItemClick(quickAdapter, view, position));

        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
                recyclerView.getItemAnimator().setMoveDuration(250);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                // Drag positions are adapter positions that include header views, so the header
                // count is subtracted to index deviceItems. With one header, dragging 3 to 1 gives
                // 2 to 0 and swaps (2,1) then (1,0), moving the item to the front.
                int fromAdjusted = from - adapter.getHeaderLayoutCount();
                int toAdjusted = to - adapter.getHeaderLayoutCount();
                // Positions outside deviceItems leave the list unchanged.
                if (fromAdjusted >= 0 && fromAdjusted < deviceItems.size() && toAdjusted >= 0 && toAdjusted < deviceItems.size()) {
                    if (fromAdjusted < toAdjusted) {
                        for (int i = fromAdjusted; i < toAdjusted; i++) {
                            Collections.swap(deviceItems, i, i + 1);
                        }
                    } else {
                        for (int i = fromAdjusted; i > toAdjusted; i--) {
                            Collections.swap(deviceItems, i, i - 1);
                        }
                    }
                }
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position) {
                // Persists the new order for the current account: each item with a device is saved
                // with its list index, and placeholder slots still count in that index. Save
                // failures are swallowed, so the on-screen order can differ from the stored one.
                recyclerView.getItemAnimator().setMoveDuration(0);
                List<SortInnerBean> sortedDeviceItems = new LinkedList<>();
                MSDeviceHomeListSortRepository msDeviceHomeListSortRepository = MSDeviceHomeListSortRepository.getInstance(App.getInstance().getContext());
                for (int i = 0; i < deviceItems.size(); i++) {
                    OriginDevice device = deviceItems.get(i).getDevice();
                    if (device != null) {
                        SortInnerBean innerBean = MSDeviceHomeListSortUtil.createInnerBean(device, i);
                        if (innerBean != null) {
                            sortedDeviceItems.add(innerBean);
                        }
                    }
                }
                try {
                    msDeviceHomeListSortRepository.saveSortList(AccountRepository.getInstance().getGuid(), sortedDeviceItems);
                } catch (Exception ignored) {
                }
            }
        };
        // Moves are allowed in all four directions because items can shift both across columns and
        // between rows of the grid.
        dragCallback = new DragItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper((ItemTouchHelper.Callback) dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        dragCallback.setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        adapter.enableDragItem(itemTouchHelper);
        adapter.setOnItemDragListener(onItemDragListener);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setScrollUpChild(recyclerView);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Runs last, after the adapter and refresh listener are in place.
        loadInitialData();
    }

    /**
     * 显示alternate布局
     */
    private void showAlternateLayout(){
        clSrl.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        alternateLayout = inflater.inflate(R.layout.layout_fragment_home_alternate, null);
        recyclerView = alternateLayout.findViewById(R.id.rv);
        swipeRefreshLayout = alternateLayout.findViewById(R.id.srl);
        clSrl.addView(alternateLayout);
        normalLayout = null;
    }

    private void loadInitialData() {
        // Any TCP send-to-MQTT event and any unreachable-device dialog end edit mode through
        // setEditMode(false), while a true network emission below turns it on.
        Tcp.getInstance().setSendToMqttListener(this::requestDeviceRefresh);
        // Network changes are observed on a job-executor scheduler; only a non-null true value
        // reaches the presenter, and failures are ignored.
        RxNet.observeNetwork(getContext().getApplicationContext())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isShowingTipsDialog) {
                        if (isShowingTipsDialog != null && isShowingTipsDialog) {
                            presenter.setEditMode(true);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });

        NormalDialogAgent.setOnShowUnreachableDialogListener(this::requestDeviceRefreshOnDialog);
    }

    /**
     * The normal layout is inflated before setupRecyclerView so that recyclerView and
     * swipeRefreshLayout are not null, and the presenter is attached first so the callbacks wired
     * there can reach it.
     */
    private void initView() {
        showNormalLayout();
        attachPresenter(new MSHomePresenter());
        setupRecyclerView();

        fabButton.attachToParent(constraintLayout, 0f);
        fabButton.setOnClickListener(this::onFabClick);
    }

    /**
     * Placeholders count as items, so this is true only when neither devices nor placeholders are
     * listed.
     */
    private boolean isDeviceListEmpty() {
        return deviceItems == null || deviceItems.isEmpty();
    }

    /**
     * Returns true when a dialog was shown, and then the caller drops the tap. An online device
     * with configs shows the mandatory dialog when key 3 is present. With key 2 it shows the
     * optional dialog only if more than seven days (604800000 ms) have passed since the stored
     * time; a key never stored reads as 0, so it shows at once.
     */
    private boolean checkFirmwareUpdate(OriginDevice device) {
        List<OriginDevice> list = new ArrayList<>();
        list.add(device);
        for (OriginDevice originDevice : list) {
            if (device != null && originDevice != null &&
                    !TextUtils.isEmpty(originDevice.uuid) &&
                    !TextUtils.isEmpty(originDevice.fmwareVersion)) {
                Map<Integer, RUpdateConfig> configs = FirmwareUpdateUtils.getInstance().getUpdateConfigs(device.uuid);
                if (DeviceUtils.isOnline(device) && configs != null && device.fmwareVersion != null) {
                    long curTime = System.currentTimeMillis();
                    // The key includes the firmware version, so a device on a new version starts
                    // with no stored time and is prompted again.
                    String key = "NEW_FIRMWARE_MID_DATE".concat(device.uuid).concat(device.fmwareVersion);
                    long lastShowTime = SharedPreferencesUtils.getInstance().getLong(key, 0L);
                    if (configs.containsKey(3) && configs.get(3) != null) {
                        showFirmwareMandatoryDialog(configs.get(3), device);
                        return true;
                    } else if (configs.containsKey(2) && configs.get(2) != null
                            && curTime - lastShowTime > 604800000L) {
                        showFirmwareUpdateDialog(configs.get(2), device);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Non-BGL devices are ignored. A supported BGL device refreshes with false, an unsupported but
     * controllable one refreshes with true, and the rest open the offline route.
     */
    private void openBglDevice(OriginDevice device) {
        if (device instanceof BGLDevice) {
            BGLDevice bglDevice = (BGLDevice) device;
            if (BglRouterAgent.getInstance().getIBglRouter().isBglDeviceSupported(bglDevice)) {
                presenter.refreshDevices(device.uuid, false);
            } else {
                if (DeviceUtils.isControllable(bglDevice)) {
                    presenter.refreshDevices(device.uuid, true);
                } else {
                    ARouter.getInstance().build("/device/bgl/offline")
                            .withString("uuid", device.uuid)
                            .navigation();
                }
            }
        }
    }

    /**
     * Fed by the hidden-banner LiveData; these banners are shown only while the device list is
     * empty, and otherwise the banner header is removed.
     */
    private void updateBannerHeader(List list) {
        if (list != null && !list.isEmpty() && isDeviceListEmpty()) {
            setBannerList(list);
        } else {
            removeBannerHeader();
        }
    }

    /**
     * With no devices the fab stays hidden whatever the view model reports; otherwise only a
     * non-null true shows it.
     */
    private void updateFabVisibility(Boolean visible) {
        if (isDeviceListEmpty()) {
            fabButton.setVisibility(View.GONE);
            return;
        }
        fabButton.setVisibility(visible != null && visible ? View.VISIBLE : View.GONE);
    }

    private void setRefreshingState(Boolean loading) {
        setRefreshing(loading != null && loading);
    }

    /**
     * The close icon is hidden while there are no devices, so the banner can't be closed on the
     * empty screen; the visibility checks avoid redundant setVisibility calls.
     */
    private void updateBannerCloseVisibility(Boolean closeable) {
        if (isDeviceListEmpty()) {
            if (bannerCloseView != null && bannerCloseView.getVisibility() != View.GONE) {
                bannerCloseView.setVisibility(View.GONE);
            }
        } else if (closeable != null && closeable) {
            if (bannerCloseView != null && bannerCloseView.getVisibility() != View.VISIBLE) {
                bannerCloseView.setVisibility(View.VISIBLE);
            }
        } else if (bannerCloseView != null && bannerCloseView.getVisibility() != View.GONE) {
            bannerCloseView.setVisibility(View.GONE);
        }
    }

    /**
     * Taps on a child view pass in order through the firmware prompt, the upgrade and controllable
     * check, and the in-flight check; any of them ends the handling.
     */
    private void onDeviceChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        List<HomeDeviceItem> data = quickAdapter.getData();
        if (data.size() <= position) {
            return;
        }
        HomeDeviceItem deviceItem = data.get(position);
        final OriginDevice item = deviceItem != null ? (OriginDevice) deviceItem.getDevice() : null;
        if (item == null) {
            return;
        }
        final String uuid = item.uuid;
        if (checkFirmwareUpdate(item)) {
            return;
        }
        if (!checkDeviceAvailable(item)) {
            return;
        }
        if (shouldBlockClick(view, item)) {
            return;
        }

        if (view.getId() == R.id.tv_action_btn) {
            // BHM110X devices toggle their valve directly; the uuid is marked selected first so
            // repeat taps are blocked while the toggle is pending.
            if (item.isBHM110X()) {
                addSelectedDevice(uuid);
                HomeThermostat.toggleValve(item, this);
            } else {
                final List<Channel> channels = item.getChannels();
                boolean isOperating = false;
                if (channels != null && channels.size() > 0) {
                    Channel channel = channels.get(0);
                    if (channel != null) {
                        isOperating = channel.isOperating();
                    }
                }
                // Other devices act only when their stored tap state allows it (true by default)
                // and the first channel is not already operating; a null or empty channel list
                // counts as not operating.
                if (itemStates.get(position, true) && !isOperating) {
                    int modelCode = HomeDeviceType.getModelCode(item);
                    if (modelCode == 1) {
                        addSelectedDevice(uuid);
                        UnifiedControlConfig unifiedConfig = MSBGLControlUtils.getInstance().getUnifiedControlConfig(uuid);
                        boolean isOn = false;
                        int channelId = 0;
                        if (unifiedConfig != null) {
                            // A unified config status of 0x01 toggles the configured channel; a
                            // missing config or any other status sends control for channel 0
                            // through the presenter.
                            isOn = unifiedConfig.getStatus() == 0x01;
                            channelId = unifiedConfig.getChannel();
                        }
                        if (!isOn) {
                            controlDevice(item, position, 0);
                        } else {
                            HomeBGLDevice.toggleChannel(item, this, channelId);
                        }
                    }
                }
            }
        }
    }

    /**
     * A plain item tap can also be stopped by the firmware prompt; otherwise the model code picks
     * the screen, and any unlisted code opens the device settings page.
     */
    private void onDeviceItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        List<HomeDeviceItem> data = quickAdapter.getData();
        if (data.size() <= position) {
            return;
        }
        HomeDeviceItem deviceItem = data.get(position);
        final OriginDevice item = deviceItem != null ? deviceItem.getDevice() : null;

        if (item == null) {
            return;
        }

        if (checkFirmwareUpdate(item)) {
            return;
        }
        int modelCode = HomeDeviceType.getModelCode(item);
        switch (modelCode) {
            case 1:
                openBglDevice(item);
                break;
            case 2: {
                if (item instanceof ValveMts960) {
                    ControlIntentUtils.launchControlByUuid(getActivity(), item.uuid, MSMTS960ControlActivity.class);
                }
                break;
            }
            case 1000: {
                if (getActivity() instanceof MBaseActivity) {
                    DeviceUtil.showConfirmDialog(getActivity());
                }
                break;
            }
            default: {
                openDeviceSettings(item);
                break;
            }
        }
    }

    private void requestDeviceRefresh() {
        presenter.setEditMode(false);
    }

    private void requestDeviceRefreshOnDialog() {
        presenter.setEditMode(false);
    }

    /**
     * Fast repeat clicks are ignored before banners are requested for the home page.
     */
    private void onFabClick(View v) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        bannerViewModel.showBanners(getPageName());
    }

    /**
     * Sets the banner height to 17/35 of its measured width, e.g. 700 px wide gives 340; a width
     * of 0 (not laid out yet) leaves the height unchanged.
     */
    private void adjustBannerHeight() {
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        int width = banner.getWidth();
        if (width > 0) {
            params.height = (17 * width) / 35;
            banner.setLayoutParams(params);
        }
    }

    private void onBannerCloseClick(View v) {
        bannerViewModel.loadCachedBanners(getPageName());
    }

    /**
     * The items list is the one captured when setBannerList set up the adapter, so positions index
     * that list, and each entry is cast to HomeBannerItem.
     */
    private void loadBannerImage(List items, TestBanner banner, Object model, View itemView, int position) {
        HomeBannerItem item = (HomeBannerItem) items.get(position);
        ImageView imageView = itemView.findViewById(R.id.iv_home_icon);
        if (getActivity() != null
                && item.getBanner() != null) {
            DisplayImage.loadWithPlaceholderAlt(getActivity(), item.getBanner().getPic(), imageView, R.drawable.img_default_home);
        }
    }

    private void onBannerItemClick(List items, TestBanner banner, Object model, View itemView, int position) {
        HomeBannerItem item = (HomeBannerItem) items.get(position);
        if (item != null && item.getBanner() != null &&
                item.getBanner().getRedirect() != null) {
            NavigateUtils.handleRedirect(item.getBanner().getRedirect(), getActivity(), null);
        }
    }

    /**
     * Emits one null value only when the permission was granted, then completes in every case.
     */
    private static void onPermissionResult(final Subscriber subscriber,
                                           Permission permission) {
        if (permission.granted) {
            subscriber.onNext(null);
        }
        subscriber.onCompleted();
    }

    /**
     * Already granted: emit and complete. Otherwise the dialog is shown only when a rationale
     * should be shown, and any other case completes without emitting.
     */
    private static void requestNotificationPermission(Subscriber subscriber) {
        if (permissionManager.isPermissionGranted()) {
            subscriber.onNext(null);
            subscriber.onCompleted();
        } else {
            if (permissionManager.shouldShowRationale()) {
                permissionManager.showPermissionDialog(permission -> onPermissionResult(subscriber, permission));
            } else {
                subscriber.onCompleted();
            }
        }
    }

    /**
     * Re-checks the field when the posted runnable runs, since a layout swap may have replaced the
     * view in between.
     */
    private void setRefreshingSafely(boolean val) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(val);
        }
    }

    /**
     * Storing the time under the per-device, per-version key suppresses the optional dialog for
     * seven days after either button.
     */
    private void onFirmwareDialogPositive(String key, DialogInterface dialog, int which) {
        openActivity(NewFirmwareActivity.class);
        SharedPreferencesUtils.getInstance().putLong(key, System.currentTimeMillis());
        dialog.dismiss();
    }

    private static void onFirmwareDialogNegative(String key, DialogInterface dialog, int which) {
        SharedPreferencesUtils.getInstance().putLong(key, System.currentTimeMillis());
        dialog.dismiss();
    }

    /**
     * Stores no time, so the mandatory dialog shows again the next time its conditions are met.
     */
    private void onFirmwareMandatoryPositive(DialogInterface dialog, int which) {
        openActivity(NewFirmwareActivity.class);
        dialog.dismiss();
    }

    private void onSnackBarClose(View v) {
        snackBarView.setVisibility(View.GONE);
    }

    private void onSnackBarAction(View v) {
        setTabIndex(1);
        openActivity(NewFirmwareActivity.class);
    }

    /**
     * The header view is inflated once and reused; the height adjustment is posted so it runs
     * after the banner has a width.
     */
    private void setBannerList(List<HomeBannerItem> items) {
        if (bannerHeaderView == null) {
            bannerHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.main_device_item_header, null);
            banner = bannerHeaderView.findViewById(R.id.main_device_banner);
            bannerCloseView = bannerHeaderView.findViewById(R.id.iv_close_icon);
            banner.post(this::adjustBannerHeight);
            bannerCloseView.setOnClickListener(this::onBannerCloseClick);
        }
        // Scans the header layout so the same view is not added twice; a view can have only one
        // parent.
        boolean isBannerAlreadyHeader = false;
        LinearLayout headerLayout = adapter.getHeaderLayout();
        if (headerLayout != null) {
            for (int i = 0; i < headerLayout.getChildCount(); i++) {
                if (headerLayout.getChildAt(i) == bannerHeaderView) {
                    isBannerAlreadyHeader = true;
                    break;
                }
            }
        }
        if (!isBannerAlreadyHeader) {
            // Index 0 keeps the banner above any login tip header.
            adapter.addHeaderView(bannerHeaderView, 0);
        }
        // An empty or null list hides the banner but keeps its header view in place.
        if (items != null && items.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setData(R.layout.main_device_item_header_banner, (List) items);
            banner.setAdapter((bannerView, model, itemView, position) -> loadBannerImage(items, bannerView, model, itemView, position));
            if (items.size() == 1) {
                banner.setBannerCurrentItem(0);
            }
            banner.setOnItemClickListener((bannerView, model, itemView, position) -> onBannerItemClick(items, bannerView, model, itemView, position));
        } else {
            if (banner != null && banner.getVisibility() == View.VISIBLE) {
                banner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears headers from the current adapter before a layout rebuild, which frees the reused
     * banner and tip views so they can be added to the next adapter.
     */
    private void removeAllHeaders() {
        if (adapter.getHeaderLayoutCount() > 0) {
            adapter.removeAllHeaderView();
        }
    }

    private static NotificationPermissionManager permissionManager;

    /**
     * This applies only from API 33. The manager is kept in a static field and bound to the
     * activity passed in on the latest call. The request is skipped when canRequestPermission
     * returns true.
     */
    public static void checkNotificationPermission(RxAppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionManager = new NotificationPermissionManager(activity);
            if (permissionManager.canRequestPermission()) {
                return;
            }
            // Observable.create runs requestNotificationPermission when subscribed, on the main
            // thread, which the permission dialog needs.
            Observable.create(MSHomeFragment::requestNotificationPermission)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleAwesomeSubscriber<>());
        }
    }

    /**
     * Sets the firmware ready flag, which makes onVisibleCallback call handleNetworkState(false)
     * and clear the flag. The title formats the device name into the template, or the generic
     * product name when it is empty.
     */
    private void showFirmwareUpdateDialog(RUpdateConfig config, OriginDevice item) {
        if (config != null && item != null) {
            FirmwareUpdateUtils.getInstance().setReady(true);
            String deviceName = TextUtils.isEmpty(item.devName) ? getString(R.string.ms_my_product) : item.devName;
            String title = String.format(Locale.ENGLISH, getString(R.string.ms_firmware_update_alert_title), deviceName);
            String key = "NEW_FIRMWARE_MID_DATE".concat(item.uuid).concat(item.fmwareVersion);
            Dialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(config.description)
                    .setTitle(title)
                    .setPositiveButton(R.string.ok, (dialog1, which) -> onFirmwareDialogPositive(key, dialog1, which))
                    .setNegativeButton(R.string.ms_later, (dialog12, which) -> onFirmwareDialogNegative(key, dialog12, which))
                    .show();
            // Back press and outside taps are disabled, so only the buttons close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Has only an OK button and can't be cancelled, so the user can dismiss it only by opening the
     * firmware screen.
     */
    private void showFirmwareMandatoryDialog(RUpdateConfig config, OriginDevice item) {
        if (config != null && item != null) {
            FirmwareUpdateUtils.getInstance().setReady(true);
            String deviceName = TextUtils.isEmpty(item.devName) ? getString(R.string.ms_my_product) : item.devName;
            String title = String.format(Locale.ENGLISH, getString(R.string.ms_firmware_update_alert_title), deviceName);
            Dialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(config.description)
                    .setTitle(title)
                    .setPositiveButton(R.string.ok, (dialog1, which) -> onFirmwareMandatoryPositive(dialog1, which))
                    .show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * The tip view is inflated once; its text is set again on every call so it follows the current
     * login state.
     */
    private void showLoginTipHeader() {
        if (loginTipView == null) {
            loginTipView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_login_tip, null);
        }

        TextView tvLoginContent = loginTipView.findViewById(R.id.tv_login_content);

        boolean isLoggedIn = AccountRepository.getInstance().isLoggedIn();
        if (isLoggedIn) {
            tvLoginContent.setText(getString(R.string.ms_main_device_empty_content));
        } else {
            tvLoginContent.setText(getString(R.string.ms_main_device_login_tip_content, getString(R.string.account)));
        }

        // Checked the same way as the banner header so the tip is added to the adapter at most
        // once.
        boolean isLoginTipAlreadyHeader = false;
        LinearLayout headerLayout = adapter.getHeaderLayout();
        if (headerLayout != null) {
            for (int i = 0; i < headerLayout.getChildCount(); i++) {
                if (headerLayout.getChildAt(i) == loginTipView) {
                    isLoginTipAlreadyHeader = true;
                    break;
                }
            }
        }
        if (!isLoginTipAlreadyHeader) {
            adapter.addHeaderView(loginTipView);
        }
    }

    /**
     * Records the type before showing, so setTabIndex can later hide the bar when a matching index
     * arrives.
     */
    private void showSnackBar(int type) {
        snackBarType = type;
        if (snackBarView == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept and reused on
            // later calls.
            snackBarView = snakeBarViewStub.inflate();
            snackBarIcon = snackBarView.findViewById(R.id.iv_close_icon);
            snackBarText = snackBarView.findViewById(R.id.tv_message);
            snackBarIcon.setOnClickListener(this::onSnackBarClose);
        }
        // Only type 1 sets a click on the text, which calls setTabIndex(1), hiding this bar, and
        // then opens the firmware screen.
        switch (type) {
            case 1:
                snackBarText.setText(R.string.ms_device_need_update);
                snackBarText.setOnClickListener(this::onSnackBarAction);
                break;
            case 0:
                snackBarText.setText(getString(R.string.ms_network_issues));
                break;
            case 2:
                snackBarText.setText(getString(R.string.ms_time_zone_incorrect));
                break;
        }
        showSnackBarView();
    }

    private void showSnackBarView() {
        if (snackBarView != null && snackBarView.getVisibility() != View.VISIBLE) {
            snackBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the update snackbar at most once per seven days across all devices, using one global
     * timestamp key, and only while firmwareAlertShown is false.
     */
    private void maybeShowFirmwareAlert(long curTime) {
        if (curTime - SharedPreferencesUtils.getInstance().getLong("NEW_FIRMWARE_ALERT_LAST_DATE", 0L) > 604800000L
                && !firmwareAlertShown) {
            showSnackBar(1);
            SharedPreferencesUtils.getInstance().putLong("NEW_FIRMWARE_ALERT_LAST_DATE", curTime);
        }
    }

    /**
     * Reloads cached banners only when a recorded count changes. Placeholders are counted, so with
     * two columns, three devices give 5, and dropping to the empty view (0) triggers a reload.
     */
    private void updateDeviceCount(int newCount) {
        if (lastDeviceCount != Integer.MIN_VALUE && newCount != lastDeviceCount) {
            bannerViewModel.loadBannersFromDb(getPageName());
        }
        lastDeviceCount = newCount;
    }

    /**
     * The channel passed here is echoed back in onDeviceControlResult, where channel 0 clears the
     * in-flight selection.
     */
    private void controlDevice(OriginDevice originDevice, int position, int channel) {
        presenter.updateDeviceStatus(originDevice, position, channel);
    }

    /**
     * Only the action button can be blocked, and only while its device's uuid is still selected.
     */
    private boolean shouldBlockClick(View view, OriginDevice item) {
        final String uuid = item.uuid;
        switch (view.getId()) {
            case R.id.tv_action_btn:
                if (isDeviceSelected(uuid)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * An upgrading device shows an info dialog (when attached to an activity) and is refused; a
     * device that is not controllable is refused after dismissDialog runs.
     */
    private boolean checkDeviceAvailable(OriginDevice item) {
        if (item.isUpgrading()) {
            if (getActivity() != null) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.ms_access_denied_upgrading_firmware)
                        .setTitle(R.string.ms_device_offline_guide)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
            return false;
        } else {
            if (!DeviceUtils.isControllable(item)) {
                dismissDialog();
                return false;
            }
        }
        return true;
    }

    public HomeAdapter getAdapter() {
        return adapter;
    }

    /**
     * selectedUuids is created in setupRecyclerView, so this must not run before the recycler is
     * set up.
     */
    public boolean isDeviceSelected(String uuid) {
        return selectedUuids.contains(uuid);
    }

    /**
     * 切换布局
     */
    @Override
    public void showOfflineDevices(List<OriginDevice> deviceInfoList) {
        if (deviceInfoList == null){
            return;
        }
        // The alternate layout is used only for 7 to 29 devices with at least one double-span
        // model; e.g. 10 devices with one double-span item qualify, while 30 or 6 devices keep the
        // normal layout.
        boolean isNeedAlternateLayout = false;
        if (deviceInfoList.size() < 30 && deviceInfoList.size() > 6) {
            for (OriginDevice device : deviceInfoList) {
                int modelCode = HomeDeviceType.getModelCode(device);
                if (HomeAdapter.isDoubleSpan(modelCode)) {
                    isNeedAlternateLayout = true;
                    break;
                }
            }
        }
        // The layout is rebuilt only when the required kind differs from the current one, so
        // repeat calls with the same result cost nothing.
        if (isAlternateLayout != isNeedAlternateLayout) {
            if (isNeedAlternateLayout) {//需要替换布局
                showAlternateLayout();
            } else {
                showNormalLayout();
            }
            isAlternateLayout = isNeedAlternateLayout;
            // Headers are removed from the old adapter before setupRecyclerView replaces it.
            removeAllHeaders();
            setupRecyclerView();
        }
    }

    @Override
    public void showDeviceList(boolean isRefresh, List<OriginDevice> deviceList) {
        if (isRefresh) {
            showFavoriteDevices(deviceList);
        } else {
            showEmptyView();
        }
    }


    @Override
    public void hideLoading3() {
        vibrateIfEnabled();
    }

    @Override
    public void showNoNetwork() {

    }

    /**
     * 显示空布局（无设备或者无添加到喜欢的设备）
     */
    @Override
    public void showEmptyView() {
        // Clears the shared list, shows the login or empty tip header, and records a count of 0.
        deviceItems.clear();
        adapter.setDeviceItems(deviceItems);
        showLoginTipHeader();
        updateDeviceCount(deviceItems.size());
    }

    /**
     * Does nothing while logged out, leaving the current items on screen.
     */
    @Override
    public void showFavoriteDevices(List<OriginDevice> devices) {
        if (!AccountRepository.getInstance().isLoggedIn()) {
            return;
        }
        // A non-empty list replaces all items: placeholders first, then one item per device in the
        // given order; adapter refresh and polling restart after the data is set.
        if (devices != null && devices.size() > 0) {
            removeLoginTipHeader();
            deviceItems.clear();
            addPlaceholderItems();
            for (OriginDevice originDevice : devices) {
                HomeDeviceItem deviceItem = new HomeDeviceItem(originDevice);
                deviceItems.add(deviceItem);
            }
            adapter.clearViews();
            adapter.setDeviceItems(deviceItems);
            adapter.startRefresh();
            adapter.startPolling();
            updateDeviceCount(deviceItems.size());
        } else {
            showEmptyView();
        }

    }

    /**
     * Only a channel 0 result releases the device for further action-button taps.
     */
    @Override
    public void onDeviceControlResult(OriginDevice originDevice, int channel) {
        if (originDevice == null) {
            return;
        }
        if (channel == 0) {
            removeSelectedDevice(originDevice.uuid);
        }
    }

    /**
     * The contains checks are redundant for a Set but harmless; duplicates are never stored.
     */
    public void addSelectedDevice(String uuid) {
        if (!selectedUuids.contains(uuid)) {
            selectedUuids.add(uuid);
        }
    }

    public void removeSelectedDevice(String uuid) {
        if (selectedUuids.contains(uuid)) {
            selectedUuids.remove(uuid);
        }
    }

    /**
     * setFabVisible here also creates the banner view model for the first time and loads its
     * cached banners.
     */
    @Override
    protected void onFirstLoad() {
        presenter.loadHomeData();
        presenter.startScan();
        setFabVisible(AccountRepository.getInstance().isLoggedIn());
    }

    @Override
    protected void onInvisibleCallback() {
        super.onInvisibleCallback();
        if (AccountRepository.getInstance().isLoggedIn()) {
            if (adapter != null) {
                adapter.stopSubscriptions();
            }
            presenter.onPause();
        }
        isResumed = false;
    }

    @Override
    protected void onVisibleCallback() {
        super.onVisibleCallback();
        if (AccountRepository.getInstance().isLoggedIn()) {
            if (adapter != null) {
                adapter.restartSubscriptions();
            }
            // On a Wi-Fi network that is not a device's own Wi-Fi, edit mode is switched off; the
            // cast assumes the host is an MBaseActivity.
            if (RxWifi.isWifiConnected(getActivity()) && !((MBaseActivity) getActivity()).isOnDeviceWifi()) {
                presenter.setEditMode(false);
            }
            // The ready flag is set when a firmware dialog is shown, so after the user returns the
            // network state is checked once and the flag cleared.
            if (FirmwareUpdateUtils.getInstance().isReady() && AccountRepository.getInstance().isLoggedIn()) {
                presenter.handleNetworkState(false);
                FirmwareUpdateUtils.getInstance().setReady(false);
            }

            scheduleFcmRefresh();
        }
        isResumed = true;
    }

    @Override
    public void dismissDialog() {
        showNormalDialog();
    }

    @Override
    public void showError(String msg) {
        super.showToast(msg);
    }

    /**
     * Only false shows the loading dialog; true leaves any dialog to finishLoading.
     */
    @Override
    public void setEditable(boolean editable) {
        if (!editable) {
            createLoadingDialog(false);
        }
    }

    @Override
    public void finishLoading() {
        dismissProgressDialog();
    }

    /**
     * Adapter views are cleared after the superclass tears down the fragment's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.clearViews();
        }
    }

    @Override
    protected void onAttachCallback() {
        AndroidSupportInjection.inject(this);
    }

    @Override
    protected void initArguments(Bundle bundle) {

        // 设置不需要加载loading
        setLoadingEnabled(false);
        // 设置不需要标题栏
        setTitleEnabled(false);
        // The layout must be inflated before initView, which uses clSrl, constraintLayout and
        // fabButton.
        inflateView(R.layout.main_fragment);
        initView();
    }

    /**
     * Stored by position; a false here blocks the action button at that position in
     * onDeviceChildClick.
     */
    @Override
    public void updateItem(int key, boolean value) {
        itemStates.put(key, value);
    }

    @Override
    public void showUpdateConfigs(Map<OriginDevice, RUpdateConfig> updateConfigs) {
        KLog.b("showUpdate");
        if (updateConfigs != null && updateConfigs.keySet() != null && updateConfigs.values() != null) {
            OriginDevice originDevice = null;
            // Only the last key returned by the map's iteration is used, so with several entries
            // the map's own order decides which device is handled.
            for (OriginDevice d : updateConfigs.keySet()) {
                originDevice = d;
            }
            if (originDevice != null && !TextUtils.isEmpty(originDevice.uuid)) {
                RUpdateConfig rUpdateConfig = updateConfigs.get(originDevice);
                if (rUpdateConfig != null && !TextUtils.isEmpty(rUpdateConfig.upgradeType)) {
                    long curTime = System.currentTimeMillis();
                    // A minimal-type config or type "01" only shows the weekly snackbar; "02" and
                    // "03" show dialogs only while the force-update flag is set.
                    if (rUpdateConfig.isShowAsMinType()) {
                        maybeShowFirmwareAlert(curTime);
                        return;
                    }
                    switch (rUpdateConfig.upgradeType) {
                        case "01":
                            maybeShowFirmwareAlert(curTime);
                            break;
                        // Type "02" is also rate-limited per device and firmware version by the
                        // same seven-day key the dialog buttons write.
                        case "02": {
                            String key = "NEW_FIRMWARE_MID_DATE".concat(originDevice.uuid).concat(originDevice.fmwareVersion);
                            long lastShowTime = SharedPreferencesUtils.getInstance().getLong(key, 0L);
                            if (curTime - lastShowTime > 604800000L
                                    && FirmwareUpdateUtils.getInstance().isForceUpdate()) {
                                showFirmwareUpdateDialog(rUpdateConfig, originDevice);
                                // Clearing the force flag after showing keeps later update reports
                                // from showing the dialog again until the flag is set once more.
                                FirmwareUpdateUtils.getInstance().setSilentUpdate(true);
                                FirmwareUpdateUtils.getInstance().setForceUpdate(false);
                            }
                            break;
                        }
                        case "03": {
                            if (FirmwareUpdateUtils.getInstance().isForceUpdate()) {
                                showFirmwareMandatoryDialog(rUpdateConfig, originDevice);
                                FirmwareUpdateUtils.getInstance().setSilentUpdate(true);
                                FirmwareUpdateUtils.getInstance().setForceUpdate(false);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only a matching index hides the snackbar; e.g. index 1 hides the device-update bar but not
     * the network or time-zone bar.
     */
    @Override
    public void setTabIndex(int tabIndex) {
        if (snackBarType == tabIndex) {
            hideSnackBarView();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            // Posted to the view's queue so the spinner changes on the UI thread after pending
            // layout work.
            swipeRefreshLayout.post(() -> setRefreshingSafely(refreshing));
        }
    }

    @Override
    public void showProgress(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Dialogs in the list that are still showing are dismissed before the superclass destroy runs.
     */
    @Override
    public void onDestroy() {

        if (dialogs != null) {
            for (Dialog dialog : dialogs) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Every banner view-model call uses this page name.
     */
    private String getPageName() {
        return "home";
    }

    public void hideSnackBarView() {
        if (snackBarView != null && snackBarView.getVisibility() == View.VISIBLE) {
            snackBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Logged-out users are sent to login instead of checking updates; banners reload either way,
     * from the database only on the first call.
     */
    @Override
    public void onRefresh() {
        if (AccountRepository.getInstance().isLoggedIn()) {
            presenter.checkUpdates();
        } else {
            LoginActionUtils.getInstance().requireLogin(getActivity(), null);
        }
        setupBannerViewModel(bannerViewModel == null);
    }


    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * Opens the BGL control route for the uuid with type 2.
     */
    @Override
    public void showMessage(String uuid) {
        ARouter.getInstance().build("/device/bgl/control")
                .withString("uuid", uuid)
                .withInt("type", 2)
                .navigation();
    }

    /**
     * Opens the BGL add-guide route for the uuid with type 2, rather than showing a toast.
     */
    @Override
    public void showToast(String uuid) {
        ARouter.getInstance().build("/device/bgl/add/guide")
                .withString("uuid", uuid)
                .withInt("type", 2)
                .navigation();
    }

    /**
     * Called when the login state changes; login checks updates, sets up banners and requests
     * notification permission, and logout clears the list and hides the snackbar.
     */
    @Override
    public void setFabVisible(boolean show) {
        KLog.b("doOnLoginStatusChange:" + show);
        if (show) {
            presenter.checkUpdates();
            setupBannerViewModel(bannerViewModel == null);
            // The cast assumes the host activity is an RxAppCompatActivity.
            checkNotificationPermission((RxAppCompatActivity) getActivity());
        } else {
            setupBannerViewModel(bannerViewModel == null);
            showEmptyView();
            if (snackBarView != null && snackBarView.getVisibility() == View.VISIBLE) {
                snackBarView.setVisibility(View.GONE);
            }
        }
    }
}
