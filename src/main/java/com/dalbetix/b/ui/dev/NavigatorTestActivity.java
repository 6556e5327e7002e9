/*
 * Fires navigation redirects so each target can be tried by hand. Every handler builds an
 * ActivityRedirect of type scheme with a fixed path, some followed by ? and a query, and passes it
 * to NavigateUtils.handleRedirect with a callback that logs through KLog. The query comes from the
 * text field, which onActivityResult fills after the picker started by openDeviceSelector returns
 * a device. The filter-replace redirect reads the stored UUID instead, so it depends on a device
 * having been picked rather than on the field's text.
 */
package com.dalbetix.b.ui.dev;

import com.dalbetix.b.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.forum.NavigateUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.navagate.ActivityRedirect;
import com.socks.library.KLog;

public class NavigatorTestActivity extends MBaseActivity2 {

    /**
     * Holds the query appended after ? by the detail, history and firmware handlers;
     * onActivityResult fills it, and it can also be edited by hand.
     */
    private EditText uriInput;

    /**
     * UUID of the last picked device, empty until one is chosen; it is read by the filter-replace
     * redirect and by the query built in onActivityResult.
     */
    private String deviceUuid = "";

    /**
     * Reset to 0 on every pick and written into the query as channel=0.
     */
    private int channel = 0;

    /**
     * Set to null on each pick, so the subId part of the query is always skipped.
     */
    private String subId = "";
    /**
     * Separates a scheme path from its query, as in device/detail?uuid=abc.
     */
    private static final String SCHEME_SEPARATOR = String.valueOf('?');

    private void openDeviceSelector(View v) {
        // Request code 1 must match the check in onActivityResult.
        openActivityForResult(NavigatorTesDeviceActivity.class, 1);
    }

    private static void logUpgradeJump() {
        KLog.b("---->jump");
    }

    private void onUpgradeClick(View view) {
        ActivityRedirect redirect = new ActivityRedirect();
        redirect.setType("scheme");
        ActivityRedirect.ActivityPayload activityPayload = new ActivityRedirect.ActivityPayload();
        activityPayload.setScheme("app/upgrade");
        redirect.setPayload(activityPayload);
        // A fixed path with no query; the method reference hands handleRedirect a callback that
        // only logs.
        NavigateUtils.handleRedirect(redirect, this, NavigatorTestActivity::logUpgradeJump);
    }

    private static void logAppJump() {
        KLog.b("---->jump");
    }

    private void onAppClick(View view) {
        ActivityRedirect redirect = new ActivityRedirect();
        redirect.setType("scheme");
        ActivityRedirect.ActivityPayload activityPayload = new ActivityRedirect.ActivityPayload();
        activityPayload.setScheme("app");
        redirect.setPayload(activityPayload);
        NavigateUtils.handleRedirect(redirect, this, NavigatorTestActivity::logAppJump);
    }

    private static void logScenesJump() {
        KLog.b("---->jump");
    }

    private void onScenesClick(View view) {
        ActivityRedirect redirect = new ActivityRedirect();
        redirect.setType("scheme");
        ActivityRedirect.ActivityPayload activityPayload = new ActivityRedirect.ActivityPayload();
        activityPayload.setScheme("/scenes");
        redirect.setPayload(activityPayload);
        NavigateUtils.handleRedirect(redirect, this, NavigatorTestActivity::logScenesJump);
    }

    /**
     * Looks up every button by id, enables and selects each one, then attaches its handler; init
     * must run after setContentView so that findViewById can find the buttons.
     */
    private void init() {
        Button selectDeviceBtn = findViewById(R.id.btn_select_device);
        uriInput = findViewById(R.id.et_query);
        Button deviceDetailBtn = findViewById(R.id.btn_device_detail);
        Button deviceHistoryBtn = findViewById(R.id.btn_device_history);
        Button filterReplaceBtn = findViewById(R.id.btn_filterReplace);
        Button firmwareUpgradeBtn = findViewById(R.id.btn_firmware_upgrade);
        Button upgradeBtn = findViewById(R.id.btn_navigator_upgrade);
        Button navigatorXT = findViewById(R.id.btn_XT);
        Button neuronAi = findViewById(R.id.btn_neuron_ai);
        Button appBtn = findViewById(R.id.btn_navigator_app);
        Button scenesBtn = findViewById(R.id.btn_navigator_scenes);
        Button settingsBtn = findViewById(R.id.btn_navigator_settings);

        setButtonEnabled(selectDeviceBtn);
        setButtonEnabled(deviceDetailBtn);
        setButtonEnabled(deviceHistoryBtn);
        setButtonEnabled(filterReplaceBtn);
        setButtonEnabled(firmwareUpgradeBtn);
        setButtonEnabled(upgradeBtn);
        setButtonEnabled(navigatorXT);
        setButtonEnabled(neuronAi);
        setButtonEnabled(appBtn);
        setButtonEnabled(scenesBtn);
        setButtonEnabled(settingsBtn);

        selectDeviceBtn.setOnClickListener(View -> openDeviceSelector(View));
        deviceDetailBtn.setOnClickListener(View -> onDeviceDetailClick(View));
        deviceHistoryBtn.setOnClickListener(View -> onDeviceHistoryClick(View));
        filterReplaceBtn.setOnClickListener(View -> onFilterReplaceClick(View));
        firmwareUpgradeBtn.setOnClickListener(View -> onFirmwareUpgradeClick(View));
        upgradeBtn.setOnClickListener(View -> onUpgradeClick(View));
        navigatorXT.setOnClickListener(View -> onXtClick(View));
        neuronAi.setOnClickListener(View -> onNeuronAiClick(View));
        appBtn.setOnClickListener(View -> onAppClick(View));
        scenesBtn.setOnClickListener(View -> onScenesClick(View));
        settingsBtn.setOnClickListener(View -> onSettingsClick(View));
    }

