/*
 * Renders a result screen whose icon, title, text and button label come from a result_bundle
 * extra, and whose button action is chosen from the type and result extras. readIntentExtras must
 * run before bindResultViews and the listener choice in init, since both read the fields it fills.
 * With result 1, types 1 and 2 both call logout and differ only in the flag passed to
 * setNightMode. Any other result finishes the activities above MSAccountActivity. Back presses are
 * ignored.
 */
package com.dalbetix.b.ui.account.delete;

import com.dalbetix.b.R;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbetix.MarginUtils;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.account.changeEmail.ChangeDeleteBaseActivity;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.StringUtils;

public class MSDeleteAccountResultActivity extends ChangeDeleteBaseActivity {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Holds the "type" extra, default 1; only 1 and 2 attach a listener when the result is 1.
     */
    private int flowType;
    /**
     * Holds the "result" extra, default 1; 1 picks a logout path, and any other value sends the
     * button back to MSAccountActivity.
     */
    private int resultCode;
    /**
     * Bundle.getInt returns 0 for a missing key, so 0 means no icon was given and the layout's
     * image stays.
     */
    private int iconId;
    private String title;
    private String content;
    /**
     * The text within content to turn into the tappable contact link; it is used only when content
     * is non-empty.
     */
    private String contentSpan;
    private String buttonText;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        setContentView(R.layout.activity_ms_delete_account_result);
        getTitleLayout().hideLeftIcons();
        init();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            flowType = intent.getIntExtra("type", 1);
            resultCode = intent.getIntExtra("result", 1);
            // Without the bundle, all display fields stay null or 0 and the views keep their
            // layout defaults.
            Bundle bundle = intent.getBundleExtra("result_bundle");
            if (bundle != null) {
                iconId = bundle.getInt("icon_id");
                title = bundle.getString("title");
                content = bundle.getString("content");
                contentSpan = bundle.getString("content_span");
                buttonText = bundle.getString("button_text");
            }
        }
    }

    private void bindResultViews() {
        if (iconId != 0) {
            ivIcon.setImageResource(iconId);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            // When contentSpan is empty, content is shown as plain text with no link and no
            // movement method.
            if (!TextUtils.isEmpty(contentSpan)) {
                tvContent.setText(StringUtils.strengthenFormattedClickSpanOfArg(content, contentSpan,
                        getResources().getColor(R.color.button_blue_new), this::onContactUsClick));
                // Needed so the ClickableSpan receives taps; it is set only in this branch.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tvContent.setText(content);
            }
        }
        if (!TextUtils.isEmpty(buttonText)) {
            btnNext.setText(buttonText);
        }
        applyMargins();
    }

    private void onPrimaryClick(View v) {
        logout(true);
    }

    private void onSecondaryClick(View v) {
        logout(false);
    }

    private static void onAccountClick(View v) {
        ActivityPageManager.getInstance().finishActivitiesAbove(MSAccountActivity.class);
    }

    private void onContactUsClick(View v) {
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(this);
    }

    private void logout(boolean nightMode) {
        // The upload is started on the job executor and not waited for, so setNightMode runs right
        // after subscribing, whatever the upload's outcome.
        AccountRepository.getInstance().uploadFcmToken()
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new SimpleAwesomeSubscriber<>());
        Application application = getApplication();
        // If the application is not a BaseApplication, the click does nothing beyond starting the
        // upload.
        if (application instanceof BaseApplication) {
            ((BaseApplication) application).setNightMode(nightMode);
        }
    }

    private void applyMargins() {
        MarginUtils.scheduleBottomOverlapAdjust(tvContent, btnNext, tvContent, btnNext);
    }

    private void init() {
        readIntentExtras();
        bindResultViews();
        btnNext.setSelected(true);
        // Example: type 2 with result 1 attaches onSecondaryClick, which calls logout(false). With
        // result 1 and a type other than 1 or 2, no listener is attached and the button does
        // nothing.
        if (resultCode == 1) {
            if (flowType == 1) {
                btnNext.setOnClickListener(this::onPrimaryClick);
            } else if (flowType == 2){
                btnNext.setOnClickListener(this::onSecondaryClick);
            }
        } else {
            // Any result other than 1, including 0, takes this path whatever the type.
            btnNext.setOnClickListener(MSDeleteAccountResultActivity::onAccountClick);
        }
    }

    /**
     * The empty override skips super, so the user cannot back out of the result.
     */
    @Override
    public void onBackPressed() {}
}
