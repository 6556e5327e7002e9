/*
 * Second step of turning on two-factor. As the screen opens, it loads the secret from
 * MS2FARepository and shows it. A copy button puts the key on the clipboard with a toast, and next
 * opens MSEnter2FAOpenCodeActivity. The load runs behind a progress dialog bound to the lifecycle,
 * and no scheduler is applied here.
 */
package com.dalbetix.b.ui.account.twofa;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.data.ms2fa.MS2FARepository;
import com.dalbetix.data.ms2fa.MS2FASecretModel;

/**
 * Shows the secret key to add to an authenticator app; next asks for the first code.
 */
public class MS2FASecurityKeyActivity extends MS2FABaseActivity {
    private TextView tvSecret;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_2fa_security_key);
        getTitleLayout().setTitle(getString(R.string.ms_2fa_security_key_title));
        tvSecret = findViewById(R.id.tv_secret);
        findViewById(R.id.iv_copy).setOnClickListener(this::onCopyClick);
        findViewById(R.id.btn_next).setOnClickListener(this::onNextClick);
        // Called only after the views are found, because the success callback writes into
        // tvSecret.
        loadSecret();
    }

    private void loadSecret() {
        MS2FARepository.getInstance().getSecret()
                .doOnSubscribe(this::showDefaultProgressDialog)
                .doOnTerminate(this::dismissProgressDialog)
                .compose(bindToLifecycle())
                .subscribe(new AwesomeSubscriber<MS2FASecretModel>() {
                    @Override
                    public void onSuccess(MS2FASecretModel secret) {
                        // Copy reads this text back, so before a successful load it copies
                        // whatever the layout holds.
                        tvSecret.setText(secret.getSecret());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the key field keeps its layout text.
                        showError(msg);
                    }
                });
    }

    private void onCopyClick(View view) {
        copyText(tvSecret.getText().toString(), true);
    }

    private void onNextClick(View view) {
        // Next opens the code screen whether or not the secret has loaded.
        openActivity(MSEnter2FAOpenCodeActivity.class);
    }
}
