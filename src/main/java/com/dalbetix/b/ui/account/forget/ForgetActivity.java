/*
 * Requests a password-reset code for an email address. The field is prefilled from the
 * "EXTRA_DATA" extra. On send, the trimmed text must match Android's email pattern; forgetPassword
 * then runs on the job executor behind a progress dialog tied to the screen's lifecycle. Its
 * ticket and the email go to EnterValidActivity, and this screen stays on the back stack beneath
 * it.
 */
package com.dalbetix.b.ui.account.forget;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.change.EnterValidActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.http.Remote;
import com.dalbetix.model.remote.ResultForget;
import com.mivira.framework.base.rx.SchedulersCompat;

/**
 * Forgot password: a reset code is sent to the email ("EXTRA_DATA" fills it in), and
 * EnterValidActivity takes the code with the ticket of that request.
 */
public class ForgetActivity extends MBaseActivity2 {
    private EditText etEmail;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_forget);
        getTitleLayout().setTitle(getString(R.string.ms_forget_password_title));
        getTitleLayout().setLeftIconResource(R.drawable.account_ic_back, this::onBackClick);
        etEmail = findViewById(R.id.et_email);
        // A missing extra gives null, which leaves the field empty.
        etEmail.setText(getIntent().getStringExtra("EXTRA_DATA"));
        findViewById(R.id.bt_send).setOnClickListener(this::onSendClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSendClick(View view) {
        String email = etEmail.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // The error shows on the field itself and no request is sent.
            etEmail.setError(getString(R.string.ms_email_invalid));
            return;
        }
        hideKeyboard();
        // The progress dialog opens on subscribe and closes on terminate, so it covers both
        // success and failure.
        Remote.getInstance().forgetPassword(email)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showDefaultProgressDialog)
                .doOnTerminate(this::dismissProgressDialog)
                .compose(bindToLifecycle())
                .subscribe(new AwesomeSubscriber<ResultForget>() {
                    @Override
                    public void onSuccess(ResultForget forget) {
                        Intent intent = new Intent(ForgetActivity.this, EnterValidActivity.class);
                        // The extra keys "ticket" and "email" must match what EnterValidActivity
                        // reads.
                        intent.putExtra("ticket", forget.getTicket());
                        intent.putExtra("email", email);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The server's message is shown as it is, and the screen stays open for
                        // another try.
                        showAlertDialog(msg, getString(R.string.error));
                    }
                });
    }
}
