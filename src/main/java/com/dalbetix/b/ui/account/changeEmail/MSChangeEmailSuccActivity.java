/*
 * Confirms a finished email change on a shared success layout and offers one button to sign in
 * again. That button starts an FCM token upload on the job executor without looking at its
 * outcome, then switches night mode on when the application is a BaseApplication. The back key is
 * swallowed, so the button is the only way forward from this screen.
 */
package com.dalbetix.b.ui.account.changeEmail;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;

/**
 * The email is changed: the user signs in again with the new one.
 */
public class MSChangeEmailSuccActivity extends ChangeDeleteBaseActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        setContentView(R.layout.activity_delete_account_succ);
        // With the left icons hidden and back ignored, the title bar offers no way back into the
        // change flow.
        getTitleLayout().hideLeftIcons();
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_mail);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.ms_change_email_success_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.ms_change_email_success_content);
        Button btnStart = findViewById(R.id.btn_start);
        btnStart.setText(R.string.log_in);
        btnStart.setOnClickListener(this::onSignInClick);
    }

    /**
     * Same as leaving the account: the FCM token is released and the app goes to sign-in.
     */
    private void onSignInClick(View view) {
        // The subscription is not tied to this screen's lifecycle, and the default subscriber does
        // not report the result here.
        AccountRepository.getInstance().uploadFcmToken()
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new SimpleAwesomeSubscriber<>());
        Application application = getApplication();
        // Any other Application type skips the night-mode switch without error.
        if (application instanceof BaseApplication) {
            ((BaseApplication) application).setNightMode(true);
        }
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
