/*
 * Collects a new email and the account password and checks both locally. It then asks
 * MSEmailVerifyActivity.sendCode to send a changeEmail code and maps its known error codes to
 * dialogs. ChangeDeleteBaseActivity sets up the title bar and close icon before it calls
 * initLayout, so getTitleLayout is ready here.
 */
package com.dalbetix.b.ui.account.changeEmail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyActivity;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyManager;
import com.dalbetix.data.user.AccountRepository;

/**
 * Takes the new email and the account password, and has a code sent to the new email; the verify
 * screen finishes the change.
 */
public class MSChangeEmailActivity extends ChangeDeleteBaseActivity {
    /**
     * Both fields are set in initLayout and read only when Continue is clicked.
     */
    private EditText etEmail;
    private EditText etPassword;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        setContentView(R.layout.activity_ms_change_email);
        getTitleLayout().setTitle(getString(R.string.ms_change_email_title));
        ((TextView) findViewById(R.id.tv_email)).setText(AccountRepository.getInstance().getEmail());
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_continue).setOnClickListener(this::onContinueClick);
    }

    private void onContinueClick(View view) {
        // Only the email is trimmed; spaces in the password are kept as typed.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.ms_email_invalid));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            etPassword.setError(getString(R.string.enter_password_hint));
            return;
        }
        MSEmailVerifyActivity.sendCode(this, email, password, MSEmailVerifyManager.ServiceType.changeEmail)
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }

                    // 1035 and 1004 get their own dialogs; any other code shows errorMsg as given
                    // in a plain alert.
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (errorCode == 1035) {
                            ChangeDeleteAccountUtils.onAccountLocked(MSChangeEmailActivity.this);
                        } else if (errorCode == 1004) {
                            ChangeDeleteAccountUtils.onPasswordIncorrect(MSChangeEmailActivity.this);
                        } else {
                            showAlertDialog(errorMsg, null);
                        }
                    }
                });
    }
}
