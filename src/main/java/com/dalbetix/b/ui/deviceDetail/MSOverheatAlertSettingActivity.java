/*
 * Edits a device's over-temperature alert: an on/off switch plus a choice between two threshold
 * radio buttons. initViews2 resolves the device, binds and fills the views from its cached
 * OverTemp in init, and then fetches OverTemp again and reruns init when it arrives. Each switch
 * or radio change compares the UI with the stored OverTemp, and the save button's selected state
 * then marks unsaved changes, which back navigation turns into a save-or-discard dialog. Saving
 * sends enable (1 on, 2 off) and type (2 for secondRadio, else 1), and finishes only on success.
 */
package com.dalbetix.b.ui.deviceDetail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.MarginUtils;
import com.dalbetix.R;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.NotSaveDialogUtil;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.system.OverTemp;
import com.dalbetix.widget.LoadingSwitch;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发热告警设置
 *
 */
public class MSOverheatAlertSettingActivity extends MBaseActivity2 {

    /**
     * Package-private so the route injector can set it. When it is null or empty, loadDevice uses
     * the serialized extra instead.
     */
    String uuid;

    private LoadingSwitch enableSwitch;
    private LinearLayout switchContainer;
    private RadioButton secondRadio;
    private Button saveButton;
    private TextView tipText;

    private OriginDevice device;

