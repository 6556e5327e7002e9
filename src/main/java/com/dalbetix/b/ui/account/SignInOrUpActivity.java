/*
 * Entry screen offering sign-in or sign-up. It opens and closes with a bottom slide animation and
 * sends the two buttons to LoginActivity, given the stored account email, or to RegisterActivity.
 * Button clicks reach onClick through the generated SignInOrUpActivity_ViewBinding.
 */
package com.dalbetix.b.ui.account;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.login.LoginActivity;
import com.dalbetix.b.ui.account.register.RegisterActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.utils.ClickUtils;

public class SignInOrUpActivity extends MBaseActivity2 {

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.activity_signin_signup);
        getTitleBar().setLeftIconResource(R.drawable.smalia_icon_close_white, view -> onBackClicked(view));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_bottom_enter, R.anim.push_bottom_exit);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(R.color.color_3c4055);
    }

    @OnClick({R.id.signIn, R.id.signUp})
    public void onClick(View view) {
        // Drops rapid repeat clicks that ClickUtils.isNotFastClick rejects.
        if(!ClickUtils.isNotFastClick()){
            return;
        }
        switch (view.getId()) {
            default:break;
            case R.id.signIn:
                // Passes the last stored account email from AccountRepository along to the login
                // screen.
                startActivity(LoginActivity.newIntent(SignInOrUpActivity.this, AccountRepository.getInstance().getEmail()));
                break;
            case R.id.signUp:
                openActivity(RegisterActivity.class);
                break;
        }
    }
}
