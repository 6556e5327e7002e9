/*
 * Collects the account password and starts the deletion flow. Continue starts disabled and is
 * enabled only while the trimmed input passes PasswordUtils.isValidPassword. Tapping it configures
 * the shared MSEmailVerifyManager with the account email, the deleteAccount service type and the
 * encoded password, then calls resendCode. Success opens MSEmailVerifyActivity; failures are
 * routed by error code to a lock handler, a wrong-password handler or a message dialog. Cancel
 * finishes the activity.
 */
package com.dalbetix.b.ui.account.delete;

import com.dalbetix.b.R;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.MarginUtils;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.account.changeEmail.ChangeDeleteAccountUtils;
import com.dalbetix.b.ui.account.changeEmail.ChangeDeleteBaseActivity;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyActivity;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyManager;
import com.dalbetix.b.utils.PasswordUtils;
import com.dalbetix.b.widget.PasswordInputNewView;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.SafeUtils;

import rx.android.schedulers.AndroidSchedulers;

public class MSDeleteAccountActivity extends ChangeDeleteBaseActivity {
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.pass_input)
    PasswordInputNewView passInput;
    @BindView(R.id.btn_continue)
    Button btnContinue;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        setContentView(R.layout.activity_ms_delete_account);
        getTitleLayout().setTitle(getResources().getString(R.string.delete_account_title));
        // Margins are scheduled before init fills the texts and attaches the listeners.
        applyMargins();
        init();
    }

    private void onContinueClick(View v) {
        deleteAccount(passInput.getText());
    }

    private void onCancelClick(View v) {
        finish();
    }

    private void setContinueEnabled(boolean enabled) {
        btnContinue.setEnabled(enabled);
    }

    private void applyMargins() {
        MarginUtils.scheduleBottomOverlapAdjust(passInput, btnContinue, tvEmail, btnCancel);
    }

    private void handleAccountLocked() {
        ChangeDeleteAccountUtils.onAccountLocked(this);
    }

    private void deleteAccount(final String pass) {
        // An empty or null password returns without a request and without any message.
        if(TextUtils.isEmpty(pass)) return;
        JSONObject ext = new JSONObject();
        // The password goes through SafeUtils.encode before it is placed under the "password" key
        // of the extra JSON.
        ext.put("password", SafeUtils.encode(pass));
        MSEmailVerifyManager manager = MSEmailVerifyManager.getInstance();
        // The singleton is given the email, service type and payload before resendCode is called
        // on that same instance.
        manager.setup(AccountRepository.getInstance().getEmail(),
                MSEmailVerifyManager.ServiceType.deleteAccount, ext);
        manager.resendCode()
                .doOnSubscribe(this::showDefaultProgressDialog)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::dismissProgressDialog)
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // 1035 goes to the account-locked handler and 1004 to
                        // ChangeDeleteAccountUtils.onPasswordIncorrect. 20115 and every other code
                        // show the server message in a dialog.
                        if (errorCode == 20115) {
                            showAlertDialog(errorMsg, null);
                        } else if (errorCode == 1035) {
                            handleAccountLocked();
                        } else if (errorCode == 1004) {
                            ChangeDeleteAccountUtils.onPasswordIncorrect(MSDeleteAccountActivity.this);
                        } else {
                            showAlertDialog(errorMsg, null);
                        }
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        // This activity is not finished, so it stays on the back stack beneath the
                        // verify screen.
                        startActivity(MSEmailVerifyActivity.newIntent(MSDeleteAccountActivity.this));
                    }
                });
    }

    private void init() {
        // Continue stays disabled until the first edit that yields a valid password.
        setContinueEnabled(false);
        String appId = AccountRepository.getInstance().getAppId();
        // The app id fills both placeholders, so the format string is expected to take two
        // arguments.
        tv1.setText(String.format(getResources().getString(R.string.delete_account_note_format),
                appId, appId));
        String email = AccountRepository.getInstance().getEmail();
        tvEmail.setText(email);
        passInput.setHint(getResources().getString(R.string.enter_password_hint));
        passInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed before validation, so input made only of spaces is checked
                // as an empty string.
                String password = editable.toString().trim();
                boolean isResetCodeValid = PasswordUtils.isValidPassword(password);
                setContinueEnabled(isResetCodeValid);
            }
        });
        btnContinue.setOnClickListener(this::onContinueClick);
        btnCancel.setOnClickListener(this::onCancelClick);
    }
}
