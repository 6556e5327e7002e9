/*
 * Edits the static IP settings (address, mask, gateway and DNS) of the device named by the "uuid"
 * intent extra. Start-up builds one progress listener, fetches the static-IP state through
 * DeviceRepository, wires the fields and fills them from the repository's cached device, then
 * fills them again when the fetch succeeds. A combined text-change stream keeps each field's clear
 * button and the save button in step with the input. Save validates the fields and sends an
 * enabled config, and reset sends the disabled state. Both go through the same listener, so a
 * progress dialog covers each request.
 */
package com.dalbetix.b.ui.deviceSettings.setStaticIp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.OnLoadingReqSimpleListener;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.staticIp.StaticIp;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.StringUtils;

import java.util.regex.Pattern;

import rx.Observable;

public class MSDeviceStaticIPActivity extends MBaseActivity2 {
    private View emptyView;
    private EditText ipEdit;
    private EditText maskEdit;
    private EditText gatewayEdit;
    private EditText dnsEdit;
    private ImageView clearIpButton;
    private ImageView clearMaskButton;
    private ImageView clearGatewayButton;
    private ImageView clearDnsButton;
    private TextView saveButton;
    private TextView resetButton;

    private String uuid;
    /**
     * Shared by fetch, save and reset, and it must be built before loadStaticIp passes it on.
     */
    private OnLoadingReqSimpleListener loadingListener;

    private final String ipv4Regex = "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";
    /**
     * Accepts only the full eight-group form of hex groups; an address written with "::" does not
     * match.
     */
    private final String ipv6Regex = "^(([0-9A-Fa-f]{1,4}):){7}([0-9A-Fa-f]{1,4})$";
    /**
     * Each octet must be one of the listed values, and the first octet cannot be 0. Each octet is
     * checked on its own against its list.
     */
    private final String maskRegex = "^(128|192|224|240|248|252|254|255)\\.(0|128|192|224|240|248|252|254|255)\\.(0|128|192|224|240|248|252|254|255)\\.(0|128|192|224|240|248|252|254|255)$";

    /**
     * One filter is shared by all four fields, so spaces typed or pasted into any of them are
     * dropped.
     */
    private final InputFilter ipInputFilter = (source, start, end, dest, dstart, dend) -> stripSpaces(source, start, end, dest, dstart, dend);

    private final View.OnFocusChangeListener focusListener = (v, hasFocus) -> onFocusChange(v, hasFocus);

    /**
     * Shown when save is pressed with invalid input. It has only an OK button and cannot be
     * dismissed by back or an outside touch.
     */
    private void showErrorDialog2(){
        Dialog dialog = new AlertDialogWrapper(this)
                .setMessage(R.string.set_lan_dialog)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void loadStaticIp() {
        Intent intent = getIntent();
        uuid = intent.getStringExtra("uuid");

        // On success the fields are refilled from the cache; the returned StaticIp itself is not
        // read.
        DeviceRepository.getInstance().fetchStaticIp(uuid, loadingListener).compose(SchedulersCompat.<StaticIp>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<StaticIp>() {
                    @Override
                    public void onSuccess(StaticIp staticIp) {
                        fillFields();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(message);
                    }
                });
    }

    private void createLoadingListener() {
        loadingListener = new OnLoadingReqSimpleListener() {
            @Override
            public void onLocalLoadingEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onLocalLoadingStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onCloudLoadingStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onCloudLoadingEnd() {
                dismissProgressDialog();
            }
        };
    }

    private void initViews() {
        emptyView = findViewById(R.id.v_empty);
        ipEdit = findViewById(R.id.et_ip);
        clearIpButton = findViewById(R.id.iv_clear_ip);
        maskEdit = findViewById(R.id.et_mask);
        clearMaskButton = findViewById(R.id.iv_clear_mask);
        gatewayEdit = findViewById(R.id.et_gateway);
        clearGatewayButton = findViewById(R.id.iv_clear_gateway);
        dnsEdit = findViewById(R.id.et_dns);
        clearDnsButton = findViewById(R.id.iv_clear_dns);
        saveButton = findViewById(R.id.btn_save);
        resetButton = findViewById(R.id.btn_reset);

        ipEdit.setFilters(new InputFilter[]{ipInputFilter});
        maskEdit.setFilters(new InputFilter[]{ipInputFilter});
        gatewayEdit.setFilters(new InputFilter[]{ipInputFilter});
        dnsEdit.setFilters(new InputFilter[]{ipInputFilter});

        ipEdit.setOnFocusChangeListener(focusListener);
        maskEdit.setOnFocusChangeListener(focusListener);
        gatewayEdit.setOnFocusChangeListener(focusListener);
        dnsEdit.setOnFocusChangeListener(focusListener);

        // combineLatest emits only once every field has produced a value. From then on, any edit
        // recomputes the save button, while each doOnNext updates its own field's clear button.
        Observable.combineLatest(
                RxTextView.textChanges(ipEdit).doOnNext(
                        this::updateIpClearButton
                ),
                RxTextView.textChanges(maskEdit).doOnNext(
                        this::updateMaskClearButton
                ),
                RxTextView.textChanges(gatewayEdit).doOnNext(
                        this::updateGatewayClearButton
                ),
                RxTextView.textChanges(dnsEdit).doOnNext(
                        this::updateDnsClearButton
                ),
                MSDeviceStaticIPActivity::isInputFilled
        ).subscribe(new SimpleAwesomeSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean integer) {
                saveButton.setEnabled(integer);
            }
        });

