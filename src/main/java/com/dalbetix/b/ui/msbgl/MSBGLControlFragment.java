/*
 * Shows and controls one channel of a grow-light device, identified by a uuid, channel and type
 * read from the fragment arguments. initArguments inflates the layout and finds the views, then
 * onFirstLoad creates the view model, whose LiveData streams drive rendering. bindDevice draws one
 * of two panels: an auto-timer panel with a rotating icon and ring progress, or a manual panel
 * with a brightness bar, power switch and custom timer text. User actions such as stage taps,
 * brightness drags, switch clicks and timer edits are sent back to the view model. One-time tips
 * and brightness warnings are recorded in SharedPreferences keys built from the user id.
 */
package com.dalbetix.b.ui.msbgl;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseFragment;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.b.widget.CircleBrightnessProgressbar;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.hub.msma.ScheduleTime;
import com.dalbetix.widget.HorizontalBrightnessBar;
import com.dalbetix.widget.LoadingSwitch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.widget.LinearDivider;

import java.util.ArrayList;
import java.util.List;

public class MSBGLControlFragment extends MBaseFragment {
    private ConstraintLayout layoutLeft, layoutRight;
    private ConstraintLayout timerPanel;
    private ConstraintLayout manualPanel;

    private TextView statusText;
    private TextView plantNameText;
    private TextView lightLevelText;
    private TextView brightnessValueText;
    private TextView timeText;
    private TextView timerText;

    private ImageView modeIcon;
    private ImageView rotatingIcon;
    private ImageView autoButton;
    private ImageView timerIcon;

    private CircleBrightnessProgressbar lightProgress;
    private CircleBrightnessProgressbar timeProgress;

    private RadioGroup modeGroup;
    private RadioButton timerModeRadio;
    private RadioButton manualModeRadio;

    private HorizontalBrightnessBar brightnessBar;
    private LoadingSwitch loadingSwitch;
    private RecyclerView stageList;

    /**
     * Set from the arguments in initViewModel and passed, together with channel, to the utility
     * lookups, the plant screen and the timer dialog.
     */
    private String deviceUuid;
    private int channel;
    /**
     * Only the value 2 shows the left and right side layouts; a missing argument defaults to 1.
     */
    private int type;
    private MSBGLControlFragmentViewModel viewModel;
    private StageAdapter stageAdapter;
    /**
     * Reassigned on every bindDevice and still null before the first device arrives; the timer
     * text and the timer dialog read whatever value it holds.
     */
    private CustomTimer customTimer;
    private View overlayView;
    /**
     * Thresholds averaged from the selected plants, set only in the manual branch of bindDevice.
     * Until then both are 0, so any positive brightness counts as above the range in
     * updateBrightnessLabel.
     */
    private float minLuminance;
    private float maxLuminance;
    /**
     * Created lazily by startRotation and cancelled in onDetach.
     */
    private ObjectAnimator rotationAnimator;

    private void updateLoading(Boolean loading) {
        loadingSwitch.setLoadingVisible(loading);
    }

    /**
     * Called from initViews after every view has been looked up, since each listener is attached
     * to a field that must already be non-null.
     */
    private void bindListeners() {
        modeGroup.setOnCheckedChangeListener(this::onModeChanged);
        timerModeRadio.setOnClickListener(this::onTimerModeClick);
        manualModeRadio.setOnClickListener(this::onManualModeClick);
        timerText.setOnClickListener(this::onCustomTimerClick);
        plantNameText.setOnClickListener(this::onPlantsClick);
        brightnessBar.setOnProgressChangeListener(brightnessChangeListener);
        autoButton.setOnClickListener(this::onAutoBrightnessClick);
        loadingSwitch.setOnSwitchClickListener(this::onSwitchToggled);
    }

    /**
     * A null or empty list is ignored, so the stages already shown stay on screen.
     */
    private void updateStages(List<BaseBglViewModel.Stage> stages) {
        if (stages != null && !stages.isEmpty()) {
            stageAdapter.setNewData(stages);
        }
    }

