/*
 * Final screen after a device is added. It shows a hint with the device name and app id, and
 * relabels its buttons from the DeviceType. It binds the LAN network and then, depending on mode,
 * shuts down the BLE repository or restores the Wi-Fi lost count. The done button either opens a
 * route for one device type or runs a third-party support check. Device type and uuid come from
 * the intent, with saved state as a fallback. Back presses are ignored.
 */
package com.dalbetix.b.ui.fastInstall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalbetix.App;
import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.httpLan.LanAndApAgent;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.DeviceInWifiReportUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class DoneActivity extends MBaseActivity2 {

    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.inset)
    ImageView inset;
    @BindView(R.id.ledBtn)
    TextView ledBtn;
    @BindView(R.id.doneBtn)
    Button doneBtn;
    @BindView(R.id.llAction)
    LinearLayout llAction;

    private int mode;
    private DeviceType deviceType;
    private String uuid;

    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * The extra keys must match the ones read in onCreateContent and onSaveInstanceState.
     */
    public static Intent createIntent(Context context, DeviceType deviceType, String uuid,int mode) {
        Intent intent = new Intent(context, DoneActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        intent.putExtra("uuid", uuid);
        intent.putExtra("mode", mode);
        return intent;
    }

    private DoneViewModel viewModel;

    /**
     * ViewModelProvider scoped to this activity returns the same DoneViewModel across
     * configuration changes; refresh is called on each create.
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(DoneViewModel.class);
        viewModel.refresh();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_done);
        getTitleBar().setTitle(getString(R.string.add_device_done_title));
        getTitleBar().hideLeftIcons();
        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        // Saved state is used only when the intent had no device type.
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        uuid = getIntent().getStringExtra("uuid");
        if (uuid == null && savedInstanceState != null) {
            uuid = savedInstanceState.getString("uuid");
        }
        // Mode is not saved in state; it always comes from the intent and defaults to 1.
        mode = getIntent().getIntExtra("mode", 1);
        // After this fallback deviceType is never null, so the getName, getDoneBtn and equals
        // calls below are safe from null.
        if (deviceType == null) {
            deviceType = DeviceType.unknown;
        }

        String name = getString(deviceType.getName());
        String appId = App.getInstance().getAppId();
        // The format string receives the device name first and the app id second.
        String format = String.format(getString(R.string.add_device_done_hint_format), name, appId);
        hint.setText(format);
        // A value above 0 is taken as a string resource id; 0 or less keeps the label from the
        // layout.
        if (deviceType.getDoneBtn() > 0) {
            doneBtn.setText(deviceType.getDoneBtn());
        }
        // The LED button is made visible only when the device type supplies a second label;
        // otherwise its layout visibility stays.
        if (deviceType.getAlmostDoneSecondBtn() > 0) {
            ledBtn.setText(deviceType.getAlmostDoneSecondBtn());
            ledBtn.setVisibility(View.VISIBLE);
        }
        doneBtn.setVisibility(View.VISIBLE);
        llAction.setVisibility(View.GONE);

        // Called on every create, before the mode-specific cleanup.
        LanAndApAgent.getInstance().bindLanNetwork();
        // Type-two mode shuts down the BLE repository; the other mode restores the Wi-Fi report
        // lost count instead.
        if (MBaseInstallActivity.isTypeTwo(mode)) {
            BleAddDeviceRepository.getInstance().shutdown();
        }else {
            DeviceInWifiReportUtils.INSTANCE.restoreOnLostCount();
        }

        initViewModel();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @OnClick({R.id.ledBtn, R.id.doneBtn})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ledBtn) {
            // The LED button goes to MainActivity.
            ActivityPageManager.getInstance().startActivity(MainActivity.class);
        } else if (id == R.id.doneBtn) {
            // The bgl120aus type opens the router path with the uuid and type 1; every other type
            // looks up the device first.
            if (deviceType.equals(DeviceType.bgl120aus)) {
                ARouter.getInstance()
                        .build("/device/bgl/add/guide")
                        .withString("uuid", uuid)
                        .withInt("type", 1)
                        .navigation();
            } else {
                // The device is fetched by uuid, which can be null if neither the intent nor saved
                // state had it. If the device does not support third-party links, the user goes to
                // MainActivity. Otherwise AddDeviceUtils.handleCoupon takes over.
                if (DeviceUtil.isNotSupportThirdPart(DeviceRepository.getInstance().getDevice(uuid))) {
                    ActivityPageManager.getInstance().startActivity(MainActivity.class);
                } else {
                    AddDeviceUtils.handleCoupon(this);
                }
            }
        }
    }


    /**
     * Skips null entries and subscriptions that are already unsubscribed; a null list is
     * tolerated.
     */
    private void unsubscribeAll() {
        if (subscriptions != null) {
            for (Subscription s : subscriptions) {
                if (s != null) {
                    if (!s.isUnsubscribed()) {
                        s.unsubscribe();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are released before the base class tears down.
        unsubscribeAll();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
        // Mode is not saved here; it is read from the intent again.
        outState.putString("uuid", uuid);
    }
}