        clearIpButton.setOnClickListener(this::onClick);
        clearMaskButton.setOnClickListener(this::onClick);
        clearGatewayButton.setOnClickListener(this::onClick);
        clearDnsButton.setOnClickListener(this::onClick);
        saveButton.setOnClickListener(this::onClick);
        resetButton.setOnClickListener(this::onClick);
        emptyView.setOnClickListener(this::onClick);
    }

    private void updateIpClearButton(CharSequence s){
        // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
        clearIpButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateMaskClearButton(CharSequence s){
        clearMaskButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateGatewayClearButton(CharSequence s){
        clearGatewayButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateDnsClearButton(CharSequence s){
        clearDnsButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private static Boolean isInputFilled(CharSequence ip, CharSequence mask, CharSequence gw, CharSequence dns){
        String ipStr = ip.toString();
        String dnsStr = mask.toString();
        boolean ipEmpty = ipStr.isEmpty();
        boolean dnsEmpty = dnsStr.isEmpty();
        return !ipEmpty && !dnsEmpty;
    }

    /**
     * Returning the space-free string replaces the inserted text, while returning source keeps it
     * as typed. For example, pasting "10. 0" puts "10.0" into the field.
     */
    private static CharSequence stripSpaces(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String s = source.toString();
        if (s.contains(" ")) {
            return s.replaceAll(" ", "");
        }
        return source;
    }

    /**
     * Gaining focus moves the cursor to the end of the text. Losing focus clicks the empty view,
     * which takes the focus onto itself and hides the keyboard.
     */
    private void onFocusChange(View v, boolean hasFocus){
        if (hasFocus && v instanceof EditText) {
            EditText et = (EditText) v;
            et.setSelection(et.getText().length());
        }
        if (!hasFocus) {
            if (emptyView != null) {
                emptyView.callOnClick();
            }
        }
    }

    private void onResetConfirmed(DialogInterface dialog, int which) {
        resetStaticIp();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Runs once at start-up from the cache and again after a successful fetch. With no cached
     * device or no static-IP data, both buttons are disabled.
     */
    private void fillFields(){
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(uuid);
        if (device == null || device.getStaticIp() == null) {
            saveButton.setEnabled(false);
            resetButton.setEnabled(false);
            return;
        }
        String ip = null;
        String mask = null;
        String gateway = null;
        String dns = null;
        StaticIp staticIp = device.getStaticIp();
        // Only an enable value of 1 counts as on; null, 2 or any other value is treated as off.
        boolean enabled = staticIp.getEnable() != null && staticIp.getEnable() == 1;
        StaticIp.Config config = staticIp.getConfig();
        if (config != null){
            ip = config.getIp();
            mask = config.getMask();
            gateway = config.getGateway();
            dns = config.getDns();
        }
        // While static IP is off, blank fields are seeded. For example, a missing stored address
        // shows the device's innerIP(), and a missing mask shows 255.255.255.0.
        if (!enabled) {
            if (StringUtils.isNullOrEmpty(ip)) {
                ip = device.innerIP();
            }
            if (StringUtils.isNullOrEmpty(mask)) {
                mask = "255.255.255.0";
            }
        }
        ipEdit.setText(ip);
        maskEdit.setText(mask);
        gatewayEdit.setText(gateway);
        dnsEdit.setText(dns);
        // These are set after the texts, so they override what the text-change stream just
        // computed from them. Save is available only while static IP is off, and reset only while
        // it is on.
        saveButton.setEnabled(!enabled);
        resetButton.setEnabled(enabled);
    }

    private void showResetDialog(DialogInterface.OnClickListener positiveListener) {
        Dialog dialog = new AlertDialogWrapper(this)
                .setMessage(R.string.message_reset_static_ip)
                .setPositiveButton(R.string.dialog_ok, positiveListener)
                .setNegativeButton(R.string.cancel, null)
                .show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void showSaveDialog(DialogInterface.OnClickListener positiveListener){
        Dialog dialog = new AlertDialogWrapper(this)
                .setMessage(R.string.message_tip_config_static_ip)
                .setPositiveButton(R.string.dialog_ok, positiveListener)
                .show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * find() with the ^ and $ anchors requires the whole string to match. Both patterns are
     * compiled again on each call.
     */
    private boolean isValidIp(String ip){
        Pattern pattern = Pattern.compile(ipv4Regex);
        Pattern pattern1 = Pattern.compile(ipv6Regex);
        return pattern.matcher(ip).find() || pattern1.matcher(ip).find();
    }

    private boolean isValidMask(String mask){
        Pattern pattern = Pattern.compile(maskRegex);
        return pattern.matcher(mask).find();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_m_device_static_ip);

        getTitleLayout().setTitle(getString(R.string.static_ip));

        getTitleLayout().setLeftIconResource(R.drawable.selector_back, this::onBackClick);

        createLoadingListener();
        loadStaticIp();
        initViews();
        fillFields();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.common_text_hint);
    }

    /**
     * A single handler for the clear buttons, save, reset and the empty backdrop, chosen by view
     * id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Invalid input shows the error dialog and sends nothing.
                if (validateInput()) {
                    saveStaticIp();
                } else {
                    showErrorDialog2();
                }
                break;
            case R.id.btn_reset:
                showResetDialog(this::onResetConfirmed);
                break;
            case R.id.v_empty:
                // Moving focus onto the backdrop takes it away from every field; hideKeyboard then
                // closes the keyboard.
                emptyView.requestFocus();
                hideKeyboard();
                break;
            case R.id.iv_clear_ip:
                // Clearing a field emits a text change, which hides its clear button and
                // recomputes the save button.
                ipEdit.setText(null);
                break;
            case R.id.iv_clear_gateway:
                gatewayEdit.setText(null);
                break;
            case R.id.iv_clear_mask:
                maskEdit.setText(null);
                break;
            case R.id.iv_clear_dns:
                dnsEdit.setText(null);
                break;
            default:
                break;
        }
    }

    public void resetStaticIp() {
        StaticIp staticIp = new StaticIp();
        staticIp.setEnable(2); // 2 表示关闭静态IP
        // Disabling sends no config, and on success the screen closes.
        DeviceRepository.getInstance().setStaticIp(uuid, staticIp, loadingListener).compose(SchedulersCompat.<Void>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(message);
                    }
                });
    }

    /**
     * onClick calls this only after validateInput returns true, so the address and mask here are
     * already well formed.
     */
    public void saveStaticIp() {
        String ip = ipEdit.getText().toString().trim();
        String mask = maskEdit.getText().toString().trim();
        String gateway = gatewayEdit.getText().toString().trim();
        String dns = dnsEdit.getText().toString().trim();

        StaticIp staticIp = new StaticIp();
        staticIp.setEnable(1);
        StaticIp.Config config = new StaticIp.Config();
        staticIp.setConfig(config);
        config.setIp(ip);
        config.setMask(mask);
        // Blank optional fields are sent as null rather than as an empty string.
        if (gateway.isEmpty()) {
            config.setGateway(null);
        } else {
            config.setGateway(gateway);
        }
        if (dns.isEmpty()) {
            config.setDns(null);
        } else {
            config.setDns(dns);
        }
        DeviceRepository.getInstance().setStaticIp(uuid, staticIp, loadingListener).compose(SchedulersCompat.<Void>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The screen stays open until the user taps OK in this dialog, which
                        // cannot be cancelled.
                        showSaveDialog(this::onSaveConfirmed);
                    }

                    private void onSaveConfirmed(DialogInterface dialog, int which) {
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(message);
                    }
                });
    }

    public boolean validateInput() {
        String ip = ipEdit.getText().toString().trim();
        String mask = maskEdit.getText().toString().trim();
        String gateway = gatewayEdit.getText().toString().trim();
        String dns = dnsEdit.getText().toString().trim();

        // 检查 IP、掩码、网关和 DNS 字段的有效性
        boolean isIpValid = isValidIp(ip);
        boolean isMaskValid = isValidMask(mask);
        boolean isGatewayValid = gateway.isEmpty() || isValidIp(gateway);
        boolean isDnsValid = dns.isEmpty() || isValidIp(dns);

        return isIpValid && isMaskValid && isGatewayValid && isDnsValid;
    }
}
