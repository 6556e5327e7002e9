/*
 * Offers a device owner the choice of linking the device to Alexa or Google Assistant, or of going
 * straight to binding it. The launching intent supplies the device uuid and whether back
 * navigation is allowed, and initViews2 reads both before the views are wired. Either assistant
 * button first fetches the common config with a one-second timeout. It then opens the matching
 * link screen with type 0 and the uuid, whether the fetch succeeded or not. The add-device button
 * hands the uuid to AddDeviceUtils.bindAndGoHome.
 */
package com.dalbetix.b.ui.account.a2a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.config.CommonConfig;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.concurrent.TimeUnit;

public class LinkThirdPartyActivity extends MBaseActivity2 {
    /**
     * Read from the "canBack" extra, defaulting to true; when false, the title back icon is hidden
     * and the system back key is ignored.
     */
    private boolean canBack;
    private String deviceUuid;


    TextView descriptionText;
    ConstraintLayout alexaButton;
    ConstraintLayout googleButton;
    Button addDeviceButton;

    /**
     * Picks the target by the clicked view's id. Type 0 makes the link screens' linked-state
     * button bind the device and go home instead of just closing.
     */
    private void openAssistantLink(View view, CommonConfig commonConfig) {
        int id = view.getId();
        if (id == R.id.alexa_button) {
            Intent intent = LinkWithAlexaActivity.createIntent(this, 0, deviceUuid);
            startActivity(intent);
        } else if (id == R.id.google_button) {
            Intent intent = LinkWithGoogleActivity.createIntent(this, 0, deviceUuid);
            startActivity(intent);
        }
    }

    /**
     * The success and failure paths both open the link screen, so a slow or failed config request,
     * which times out after one second, delays navigation but does not block it.
     */
    private void onAssistantClick(View view) {
        DeviceRepository.getInstance().fetchCommonConfig()
                .compose(bindToLifecycle())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .timeout(1, TimeUnit.SECONDS)
                .subscribe(new AwesomeSubscriber<CommonConfig>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        openAssistantLink(view, null);
                    }

                    @Override
                    public void onSuccess(CommonConfig commonConfig) {
                        openAssistantLink(view, commonConfig);
                    }
                });
    }


    /**
     * initViews2 reads these extras back under the same keys, "canBack" and "uuid".
     */
    public static Intent createIntent(Context context, boolean canBack, String deviceId) {
        Intent intent = new Intent(context, LinkThirdPartyActivity.class);
        intent.putExtra("canBack", canBack);
        intent.putExtra("uuid", deviceId);
        return intent;
    }

    private void initViews() {
        descriptionText = findViewById(R.id.tv_info);
        alexaButton = findViewById(R.id.alexa_button);
        googleButton = findViewById(R.id.google_button);
        addDeviceButton = findViewById(R.id.add_device_button);
        // The description format receives a fixed name as its only argument.
        descriptionText.setText(String.format(getResources().getString(R.string.link_third_party_description_format), "bbsolar"));

        alexaButton.setOnClickListener(this::onAssistantClick);
        googleButton.setOnClickListener(this::onAssistantClick);
        addDeviceButton.setOnClickListener(this::onAddDeviceClick);
    }

    private void onAddDeviceClick(View view) {
        AddDeviceUtils.bindAndGoHome(this, deviceUuid);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_link_third_party);
        getTitleLayout().setTitle(getString(R.string.link_third_party_title));
        deviceUuid = getIntent().getStringExtra("uuid");
        canBack = getIntent().getBooleanExtra("canBack", true);

        if (canBack) {
            getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        } else {
            getTitleLayout().hideLeftIcons();
        }

        initViews();
    }

    @Override
    public void onBackPressed() {
        // Swallowing the back press keeps the user on this screen when the caller launched it with
        // canBack false.
        if (!canBack) {
            return;
        }
        super.onBackPressed();
    }
}
