/*
 * Displays the email address passed in the intent, a tappable link to the feedback list, and a
 * button that submits the intent's ticket. init reads the intent extras into email, ticket and
 * verifyType, fills the views and attaches the handlers; it runs from initLayout after
 * setContentView. Tapping the button sends the ticket and the converted type to
 * AccountRepository.setPasswordWithCode. On success the activity stack is unwound to
 * MSAccountActivity when it is open, otherwise to MainActivity. On failure the server message is
 * shown in a dialog and the screen stays.
 */
package com.dalbetix.b.ui.account.changeEmail;

import com.dalbetix.b.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbetix.MarginUtils;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class MSReceiveEmailCodeFailActivity extends ChangeDeleteBaseActivity {
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_contact_us)
    TextView tvContactUs;
    @BindView(R.id.btn_got_it)
    Button btnGotIt;

    private String email;
    /**
     * Passed unchanged to setPasswordWithCode, and stays null when the extra is absent.
     */
    private String ticket;
    /**
     * Read from the "type" extra with a default of 1; the value 2 swaps the first text line, and
     * every value goes through ChangeDeleteAccountUtils.convertType before the request.
     */
    private int verifyType;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        setContentView(R.layout.activity_ms_receive_email_code_fail);
        getTitleLayout().setTitle(getResources().getString(R.string.email_code_not_received_title));
        init();
    }

    private void onGotItClick(View v) {
        verifyTicket();
    }

    private void onContactUsClick(View v) {
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(this);
    }

    private void init() {
        Intent intent = getIntent();
        // Without an intent all three fields keep their Java defaults: null strings and a type of
        // 0, which is not the 1 that getIntExtra would supply.
        if (intent != null) {
            email = intent.getStringExtra("email");
            ticket = intent.getStringExtra("ticket");
            verifyType = intent.getIntExtra("type", 1);
        }
        tvEmail.setText(email);
        // Any value other than 2 keeps the layout's own text in tv1.
        if(verifyType == 2){
            tv1.setText(getResources().getString(R.string.email_code_not_received_verify));
        }
        btnGotIt.setSelected(true);
        // The contact_us string is inserted into the contact format text as a clickable span in
        // button_blue_new, and tapping it calls onContactUsClick.
        tvContactUs
                .setText(StringUtils.strengthenFormattedClickSpanFirst(this,
                        R.string.email_code_contact_format, R.string.contact_us, R.color.button_blue_new,
                        this::onContactUsClick));
        // A TextView passes taps to ClickableSpans only through LinkMovementMethod; without it,
        // the contact link would show but not respond.
        tvContactUs.setMovementMethod(LinkMovementMethod.getInstance());

        btnGotIt.setOnClickListener(this::onGotItClick);
        applyMargins();
    }

    private void applyMargins() {
        List<View> outerViews = new ArrayList<>();
        outerViews.add(tv1);
        outerViews.add(tvEmail);
        outerViews.add(tvContactUs);
        List<View> bottomViews = new ArrayList<>();
        bottomViews.add(btnGotIt);
        // tvContact and btnGotIt are passed as the pair to adjust, together with the lists of
        // upper views and bottom views.
        MarginUtils.scheduleListOverlapAdjust(tvContactUs, btnGotIt, outerViews, bottomViews);
    }

    private void verifyTicket() {
        // The ticket is not checked for null before the request.
        AccountRepository.getInstance().setPasswordWithCode(ticket,
                ChangeDeleteAccountUtils.convertType(verifyType))
                .doOnSubscribe(this::showLoading)
                .doOnUnsubscribe(this::dismissProgressDialog)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        showAlertDialog(errorMsg, null);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        // For example, if MSAccountActivity is on the stack, every activity above
                        // it closes, including this one; if not, MainActivity becomes the one
                        // kept.
                        if (ActivityPageManager.getInstance().hasActivity(MSAccountActivity.class)) {
                            ActivityPageManager.getInstance().finishActivitiesAbove(MSAccountActivity.class);
                        } else {
                            ActivityPageManager.getInstance().finishActivitiesAbove(MainActivity.class);
                        }
                    }
                });
    }

    private void showLoading() {
        createLoadingDialog(false);
    }
}
