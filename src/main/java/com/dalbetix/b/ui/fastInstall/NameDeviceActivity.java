/*
 * Lets the user name a device during setup and moves on with that name. initViews2 works out the
 * device type, fills the name field and enables Next only while the trimmed name is non-empty.
 * onNextClick stores the trimmed name in shared preferences under "deviceName" and opens
 * HeadDeviceActivity with the same type. onSaveInstanceState keeps the type so a recreated screen
 * can read it back.
 */
package com.dalbetix.b.ui.fastInstall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.b.utils.TraceManager;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.mivira.framework.utils.SharedPreferencesUtils;

/**
 * Names the new device. The name is kept for the almost-done screen, which saves it with the
 * device; the icon picker comes next.
 */
public class NameDeviceActivity extends MBaseInstallActivity {
    private DeviceType deviceType;
    private EditText etName;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_name_device);
        // The type comes from the intent extra first, then from the saved state under the same
        // key, and falls back to DeviceType.unknown, so deviceType is never null below.
        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        if (deviceType == null) {
            deviceType = DeviceType.unknown;
        }
        getTitleLayout().setTitle(getString(R.string.name_device_title));
        getTitleLayout().hideLeftIcons();
        TextView tvContent = findViewById(R.id.tv_content);
        // A content resource of 0 means the type has no text of its own, so the layout's text
        // stays.
        if (deviceType.getNameDeviceContent() != 0) {
            tvContent.setText(deviceType.getNameDeviceContent());
        }
        etName = findViewById(R.id.et_name);
        Button btNext = findViewById(R.id.bt_next);
        // Prefill prefers a name built from the device TraceManager saved; only when that yields
        // null does the type's default name resource fill the field.
        String name = AddDeviceUtils.buildDeviceName(TraceManager.getInstance().getSavedDevice());
        etName.setText(name != null ? name : getString(deviceType.getDefaultName()));
        // RxTextView emits the current text as soon as it subscribes, so the button state matches
        // the prefilled name at once; a name of only spaces keeps it disabled.
        RxTextView.textChanges(etName)
                .compose(bindToLifecycle())
                .subscribe(text -> btNext.setEnabled(!TextUtils.isEmpty(text.toString().trim())));
        btNext.setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View v) {
        // Trimmed here as in the enable check, so the saved name never starts or ends with spaces.
        SharedPreferencesUtils.getInstance().putString("deviceName", etName.getText().toString().trim());
        startActivity(HeadDeviceActivity.createIntent(this, deviceType));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }
}
