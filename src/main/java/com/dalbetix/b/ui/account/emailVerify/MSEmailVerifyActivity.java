/*
 * Screen where the user types the emailed verification code for whichever flow the shared
 * MSEmailVerifyManager singleton was set up for. sendCode sets the manager up, asks for a code and
 * then opens the screen. The screen reads the email and service type back from the manager and
 * hands a complete code to MSEmailVerifyViewModel. It reacts to the view model's LiveData events
 * by showing an error, updating the resend countdown, or opening the flow's next screen and
 * finishing. A resend button, disabled while the manager's countdown runs, requests a fresh code.
 */
package com.dalbetix.b.ui.account.emailVerify;

import com.dalbetix.b.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.ui.account.change.ResetAccountSureActivity;
import com.dalbetix.b.ui.account.changeEmail.MSChangeEmailSuccActivity;
import com.dalbetix.b.ui.account.delete.MSDeletingAccountActivity;
import com.dalbetix.b.ui.account.forget.ResetPassWordActivity;
import com.dalbetix.b.ui.account.register.MSSignUpSuccActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.widget.InputNewView;
import com.alibaba.fastjson.JSONObject;
import com.mivira.framework.utils.SafeUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MSEmailVerifyActivity extends MBaseActivity2 {
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.inputView)
    InputNewView inputView;
    @BindView(R.id.btn_resend)
    Button btnResend;
    @BindView(R.id.tv_not_received)
    TextView tvNotReceived;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.cl_main)
    ConstraintLayout clMain;
    @BindView(R.id.tvErrorInfo)
    TextView tvErrorInfo;

    /**
     * Created in initViews2; every observer and listener below goes through it, so none of them
     * may run before it is set.
     */
    private MSEmailVerifyViewModel viewModel;

    /**
     * Shake animation, loaded on the first error and reused for every later one.
     */
    Animation errorAnimation;
    /**
     * Base label of the resend button, read in initViews2 before any observer can fire;
     * onCountdownTick puts it in front of the countdown text.
     */
    private String resendText;
    /**
     * Last label built by onCountdownTick.
     */
    private String countdownText;

    /**
     * Carries no extras; the screen takes the email and service type from MSEmailVerifyManager, so
     * setup must have run before this screen opens.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MSEmailVerifyActivity.class);
        return intent;
    }

    /**
     * Has a code sent to the email for the service (sign-up, a change of email), with the account
     * password, and opens this screen to take it; the caller's subscriber hears a failure.
     */
    public static Observable<Void> sendCode(MBaseActivity2 from, String email, String password,
                                            MSEmailVerifyManager.ServiceType serviceType) {
        // The password goes through SafeUtils.encode before it is stored in the request parameters
        // the manager keeps.
        JSONObject ext = new JSONObject();
        ext.put("email", email);
        ext.put("password", SafeUtils.encode(password));
        MSEmailVerifyManager manager = MSEmailVerifyManager.getInstance();
        manager.setup(email, serviceType, ext);
        // Nothing happens until the caller subscribes. The progress dialog is shown on subscribe
        // on the main thread and dismissed on completion or error, and the screen opens only when
        // a value arrives. If the manager's countdown is still running for the same email and
        // service, it emits after 500 ms without a request, so the screen reopens without a new
        // code being sent.
        return manager.resendCode()
                .doOnSubscribe(from::showDefaultProgressDialog)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(from::dismissProgressDialog)
                .doOnNext(v -> from.startActivity(newIntent(from)));
    }

    private void hideErrorInfo() {
        tvErrorInfo.setVisibility(View.INVISIBLE);
    }

    private void setupListeners() {
        // A code that reaches full length is submitted at once; the screen has no submit button.
        inputView.setOnTextChange(new InputNewView.onTextChange() {
            @Override
            public void onCodeChanged(String code) {
                // the verification code has 6 digits
                if (code.length() == 6) viewModel.submitCode(code);
            }

            // Touching the input hides the error from the previous attempt; showErrorInfo shows it
            // again on the next failure.
            @Override
            public void onInputTouched() {
                hideErrorInfo();
            }
        });
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputView.requestFocus();
        // The input takes focus first so that the forced keyboard opens for it as the screen
        // appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

        tvNotReceived.setOnClickListener(this::onNotReceivedClick);
        btnResend.setOnClickListener(this::onResendClick);
        // Tapping empty space in the layout hides the keyboard.
        clMain.setOnClickListener(this::onContainerClick);
    }

    /**
     * Each observer is tied to this activity's lifecycle, so callbacks stop once it is destroyed.
     * Void events carry null; only their arrival matters.
     */
    private void observeViewModel() {
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        viewModel.getCodeMismatch().observe(this, this::showCodeMismatchError);
        // This event opens the maximum-tries dialog from the private showAlertDialog.
        viewModel.getDialog().observe(this, this::showAccountDialog);
        viewModel.getAccountLocked().observe(this, this::showAccountLockedError);
        viewModel.getCodeExpired().observe(this, this::showCodeExpiredError);
        // Server messages without a dedicated event go to the base class dialog through
        // showMessage.
        viewModel.getErrorMessage().observe(this, this::showMessage);
        viewModel.getCountdown().observe(this, this::onCountdownTick);
        viewModel.getSignUpSuccess().observe(this, this::onSignUpSuccess);
        viewModel.getForgetPasswordSuccess().observe(this, this::onForgetPasswordSuccess);
        viewModel.getDeleteAccountSuccess().observe(this, this::onDeleteAccountSuccess);
        viewModel.getChangeEmailSuccess().observe(this, this::onChangeEmailSuccess);
        viewModel.getChangePasswordSuccess().observe(this, this::onChangePasswordSuccess);
    }

    /**
     * Only forgetPassword hides the "not received" link. The other four service types show it, and
     * a null service type leaves the layout's visibility as it is.
     */
    private void updateViews() {
        tv1.setText(getResources().getString(R.string.account_verification_code_sent_to));
        tvEmail.setText(viewModel.getEmail());
        MSEmailVerifyManager.ServiceType serviceType = MSEmailVerifyManager.getInstance().getServiceType();
        if (serviceType == MSEmailVerifyManager.ServiceType.signUp) {
            tvNotReceived.setVisibility(View.VISIBLE);
        } else if (serviceType == MSEmailVerifyManager.ServiceType.forgetPassword) {
            tvNotReceived.setVisibility(View.GONE);
        } else if (serviceType == MSEmailVerifyManager.ServiceType.deleteAccount) {
            tvNotReceived.setVisibility(View.VISIBLE);
        }else if (serviceType == MSEmailVerifyManager.ServiceType.changeEmail) {
            tvNotReceived.setVisibility(View.VISIBLE);
        }else if (serviceType == MSEmailVerifyManager.ServiceType.changePassword) {
            tvNotReceived.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sign-up, account deletion and email change open MSEmailConfirmActivity, and changePassword
     * opens ResetAccountSureActivity. forgetPassword has no branch because updateViews hides the
     * link for it.
     */
    private void onNotReceivedClick(View view) {
        MSEmailVerifyManager.ServiceType serviceType = MSEmailVerifyManager.getInstance().getServiceType();
        if (serviceType == MSEmailVerifyManager.ServiceType.signUp) {
            startActivity(MSEmailConfirmActivity.createIntent(this));
        } else if (serviceType == MSEmailVerifyManager.ServiceType.deleteAccount) {
            startActivity(MSEmailConfirmActivity.createIntent(this));
        } else if (serviceType == MSEmailVerifyManager.ServiceType.changeEmail) {
            startActivity(MSEmailConfirmActivity.createIntent(this));
        } else if (serviceType == MSEmailVerifyManager.ServiceType.changePassword) {
            openActivity(ResetAccountSureActivity.class);
        }
    }

    private void onResendClick(View view) {
        // The button is disabled while the countdown runs; this check stops a stray click from
        // sending another request.
        if (btnResend.isEnabled()) viewModel.resendCode();
    }

    private void onContainerClick(View view) {
        inputView.hideKeyboard();
    }

    /**
     * A null value counts as false and dismisses the dialog.
     */
    private void onLoadingChanged(Boolean show) {
        if (show != null && show) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }
    /**
     * Each success handler opens the next screen and finishes this one, so Back does not return to
     * code entry.
     */
    private void onChangeEmailSuccess(Void v) {
        openActivity(MSChangeEmailSuccActivity.class);
        finish();
    }
    private void onChangePasswordSuccess(Void v) {
        Intent it = new Intent(this, ResetPassWordActivity.class);
        startActivity(it);
        finish();
    }

    private void showCodeExpiredError(Void v) {
        showErrorInfo(getResources().getString(R.string.account_txt_code_expired));
    }

    private void showAccountDialog(Void v) {
        showAlertDialog();
    }

    private void showCodeMismatchError(Void v) {
        showErrorInfo(getResources().getString(R.string.account_txt_code_incorrect));
    }

    private void showAccountLockedError(Void v) {
        showErrorInfo(getResources().getString(R.string.account_txt_acc_locked));
    }

    /**
     * A positive count disables the button and shows one more than it receives, so a count of 5
     * reads as 6 after resendText. A count of 0, from the last tick or from the timer finishing,
     * restores the plain label and enables the button again.
     */
    private void onCountdownTick(Integer countdown) {
        if (countdown > 0) {
            String number = String.valueOf(countdown + 1);
            countdownText = resendText + String.format(getResources().getString(R.string.account_txt_resend_code), number);
            btnResend.setText(countdownText);
            btnResend.setEnabled(false);
        } else {
            btnResend.setText(resendText);
            btnResend.setEnabled(true);
        }
    }

    private void onSignUpSuccess(Void v) {
        startActivity(MSSignUpSuccActivity.newIntent(this));
        finish();
    }

    private void onForgetPasswordSuccess(Void v) {
        Intent it = new Intent(this, ResetPassWordActivity.class);
        startActivity(it);
        finish();
    }
    private void onDeleteAccountSuccess(Void v) {
        openActivity(MSDeletingAccountActivity.class);
        finish();
    }


    private void onBackClick(View view) {
        finish();
    }


    /**
     * Built on first use and shown again on later calls.
     */
    private AlertDialog alertDialog;
    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
    private void showAlertDialog() {
        if (alertDialog == null) {
            // The dialog's single button only dismisses it.
            alertDialog = new AlertDialogWrapper(this).setTitle(R.string.account_txt_err_maximum_tries).setMessage(R.string.account_txt_resend_the_code_and_retry).setNegativeButton(R.string.account_txt_gotit, (dialogInterface, which) -> dismissDialog(dialogInterface, which)).create();
        }
        alertDialog.show();
    }

    /**
     * The shake replays on every call, even when the same message is already visible.
     */
    private void showErrorInfo(String error) {
        tvErrorInfo.setText(error);
        tvErrorInfo.setVisibility(View.VISIBLE);
        if (errorAnimation == null) {
            errorAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_ms);
        }
        tvErrorInfo.startAnimation(errorAnimation);
    }

    /**
     * Calls the base class's two-argument showAlertDialog, not the private no-argument one.
     */
    private void showMessage(String message) {
        showAlertDialog(message, null);
    }


    /**
     * The layout is set before the view model is fetched. updateViews runs before the observers
     * and listeners, so the email and link visibility are in place before the first event arrives.
     */
    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        // The close icon finishes the screen without asking for confirmation.
        getTitleLayout().setLeftIconResource(R.drawable.icon_nav_close, this::onBackClick);
        setMainViewColor(getResources().getColor(R.color.color_ffffff), getTitleBarBackgroundColor());
        getTitleLayout().setTitle(getResources().getString(R.string.account_fill_verification_code));
        setContentView(R.layout.ms_activity_email_verify);
        viewModel = new ViewModelProvider(this).get(MSEmailVerifyViewModel.class);
        resendText = getResources().getString(R.string.base_resend);

        updateViews();
        observeViewModel();
        setupListeners();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.color_ffffff);
    }
}
