/*
 * Shows and edits one MTS960 valve's switching differential. On open it shows the cached value at
 * once and then the value fetched from the device. Tapping the row opens a Celsius picker, and the
 * picked degrees are sent back in hundredths; the shown text changes only after the device accepts
 * the new value. Both requests run through SchedulersCompat's job executor transformer and are
 * bound to the screen's lifecycle.
 */
package com.dalbetix.b.ui.bhm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.dialog.TemperatureDialogFragment;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.thermostat.DeadZone;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.Locale;

/**
 * Switching differential (the dead zone, in hundredths of a degree Celsius) of an MTS960 on
 * channel 0: shows the device's value and sends a newly picked one. Opened with the device uuid
 * under the "uuid" extra.
 */
public class SwitchDiffActivity extends MBaseActivity2 {

    /**
     * Read from the "uuid" extra; the cache lookup, the fetch and the save all address this
     * device.
     */
    private String uuid;
    private TextView valueText;

    public static Intent createIntent(Context context, String uuid) {
        Intent intent = new Intent(context, SwitchDiffActivity.class);
        intent.putExtra("uuid", uuid);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mts960_switch_diff);
        getTitleLayout().setTitle(getString(R.string.switch_differential));
        getTitleLayout().setLeftIconResource(R.drawable.ic_title_back_24, v -> finish());
        valueText = findViewById(R.id.switch_diff_value);
        findViewById(R.id.switch_diff_item).setOnClickListener(this::onItemClick);
        uuid = getIntent().getStringExtra("uuid");
        // The cached device gives a value at once only when it is a ValveMts960; the fetch below
        // replaces it when it answers.
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device instanceof ValveMts960) {
            showValue(((ValveMts960) device).getDeadZone());
        }
        DeviceRepository.getInstance().fetchDeadZone(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .compose(bindToLifecycle())
                .subscribe(new AwesomeSubscriber<DeadZone>() {
                    @Override
                    public void onSuccess(DeadZone deadZone) {
                        showValue(deadZone);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showToast(msg);
                    }
                });
    }

    private void showValue(DeadZone deadZone) {
        // A null zone or value leaves the text unchanged; e.g. 150 hundredths shows as 1.5℃, and
        // Locale.ENGLISH keeps the decimal mark a dot.
        if (deadZone != null && deadZone.getValue() != null) {
            valueText.setText(String.format(Locale.ENGLISH, "%.1f℃", deadZone.getValue() / 100f));
        }
    }

    private void onItemClick(View view) {
        // Opens at 1.0 degree, in Celsius and with decimals.
        TemperatureDialogFragment dialog = TemperatureDialogFragment.newInstance(1f, getString(R.string.switch_differential));
        dialog.setCelsius(true);
        dialog.setDecimalEnabled(true);
        // Bounds the pick between 0.5 and 5 degrees.
        dialog.setRange(5f, 0.5f);
        dialog.setOnTemperatureListener(this::saveValue);
        dialog.show(getSupportFragmentManager(), "TemperatureDialogFragment");
    }

    private void saveValue(float value) {
        DeadZone deadZone = new DeadZone();
        deadZone.setChannel(0);
        // Converts degrees to hundredths and rounds away float error, e.g. 1.5 becomes 150 and 0.5
        // becomes 50; channel 0 is the only one this screen edits.
        deadZone.setValue(Math.round(value * 100));
        showDefaultProgressDialog();
        DeviceRepository.getInstance().setDeadZone2(uuid, deadZone)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .compose(bindToLifecycle())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        dismissProgressDialog();
                        // Shows the value just sent instead of fetching it again.
                        showValue(deadZone);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The progress dialog is dismissed on both outcomes, so it never stays up
                        // after the request ends.
                        dismissProgressDialog();
                        showToast(msg);
                    }
                });
    }
}