    private static void logSettingsJump() {
        KLog.b("---->jump");
    }

    private void onSettingsClick(View v) {
        ActivityRedirect redirect = new ActivityRedirect();
        redirect.setType("scheme");
        ActivityRedirect.ActivityPayload activityPayload = new ActivityRedirect.ActivityPayload();
        activityPayload.setScheme("/settings");
        redirect.setPayload(activityPayload);
        NavigateUtils.handleRedirect(redirect, this, NavigatorTestActivity::logSettingsJump);
    }

    private static void logDeviceDetailJump() {
        KLog.b("---->jump");
    }

    private void onDeviceDetailClick(View v) {
        ActivityRedirect redirect = new ActivityRedirect();
        redirect.setType("scheme");
        ActivityRedirect.ActivityPayload activityPayload = new ActivityRedirect.ActivityPayload();
        // With the field holding uuid=abc&channel=0 the scheme is
        // device/detail?uuid=abc&channel=0; an empty field leaves only device/detail?.
        activityPayload.setScheme("device/detail".concat(SCHEME_SEPARATOR).concat(uriInput
                .getText().toString()));
        redirect.setPayload(activityPayload);
        NavigateUtils.handleRedirect(redirect, this, NavigatorTestActivity::logDeviceDetailJump);
    }

    private static void logDeviceHistoryJump() {
        KLog.b("---->jump");
    }

    private void onDeviceHistoryClick(View v) {
        ActivityRedirect redirect = new ActivityRedirect();
        redirect.setType("scheme");
        ActivityRedirect.ActivityPayload activityPayload = new ActivityRedirect.ActivityPayload();
        activityPayload.setScheme("device/history".concat(SCHEME_SEPARATOR).concat(uriInput
                .getText().toString()));
        redirect.setPayload(activityPayload);
        NavigateUtils.handleRedirect(redirect, this, NavigatorTestActivity::logDeviceHistoryJump);
    }

    private static void logFilterReplaceJump() {
        KLog.b("---->jump");
    }

    private void onFilterReplaceClick(View v) {
        ActivityRedirect redirect = new ActivityRedirect();
        redirect.setType("scheme");
        ActivityRedirect.ActivityPayload activityPayload = new ActivityRedirect.ActivityPayload();
        // Reads deviceUuid rather than the field, so edits to the text have no effect here; before
        // any pick the scheme is device/detail/MSMAPFilterReplace?uuid= with nothing after the
        // equals sign.
        activityPayload.setScheme("device/detail/MSMAPFilterReplace".concat(SCHEME_SEPARATOR)
                .concat("uuid=" + deviceUuid));
        redirect.setPayload(activityPayload);
        NavigateUtils.handleRedirect(redirect, this, NavigatorTestActivity::logFilterReplaceJump);
    }

    private static void logFirmwareUpgradeJump() {
        KLog.b("---->jump");
    }

    private void onFirmwareUpgradeClick(View v) {
        ActivityRedirect redirect = new ActivityRedirect();
        redirect.setType("scheme");
        ActivityRedirect.ActivityPayload activityPayload = new ActivityRedirect.ActivityPayload();
        // Uses the same query pattern as detail and history, under the firmwareUpgrade path.
        activityPayload.setScheme("device/firmwareUpgrade".concat(SCHEME_SEPARATOR).concat
                (uriInput.getText().toString()));
        redirect.setPayload(activityPayload);
        NavigateUtils.handleRedirect(redirect, this, NavigatorTestActivity::logFirmwareUpgradeJump);
    }

    private void onBackClick(View v) {
        this.finish();
    }

    private void setButtonEnabled(Button button) {
        // Called for every button in init; nothing on this screen disables a button afterwards.
        button.setEnabled(true);
        button.setSelected(true);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_navigator_test);
        getTitleLayout().setTitle("Navigator Test");
        getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a device-picker result (request code 1) with RESULT_OK is handled; a cancelled pick
        // leaves the field and the UUID unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            final OriginDevice selectedDevice = (OriginDevice) data.getSerializableExtra
                    ("EXTRA_DATA");

            // A result without a device returns here, which also skips the super call below.
            if (selectedDevice == null) return;
            deviceUuid = selectedDevice.getUuid();
            channel = 0;
            subId = null;
            // UUID abc gives uuid=abc&channel=0; subId was just set to null, so TextUtils.isEmpty
            // is true and no &subId part is added.
            StringBuffer sb = new StringBuffer();
            sb.append("uuid=".concat(deviceUuid));
            sb.append("&channel=" + String.valueOf(channel));
            if (!TextUtils.isEmpty(subId)) {
                sb.append("&subId=" + subId);
            }
            uriInput.setText(sb.toString());
        }
        // Reached for every other request or result, and for a handled pick after the field has
        // been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static void onXtClick(View v) {
    }

    private static void onNeuronAiClick(View v) {
    }
}
