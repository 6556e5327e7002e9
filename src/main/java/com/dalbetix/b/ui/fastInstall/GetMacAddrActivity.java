/*
 * Shows the MAC address of the device being added inside a tech-support message, with the address
 * in bold, a copy icon after each address, and a feedback link. The "isBle" extra picks the
 * source. If it is set and the API level is 18 or higher, the addresses come from every device in
 * BleAddDeviceRepository's list. Otherwise the single address comes from AddDeviceRepository's
 * device, and that device is also reported to AnalysisManager. Both paths build the text in the
 * same order: bold the address line, insert the copy icons, then add the feedback span in
 * showContent.
 */
package com.dalbetix.b.ui.fastInstall;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.R;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.ui.addDevice.ble.BleDeviceModel;
import com.dalbetix.b.ui.addDevice.ble.BleTypeDeviceModel;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.AnalysisManager;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.utils.ClipboardUtil;
import com.mivira.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetMacAddrActivity extends MBaseActivity2 {

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_content)
    ImageView ivContent;

    /**
     * The isBle flag is read in initViews2 with false as the default, so callers that leave it out
     * get the single-device path.
     */
    public static Intent createIntent(Context context, boolean isBle) {
        Intent intent = new Intent(context, GetMacAddrActivity.class);
        intent.putExtra("isBle", isBle);
        return intent;
    }

    /**
     * The label is formatted with Locale.ENGLISH, so the result is "<label>: <mac>"; an empty mac
     * leaves just "<label>: ".
     */
    private String formatMacLine(String mac) {
        return String.format(Locale.ENGLISH, getString(R.string.text_eu_mac) + ": %1$s", mac);
    }

    /**
     * The address line is put into the support template using the default locale, and the result
     * is the whole message that the spans are later applied to.
     */
    private String formatMacTitle(String macLine) {
        return String.format(getString(R.string.work_with_techsupport_send_address), macLine);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onFeedbackClick(View v) {
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(GetMacAddrActivity.this);
    }

    /**
     * Copies exactly the string the icon was created for; on the BLE path that string starts with
     * the "\n" that was added to it.
     */
    private static void onCopyClick(String mac, View v) {
        ClipboardUtil.copyToClipboard(mac, false);
    }

    /**
     * Any null in the device → system → hardware → macAddress chain leaves mac empty, so the
     * message still renders.
     */
    private void showMacAddress() {
        OriginDevice device = AddDeviceRepository.getInstance().getDevice();
        String mac = "";
        if (device != null && device.system != null && device.system.hardware != null && device.system.hardware.macAddress != null) {
            mac = device.system.hardware.macAddress;
        }
        String formatMac = formatMacLine(mac);
        String macHint = formatMacTitle(formatMac);

        SpannableStringBuilder highlightText = highlightText(macHint, formatMac);
        // A single address takes endSpaceCount 0, so the copy icon sits right after the address in
        // the message.
        highlightText = addCopyAction(highlightText, macHint, mac, 0);
        showContent(highlightText);
    }

    @RequiresApi(api = 18)
    private void showBleMacAddresses() {
        List<String> macList = new ArrayList<>();
        StringBuilder mac = new StringBuilder();
        BleTypeDeviceModel bleTypeDevice = BleAddDeviceRepository.getInstance().getBleTypeDevice();
        // The null and size checks let an empty or missing list fall through to a label with no
        // addresses and no copy icons.
        if (bleTypeDevice != null && bleTypeDevice.getBleDeviceList() != null && bleTypeDevice.getBleDeviceList().size() > 0) {
            for (BleDeviceModel deviceModel : bleTypeDevice.getBleDeviceList()) {
                // Each address gets a leading newline, so every address shows on its own line
                // under the label; two devices m1 and m2 give "<label>: \nm1\nm2".
                String btMac = "\n" + deviceModel.getMac();
                macList.add(btMac);
            }
            if (macList.size() > 0) {
                for (String s : macList) {
                    mac.append(s);
                }
            }
        }
        String formatMac = formatMacLine(mac.toString());
        String macHint = formatMacTitle(formatMac);

        SpannableStringBuilder highlightText = highlightText(macHint, formatMac);
        // Icons are inserted in list order, and i is passed as endSpaceCount, so the icon for the
        // i-th address is shifted by i × 5.
        for (int i = 0; i < macList.size(); i++) {
            highlightText = addCopyAction(highlightText, macHint, macList.get(i), i);
        }
        showContent(highlightText);
    }

    private void showContent(SpannableStringBuilder highlightText) {
        // The feedback span is applied after the bold and copy spans, on the builder that already
        // holds them.
        SpannableStringBuilder builder = StringUtils.applyClickSpanByResourceFirst(GetMacAddrActivity.this, highlightText, R.string.work_with_techsupport_feedback, R.color.common_color_D7, this::onFeedbackClick);
        tvContent.setText(builder);
        // The TextView needs LinkMovementMethod, or taps on the clickable spans (copy icons,
        // feedback link) do nothing.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableStringBuilder addCopyAction(SpannableStringBuilder highlightText, String macHint, String macValue, int endSpaceCount) {
        // The offset is found in the plain macHint, not in highlightText, and 5 is added for each
        // icon already placed. Example: macValue at index 40 with length 18 and endSpaceCount 1
        // gives start 40 + 18 + 5 = 63.
        int start = macHint.indexOf(macValue) + (macValue != null ? macValue.length() : 0) + endSpaceCount * 5;
        return StringUtils.insertClickableImage(GetMacAddrActivity.this, highlightText, R.drawable.hub_pairing_ic_copy, start, v -> onCopyClick(macValue, v));
    }

    /**
     * makeBold receives the address line, so only that part of the message is emphasised.
     */
    private SpannableStringBuilder highlightText(String macHint, String macLine) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(macHint);
        return StringUtils.makeBold(spannableStringBuilder, macLine);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_get_mac_addr);
        getTitleLayout().setTitle(getString(R.string.text_eu_mac));
        getTitleLayout().setLeftIconResource(R.drawable.common_ic_closed_addevice, this::onCloseClick);
        AddDeviceUtils.bindImageViewer(GetMacAddrActivity.this, ivContent);
        boolean isBle = getIntent().getBooleanExtra("isBle", false);
        if (isBle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            showBleMacAddresses();
        } else {
            showMacAddress();
            // The device report is sent only on the non-BLE path.
            AnalysisManager.getInstance().submitDevice(AddDeviceRepository.getInstance().getDevice(), false);
        }
        AddDeviceUtils.bindTransferee(GetMacAddrActivity.this, ivContent, R.drawable.fastinstall_img_work_with_teach_support_address);
    }

    @OnClick({R.id.btn_finish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                finish();
                break;
        }
    }
}
