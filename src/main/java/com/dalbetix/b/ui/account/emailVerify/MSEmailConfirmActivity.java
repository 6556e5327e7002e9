/*
 * Shows the email confirmation screen for one of three flows read from MSEmailVerifyManager:
 * sign-up, account deletion or email change. initViews2 builds the title bar and layout, gets the
 * ViewModel, fills the texts and buttons for the flow, then observes the ViewModel's LiveData. The
 * confirm button sends sign-up to submitEmailVerification and the other two flows to
 * submitAccountChange. Results return as a progress flag, a success event, an account-not-found
 * event that offers login, an error message dialog, or an event that opens MSFaeActivity. The
 * change-email button unwinds the activity stack back to the sign-up or change-email screen.
 */
package com.dalbetix.b.ui.account.emailVerify;

import com.dalbetix.b.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.dalbetix.MarginUtils;
import com.dalbetix.b.ui.account.changeEmail.MSChangeEmailActivity;
import com.dalbetix.b.ui.account.login.LoginActivity;
import com.dalbetix.b.ui.account.register.MSSignUpSuccActivity;
import com.dalbetix.b.ui.account.register.RegisterActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.MainActivity;
import com.mivira.framework.manager.ActivityPageManager;

import kotlin.text.UStringsKt;

/**
 * 邮箱确认界面
 */
public class MSEmailConfirmActivity extends MBaseActivity2 {


    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    @BindView(R.id.tv_content)
    TextView tvContent;

    @BindView(R.id.tv_email)
    TextView tvEmail;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @BindView(R.id.btn_change_email)
    Button btnChangeEmail;

    private MSEmailConfirmViewModel viewModel;

    public static Intent createIntent(Context context) {
        return new Intent(context, MSEmailConfirmActivity.class);
    }

    private void setupViews() {
        Resources resources = getResources();
        // 验证码类型
        MSEmailVerifyManager.ServiceType serviceType = MSEmailVerifyManager.getInstance().getServiceType();
        String content;
        // 邮箱
        String email = MSEmailVerifyManager.getInstance().getEmail();
        String btnStr = null;
        // With no service type, the layout keeps its defaults and no click listeners are attached.
        if (serviceType == null) {
            return;
        }
        // Sign-up gets its own message, while deletion and email change share one. Any other type
        // returns before the views are filled.
        switch (serviceType) {
            case signUp:
                // 验证
                btnStr = resources.getString(R.string.btn_i_confirmed);
                content = resources.getString(R.string.ms_confirm_email_message);
                break;
            case deleteAccount:
            case changeEmail:
                // 删除
                btnStr = resources.getString(R.string.btn_i_confirmed);
                content = resources.getString(R.string.ms_delete_change_email_message);
                break;
                default:
                    return;

        }
        btnConfirm.setVisibility(View.VISIBLE);

        ivIcon.setImageResource(R.drawable.icon_mail);
        tvContent.setText(content);
        tvEmail.setText(email);

        btnConfirm.setText(btnStr);
        applyMargins();

        // 监听事件
        btnConfirm.setOnClickListener(view -> onConfirmClick(serviceType, view));
        // The change-email button is shown for sign-up and email change and hidden for deletion.
        // Other types leave its layout visibility unchanged.
        switch (serviceType) {
            case signUp:
            case changeEmail:
                btnChangeEmail.setVisibility(View.VISIBLE);
                break;
            case deleteAccount:
                btnChangeEmail.setVisibility(View.GONE);
            default:
        }

        // The listener is attached even when the button is hidden; onChangeEmailClick returns at
        // once for deletion.
        btnChangeEmail.setOnClickListener(view -> onChangeEmailClick(serviceType, view));
    }