    /**
     * The stage list scrolls horizontally. The white 10dp divider is added only while an activity
     * is attached, because the colour lookup needs a context.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        stageList.setLayoutManager(manager);
        if (getActivity() != null) {
            stageList.addItemDecoration(
                    new LinearDivider(
                            getResources().getDimensionPixelOffset(R.dimen.dp_10),
                            ContextCompat.getColor(getActivity(), R.color.white),
                            stageList));
        }
        stageAdapter = new StageAdapter(R.layout.item_msbgl_stage, getActivity());
        stageAdapter.bindToRecyclerView(stageList);
        stageList.setAdapter(stageAdapter);
        stageAdapter.setOnItemClickListener(this::onStageClick);
    }

    /**
     * Fires both on user taps and when bindDevice checks a radio button in code, so the visible
     * panel always follows the checked mode. Any other id leaves both panels unchanged.
     */
    private void onModeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_timer) {
            timerPanel.setVisibility(View.VISIBLE);
            manualPanel.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_manual) {
            timerPanel.setVisibility(View.GONE);
            manualPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping the timer radio calls setTimerEnabled(false), and tapping the manual radio calls
     * setTimerEnabled(true).
     */
    private void onTimerModeClick(View v) {
        if (viewModel != null) {
            viewModel.setTimerEnabled(false);
        }
    }

    private void onManualModeClick(View v) {
        if (viewModel != null) {
            viewModel.setTimerEnabled(true);
        }
    }

    private void onCustomTimerClick(View v) {
        showCustomTimerDialog();
    }

    /**
     * Opens the plant selection screen, passing 2, the current plant list, the uuid and the
     * channel.
     */
    private void onPlantsClick(View v) {
        if (viewModel != null) {
            startActivity(MSBGLSelectedPlantsActivity.getStartIntent(getActivity(), 2, (ArrayList) viewModel.getPlants(), deviceUuid, channel));
        }
    }

    /**
     * Applies the average brightness of the selected plants, truncated to an int, so an average of
     * 72.8 is sent as 72.
     */
    private void onAutoBrightnessClick(View v) {
        if (viewModel != null) {
            viewModel.applyBrightness((int) MSBGLControlUtils.getInstance().getAverageBrightness(viewModel.getPlants()));
        }
    }

    /**
     * Requests the opposite of the switch's current checked state. The shown state changes later,
     * when the toggle LiveData reaches updateSwitchState.
     */
    private void onSwitchToggled(LoadingSwitch loadingSwitch) {
        if (viewModel != null) {
            viewModel.setPowerState(!loadingSwitch.isChecked());
        }
    }

    /**
     * Taps are debounced by ClickUtils. Tapping a stage that is already selected sends nothing, so
     * only a change of stage reaches the view model.
     */
    private void onStageClick(BaseQuickAdapter adapter, View view, int position) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        BaseBglViewModel.Stage stage = stageAdapter.getData().get(position);
        if (stage.selected) {
            return;
        }
        if (viewModel != null) {
            viewModel.applyDeviceConfig(stage.type);
        }
    }

    /**
     * Driven by the progress LiveData: true opens the loading dialog and false dismisses it.
     */
    private void onPowerStateChanged(Boolean powerOn) {
        if (powerOn) {
            createLoadingDialog(false);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * The switch and the timer text or icon always change together, so the timer is visible
     * exactly when the switch is on.
     */
    private void updateSwitchState(Boolean checked) {
        loadingSwitch.setChecked(checked);
        updateTimerVisibility(checked);
    }

    /**
     * Driven by the empty LiveData; only true opens the dialog.
     */
    private void handleRefresh(Boolean shouldRefresh) {
        if (shouldRefresh) {
            showNormalDialog();
        }
    }

    /**
     * Main render path for each device update. It returns early when the device is null, or when
     * no custom timer exists for this uuid and channel; the mode panels and the channel status
     * below are then left unchanged.
     */
    private void bindDevice(BGLDevice device) {
        if (device == null) {
            return;
        }
        // Plant names are set before the timer lookup, so they still update when no custom timer
        // is found.
        plantNameText.setText(MSBGLUtils.getInstance().getPlantNames(viewModel.getPlants()));
        customTimer = MSBGLControlUtils.getInstance().findCustomTimer(deviceUuid, channel);
        if (customTimer == null) {
            return;
        }
        // Auto-timer branch. Checking the timer radio triggers onModeChanged, which shows the
        // timer panel.
        if (MSBGLControlUtils.getInstance().isAutoTimerId(customTimer.getId())) {
            timerModeRadio.setChecked(true);
            // One percentage, computed from the channel, the selected stage value and the device
            // luminance list, feeds both the label and the ring.
            int luminance = MSBGLControlUtils.getInstance().calcChannelPercent(channel, viewModel.getSelectedValue(), device.getControlLuminanceList());
            lightLevelText.setText(MSBGLUtils.getInstance().formatPercent(luminance));
            startRotation();
            lightProgress.setLightProgress(luminance);
            // The minutes list holds start and end pairs, the same layout that applyTimerSchedule
            // reads.
            List<Integer> time = MSBGLControlUtils.getInstance().getSwitchTimeMinutes(deviceUuid, customTimer);
            timeProgress.setTimeProgress(time);
            timeText.setText(MSBGLControlUtils.getInstance().formatTimeRanges(time));
        } else {
            // Manual branch. Checking the manual radio shows the manual panel, and the custom-mode
            // tip may appear here for the first time.
            manualModeRadio.setChecked(true);
            showFirstCustomTip();
            // An enable value of 1 turns the switch on and shows the timer text; any other value
            // turns it off and hides the timer text.
            if (customTimer.getEnable() == 1) {
                loadingSwitch.setChecked(true);
                updateTimerVisibility(true);
            } else {
                loadingSwitch.setChecked(false);
                updateTimerVisibility(false);
            }
            // The thresholds must be assigned before updateBrightnessLabel runs, because that
            // method compares the value against them.
            minLuminance = MSBGLControlUtils.getInstance().getAverageLowBrightness(viewModel.getPlants());
            maxLuminance = MSBGLControlUtils.getInstance().getAverageHighBrightness(viewModel.getPlants());
            brightnessBar.setThresholds(minLuminance, maxLuminance);
            int deviceLuminance = MSBGLControlUtils.getInstance().getCustomMaxLuminance(deviceUuid, channel);
            updateBrightnessLabel(deviceLuminance);
            brightnessBar.setProgress(deviceLuminance);
        }
        // The channel field is used directly as the list index. The overlay covers the controls
        // while the channel is closed, and its no-op click listener absorbs taps.
        List<Channel> channels = device.getChannels();
        if (channels != null && channels.get(channel) != null) {
            Channel ch = channels.get(channel);
            overlayView.setVisibility(ch.open() ? View.INVISIBLE : View.VISIBLE);
            statusText.setText(MSBGLControlUtils.getInstance().getModeTextRes(customTimer.getId(), ch.open(), customTimer.getEnable() == 1));
            modeIcon.setImageResource(MSBGLUtils.getInstance().getIconRes(viewModel.getSelectedValue(), ch.open()));
        }
    }

    /**
     * The null check keeps a single animator: one turn every 3000 ms, at a linear speed, repeating
     * without end.
     */
    private void startRotation() {
        if (rotatingIcon != null && rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(rotatingIcon, "rotation", 0f, 360f);
            rotationAnimator.setDuration(3000);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.start();
        }
    }

    /**
     * Showing the timer also refreshes its text from the current customTimer, so it never displays
     * an older schedule.
     */
    private void updateTimerVisibility(boolean visible) {
        if (visible) {
            updateTimerText();
            timerText.setVisibility(View.VISIBLE);
            timerIcon.setVisibility(View.VISIBLE);
        } else {
            timerText.setVisibility(View.GONE);
            timerIcon.setVisibility(View.GONE);
        }
    }

    private void updateTimerText() {
        timerText.setText(MSBGLControlUtils.getInstance().formatTimeRanges(MSBGLControlUtils.getInstance().getSwitchTimeMinutes(deviceUuid, customTimer)));
    }

    /**
     * While the finger is moving, the label and the view model follow every value. On ACTION_UP
     * the value is checked against the bar's min and max. For example, with min 30 and max 80, a
     * release at 85 goes to checkMaxBrightness(85), a release at 20 goes to
     * checkMinBrightness(20), and a release at 50 is applied directly. The float progress is
     * truncated to an int.
     */
    private final HorizontalBrightnessBar.OnProgressChangeListener brightnessChangeListener = (progress, min, max, event) -> {
        int brightness = (int) progress;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (progress < min) {
                checkMinBrightness(brightness);
            } else if (progress > max) {
                checkMaxBrightness(brightness);
            } else {
                applyBrightness(brightness);
            }
        } else {
            updateBrightnessLabel(brightness);
            if (viewModel != null) {
                viewModel.onBrightnessChanged(brightness);
            }
        }
    };

    /**
     * Used for every final brightness, so the label and the value sent to the view model always
     * match.
     */
    private void applyBrightness(int brightness) {
        updateBrightnessLabel(brightness);
        if (viewModel != null) {
            viewModel.applyBrightness(brightness);
        }
    }

    /**
     * The auto button is enabled only when the value lies outside the range, and the bounds
     * themselves count as inside. With min 30 and max 80, a value of 25 enables it, while 50 or 80
     * disables it.
     */
    private void updateBrightnessLabel(int brightness) {
        brightnessValueText.setText(MSBGLUtils.getInstance().formatPercent(brightness));
        if (brightness > maxLuminance || brightness < minLuminance) {
            autoButton.setImageResource(R.drawable.ic_bgl_auto_enabled);
            autoButton.setEnabled(true);
        } else {
            autoButton.setImageResource(R.drawable.ic_bgl_auto_disabled);
            autoButton.setEnabled(false);
        }
    }

    /**
     * The dialog receives the current uuid, channel, customTimer and an empty string. The minutes
     * it returns go to applyTimerSchedule.
     */
    private void showCustomTimerDialog() {
        MSBGLCustomTimerDialogFragment dialog =
                MSBGLCustomTimerDialogFragment.newInstance(deviceUuid, channel, customTimer, "");
        dialog.setListener(this::applyTimerSchedule);
        dialog.show(getParentFragmentManager(), "MSBGLCustomTimerDialogFragment");
    }

    // Swallows clicks on the mask shown while the channel is closed
    private static void onNoopClick(View v) {
    }

    /**
     * The key joins the user id, the device uuid and "first_custom". The flag is saved before the
     * dialog is built, so the tip appears at most once per user and device, however it is closed.
     * Nothing happens while no activity is attached.
     */
    private synchronized void showFirstCustomTip() {
        if (getActivity() != null) {
            String key = String.format("%s%s%s", AccountRepository.getInstance().getUserId(), deviceUuid, "first_custom");
            if (!SharedPreferencesUtils.getInstance().getBoolean(key, false)) {
                SharedPreferencesUtils.getInstance().put(key, true);
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.bgl_control_tip))
                        .setPositiveButton(R.string.ok, MSBGLControlFragment::dismissTipDialog)
                        .show();
            }
        }
    }

    /**
     * A static reference, so the dialog button holds no link back to the fragment.
     */
    private static void dismissTipDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * On the first release above max for this user, a warning is shown and the flag is saved at
     * once. The brightness is applied only when OK is pressed. Later releases, or any release
     * while no activity is attached, apply it directly. The key depends on the user only, not on
     * the device.
     */
    private void checkMaxBrightness(int brightness) {
        String key = String.format("%s%s", AccountRepository.getInstance().getUserId(), "max_brightness");
        boolean confirmed = SharedPreferencesUtils.getInstance().getBoolean(key, false);
        if (getActivity() != null && !confirmed) {
            SharedPreferencesUtils.getInstance().put(key, true);
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.bgl_max_brightness_tip))
                    .setPositiveButton(R.string.ok, (dialog, which) -> confirmMaxBrightness(brightness, dialog, which))
                    .show();
        } else {
            applyBrightness(brightness);
        }
    }

    /**
     * Applies the brightness held by the lambda before closing the warning.
     */
    private void confirmMaxBrightness(int brightness, DialogInterface dialog, int which) {
        applyBrightness(brightness);
        dialog.dismiss();
    }

    /**
     * Works like checkMaxBrightness, but for releases below min, with its own per-user key.
     */
    private void checkMinBrightness(int brightness) {
        String key = String.format("%s%s", AccountRepository.getInstance().getUserId(), "min_brightness");
        boolean confirmed = SharedPreferencesUtils.getInstance().getBoolean(key, false);
        if (getActivity() != null && !confirmed) {
            SharedPreferencesUtils.getInstance().put(key, true);
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.bgl_min_brightness_tip))
                    .setPositiveButton(R.string.ok, (dialog, which) -> confirmMinBrightness(brightness, dialog, which))
                    .show();
        } else {
            applyBrightness(brightness);
        }
    }

    /**
     * Applies the brightness held by the lambda before closing the warning.
     */
    private void confirmMinBrightness(int brightness, DialogInterface dialog, int which) {
        applyBrightness(brightness);
        dialog.dismiss();
    }

    /**
     * Saves only when the new schedule formats to non-empty text that differs from the current
     * one, so an unchanged schedule is not sent again. The minutes are read as pairs. For example,
     * [480, 1200] gives 28800 and 72000 seconds, which are normalised and turned into on and off
     * ScheduleTime entries. A trailing value without a partner is ignored.
     */
    private void applyTimerSchedule(List<Integer> minutes) {
        List<Integer> existing = MSBGLControlUtils.getInstance().getSwitchTimeMinutes(deviceUuid, customTimer);
        String existingText = MSBGLControlUtils.getInstance().formatTimeRanges(existing);
        String newText = MSBGLControlUtils.getInstance().formatTimeRanges(minutes);
        if (!TextUtils.isEmpty(newText) && !TextUtils.equals(existingText, newText)) {
            List<ScheduleTime> onTimes = new ArrayList<>();
            List<ScheduleTime> offTimes = new ArrayList<>();
            for (int i = 1; i < minutes.size(); i = i + 2) {
                int startMinutes = minutes.get(i - 1);
                int endMinutes = minutes.get(i);
                onTimes.addAll(MSBGLControlUtils.getInstance().buildTimeAtOffset(MSBGLControlUtils.getInstance().normalizeSeconds(startMinutes * 60)));
                offTimes.addAll(MSBGLControlUtils.getInstance().buildTimeAtOffset(MSBGLControlUtils.getInstance().normalizeSeconds(endMinutes * 60)));
            }
            viewModel.saveSchedule(onTimes, offTimes);
        }
    }

    /**
     * The argument keys here must match the ones initViewModel reads: "uuid", "EXTRA_CHANNEL" and
     * "type".
     */
    public static MSBGLControlFragment newInstance(String deviceUuid, int channel, int type) {
        MSBGLControlFragment fragment = new MSBGLControlFragment();
        Bundle args = new Bundle();
        args.putString("uuid", deviceUuid);
        args.putInt("EXTRA_CHANNEL", channel);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFirstLoad() {
        // Runs after initArguments has set up the views, which matters because initViewModel
        // touches layoutLeft, layoutRight and the observed views.
        initViewModel();
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // Inflation and view lookup happen here. The passed bundle is not used; initViewModel
        // reads getArguments itself.
        setLoadingEnabled(true);
        setTitleEnabled(false);
        inflateView(R.layout.fragment_msbgl_control);
        initViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling stops the endless rotation once the fragment leaves its activity.
        if (rotatingIcon != null && rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
    }

    /**
     * Without arguments, type and channel fall back to 1 and deviceUuid stays null. The view model
     * is scoped to this fragment, and every observer uses the fragment as lifecycle owner. All
     * observers are attached before init starts loading.
     */
    protected void initViewModel() {
        Bundle args = getArguments();
        if (args != null) {
            deviceUuid = args.getString("uuid");
            type = args.getInt("type", 1);
            channel = args.getInt("EXTRA_CHANNEL", 1);
        }
        if (type == 2) {
            layoutLeft.setVisibility(View.VISIBLE);
            layoutRight.setVisibility(View.VISIBLE);
        } else {
            layoutLeft.setVisibility(View.GONE);
            layoutRight.setVisibility(View.GONE);
        }
        viewModel = new ViewModelProvider(this).get(MSBGLControlFragmentViewModel.class);
        viewModel.getProgressLiveData().observe(this, this::onPowerStateChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getEmptyLiveData().observe(this, this::handleRefresh);
        viewModel.getDeviceLiveData().observe(this, this::bindDevice);
        viewModel.getStages().observe(this, this::updateStages);
        viewModel.getLoadingLiveData().observe(this, this::updateLoading);
        viewModel.getToggleLiveData().observe(this, this::updateSwitchState);
        viewModel.init(deviceUuid, channel);
    }

    /**
     * Must run before bindListeners and initRecyclerView, which it calls at the end, because both
     * use the fields it assigns.
     */
    protected void initViews() {
        layoutLeft = (ConstraintLayout) findViewById2(R.id.layoutLeft);
        layoutRight = (ConstraintLayout) findViewById2(R.id.layoutRight);
        timerPanel = (ConstraintLayout) findViewById2(R.id.layout_timer);
        timerPanel = (ConstraintLayout) findViewById2(R.id.layout_timer);
        manualPanel = (ConstraintLayout) findViewById2(R.id.layout_manual);

        statusText = (TextView) findViewById2(R.id.tv_status);
        plantNameText = (TextView) findViewById2(R.id.tv_current_plant);
        lightLevelText = (TextView) findViewById2(R.id.tv_light_value);
        brightnessValueText = (TextView) findViewById2(R.id.tv_bulb_value);
        timeText = (TextView) findViewById2(R.id.tv_timer_value_custom);
        timerText = (TextView) findViewById2(R.id.tv_timer_mode_custom_tag);

        modeIcon = (ImageView) findViewById2(R.id.iv_current_plants);
        rotatingIcon = (ImageView) findViewById2(R.id.initiative_like_iv);
        lightProgress = (CircleBrightnessProgressbar) findViewById2(R.id.progress_light);
        timeProgress = (CircleBrightnessProgressbar) findViewById2(R.id.progress_time);
        autoButton = (ImageView) findViewById2(R.id.iv_brightness_auto_mode);
        timerIcon = (ImageView) findViewById2(R.id.iv_timer_mode_task);

        modeGroup = (RadioGroup) findViewById2(R.id.rg_modes);
        timerModeRadio = (RadioButton) findViewById2(R.id.rb_timer);
        manualModeRadio = (RadioButton) findViewById2(R.id.rb_manual);

        brightnessBar = (HorizontalBrightnessBar) findViewById2(R.id.hbb);
        loadingSwitch = (LoadingSwitch) findViewById2(R.id.ls_lamp);
        stageList = (RecyclerView) findViewById2(R.id.rv_control);
        overlayView = findViewById2(R.id.number_control_mask);
        // The overlay gets a click listener that does nothing, so taps on it are consumed instead
        // of reaching the controls below.
        overlayView.setOnClickListener(MSBGLControlFragment::onNoopClick);

        bindListeners();
        initRecyclerView();
    }

    /**
     * Starts with no data, and updateStages fills it. Each row shows the stage's selected state on
     * its root layout, its name string and its icon.
     */
    private static class StageAdapter extends BaseQuickAdapter<BaseBglViewModel.Stage, BaseViewHolder> {

        private final Context context;

        public StageAdapter(int layoutResId, Context context) {
            super(layoutResId, null);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, BaseBglViewModel.Stage item) {
            ConstraintLayout rootLayout = helper.getView(R.id.layout_root);
            rootLayout.setSelected(item.selected);
            helper.setText(R.id.tv_name, context.getString(item.nameResId));
            helper.setImageResource(R.id.iv_img, item.iconResId);
        }
    }
}
