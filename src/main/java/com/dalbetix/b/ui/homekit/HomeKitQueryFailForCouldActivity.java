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
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.mivira.framework.utils.ClickUtils;

import java.util.Locale;

/**
 * Shown when the cloud returned no HomeKit info. It offers feedback or exit.
 */
public class HomeKitQueryFailForCouldActivity extends MBaseInstallActivity {
    @BindView(2131297603)
    TextView tvInfo;
    @BindView(2131296389)
    TextView btContact;
    @BindView(2131296393)
    Button btExit;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeKitQueryFailForCouldActivity.class);
        return intent;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(2131492967);
        getTitleBar().setLeftIconResource(2131231028, this::onBackClick);
        // Locale.ENGLISH keeps formatting of the app id the same in every device locale. Both
        // strings must contain a placeholder that accepts it.
        tvInfo.setText(String.format(Locale.ENGLISH, getString(2131821096), App.getInstance().getAppId()));
        btContact.setText(String.format(Locale.ENGLISH, getString(2131821099), App.getInstance().getAppId()));
    }


    @OnClick({2131296389, 2131296393})
    public void onClick(View view) {
        // Taps that come too soon after the last one are ignored.
        if (!ClickUtils.isNotFastClick()) return;
        switch (view.getId()) {
            case 2131296389:
                FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(this);
                finish();
                break;
            case 2131296393:
                finish();
                break;
            default:
                break;
        }
    }
}
