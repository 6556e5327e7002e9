/*
 * Shows a fixed failure result: a fail icon, a title, content text whose contact_us part opens the
 * feedback list, and a button labelled back_to_home. The system back press is swallowed. The
 * screen is left through the right-side back icon, which finishes it, or through the button, which
 * finishes every activity above MSAccountActivity. The title bar color and the main view color
 * both use color_bg_setting.
 */
package com.dalbetix.b.ui.account.delete;

import com.dalbetix.b.R;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbetix.MarginUtils;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.StringUtils;

/**
 * 注销失败页面
 */
public class MSDeleteAccountFailActivity extends MBaseActivity2 {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_start)
    Button btnStart;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        // The back drawable goes on the right and the left icons are hidden after setContentView,
        // so the close action sits on the right side of the title bar.
        getTitleLayout().setRightIcon(R.drawable.ic_back, this::onCloseClick);
        setMainViewColor(getResources().getColor(R.color.color_bg_setting), getTitleBarBackgroundColor());
        setContentView(R.layout.activity_delete_account_fail);
        getTitleLayout().hideLeftIcons();
        setupContent();
        // A static method reference is enough here because onStartClick uses no instance state,
        // only the ActivityPageManager singleton.
        btnStart.setOnClickListener(MSDeleteAccountFailActivity::onStartClick);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.color_bg_setting);
    }

    @Override
    public void onBackPressed() {}

    private void setupContent() {
        Resources resources = getResources();
        ivIcon.setImageResource(R.drawable.ic_result_fail);
        tvTitle.setText(R.string.delete_account_fail_title);
        String content = resources.getString(R.string.delete_account_fail_content);
        String contactUs = resources.getString(R.string.contact_us);
        // The contact_us string is looked up inside the content text and made a clickable span in
        // button_blue_new that calls onContactUsClick.
        tvContent.setText(StringUtils.strengthenFormattedClickSpanOfArg(content, contactUs,
                resources.getColor(R.color.button_blue_new), this::onContactUsClick));
        // Without LinkMovementMethod, the span would be drawn but taps would not reach it.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        btnStart.setText(R.string.back_to_home);

        applyMargins();
    }

    private void onContactUsClick(View v) {
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(this);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private static void onStartClick(View v) {
        ActivityPageManager.getInstance().finishActivitiesAbove(MSAccountActivity.class);
    }

    private void applyMargins() {
        // The same content view and button are passed as both the pair to adjust and the
        // surrounding views.
        MarginUtils.scheduleBottomOverlapAdjust(tvContent, btnStart, tvContent, btnStart);
    }
}
