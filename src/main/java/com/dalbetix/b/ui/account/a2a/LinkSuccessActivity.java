/*
 * Confirmation screen shown after linking. It reuses the activity_link_error layout, titles it
 * with toast_done, and fills the subtitle from a format string. Continue only finishes the
 * activity.
 */
package com.dalbetix.b.ui.account.a2a;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.App;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.mivira.framework.utils.ClickUtils;

import java.util.Locale;

public class LinkSuccessActivity extends MBaseActivity2 {
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;

    @OnClick({R.id.continueButton})
    public void onClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        if (view.getId() == R.id.continueButton) {
            finish();
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_link_error);
        getTitleBar().setTitle(getResources().getString(R.string.toast_done));
        getTitleBar().hideLeftIcons();
        // The format string has two placeholders, and both take the app id.
        tvSubTitle.setText(String.format(Locale.ENGLISH, getString(R.string.link_with_alexa_finish), App.getInstance().getAppId(), App.getInstance().getAppId()));
    }
}
