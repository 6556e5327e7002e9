/*
 * Sets a new password from two matching entries and sends it with a ticket. When the intent
 * carries "resetPasswordTicket", this is a forgotten-password reset through resetPassword.
 * Otherwise the ticket is the verify id held by MSEmailVerifyManager, and if that manager's
 * service type is changePassword the request is fetchLoginByKey instead. On success a toast shows
 * and, by the same flag, the back stack is cut to either MSAccountActivity or LoginActivity.
 */
package com.dalbetix.b.ui.account.forget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyManager;
import com.dalbetix.b.ui.account.login.LoginActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.PasswordUtils;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;

import rx.Observable;

/**
 * The new password, typed twice. Reached from EnterValidActivity ("resetPasswordTicket",
 * "email") after a forgotten password, and from the verify screen, whose ticket it then uses:
 * there, a change of password of the signed-in account signs in again with it.
 */
public class ResetPassWordActivity extends MBaseActivity2 {
    private EditText etPassword;
    private EditText etPasswordConfirm;
    /**
     * Holds either the intent's ticket or the verify manager's id; it is sent along with the new
     * password.
     */
    private String ticket;
    /**
     * True only when the ticket came from the verify manager with service type changePassword; it
     * stays false on the intent path.
     */
    private boolean changePassword;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_reset_password);
        getTitleLayout().setTitle(getString(R.string.ms_reset_password_title));
        getTitleLayout().setLeftIconResource(R.drawable.account_ic_back, this::onBackClick);
        etPassword = findViewById(R.id.et_password);
        etPasswordConfirm = findViewById(R.id.et_password_confirm);
        findViewById(R.id.bt_confirm).setOnClickListener(this::onConfirmClick);
        ticket = getIntent().getStringExtra("resetPasswordTicket");
        // The intent extra wins, so the verify manager is only consulted when the extra is absent.
        if (ticket == null) {
            MSEmailVerifyManager manager = MSEmailVerifyManager.getInstance();
            ticket = manager.getVerifyId();
            changePassword = manager.getServiceType() == MSEmailVerifyManager.ServiceType.changePassword;
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onConfirmClick(View view) {
        String password = etPassword.getText().toString();
        // This check runs first, so a too-short password shows its error before any mismatch is
        // checked.
        if (!PasswordUtils.isValidPassword(password)) {
            etPassword.setError(getString(R.string.ms_password_too_short));
            return;
        }
        // The confirmation is compared exactly, with no trimming on either side, so a trailing
        // space counts as a mismatch.
        if (!password.equals(etPasswordConfirm.getText().toString())) {
            etPasswordConfirm.setError(getString(R.string.ms_password_mismatch));
            return;
        }
        hideKeyboard();
        // The Observable is raw, so the two branches' result types are not checked here; the
        // subscriber treats both as Object.
        Observable request = changePassword
                ? AccountRepository.getInstance().fetchLoginByKey(ticket, password)
                : AccountRepository.getInstance().resetPassword(ticket, password);
        request.compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showDefaultProgressDialog)
                .doOnTerminate(this::dismissProgressDialog)
                .compose(bindToLifecycle())
                .subscribe(new AwesomeSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        showToast(getString(R.string.ms_password_changed));
                        if (changePassword) {
                            // Closes the screens above the account screen, so a signed-in user
                            // lands back there.
                            ActivityPageManager.getInstance().finishActivitiesAbove(MSAccountActivity.class);
                        } else {
                            // The sign-in screen that the flow began on keeps the email.
                            ActivityPageManager.getInstance().popToActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure both fields keep what was typed, so the user can retry at
                        // once.
                        showAlertDialog(msg, getString(R.string.error));
                    }
                });
    }
}
