/*
 * Failure screen shown when no cloud HomeKit record was found. It fills two text views from format
 * strings that take the app id and offers contact or exit. Both buttons finish the screen after a
 * fast-click check; contact opens the feedback list first.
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

import com.dalbetix.App;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.mivira.framework.utils.ClickUtils;

import java.util.Locale;

public class HomeKitQueryFailForCouldActivity extends MBaseInstallActivity {
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.bt_contact)
    TextView btContact;
    @BindView(R.id.bt_exit)
    Button btExit;

    /**
     * No extras are added, so nothing about the device reaches this screen.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeKitQueryFailForCouldActivity.class);
        return intent;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_homekit_query_fail_cloud);
        getTitleBar().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        // Locale.ENGLISH fixes the format rules regardless of the device locale; the same app id
        // is fed to both the info text and the contact button text.
        tvInfo.setText(String.format(Locale.ENGLISH, getString(R.string.homekit_query_fail_cloud_format), App.getInstance().getAppId()));
        btContact.setText(String.format(Locale.ENGLISH, getString(R.string.homekit_contact_format), App.getInstance().getAppId()));
    }


    @OnClick({R.id.bt_contact, R.id.bt_exit})
    public void onClick(View view) {
        // Too-fast clicks return early before the id switch.
        if (!ClickUtils.isNotFastClick()) return;
        switch (view.getId()) {
            case R.id.bt_contact:
                FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(this);
                finish();
                break;
            case R.id.bt_exit:
                finish();
                break;
            default:
                break;
        }
    }
}
