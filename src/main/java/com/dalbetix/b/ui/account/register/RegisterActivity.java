/*
 * Collects an email and a password for sign-up. On tap, the trimmed email is checked against
 * Android's email pattern and the password against PasswordUtils. EmailVerifyExtraParamsRepository
 * is then filled, including the marketing choice, before MSEmailVerifyActivity.sendCode starts the
 * signUp verification. The result of sendCode is used here only to show a failure.
 */
package com.dalbetix.b.ui.account.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.emailVerify.EmailVerifyExtraParamsRepository;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyActivity;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyManager;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.PasswordUtils;

/**
 * Sign-up: email and password; a code is sent to the email and the verify screen creates the
 * account and signs in (serviceType signUp). The "email" extra fills in the email.
 */
public class RegisterActivity extends MBaseActivity2 {
    private EditText etEmail;
    private EditText etPassword;
    private CheckBox cbMarketing;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_register);
        getTitleLayout().setTitle(getString(R.string.sign_up));
        getTitleLayout().setLeftIconResource(R.drawable.account_ic_back, this::onBackClick);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        cbMarketing = findViewById(R.id.cb_marketing);
        // Without the extra the field stays empty.
        etEmail.setText(getIntent().getStringExtra("email"));
        findViewById(R.id.bt_sign_up).setOnClickListener(this::onSignUpClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSignUpClick(View view) {
        String email = etEmail.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count toward its length.
        String password = etPassword.getText().toString();
        // The email is checked before the password, so one tap shows at most one field error.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.ms_email_invalid));
            return;
        }
        if (!PasswordUtils.isValidPassword(password)) {
            etPassword.setError(getString(R.string.ms_password_too_short));
            return;
        }
        // The verify screens read the password back through getEmail and log in with it.
        EmailVerifyExtraParamsRepository params = EmailVerifyExtraParamsRepository.getInstance();
        params.setEmail(password);
        // One checkbox sets both opt-in and subscribed, so the two flags are always equal for a
        // sign-up from this screen.
        EmailVerifyExtraParamsRepository.MarketingSub marketingSub = new EmailVerifyExtraParamsRepository.MarketingSub();
        marketingSub.setMarketingOptIn(cbMarketing.isChecked());
        marketingSub.setMarketingSubscribed(cbMarketing.isChecked());
        // The singleton is filled before sendCode is called, so the values are in place when the
        // verification starts.
        params.setMarketingSub(marketingSub);

        // No progress dialog or lifecycle binding is added here, unlike the other account screens.
        MSEmailVerifyActivity.sendCode(this, email, password, MSEmailVerifyManager.ServiceType.signUp)
                .subscribe(new AwesomeSubscriber<Void>() {
                    // Success needs no action from this screen.
                    @Override
                    public void onSuccess(Void aVoid) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The server's message shows in an alert, and both fields keep their
                        // values.
                        showAlertDialog(msg, getString(R.string.error));
                    }
                });
    }
}
