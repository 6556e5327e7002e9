/*
 * Settings screen for a BGL device, started through createIntent with a "uuid" extra.
 * populateItems adds the base rows, then a header and six rows, each preceded by a divider, to
 * lytBaseExtra2. Each row's click handler checks that the cached device is a BGLDevice reported as
 * supported by the BGL router agent. If it is, the handler navigates to an ARouter path with the
 * uuid; if not, it shows the unsupported dialog. When the device is supported but the uuid is
 * empty, a click does nothing.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalbetix.b.R;
import com.selvolia.bgl.BglRouterAgent;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;

/**
 * bgl 120a device setting page
 */
public class DeviceSettingBGL120AActivity extends BaseDeviceSettingsNormalActivity {

    /**
     * Read from the "uuid" extra in populateItems and shared by every click handler; it is null
     * before that.
     */
    private String deviceUuid2;

    /**
     * is device supported
     */
    private boolean isDeviceSupported() {
        // Any device that is not a BGLDevice counts as unsupported, including null, since
        // instanceof is false for null.
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(deviceUuid2);
        if (device instanceof BGLDevice) {
            return BglRouterAgent.getInstance().getIBglRouter().isBglDeviceSupported(((BGLDevice) device));
        } else {
            return false;
        }
    }

    /**
     * create intent
     */
    public static Intent createIntent(Context context, String uuid) {
        // The "uuid" extra set here is the key populateItems reads into deviceUuid2.
        Intent i = new Intent(context, DeviceSettingBGL120AActivity.class);
        i.putExtra("uuid", uuid);
        return i;
    }

    /**
     * open unified control
     */
    private void openUnifiedControl(View view) {
        // The View parameter lets this method serve as an OnClickListener method reference in
        // populateItems.
        if (isDeviceSupported()) {
            if (!TextUtils.isEmpty(deviceUuid2)) {
                ARouter.getInstance().build("/device/bgl/setting/unifiedControl")
                        .withString("uuid", deviceUuid2)
                        .navigation();
            }
        } else {
            showUnsupportedDialog();
        }
    }

    /**
     * open environment
     */
    private void openEnvironment(View view) {
        if (isDeviceSupported()) {
            if (!TextUtils.isEmpty(deviceUuid2)) {
                // Like categorization, this route also carries an int "type" of 2.
                ARouter.getInstance().build("/device/bgl/add/environment")
                        .withString("uuid", deviceUuid2)
                        .withInt("type", 2)
                        .navigation();
            }
        } else {
            showUnsupportedDialog();
        }
    }

    /**
     * open categorization
     */
    private void openCategorization(View view) {
        if (isDeviceSupported()) {
            if (!TextUtils.isEmpty(deviceUuid2)) {
                ARouter.getInstance().build("/device/bgl/add/Categorization")
                        .withString("uuid", deviceUuid2)
                        .withInt("type", 2)
                        .navigation();
            }
        } else {
            showUnsupportedDialog();
        }
    }

    /**
     * open light start
     */
    private void openLightStart(View view) {
        if (isDeviceSupported()) {
            if (!TextUtils.isEmpty(deviceUuid2)) {
                ARouter.getInstance().build("/device/bgl/setting/lightStart")
                        .withString("uuid", deviceUuid2)
                        .navigation();
            }
        } else {
            showUnsupportedDialog();
        }
    }

    /**
     * open notification
     */
    private void openNotification(View view) {
        if (isDeviceSupported()) {
            if (!TextUtils.isEmpty(deviceUuid2)) {
                ARouter.getInstance().build("/device/bgl/setting/notification")
                        .withString("uuid", deviceUuid2)
                        .navigation();
            }
        } else {
            showUnsupportedDialog();
        }
    }

    /**
     * open reset activity
     */
    private void openReset(View view) {
        if (isDeviceSupported()) {
            if (!TextUtils.isEmpty(deviceUuid2)) {
                ARouter.getInstance().build("/device/bgl/setting/reset")
                        .withString("uuid", deviceUuid2)
                        .navigation();
            }
        } else {
            showUnsupportedDialog();
        }
    }

    //show unsupported dialog
    private void showUnsupportedDialog() {
        // The single OK button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.bgl_unsupported))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }

    @Override
    protected void populateItems() {
        updateLocale();
        // The base rows are populated first, so the extra rows below follow them in lytBaseExtra2.
        super.populateItems();
        deviceUuid2 = getIntent().getStringExtra("uuid");
        //extra items
        Resources res = getResources();

        //header
        String header = res.getString(R.string.bgl_settings_header);
        // The header comes first, so the divider and row pairs below follow it.
        headerOperator.addHeader2(lytBaseExtra2, HeaderItem.createHeader(header, headerTag(header)));

        //unified control
        String title = res.getString(R.string.bgl_settings_unified_control);
        // Each listener is attached by looking the row up under its title, so addItem2 must have
        // stored the row under that same string. A null lookup would fail at setOnClickListener.
        divOperator.addDivider(lytBaseExtra2, divTag(title));
        normalOperator.addItem2(lytBaseExtra2, NormalItem.createSimple(title, true));
        normalOperator.getView(title).setOnClickListener(this::openUnifiedControl);

        //environment
        title = res.getString(R.string.bgl_settings_environment);
        divOperator.addDivider(lytBaseExtra2, divTag(title));
        normalOperator.addItem2(lytBaseExtra2, NormalItem.createSimple(title, true));
        normalOperator.getView(title).setOnClickListener(this::openEnvironment);

        //categorization
        title = res.getString(R.string.bgl_settings_categorization);
        divOperator.addDivider(lytBaseExtra2, divTag(title));
        normalOperator.addItem2(lytBaseExtra2, NormalItem.createSimple(title, true));
        normalOperator.getView(title).setOnClickListener(this::openCategorization);

        //light start
        title = res.getString(R.string.bgl_settings_light_start);
        divOperator.addDivider(lytBaseExtra2, divTag(title));
        normalOperator.addItem2(lytBaseExtra2, NormalItem.createSimple(title, true));
        normalOperator.getView(title).setOnClickListener(this::openLightStart);

        //notification
        title = res.getString(R.string.bgl_settings_notification);
        divOperator.addDivider(lytBaseExtra2, divTag(title));
        normalOperator.addItem2(lytBaseExtra2, NormalItem.createSimple(title, true));
        normalOperator.getView(title).setOnClickListener(this::openNotification);

        //reset
        title = res.getString(R.string.bgl_settings_reset);
        divOperator.addDivider(lytBaseExtra2, divTag(title));
        normalOperator.addItem2(lytBaseExtra2, NormalItem.createSimple(title, true));
        normalOperator.getView(title).setOnClickListener(this::openReset);
    }
}
