/*
 * Shows a fixed success result: a success icon, title, text and a button labelled back_to_home. It
 * uses the same title-bar setup as the failure screen, with the back icon on the right, left icons
 * hidden and the back press ignored. The button handler repeats the type 2 path of
 * MSDeleteAccountResultActivity's logout, passing false for night mode. All texts come from string
 * resources, not intent extras.
 */
package com.dalbetix.b.ui.account.delete;

import com.dalbetix.b.R;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbetix.MarginUtils;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;

/**
 * account successfully deleted
 */
public class MSDeleteAccountSuccActivity extends MBaseActivity2 {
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
        // The right icon calls onCloseClick, which finishes only this activity, unlike the button.
        getTitleLayout().setRightIcon(R.drawable.ic_back, this::onCloseClick);
        setMainViewColor(getResources().getColor(R.color.color_bg_setting), getTitleBarBackgroundColor());
        setContentView(R.layout.activity_delete_account_succ);
        getTitleLayout().hideLeftIcons();
        bindContent();
        // The button listener is attached after bindContent, so the label and margins are set
        // first.
        btnStart.setOnClickListener(this::onStartClick);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.color_bg_setting);
    }

    @Override
    public void onBackPressed() {}

    private void bindContent() {
        ivIcon.setImageResource(R.drawable.ic_result_success);
        tvTitle.setText(R.string.delete_account_success_title);
        tvContent.setText(R.string.delete_account_success_content);
        btnStart.setText(R.string.back_to_home);

        applyMargins();
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Fires the token upload without waiting, then turns night mode off when the application is a
     * BaseApplication, which signs out and opens the main screen, closing this one.
     */
    private void onStartClick(View v) {
        AccountRepository.getInstance().uploadFcmToken()
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new SimpleAwesomeSubscriber<>());
        Application application = getApplication();
        // With any other Application subclass, the click only starts the token upload.
        if (application instanceof BaseApplication) {
            ((BaseApplication) application).setNightMode(false);
        }
    }

    private void applyMargins() {
        // The content view and the button serve both as the pair to adjust and as the surrounding
        // views.
        MarginUtils.scheduleBottomOverlapAdjust(tvContent, btnStart, tvContent, btnStart);
    }
}
