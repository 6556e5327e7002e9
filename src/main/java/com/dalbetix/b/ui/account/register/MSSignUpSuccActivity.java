/*
 * Final screen of sign-up, reusing the success layout with sign-up texts. Its only exit is the
 * start button. The button posts LoginSuccessEvent on the RxBus, then asks ActivityPageManager to
 * finish every activity above MainActivity. The back key is ignored.
 */
package com.dalbetix.b.ui.account.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.event.LoginSuccessEvent;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.manager.ActivityPageManager;

/**
 * The account is made and signed in; start goes to the main screen.
 */
public class MSSignUpSuccActivity extends MBaseActivity2 {

    /**
     * Takes no extras; callers only need a Context.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MSSignUpSuccActivity.class);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_delete_account_succ);
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_mail);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.ms_sign_up_success_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.ms_sign_up_success_content);
        Button btnStart = findViewById(R.id.btn_start);
        btnStart.setText(R.string.ms_get_started);
        btnStart.setOnClickListener(this::onStartClick);
    }

    /**
     * Closes the sign-up screens above the main screen, as a sign-in does.
     */
    private void onStartClick(View view) {
        // The event goes out before the screens above MainActivity are closed.
        RxBus.getInstance().post(new LoginSuccessEvent());
        ActivityPageManager.getInstance().finishActivitiesAbove(MainActivity.class);
    }

    /**
     * Empty, so the back key cannot lead back into the finished sign-up screens.
     */
    @Override
    public void onBackPressed() {
    }
}
