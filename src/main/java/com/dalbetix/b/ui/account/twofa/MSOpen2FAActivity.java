/*
 * First step of enabling two-factor. The title is set on the base class's title bar, and one
 * ButterKnife click handler serves two views. Learn more shows an explanation in an alert, and
 * enable opens MS2FASecurityKeyActivity.
 */
package com.dalbetix.b.ui.account.twofa;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.R;

/**
 * First screen of turning two-factor on: what it is, and the button that starts the setup.
 */
public class MSOpen2FAActivity extends MS2FABaseActivity {
    /**
     * None of these bound fields is read in this class; the click handler works only from view
     * ids.
     */
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.tv_learn_more)
    TextView tvLearnMore;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_1)
    ImageView iv1;
    @BindView(R.id.btn_enable)
    Button btnEnable;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_2fa_open);
        getTitleLayout().setTitle(getString(R.string.ms_2fa_title));
    }

    @OnClick({R.id.tv_learn_more, R.id.btn_enable})
    public void onClick(View view) {
        // Dispatches on the view id because one method is registered for both views.
        int id = view.getId();
        if (id == R.id.tv_learn_more) {
            showAlertDialog(getString(R.string.ms_2fa_learn_more_content), getString(R.string.ms_2fa_title));
        } else if (id == R.id.btn_enable) {
            openActivity(MS2FASecurityKeyActivity.class);
        }
    }
}
