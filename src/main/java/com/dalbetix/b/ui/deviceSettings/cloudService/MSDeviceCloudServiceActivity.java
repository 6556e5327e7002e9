/*
 * Shows one switch for the cloud service of the device named by the "uuid" intent extra. On start
 * it fetches the cloud-service state through DeviceRepository behind a progress dialog. It then
 * sets the switch from the repository's cached device. Tapping the switch sends the opposite
 * state: turning the service off first needs confirmation in a dialog, while turning it on is sent
 * at once. During a toggle only the switch's own loading indicator shows, and after success the
 * switch is read back from the cache rather than taken from the tap.
 */
package com.dalbetix.b.ui.deviceSettings.cloudService;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.App;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.OnLoadingReqSimpleListener;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.cloudService.CloudService;
import com.dalbetix.widget.LoadingSwitch;
import com.mivira.framework.base.rx.SchedulersCompat;

public class MSDeviceCloudServiceActivity extends MBaseActivity2 {
    private LoadingSwitch loadingSwitch;
    private TextView subtitleView;

    private String uuid;

    @Override
    protected int getTitleBarBackgroundColor() {
         return getResources().getColor(R.color.common_text_hint);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_m_device_cloud_service);
        getTitleLayout().setTitle(getString(R.string.cloud_service_title2));

        getTitleLayout().setLeftIconResource(R.drawable.selector_back, this::onBackClick);

        // loadCloudService stores uuid from the intent; refreshSwitch and setCloudEnabled both
        // read it later.
        loadCloudService();
        initViews();
    }


    private void loadCloudService() {
        Intent intent = getIntent();
        uuid = intent.getStringExtra("uuid");

        // The listener reports a local phase and a cloud phase. Each start shows the shared
        // progress dialog and each end dismisses it, so the dialog appears for either phase.
        DeviceRepository.getInstance().fetchCloudService(uuid, new OnLoadingReqSimpleListener() {

            @Override
            public void onLocalLoadingStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onCloudLoadingStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onLocalLoadingEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onCloudLoadingEnd() {
                dismissProgressDialog();
            }
        }).compose(SchedulersCompat.<CloudService>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<CloudService>() {
                    @Override
                    public void onSuccess(CloudService cloudService) {
                        // The fetched object is not read here; refreshSwitch takes the state from
                        // the repository's cached device instead.
                        refreshSwitch();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(message);
                    }
        });
    }

    private void initViews() {
        loadingSwitch = findViewById(R.id.ls);
        subtitleView = findViewById(R.id.subtitile_view);

        loadingSwitch.setOnSwitchClickListener(this::onSwitchClick);
        // The app id fills the subtitle's format argument.
        subtitleView.setText(getString(R.string.cloud_service_subtitle, App.getInstance().getAppId()));
    }

    /**
     * Adapts the dialog's click callback to setCloudEnabled; the dialog and the button index are
     * ignored.
     */
    private void onConfirmToggle(boolean enabled, final OnLoadingReqSimpleListener onLoadingReqSimpleListener, DialogInterface dialog, int which) {
        setCloudEnabled(enabled, onLoadingReqSimpleListener);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void refreshSwitch() {
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(uuid);
        // With no cached device, the switch keeps whatever state it already shows.
        if (device == null) {
            return;
        }
        boolean cloudServiceEnabled = DeviceUtils.isCloudServiceEnabled(device);
        loadingSwitch.setChecked(cloudServiceEnabled);
    }

    private void setCloudEnabled(boolean enabled, final OnLoadingReqSimpleListener onLoadingReqSimpleListener) {
        DeviceRepository.getInstance().setCloudService(uuid, enabled, onLoadingReqSimpleListener)
                .compose(SchedulersCompat.<Void>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        refreshSwitch();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(message);
                    }
                });
    }

    private void onSwitchClick(final LoadingSwitch ls) {
        // Unlike the initial load, a toggle shows only the switch's own spinner, during either
        // phase.
        final OnLoadingReqSimpleListener onLoadingReqSimpleListener = new OnLoadingReqSimpleListener() {
            @Override
            public void onLocalLoadingStart() {
                ls.setLoadingVisible(true);
            }

            @Override
            public void onCloudLoadingStart() {
                ls.setLoadingVisible(true);
            }

            @Override
            public void onLocalLoadingEnd() {
                ls.setLoadingVisible(false);
            }

            @Override
            public void onCloudLoadingEnd() {
                ls.setLoadingVisible(false);
            }
        };
        // The target state is the inverse of what is shown. For example, a switch showing on
        // yields false, which goes through the confirmation dialog; a switch showing off yields
        // true, which is sent immediately.
        boolean isChecked = !ls.isChecked();
        if (!isChecked) {
            showConfirmDialog((dialog, which) -> onConfirmToggle(isChecked, onLoadingReqSimpleListener, dialog, which));
            return;
        }
        setCloudEnabled(isChecked, onLoadingReqSimpleListener);
    }

    private void showConfirmDialog(DialogInterface.OnClickListener positiveListener) {
        String ouc = App.getInstance().getAppId();
        // The same app id fills four format arguments of the confirmation text.
        String msg = getString(R.string.cloud_service_confirm, ouc, ouc, ouc, ouc);
        Dialog dialog = new AlertDialogWrapper(this)
                .setTitle(R.string.warning)
                .setMessage(msg)
                .setPositiveButton(R.string.continue_, positiveListener)
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Back and outside touches are ignored, so the user must pick Continue or Cancel; Cancel
        // sends nothing and leaves the switch as it was.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
}
