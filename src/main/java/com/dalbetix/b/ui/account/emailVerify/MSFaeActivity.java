/*
 * Screen for the deleteAccount and changeEmail flows. It shows a string resource chosen by service
 * type together with the email from MSEmailVerifyManager, a contact link that opens the feedback
 * list, and a button that closes screens back to an earlier one. For any other or missing service
 * type, init returns early and the views keep their layout defaults and have no click handlers.
 */
package com.dalbetix.b.ui.account.emailVerify;

import com.dalbetix.b.R;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbetix.MarginUtils;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MSFaeActivity extends MBaseActivity2 {
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_contact_us)
    TextView tvContactUs;
    @BindView(R.id.btn_got_it)
    Button btnGotIt;

    private void onContactUsClick(View view) {
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(this);

    }
    /**
     * Finishes every screen above MSAccountActivity when one is open, otherwise every screen above
     * MainActivity. It is static because it uses no state of this activity.
     */
    private static void onGotItClick(View view) {
        if (ActivityPageManager.getInstance().hasActivity(MSAccountActivity.class)) {
            ActivityPageManager.getInstance().finishActivitiesAbove(MSAccountActivity.class);
        } else {
            ActivityPageManager.getInstance().finishActivitiesAbove(MainActivity.class);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Passes the views above and the button below to MarginUtils, with tvContactUs and btnGotIt as
     * the pair whose overlap it adjusts.
     */
    private void setupMargins() {
        List<View> aboveViews = new ArrayList<>();
        aboveViews.add(tvContent);
        aboveViews.add(tvEmail);
        aboveViews.add(tvContactUs);
        List<View> bottomViews = new ArrayList<>();
        bottomViews.add(btnGotIt);
        MarginUtils.scheduleListOverlapAdjust(tvContactUs, btnGotIt, aboveViews, bottomViews);
    }

    private void init() {
        MSEmailVerifyManager instance = MSEmailVerifyManager.getInstance();
        MSEmailVerifyManager.ServiceType serviceType = instance.getServiceType();
        // Without setup on the manager there is nothing to show.
        if (serviceType == null) return;
        String originContent = "";
        if (serviceType == MSEmailVerifyManager.ServiceType.deleteAccount) {
            originContent = getResources().getString(R.string.account_txt_email_fail_account);
        } else if (serviceType == MSEmailVerifyManager.ServiceType.changeEmail) {
            originContent = getResources().getString(R.string.account_txt_email_fail_change);
        }else {
            return;
        }

        tvEmail.setText(instance.getEmail());
        tvContent.setText(originContent);
        // Builds the contact text with a clickable part tied to onContactUsClick;
        // LinkMovementMethod is what lets a TextView pass taps to clickable spans.
        tvContactUs.setText(StringUtils.strengthenFormattedClickSpanFirst(this,
                R.string.account_txt_virus_protection_contact_page,
                R.string.base_port_support_contact_text_blue, R.color.color_007aff, this::onContactUsClick));
        tvContactUs.setMovementMethod(LinkMovementMethod.getInstance());
        btnGotIt.setOnClickListener(MSFaeActivity::onGotItClick);
        setupMargins();

    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        // The close icon only finishes this screen, unlike the got-it button.
        getTitleLayout().setLeftIconResource(R.drawable.icon_nav_close, this::onBackClick);
        setMainViewColor(getResources().getColor(R.color.color_ffffff), getTitleBarBackgroundColor());
        setContentView(R.layout.ms_activity_fae);
        getTitleLayout().setTitle(getResources().getString(R.string.account_password_protected));
        // init runs after setContentView so that the layout's views are in place.
        init();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.color_ffffff);
    }

}
