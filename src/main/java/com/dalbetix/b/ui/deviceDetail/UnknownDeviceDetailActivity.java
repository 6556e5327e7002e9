/*
 * Shows the name of a device passed as a serialized "EXTRA_DEVICE" extra and offers to delete it.
 * initViews2 takes the device from the intent, falls back to the saved instance state under the
 * same key, and shows its name when found. A delete tap opens an error dialog for an upgrading
 * device; otherwise it opens a confirmation dialog whose confirm button calls DeviceRepository's
 * deleteDevice behind a non-cancelable progress dialog. The screen closes on success and shows a
 * toast on failure.
 */
package com.dalbetix.b.ui.deviceDetail;

import com.dalbetix.b.R;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.io.Serializable;

public class UnknownDeviceDetailActivity extends MBaseActivity2 {
    @BindView(R.id.tv_name)
    TextView tvName;

    private OriginDevice device;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail_unknowndevice);

        getTitleLayout().setTitle(getString(R.string.string_unknowndevice_detail_name));
        getTitleLayout().setLeftImageDefault(R.drawable.vector_white_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(v);
            }
        });

        // instanceof rejects both null and a value of another type, so device stays null in those
        // cases.
        Serializable s = getIntent().getSerializableExtra("EXTRA_DEVICE");
        if (s != null && s instanceof OriginDevice) {
            device = (OriginDevice) s;
        }
        // The saved state is checked only when the intent gave no device.
        if (device == null && savedInstanceState != null) {
            s = savedInstanceState.getSerializable("EXTRA_DEVICE");
            if (s != null && s instanceof OriginDevice) {
                device = (OriginDevice) s;
            }
        }

        // With no device, the name view keeps its layout text.
        if (device != null) {
            tvName.setText(device.getDevName());
        }
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Uses a fixed color resource rather than a theme attribute.
        return getColor(R.color.themeDeepColor);
    }

    private void onBackClicked(View v) {
        finish();
    }

    @OnClick(R.id.bt_delete)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_delete:
                // isUpgrading decides which dialog opens; deleting is offered only when the device
                // is not upgrading.
                if (device.isUpgrading()) {
                    showErrorDialog();
                } else {
                    showDeleteDialog();
                }
                break;
        }
    }

    private void finishActivity() {
       finish();
    }

    private void showDeleteDialog() {

        // Cancel just closes the dialog; confirm leads to deleteDevice. The confirm button's text
        // color is set on the dialog that show returns.
        new AlertDialogWrapper(UnknownDeviceDetailActivity.this)
                .setTitle(getString(R.string.string_unknowndevice_delete))
                .setMessage(getString(R.string.string_unknowndevice_delete_confirm))
                .setNegativeButton(getString(R.string.string_cancel), null)
                .setPositiveButton(R.string.string_confirm, (di, i) -> onDeleteConfirmed(di, i))
                .show()
                .getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btn_blue));
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteDevice();
    }

    private void deleteDevice() {
        showProgressDialog(getString(R.string.string_loading)).setCancelable(false);
        // The subscription is tied to the activity lifecycle. On failure the toast is shown before
        // the dialog is dismissed, and the screen stays open.
        DeviceRepository.getInstance().deleteDevice(device.getUuid())
                .compose(this.<Void>bindToLifecycle())
                .compose(SchedulersCompat.<Void>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onSuccess(Void o) {
                        dismissProgressDialog();
                        finishActivity();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        showToast(msg);
                        dismissProgressDialog();
                    }
                });
    }
}
