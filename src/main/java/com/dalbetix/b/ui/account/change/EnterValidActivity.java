/*
 * Screen for entering a verification code. Next stays disabled until the InputView holds exactly
 * six characters, then sends the ticket and code to EnterValidPresenter. The ticket comes from the
 * "ticket" extra and is replaced through setTicket when a resend succeeds, so a later Next uses
 * the newest ticket. The email from the "email" extra is used for resends and is passed on to
 * ResetPassWordActivity. The keyboard is hidden on back, resume, stop and before each request.
 */
package com.dalbetix.b.ui.account.change;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.forget.ResetPassWordActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.widget.InputView;

public class EnterValidActivity extends MBaseActivity2<EnterValidContact$Presenter> implements EnterValidContact$View {
    @BindView(R.id.input)
    InputView input;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.tv_resend)
    TextView tvResend;
    @BindView(R.id.tv_not_receive)
    TextView tvNotReceive;

    private String ticket;
    private String email;

    /**
     * Example: typing the sixth character enables Next, and deleting one disables it again.
     */
    private void onInputChanged(String verifyCode) {
        if (verifyCode.length() == 6) {
            btNext.setEnabled(true);
        } else {
            btNext.setEnabled(false);
        }
    }

    private void onResendClick(View view) {
        presenter.resendCode(email);
    }

    /**
     * Opens ResetAccountSureActivity without finishing this screen.
     */
    private void onNotReceiveClick(View view) {
        input.hideKeyboard();
        openActivity(ResetAccountSureActivity.class);
    }

    private void onNextClick(View view) {
        input.hideKeyboard();
        // Sends the ticket held right now, which a successful resend may have replaced.
        presenter.verifyCode(ticket,input.getVerifyCode());
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_enter_valid);
        getTitleLayout().setTitle(getString(R.string.enter_verification_code));
        getTitleLayout().setLeftImageDefault(R.drawable.ic_back, new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                input.hideKeyboard();
                finish();
            }
        });
        attachPresenter(new EnterValidPresenter());
        // Both extras are read once here. Afterwards only ticket changes, through setTicket.
        ticket = this.getIntent().getStringExtra("ticket");
        email = this.getIntent().getStringExtra("email");
        // Starts disabled because the input is empty.
        btNext.setEnabled(false);
        input.setOnTextChange(this::onInputChanged);
        tvResend.setOnClickListener(this::onResendClick);
        tvNotReceive.setOnClickListener(this::onNotReceiveClick);
        btNext.setOnClickListener(this::onNextClick);
    }

    @Override
    public void showError(String errorMsg) {
        // 提示错误
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_title))
                .setMessage(errorMsg)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    @Override
    public void showLoading() {
        hideKeyboard();
    }

    @Override
    public void showResendSuccess() {
        // 重新发送验证码成功提示
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.code_resent_title))
                .setMessage(getString(R.string.code_resent_message))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    /**
     * Passes the presenter's reset ticket under "resetPasswordTicket" and the launch email under
     * "email". This screen stays on the back stack.
     */
    @Override
    public void navigateToResetPassword(String ticket) {
        // 重置密码
        Intent intent = new Intent(this,ResetPassWordActivity.class);
        intent.putExtra("resetPasswordTicket",ticket);
        intent.putExtra("email",email);
        startActivity(intent);
    }

    @Override
    public void showVerifyError(String errorMsg) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_title))
                .setMessage(errorMsg)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    /**
     * Calls highlightCells on the input. The presenter uses it after failure codes 1012 and 1013.
     */
    @Override
    public void clearInput() {
        input.highlightCells();
    }

    @Override
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Hides the keyboard each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        input.hideKeyboard();
    }

    @Override
    protected void onStop() {
        super.onStop();
        input.hideKeyboard();
    }
}
