package com.dalbetix.b.ui.account.changeEmail;

import android.os.Bundle;
import android.view.View;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;

/**
 * Base of the change-email and delete-account screens: a white title bar with a close icon; a
 * screen sets its content in initLayout.
 */
public class ChangeDeleteBaseActivity extends MBaseActivity2 {

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        getTitleLayout().setLeftIconResource(R.drawable.icon_nav_close, this::onBackClick);
        // Both the content and the title bar are white, because the override below returns white.
        setMainViewColor(getResources().getColor(R.color.color_ffffff), getTitleBarBackgroundColor());
        // Called last, so a screen's layout and title are set after the title bar and close icon.
        initLayout(savedInstanceState);
    }

    /**
     * The default does nothing; a screen overrides it to set its content.
     */
    protected void initLayout(Bundle savedInstanceState) {
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.color_ffffff);
    }
}
