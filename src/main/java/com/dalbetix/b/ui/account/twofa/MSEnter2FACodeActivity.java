package com.dalbetix.b.ui.account.twofa;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.data.ms2fa.MS2FARepository;
import com.mivira.framework.utils.On2FAVerifyBack;

/**
 * Asks for the authenticator (or a recovery) code of a request that the server held back, such as
 * signing in with two-factor on, and sends that request again with the code.
 */
public class MSEnter2FACodeActivity extends MS2FABaseActivity {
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
        if (TextUtils.isEmpty(code)) {
            return;
        }
        tvError.setVisibility(View.INVISIBLE);
        MS2FARepository.getInstance()
                .request(MS2FAUtils.path, MS2FAUtils.method, MS2FAUtils.headers, MS2FAUtils.params, code)
                .doOnSubscribe(this::showDefaultProgressDialog)
                .doOnTerminate(this::dismissProgressDialog)
                .compose(bindToLifecycle())
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        On2FAVerifyBack back = MS2FAUtils.verifyBack;
                        MS2FAUtils.verifyBack = null;
                        finish();
                        if (back != null) {
                            back.onVerifySuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A wrong code keeps the screen open for another try.
                        tvError.setText(msg);
                        tvError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Leaving without a code fails the request that waits for it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        On2FAVerifyBack back = MS2FAUtils.verifyBack;
        MS2FAUtils.verifyBack = null;
        if (back != null) {
            back.onVerifyFail();
        }
    }
}
