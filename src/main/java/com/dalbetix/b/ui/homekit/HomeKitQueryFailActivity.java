/*
 * Failure screen for a controllable device where the cloud record was chosen over the firmware. It
 * reads the device uuid and the serialized cloud record from its intent and offers recover, exit
 * or help. Each click first passes a fast-click check, and every handled button finishes this
 * screen.
 */
package com.dalbetix.b.ui.homekit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.dalbetix.model.protocol.homekit.HomeKitInfoForCloud;
import com.mivira.framework.utils.ClickUtils;

public class HomeKitQueryFailActivity extends MBaseInstallActivity {
    @BindView(R.id.bt_recover)
    Button btRecover;
    @BindView(R.id.bt_exit)
    Button btExit;
    @BindView(R.id.tv_help)
    TextView tvHelp;
    private String deviceUuid;
    private HomeKitInfoForCloud cloudInfo;

    /**
     * The cloud record goes in under EXTRA_DATA and is read back with getSerializableExtra in
     * initViews2, so it must survive serialization.
     */
    public static Intent createIntent(Context context, String deviceUuid, HomeKitInfoForCloud info) {
        Intent intent = new Intent(context, HomeKitQueryFailActivity.class);
        intent.putExtra("EXTRA_DATA", info);
        intent.putExtra("uuid", deviceUuid);
        return intent;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_homekit_query_fail);
        deviceUuid = getIntent().getStringExtra("uuid");
        cloudInfo = (HomeKitInfoForCloud) getIntent().getSerializableExtra("EXTRA_DATA");
        getTitleBar().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
    }


    @OnClick({R.id.bt_recover, R.id.bt_exit, R.id.tv_help})
    public void onClick(View view) {
        // Clicks that ClickUtils reports as too fast return early, on top of the debouncing done
        // by the view binding.
        if (!ClickUtils.isNotFastClick()) return;
        switch (view.getId()) {
            case R.id.bt_recover:
                // The uuid and cloud record read in initViews2 are passed on to
                // HomeKitRecoverActivity.
                startActivity(HomeKitRecoverActivity.createIntent(this, deviceUuid, cloudInfo));
                finish();
                break;
            case R.id.bt_exit:
                finish();
                break;
            case R.id.tv_help:
                FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(this);
                finish();
                break;
            default:
                break;
        }
    }
}
