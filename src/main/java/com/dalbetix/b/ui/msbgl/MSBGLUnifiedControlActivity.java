/*
 * Shows a screen that turns a device's unified control on or off with a loading switch. The uuid
 * field, filled from the launch intent's extra, identifies the device for every view model call.
 * Turning the switch on opens a selector built from the device's second and third channels, and
 * picking one calls toggleChannel with a one-based channel number; turning it off calls
 * closeUnifiedControl. LiveData from the view model drives the progress dialog, toasts, the switch
 * state and finishing the screen.
 */
package com.dalbetix.b.ui.msbgl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.widget.LoadingSwitch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class MSBGLUnifiedControlActivity extends MBaseActivity2 {
    private ImageView gifView;
    private LoadingSwitch switchView;
    private MSBGLUnifiedControlViewModel viewModel;
    public String uuid;

    /**
     * Status 1 checks the switch and any other status unchecks it. A null config leaves the switch
     * as it is.
     */
    private void updateSwitchState(UnifiedControlConfig config) {
        if (config != null) {
            switchView.setChecked(config.getStatus() == 1);
        }
    }

    /**
     * Attaches all observers first and loads the config for uuid last.
     */
    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(MSBGLUnifiedControlViewModel.class);
        viewModel.getProgressLiveData().observe(this, loading -> onLoadingChanged(loading));
        viewModel.getMessageLiveData().observe(this, msg -> showToast(msg));
        viewModel.getCompleteLiveData().observe(this, this::onFinishRequested);
        viewModel.getResultLiveData().observe(this, checked -> onSwitchChecked(checked));
        viewModel.getConfigLiveData().observe(this, this::updateSwitchState);
        viewModel.loadUnifiedConfig(uuid);
    }

    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.m30003_str_0233));
        getTitleLayout().setLeftIconResource(R.drawable.public_nav, this::onBackClicked);
        switchView = findViewById(R.id.switch_view);
        gifView = findViewById(R.id.gif_view);
        switchView.setOnSwitchClickListener(this::onSwitchClicked);
        // Posted so the size calculation runs after layout, when the view's width is known.
        gifView.post(() -> adjustGifSize());
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onFinishRequested(Boolean finish) {
        if (finish) {
            finish();
        }
    }

    private void onSwitchChecked(Boolean checked) {
        switchView.setChecked(checked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * An unchecked switch means the user is enabling, so a channel must be chosen first; a checked
     * switch is closed directly through the view model.
     */
    private void onSwitchClicked(LoadingSwitch sw) {
        if (!sw.isChecked()) {
            showChannelSelector();
        } else {
            viewModel.closeUnifiedControl(uuid);
        }
    }

    private void adjustGifSize() {
        int width = gifView.getWidth();
        if (width > 0) {
            // Keeps a 311:240 width-to-height ratio with integer division; for example, width 622
            // gives height 480. A zero width leaves the layout height unchanged, but the GIF still
            // loads.
            int targetHeight = width * 240 / 311;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) gifView.getLayoutParams();
            params.height = targetHeight;
            gifView.setLayoutParams(params);
        }
        loadGif();
    }

    /**
     * Item index 0 maps to channel 1 and index 1 to channel 2, matching the channels.get(1) and
     * channels.get(2) used to build the list.
     */
    private void onChannelSelected(SelectorStyleDialogFragment.PublicSelectItem item, int index) {
        if (viewModel != null) {
            viewModel.toggleChannel(uuid, index + 1);
        }
    }

    private void loadGif() {
        // Loads the bundled asset GIF and skips the memory cache, so each load decodes it again.
        Glide.with(this)
            .asGif()
            .load("file:///android_asset/gif/unified_open.gif")
            .placeholder(R.drawable.m20714_all_video_angle_ph_)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(gifView);
    }

    private void showChannelSelector() {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        // An unknown device resets the switch to unchecked and shows no dialog.
        if (device == null) {
            switchView.setChecked(false);
            return;
        }
        List<Channel> channels = device.getChannels();
        ArrayList<SelectorStyleDialogFragment.PublicSelectItem> items = new ArrayList<>();
        // Channel 0 is skipped. With fewer than three channels the selector still opens, but its
        // list is empty.
        if (channels != null && channels.size() >= 3) {
            Channel left = channels.get(1);
            Channel right = channels.get(2);
            SelectorStyleDialogFragment.PublicSelectItem leftItem = new SelectorStyleDialogFragment.PublicSelectItem();
            leftItem.title = left.getDevName();
            leftItem.select = false;
            items.add(leftItem);
            SelectorStyleDialogFragment.PublicSelectItem rightItem = new SelectorStyleDialogFragment.PublicSelectItem();
            rightItem.title = right.getDevName();
            rightItem.select = false;
            items.add(rightItem);
        }
        SelectorStyleDialogFragment dialog = SelectorStyleDialogFragment.newInstance(
            getString(R.string.m30003_str_0233),
            getString(R.string.m30003_set_the_control_channels),
            items
        );
        dialog.setClickItemListener(this::onChannelSelected);
        dialog.show(getSupportFragmentManager(), "SelectorDialogFragment");
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.m30003_activity_unified_channel);
        initViews();
        observeViewModel();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Resolves the title bar colour from the current theme's highlight background attribute.
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.themeBackgroundColorHighlight1));
    }
}
