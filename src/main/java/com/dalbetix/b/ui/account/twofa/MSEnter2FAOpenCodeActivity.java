/*
 * Code-entry screen for enabling two-factor, and the base of MSEnter2FACodeActivity, which
 * overrides sendCode. Verify trims the input, ignores an empty entry, hides the last error, and
 * hands the code to sendCode. Here sendCode chains verifyCode into updateRecoveryCodes(true), and
 * the returned recovery codes go with mode 1 to MSRecoveryCodesActivity. Errors from either call
 * show in the inline error text.
 */
package com.dalbetix.b.ui.account.twofa;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.data.ms2fa.MS2FARecoveryCodeModel;
import com.dalbetix.data.ms2fa.MS2FARepository;

/**
 * Takes the first authenticator code; when the server accepts it, two-factor is switched on and
 * the recovery codes are shown to be copied. MSEnter2FACodeActivity is the same screen for a
 * held-back request.
 */
public class MSEnter2FAOpenCodeActivity extends MS2FABaseActivity {
    private EditText etCode;
    private TextView tvError;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_2fa_enter_code);
        getTitleLayout().setTitle(getString(R.string.ms_2fa_enter_code_title));
        etCode = findViewById(R.id.et_code);
        tvError = findViewById(R.id.tv_error);
        findViewById(R.id.btn_verify).setOnClickListener(this::onVerifyClick);
    }

    private void onVerifyClick(View view) {
        String code = etCode.getText().toString().trim();
        // An empty or all-space entry does nothing, and no error is shown.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // INVISIBLE rather than GONE keeps the error's space, so the layout does not shift when
        // the error reappears.
        tvError.setVisibility(View.INVISIBLE);
        sendCode(code);
    }

    /**
     * A wrong code keeps the screen open for another try.
     */
    protected void showCodeError(String msg) {
        // The typed code is left in place, so the user can correct it and verify again.
        tvError.setText(msg);
        tvError.setVisibility(View.VISIBLE);
    }

    protected void sendCode(String code) {
        MS2FARepository repository = MS2FARepository.getInstance();
        // flatMap runs updateRecoveryCodes only after verifyCode succeeds; a verifyCode failure
        // goes straight to onFailure.
        repository.verifyCode(code)
                .flatMap(verify -> repository.updateRecoveryCodes(true))
                .doOnSubscribe(this::showDefaultProgressDialog)
                .doOnTerminate(this::dismissProgressDialog)
                .compose(bindToLifecycle())
                .subscribe(new AwesomeSubscriber<MS2FARecoveryCodeModel>() {
                    @Override
                    public void onSuccess(MS2FARecoveryCodeModel codes) {
                        // This screen stays open beneath the recovery codes screen.
                        startActivity(MSRecoveryCodesActivity.createIntent(MSEnter2FAOpenCodeActivity.this,
                                codes.getRcodes(), 1));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showCodeError(msg);
                    }
                });
    }
}