    private AlertDialog unsavedDialog;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_m_overheat_warn_setting);
        setTitleBarVisible(true);
        getTitleLayout().setTitle(getString(R.string.m_device_over_temp_alert_setting_title));
        getTitleLayout().setLeftIconResource(R.drawable.posiweb_back_icon, this::onBackNavClick);

        loadDevice();
        init();
        // init runs first so the page shows the cached values right away. The fetch then calls
        // init again through onOverTempLoaded.
        loadOverTemp(device.uuid);
    }

    /**
     * Builds a two-line label with the title in font_16 black and the content in font_12 gray. For
     * a 5-character title, the text is title, newline, content, so the title spans 0..5 and the
     * content span starts at indexOf(content), which is 6.
     */
    private SpannableString createHighlightText(String title, String content) {
        String text = title + "\n" + content;
        int titleHeight = (int) getResources().getDimension(R.dimen.font_16);
        int contentHeight = (int) getResources().getDimension(R.dimen.font_12);
        SpannableString sp = new SpannableString(text);

        sp.setSpan(new AbsoluteSizeSpan(titleHeight), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_000000, null)),
                0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int start = text.indexOf(content);
        int end = start + content.length();
        sp.setSpan(new AbsoluteSizeSpan(contentHeight), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_C7CAD3, null)),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    private void handleBack() {
        // The save button's selected flag is the unsaved-changes marker that refreshSaveButton
        // sets.
        if (saveButton.isSelected()) {
            // 有未保存的设置
            if (unsavedDialog == null) {
                // The dialog is created on first use and reused after that. The isShowing check
                // keeps repeated back presses from showing it twice.
                unsavedDialog = NotSaveDialogUtil.createNotSaveDialog(this,
                        this::onSaveConfirm, this::onDiscardConfirm);
            }
            if (!unsavedDialog.isShowing()) {
                unsavedDialog.show();
            }
        } else {
            // 没有未保存的设置
            finish();
        }
    }

    /**
     * The progress dialog shows on subscribe and is dismissed on unsubscribe, which covers
     * completion, error and lifecycle end. onOverTempLoaded ignores its argument and reruns init,
     * which reads device.getOverTemp(), so the rebuilt page shows whatever the device object holds
     * at that point.
     */
    private void loadOverTemp(String uuid) {
        DeviceRepository.getInstance()
                .fetchOverTemp(uuid)
                .compose(bindToLifecycle())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showDefaultProgressDialog)
                .doOnUnsubscribe(this::dismissProgressDialog)
                .doOnNext(this::onOverTempLoaded)
                .subscribe(new SimpleAwesomeSubscriber<>());
    }

    private void loadDevice() {
        // A non-empty uuid takes priority. Either path can still leave device null, and init then
        // returns early.
        if (!TextUtils.isEmpty(uuid)) {
            device = DeviceRepository.getInstance().getDevice(uuid);
        } else {
            device = (OriginDevice) getIntent().getSerializableExtra("EXTRA_DEVICE");
        }
    }

    /**
     * Closes the dialog, then saves. The activity only finishes if the save request succeeds.
     */
    private void onSaveConfirm(DialogInterface dialogInterface, int i) {
        if (null != unsavedDialog && unsavedDialog.isShowing()) {
            unsavedDialog.dismiss();
        }
        saveSettings();
    }

    /**
     * Leaves without sending anything.
     */
    private void onDiscardConfirm(DialogInterface dialogInterface, int i) {
        if (null != unsavedDialog && unsavedDialog.isShowing()) {
            unsavedDialog.dismiss();
        }
        finish();
    }

    private void onOverTempLoaded(OverTemp data) {
        init();
    }

    /**
     * The new state is taken as the inverse of the current checked state and set on the switch
     * directly. The container showing the thresholds is shown or hidden to match.
     */
    private void onSwitchToggle(LoadingSwitch loadingSwitch) {
        boolean checked = !loadingSwitch.isChecked();
        setContainerVisible(checked);
        loadingSwitch.setChecked(checked);

        refreshSaveButton();
    }

    private void onRadioChanged(RadioGroup radioGroup, int i) {
        refreshSaveButton();
    }

    private void onSaveClick(View v) {
        saveSettings();
    }

    private void onBackNavClick(View v) {
        handleBack();
    }

    private void hideLoading() {
        createLoadingDialog(false);
    }

    private void updateLayout() {
        List<View> bottomViews = new ArrayList<>();
        bottomViews.add(saveButton);
        MarginUtils.scheduleListOverlapAdjust(switchContainer, tipText, new ArrayList<View>(), bottomViews);
    }

    private void saveSettings() {
        // The type is taken from the radio even when the switch is off. With no radio checked, it
        // is 1.
        int enable = enableSwitch.isChecked() ? 1 : 2;
        int type = secondRadio.isChecked() ? 2 : 1;
        DeviceRepository.getInstance().setOverTemp(device.uuid, enable, type)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(this::hideLoading)
                .doOnUnsubscribe(this::dismissProgressDialog)
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // On failure the error text is shown and the page stays open.
                        showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        finish();
                    }
                });
    }

    private void refreshSaveButton() {
        // With no stored OverTemp there is nothing to compare against, so the button keeps the
        // disabled state init gave it.
        OverTemp overTemp = device.getOverTemp();
        if (null == overTemp) {
            return;
        }
        int enable = overTemp.getEnable();
        int type = overTemp.getType();
        boolean enabled = enableSwitch.isChecked();
        int newEnable = enabled ? 1 : 2;
        int newType = secondRadio.isChecked() ? 2 : 1;
        // && binds tighter than ||, so the type counts only when the stored state is on. For
        // example, stored enable=1, type=1 with secondRadio picked gives newType 2 and a change,
        // but stored enable=2 ignores the radio entirely.
        boolean change = enable != newEnable || enable == 1 && type != newType;
        saveButton.setEnabled(change);
        saveButton.setSelected(change);
    }

    private void setContainerVisible(boolean visible) {
        switchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Can run twice, once at start and once after the fetch. Each run re-finds the views, resets
     * the save button to disabled and unselected, and reapplies the stored state. With a null
     * device, every view field stays null.
     */
    private void init() {
        if (device == null) return;
        switchContainer = findViewById(R.id.container);
        enableSwitch = findViewById(R.id.enable_switch);
        RadioButton firstRadio = findViewById(R.id.above_80);
        secondRadio = findViewById(R.id.above_70);
        RadioGroup radioGroup = findViewById(R.id.overheat_radio_group);
        saveButton = findViewById(R.id.save);
        saveButton.setEnabled(false);
        saveButton.setSelected(false);
        tipText = findViewById(R.id.tip);

        firstRadio.setText(createHighlightText(getString(R.string.above80), getString(R.string.m_device_over_temp_5)));
        secondRadio.setText(createHighlightText(getString(R.string.above70), getString(R.string.m_device_over_temp_6)));

        OverTemp overTemp = device.getOverTemp();
        // With no OverTemp, the switch and radios keep their layout defaults. With the alert
        // stored as off, no radio is checked.
        if (overTemp != null) {
            boolean open = overTemp.getEnable() == 1;
            int type = overTemp.getType();
            enableSwitch.setChecked(open);
            setContainerVisible(open);
            if (open) {
                if (2 == type) {
                    secondRadio.setChecked(true);
                } else {
                    firstRadio.setChecked(true);
                }
            }
        }

        // The listeners are attached after the stored state is applied, so on the first pass,
        // restoring values does not call refreshSaveButton.
        enableSwitch.setOnSwitchClickListener(this::onSwitchToggle);
        radioGroup.setOnCheckedChangeListener(this::onRadioChanged);
        saveButton.setOnClickListener(this::onSaveClick);

        updateLayout();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.color_bg_setting, null);
    }
}
