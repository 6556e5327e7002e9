/*
 * Entry screen for changing the password. It shows the stored account email, a note whose email
 * part is highlighted and whose change-email part is clickable, and a Next button. Next is
 * throttled to one click per 300 ms; it checks the account text and asks ChangePwdPresenter to
 * send a verification code. The presenter answers through showLoading, showError,
 * showAccountExistsDialog or navigateToEmailVerify. The presenter is attached in initViews2 before
 * the click stream is subscribed.
 */
package com.dalbetix.b.ui.account.change;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.dalbetix.App;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.changeEmail.MSChangeEmailActivity;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyActivity;
import com.dalbetix.b.ui.account.register.RegisterActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.user.AccountRepository;
import com.jakewharton.rxbinding.view.RxView;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.utils.StringUtils;

import java.util.concurrent.TimeUnit;

public class ChangePwdActivity extends MBaseActivity2<ChangePwdContact$Presenter> implements ChangePwdContact$View {
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.bt_next)
    Button btNext;

    /**
     * Finishes this screen after opening the change-email screen, so Back does not return here.
     */
    private void navigateToChangeEmail() {
        openActivity(MSChangeEmailActivity.class);
        finish();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * An empty account puts an error on tvAccount and focuses it instead of sending. Otherwise the
     * shown text goes to the presenter.
     */
    private void onNextClick(Void o) {
        String account = tvAccount.getText().toString();
        if (!StringUtils.isNotEmpty(account)) {
            tvAccount.setError(getString(R.string.account_empty_error));
            tvAccount.requestFocus();
        } else {
            presenter.sendVerifyCode(account);
        }
    }

    private void onChangeEmailClick(View view) {
        navigateToChangeEmail();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_pwd);
        getTitleLayout().setTitle(getString(R.string.change_password_title));
        getTitleLayout().setLeftImageDefault(R.drawable.ic_back, this::onBackClick);
        Resources resources = BaseApplication.getContext().getResources();
        resources.getString(R.string.change_password_note_format);
        String first = resources.getString(R.string.change_password_note_email);
        String second = resources.getString(R.string.change_password_note_change_email);
        // The format string takes the two note strings in order. In the result, first is colored
        // with tv_error, and second is colored with colorAccent and made clickable through
        // onChangeEmailClick.
        String resultStr = String.format(resources.getString(R.string.change_password_note_format), first, second);
        SpannableStringBuilder builder = StringUtils.applyClickSpanFirst(
                StringUtils.highlight(resultStr, first, resources.getColor(R.color.tv_error)),
                second, resources.getColor(R.color.colorAccent),
                this::onChangeEmailClick
        );
        tvContent.setText(builder);
        // LinkMovementMethod is needed for the click span in tvContent to receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        attachPresenter(new ChangePwdPresenter());

        // 设置默认账号
        String account = AccountRepository.getInstance().getEmail();
        tvAccount.setText(account);
        tvAccount.setEllipsize(TextUtils.TruncateAt.END);
        // throttleFirst passes the first click and drops any others within 300 ms, so a double tap
        // sends one request. bindToLifecycle ends the stream with the activity lifecycle.
        RxView.clicks(btNext).throttleFirst(300L, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribe(this::onNextClick);

    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(R.color.bg);
    }

    @Override
    public void showError(String error) {
        // 提示错误
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_title))
                .setMessage(error)
                .setPositiveButton(getString(R.string.ok), ChangePwdActivity::onDialogOk)
                .show();
    }

    /**
     * Called by the presenter before a request. It only hides the keyboard; the presenter shows
     * the progress dialog itself.
     */
    @Override
    public void showLoading() {
        hideKeyboard();
    }

    @Override
    public void showAccountExistsDialog() {
        // The app id fills both slots of the message format.
        String email = App.getInstance().getAppId();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.check_email_title))
                .setMessage(String.format(
                        getString(R.string.check_email_message_format), email, email
                ))
                .setNegativeButton(getString(R.string.cancel_button), null)
                .setPositiveButton(getString(R.string.change_email_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The change-email button opens RegisterActivity with the current account
                        // text in the "email" extra. The cancel button just closes the dialog.
                        Intent intent = new Intent(ChangePwdActivity.this, RegisterActivity.class);
                        intent.putExtra("email", tvAccount.getText().toString());
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    public void navigateToEmailVerify() {
        startActivity(MSEmailVerifyActivity.newIntent(this));
    }

    private static void onDialogOk(DialogInterface dialog, int which) {
        // do nothing
    }

}
