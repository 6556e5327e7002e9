/*
 * Shows where to look for a missing email code, with the address taken from MSEmailVerifyManager
 * and a contact-us link that opens the feedback list. It gives two ways out, the back icon and the
 * got-it button, and both just finish the screen.
 */
package com.dalbetix.b.ui.account.change;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyManager;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.feedback.FeedbackSchedulerAgent;

/**
 * The reset code did not arrive: where to look for it, and a way to contact support.
 */
public class ResetAccountSureActivity extends MBaseActivity2 {

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_ms_receive_email_code_fail);
        getTitleLayout().setTitle(getString(R.string.email_code_not_received_title));
        getTitleLayout().setLeftIconResource(R.drawable.account_ic_back, this::onCloseClick);
        ((TextView) findViewById(R.id.tv_1)).setText(R.string.email_code_not_received_verify);
        ((TextView) findViewById(R.id.tv_email)).setText(MSEmailVerifyManager.getInstance().getEmail());
        TextView tvContactUs = findViewById(R.id.tv_contact_us);
        tvContactUs.setText(R.string.contact_us);
        tvContactUs.setOnClickListener(this::onContactUsClick);
        findViewById(R.id.btn_got_it).setOnClickListener(this::onCloseClick);
    }

    private void onContactUsClick(View view) {
        // Opens the feedback list through the agent's singleton, passing this activity as the
        // argument.
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(this);
    }

    private void onCloseClick(View view) {
        finish();
    }
}
