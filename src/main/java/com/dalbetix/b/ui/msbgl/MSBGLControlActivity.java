/*
 * Shows a device's schedule control screen as a small pager of channel cards above a pager of
 * MSBGLControlFragment pages, one page per channel. setupPagers reads the unified control config
 * to choose the single-channel or dual-channel layout, and builds both adapters over the shared
 * channels and fragments lists. observeViewModel then passes device updates from
 * MSBGLControlViewModel into updateChannels and createFragments. The channelsLoaded and
 * fragmentsCreated flags make those two methods fill their lists once; after that, updateChannels
 * only repaints the card views in place. A successful connection event rebuilds the adapters and
 * clears both flags, while openType 2 selects a sub-screen mode and openType 1 the main screen
 * with the position card.
 */
package com.dalbetix.b.ui.msbgl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.msbgl.utils.BaseLinkPageChangeListener;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.deviceSettings.DeviceSettingSchedulerAgent;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.utils.DeviceLocationUtils;
import com.mivira.framework.base.BaseFragment;
import com.mivira.framework.widget.viewpager.MyFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MSBGLControlActivity extends MBaseActivity2 {

    /**
     * Filled from the "uuid" Intent extra by the ARouter injector, and passed to the config
     * lookup, the view model and every fragment created here.
     */
    public String uuid;

    /**
     * Screen mode from the "type" extra, and only values 1 and 2 are checked: 2 is the sub-screen
     * mode with a back arrow, 1 is the main screen that may show the position tip.
     */
    public int openType;

    //标记是否单通道
    private boolean singleChannelMode = false;
    //记录单通道时的通道
    private int channelIndex = -1;
    //记录持有的fragment
    private final List<BaseFragment<?>> fragments = new ArrayList<>();
    //记录所有需要监控状态的通道
    private final List<Channel> channels = new ArrayList<>();
    //记录上次里面是否装载过channels
    private boolean channelsLoaded = false;
    //记录上次里面是否装载过 fragments
    private boolean fragmentsCreated = false;

    // 检查是否提示过无经纬度之类信息
    private boolean distanceTipShown = false;
    /**
     * Serialized form of the last device handled by onDeviceUpdated, used to skip repeated
     * identical updates.
     */
    private String lastDeviceJson = "";
    private MSBGLControlViewModel viewModel;

    private ViewPager channelPager;
    private ViewPager fragmentPager;

    private TabViewPagerAdapter tabAdapter;
    private MyFragmentStatePagerAdapter fragmentAdapter;

    /**
     * Fills fragments once per fragmentsCreated cycle: one page bound to channelIndex in
     * single-channel mode, otherwise pages for channels 1 and 2, matching the indices
     * updateChannels reads. It needs setupPagers to have created fragmentAdapter first, because
     * that adapter holds this same list and is told to refresh after the list changes.
     */
    private synchronized void createFragments() {
        if (fragmentsCreated) {
            return;
        }
        fragmentsCreated = true;
            /* 创建对应的fragment */
        if (singleChannelMode) {
            //单通道
            MSBGLControlFragment fragment = MSBGLControlFragment.newInstance(uuid, channelIndex, openType);
            if (!fragments.isEmpty()) {
                fragments.clear();
            }
            fragments.add(fragment);
        } else {
            //双通道
            MSBGLControlFragment fragment1 = MSBGLControlFragment.newInstance(uuid, 1, openType);
            MSBGLControlFragment fragment2 = MSBGLControlFragment.newInstance(uuid, 2, openType);
            if (!fragments.isEmpty()) {
                fragments.clear();
            }
            fragments.add(fragment1);
            fragments.add(fragment2);
        }
        fragmentAdapter.notifyDataSetChanged();
        // The offscreen limit equals the page count, so no page is destroyed while the user
        // swipes; with two pages the limit is 2.
        fragmentPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * In both modes an input list with fewer than three entries is ignored, so a device that
     * reports only two channels leaves the cards unchanged.
     */
    private synchronized void updateChannels(List<Channel> wmChannels) {
        if (singleChannelMode) {
            if (wmChannels == null || wmChannels.size() < 3) {
                return;
            }
            Channel bglChannel = wmChannels.get(channelIndex);
            // First load swaps the list and rebuilds pages; later calls only replace the channels
            // and repaint the existing views found by tag, so the page count stays fixed until
            // channelsLoaded is cleared.
            if (!channelsLoaded) {
                channelsLoaded = true;
                channels.clear();
                channels.add(bglChannel);
                // tabAdapter reads this same channels list, so this call makes it count again and,
                // because getItemPosition returns POSITION_NONE, create every card again.
                tabAdapter.notifyDataSetChanged();
                channelPager.setOffscreenPageLimit(channels.size());
            } else { //其它时刻通道状态的更新
                channels.set(0, bglChannel);
                tabAdapter.updateChannelView(bglChannel.open(), bglChannel.getDevName(), 0);
            }
        } else {
            if (wmChannels == null || wmChannels.size() < 3) {
                return;
            }
            // Dual mode shows the channels at list positions 1 and 2, and position 0 is never
            // displayed.
            Channel bglChannel1 = wmChannels.get(1);
            Channel bglChannel2 = wmChannels.get(2);
            if (!channelsLoaded) {
                channelsLoaded = true;
                channels.clear();
                channels.add(bglChannel1);
                channels.add(bglChannel2);
                tabAdapter.notifyDataSetChanged();
                channelPager.setOffscreenPageLimit(channels.size());
            } else { //其它时刻通道状态的更新
                channels.set(0, bglChannel1);
                channels.set(1, bglChannel2);
                // Card positions 0 and 1 stand for channels 1 and 2 through the position tags set
                // in instantiateItem.
                tabAdapter.updateChannelView(bglChannel1.open(), bglChannel1.getDevName(), 0);
                tabAdapter.updateChannelView(bglChannel2.open(), bglChannel2.getDevName(), 1);
            }
        }
    }

    /**
     * If the config is null, singleChannelMode and channelIndex keep their current values, which
     * are false and -1 on the first call; in every case both pagers get new adapters.
     */
    private void setupPagers() {
        // 根据“是否单通道”，分几个步骤：
        // - 基础界面
        // -- 是单通道：通道和控制区都单独一个
        // -- 不是单通道：通道和控制区通道数相加
        // - 根据通道数显示界面
        // - 通道联动
        final UnifiedControlConfig wmControlConfig = MSBGLControlUtils.getInstance().getUnifiedControlConfig(uuid);
        if (wmControlConfig != null) {
            // A status of 1 selects single-channel mode, and any other status gives the two-card
            // layout.
            singleChannelMode = (wmControlConfig.getStatus() == 1);
            channelIndex = wmControlConfig.getChannel();
        }

        if (singleChannelMode) {
            channelPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.bbf_dp_n10));
            // A page width of 1f makes the single card span the whole pager, while 0.95f in dual
            // mode leaves part of the neighbouring card visible.
            tabAdapter = new TabViewPagerAdapter(this, channelPager, channels, 1f);
            channelPager.setAdapter(tabAdapter);
            fragmentAdapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager(), fragments);
            fragmentPager.setAdapter(fragmentAdapter);
        } else {
            channelPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.bbf_dp_10));
            tabAdapter = new TabViewPagerAdapter(this, channelPager, channels, 0.95f);
            channelPager.setAdapter(tabAdapter);
            fragmentAdapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager(), fragments);
            fragmentPager.setAdapter(fragmentAdapter);

            // The two listeners link the pagers in both directions, so scrolling either one
            // scrolls the other; each direction passes its own factor to
            // BaseLinkPageChangeListener.
            BaseLinkPageChangeListener tabChangeListener = new BaseLinkPageChangeListener(channelPager, fragmentPager, 0.94f);
            channelPager.addOnPageChangeListener(tabChangeListener);
            BaseLinkPageChangeListener v2ChangeListener = new BaseLinkPageChangeListener(fragmentPager, channelPager, 1.1111112f);
            fragmentPager.addOnPageChangeListener(v2ChangeListener);
        }
    }

    /**
     * The observers are bound to this activity's lifecycle and are registered before the uuid is
     * set. Only openType 2 asks for a full refresh here.
     */
    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(MSBGLControlViewModel.class);

        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getEmptyLiveData().observe(this, this::onSyncFinished);
        viewModel.getDeviceLiveData().observe(this, this::onDeviceUpdated);
        viewModel.getUnifiedLiveData().observe(this, this::onConnectionChanged);

        viewModel.setDeviceUuid(uuid);
        if (openType == 2) {
            viewModel.refreshAll();
        }
    }

    /**
     * Must run after setContentView, because every view is looked up by id; it also builds the
     * pagers through setupPagers.
     */
    private void initViews() {
        channelPager = findViewById(R.id.channelPager);
        fragmentPager = findViewById(R.id.fragmentPager);
        CardView positionLayout = findViewById(R.id.positionLayout);
        Button btnPosition = findViewById(R.id.btnPosition);
        // Sub-screen mode gets a back arrow, a guide icon that opens mode 2 and a device settings
        // icon, and hides the position card. The main screen hides the left icons, opens guide
        // mode 1 and shows the card.
        if (openType == 2) {
            //子模式，没有置顶管理栏
            getTitleLayout().getTitle().setPadding((int) getResources().getDimension(R.dimen.linkage_create_guide_title_padding_btn), 0, 0, 0);
            getTitleLayout().setLeftIconResource(R.drawable.bbf_vector_arrow_back_black_24, this::onBackClicked);
            getTitleLayout().setRightIcon(R.drawable.sc_volt_automatic_guide_icon, this::onScheduleGuideClicked);
            getTitleLayout().setRight2Icon(R.drawable.sc_enhance_gl_setting, this::onScheduleSettingClicked);
            positionLayout.setVisibility(View.GONE);
        } else {
            getTitleLayout().setTitle(getString(R.string.sc_home_btn_schedule));
            getTitleLayout().hideLeftIcons();
            getTitleLayout().setRightIcon(R.drawable.sc_volt_automatic_guide_icon, this::onAutomaticGuideClicked);
            positionLayout.setVisibility(View.VISIBLE);
        }
        setupPagers();
        btnPosition.setOnClickListener(this::onDistanceClicked);

        DeviceLocationUtils.updateLocationById(uuid, false);
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * When the empty live data delivers true, the standard dialog opens; false does nothing.
     */
    private void onSyncFinished(Boolean hasMissing) {
        if (hasMissing) {
            showNormalDialog();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onScheduleGuideClicked(View view) {
        startActivity(MSBGLAutomaticallyGuideActivity.createIntent(this, 2));
    }

    private void onScheduleSettingClicked(View view) {
        DeviceSettingSchedulerAgent.getInstance().getDeviceSettingScheduler().openDeviceSetting(this, uuid);
    }

    private void onAutomaticGuideClicked(View view) {
        startActivity(MSBGLAutomaticallyGuideActivity.createIntent(this, 1));
    }

    private void onDistanceClicked(View view) {
        startActivity(MSBGLDistanceActivity.newIntent(this, uuid));
    }

    /**
     * Ignores null devices and any device whose JSON serialization equals the previous one, so
     * views and pages change only when a serialized field has changed.
     */
    private void onDeviceUpdated(BGLDevice device) {
        if (device == null) {
            return;
        }
        String newJson = JSON.toJSONString(device);
        if (TextUtils.equals(lastDeviceJson, newJson)) {
            return;
        }
        lastDeviceJson = newJson;
        if (openType == 2) {
            // Falls back to the default device name string when devName is empty or null.
            getTitleLayout().setTitle(TextUtils.isEmpty(device.devName) ? getString(com.dalbetix.android.main.skeleton.R.string.main_bgl_home_ge_name) : device.devName);
        }
        // Channels are updated before fragments are created, so both pagers fill from the same
        // device update.
        updateChannels(device.getChannels());
        createFragments();

        // The tip appears only on the main screen and, because of distanceTipShown, at most once
        // per activity instance.
        if (openType == 1) {
            // 只有主界面才会提示没经纬度
            if (DeviceLocationUtils.isPositionZero(device)) {
                showDistanceTip();
            }
        }
    }

    /**
     * On a successful connection it reads the unified config again and installs new adapters. It
     * then clears both flags, so the channel cards and fragment pages are rebuilt rather than
     * patched; a failed connection changes nothing.
     */
    private void onConnectionChanged(boolean connectSuccess) {
        if (connectSuccess) {
            setupPagers();
            BGLDevice bglDevice = viewModel.getDeviceLiveData().getValue();
            if (bglDevice != null) {
                channelsLoaded = false;
                updateChannels(bglDevice.getChannels());
            }
            fragmentsCreated = false;
            createFragments();
        }
    }

    /**
     * The message is the sc_position_request format filled with two permission strings, and the OK
     * button only dismisses the dialog.
     */
    private void showDistanceTip() {
        if (!distanceTipShown) {
            distanceTipShown = true;
            new AlertDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.sc_position_request),
                            getString(R.string.sc_ble_location_permission),
                            getString(R.string.sc_ble_location_permission_tips2)))
                    .setPositiveButton(R.string.common_ok,
                            MSBGLControlActivity::dismissDialog).show();
        }
    }

    private static void dismissDialog(DialogInterface di, int w) {
        di.dismiss();
    }

    /**
     * Order matters: the layout must exist before initViews looks up views, and the adapters must
     * exist before the observers deliver updates that reach updateChannels and createFragments.
     */
    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.sc_activity_bgl_control_main);
        initViews();
        observeViewModel();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Resolves the theme attribute to a color resource id first, then to the color value.
        int colorId = ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.bbfColorMeta07);
        return getColor(colorId);
    }

    /**
     * Back presses are passed on only in sub-screen mode; on the main screen they are consumed and
     * the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (openType == 2) {
            super.onBackPressed();
        }
    }

    /**
     * Card pager adapter over the activity's channels list. Each card is tagged with its position,
     * so updateChannelView can repaint it without a notify call.
     */
    private class TabViewPagerAdapter extends PagerAdapter {

        private final Context context;
        private final ViewPager pager;
        private final List<Channel> channels;
        private float pageWidth = 0.95f;

        public TabViewPagerAdapter(Context context, ViewPager pager, List<Channel> channels, float width) {
            this.context = context;
            this.pager = pager;
            this.channels = channels;
            this.pageWidth = width;
        }

        /**
         * A tap sends the opposite of the channel's current open state: in single-channel mode as
         * the unified enable flag, otherwise as a power switch for that channel's id. Out-of-range
         * indices and null entries are ignored.
         */
        private void onChannelToggled(int index, View view) {
            if (channels != null && channels.size() > index) {
                Channel channel = channels.get(index);
                if (channel != null) {
                    if (singleChannelMode) {
                        viewModel.updateUnifiedEnabled(!channel.open());
                    } else {
                        viewModel.switchPower(!channel.open(), channel.id);
                    }
                }
            }
        }

        /**
         * Finds the card views by their position tags. A card that has not been created yet
         * returns null and is skipped, for example pos 1 before the second card exists.
         */
        public void updateChannelView(boolean isOpen, String channelName, int pos) {
            ImageView channelImage = (ImageView) pager.findViewWithTag("tag_bgl_viewpager_imageview" + pos);
            TextView channleText = (TextView) pager.findViewWithTag("tag_bgl_viewpager_textview" + pos);

            if (channelImage != null) {
                int resId = isOpen ? R.drawable.sc_icon_enhancy_gl_c_on : R.drawable.sc_icon_enhancy_gl_c_off;
                channelImage.setImageResource(resId);
            }
            if (channleText != null) {
                channleText.setText(channelName);
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (channels == null) {
                return 0;
            }
            return channels.size();
        }

        @Override
        public float getPageWidth(int position) {
            return pageWidth;
        }

        @Override
        public @NonNull
        Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.sc_activity_tab_viewpager_item, container, false);
            TextView channleText = itemView.findViewById(R.id.channleText);
            // These tags pair with the lookups in updateChannelView: position 0 gets suffix 0 and
            // position 1 gets suffix 1.
            channleText.setTag("tag_bgl_viewpager_textview" + position);

            ImageView channel = itemView.findViewById(R.id.channelImage);
            channel.setTag("tag_bgl_viewpager_imageview" + position);

            if (channels != null && channels.size() > position) {
                Channel bglChannel = channels.get(position);
                if (bglChannel != null) {
                    channleText.setText(bglChannel.getDevName());
                    int resId = bglChannel.open() ? R.drawable.sc_icon_enhancy_gl_c_on : R.drawable.sc_icon_enhancy_gl_c_off;
                    channel.setImageResource(resId);
                }
            }
            // The click handler captures position, so a recreated card always toggles the channel
            // at the same index.
            channel.setOnClickListener(v -> onChannelToggled(position, v));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all cards, which
            // is how a newly loaded channels list reaches the views.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
