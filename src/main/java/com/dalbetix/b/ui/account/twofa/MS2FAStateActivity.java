/*
 * Screen for an account that already has two-factor on, with two actions. Recovery codes opens
 * MSRecoveryCodesActivity with null codes and mode 2. Turn off first asks for confirmation, then
 * calls updateRecoveryCodes(false) behind a progress dialog. The screen closes when that call
 * succeeds; if it fails, the server's message is shown.
 */
package com.dalbetix.b.ui.account.twofa;

import android.os.Bundle;
import android.view.View;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.data.ms2fa.MS2FARecoveryCodeModel;
import com.dalbetix.data.ms2fa.MS2FARepository;

/**
 * Two-factor is on: the recovery codes can be shown again, or two-factor turned off.
 */
public class MS2FAStateActivity extends MS2FABaseActivity {

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_2fa_state);
        getTitleLayout().setTitle(getString(R.string.ms_2fa_title));
        findViewById(R.id.btn_recovery_codes).setOnClickListener(this::onRecoveryCodesClick);
        findViewById(R.id.btn_turn_off).setOnClickListener(this::onTurnOffClick);
    }

    private void onRecoveryCodesClick(View view) {
        // Passes null codes and 2, where the enable flow passes the fetched codes and 1.
        startActivity(MSRecoveryCodesActivity.createIntent(this, null, 2));
    }

    private void onTurnOffClick(View view) {
        // Nothing is sent unless the user confirms.
        showConfirmDialog(getString(R.string.ms_2fa_turn_off), getString(R.string.ms_2fa_turn_off_confirm),
                getString(R.string.confirm), (dialog, which) -> turnOff());
    }

    /**
     * The server may first ask for a code (App.verify2FA); the screen closes once it is off.
     */
    private void turnOff() {
        // Called with false, where the enable flow passes true; the returned model is not used.
        MS2FARepository.getInstance().updateRecoveryCodes(false)
                .doOnSubscribe(this::showDefaultProgressDialog)
                .doOnTerminate(this::dismissProgressDialog)
                .compose(bindToLifecycle())
                .subscribe(new AwesomeSubscriber<MS2FARecoveryCodeModel>() {
                    @Override
                    public void onSuccess(MS2FARecoveryCodeModel codes) {
                        // Only success closes the screen; a failure keeps it open behind an alert.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showError(msg);
                    }
                });
    }
}