    private  void onLoadingChanged(Boolean aBoolean) {
        // LiveData may deliver null, which is treated as not loading.
        if (aBoolean!= null && aBoolean) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Triggered by verifySuccess; navigateAfterSignUp opens a screen only for the sign-up flow.
     */
    private void onVerifySucceeded(Void aVoid) {
        this.navigateAfterSignUp();
    }

    private void onAlreadyVerified(Void aVoid) {
        showLoginPrompt();
    }

    /**
     * The parameter is unused. This runs when the ViewModel posts faeEvent after a successful
     * account change.
     */
    private void openFaeActivity(UStringsKt aBoolean) {
        Intent intent = new Intent(this, MSFaeActivity.class);
        startActivity(intent);
    }

    // 监听事件

    private void onConfirmClick(MSEmailVerifyManager.ServiceType serviceType, View view) {
        // 提交服务器请求
        if (serviceType == MSEmailVerifyManager.ServiceType.signUp) {
            viewModel.submitEmailVerification();
        } else if (serviceType == MSEmailVerifyManager.ServiceType.deleteAccount
                || serviceType == MSEmailVerifyManager.ServiceType.changeEmail) {
            viewModel.submitAccountChange();
        }
    }

    /**
     * If the target screen is still on the stack, everything above it is closed so it shows again.
     * Otherwise everything above MainActivity is closed. Deletion and any other type do nothing.
     */
    private static void onChangeEmailClick(MSEmailVerifyManager.ServiceType serviceType, View view) {
        Class targetClass;
        if (serviceType == MSEmailVerifyManager.ServiceType.signUp) {
            targetClass = RegisterActivity.class;
        } else if (serviceType == MSEmailVerifyManager.ServiceType.changeEmail) {
            targetClass = MSChangeEmailActivity.class;
        } else {
            return;
        }
        if (ActivityPageManager.getInstance().hasActivity(targetClass)) {
            ActivityPageManager.getInstance().finishActivitiesAbove(targetClass);
        } else {
            ActivityPageManager.getInstance().finishActivitiesAbove(MainActivity.class);
        }
    }

    // 注册完成后的跳转
    private void navigateAfterSignUp() {
        MSEmailVerifyManager.ServiceType serviceType = MSEmailVerifyManager.getInstance().getServiceType();
        if (serviceType == null) {
            return;
        }
        if (serviceType == MSEmailVerifyManager.ServiceType.signUp) {
            Intent intent = new Intent(MSEmailConfirmActivity.this, MSSignUpSuccActivity.class);
            startActivity(intent);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Passes the current verify email under the extra key "email".
     */
    private void goToLogin(DialogInterface dialog, int click) {
        Intent intent = new Intent(this, LoginActivity.class);
        String email = MSEmailVerifyManager.getInstance().getEmail();
        intent.putExtra("email", email);
        startActivity(intent);
    }

    private void applyMargins() {
        MarginUtils.scheduleBottomOverlapAdjust(tvContent, btnConfirm, tvContent, btnConfirm);
    }

    private void observeViewModel() {
        // With this activity as lifecycle owner, each observer follows the activity's lifecycle.
        // Errors go to showErrorDialog and account-not-found goes to showLoginPrompt.
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        viewModel.getVerifySuccess().observe(this, this::onVerifySucceeded);
        viewModel.getAccountNotFound().observe(this, this::onAlreadyVerified);
        viewModel.getErrorMessage().observe(this, this::showErrorDialog);
        viewModel.getFaeEvent().observe(this, this::openFaeActivity);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // 初始化标题栏
        setTitleBarVisible(true);
        getTitleLayout().setLeftIconResource(R.drawable.selector_back,this::onBackClick);
        // Uses the same color that getTitleBarBackgroundColor returns.
        setMainViewColor(getResources().getColor(R.color.c_F0F0F0), getTitleBarBackgroundColor());

        getTitleLayout().setTitle(getResources().getString(R.string.ms_verify_reminder));
        // The layout must be set before setupViews uses the views, and the ViewModel must exist
        // before observeViewModel.
        setContentView(R.layout.ms_activity_email_confirm);
        viewModel = new ViewModelProvider(this).get(MSEmailConfirmViewModel.class);

        setupViews();
        observeViewModel();


    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.c_F0F0F0);
    }

    /**
     * The OK button just closes the dialog; its handler does nothing else.
     */
    public void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.error))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), MSEmailConfirmActivity::onDialogDismiss)
                .show();
    }

    private static void onDialogDismiss(DialogInterface dialog, int click) {
    }

    /**
     * Cancel only dismisses the dialog; log in opens LoginActivity carrying the email.
     */
    public void showLoginPrompt() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.ct_account_disabled_title))
                .setMessage(getString(R.string.ms_dia_message_account_not_found))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.log_in), this::goToLogin)
                .show();
    }
}
