/*
 * Drives the sign-in screen: initViews builds the layout, a terms sentence with two links, and Rx
 * streams that keep the login button enabled only while the username, password and terms checkbox
 * all pass. Clicks on the button are handed to the presenter (a LoginPresent created in
 * initViews). The presenter calls back through the view methods here to show loading, show errors,
 * prompt for an unregistered account or leave the screen after success. The toolbar back icon and
 * the system back key both pop the stack to SignInOrUpActivity instead of just finishing this
 * screen. The "email" and "from" intent extras are read once at setup, to prefill the username and
 * to warn about an expired token.
 */
package com.dalbetix.b.ui.account.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.App;
import com.dalbetix.R;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.b.ui.account.forget.ForgetActivity;
import com.dalbetix.b.ui.account.register.RegisterActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.widget.EditTextOnSubscribe;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.utils.StringUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func3;

public class LoginActivity extends MBaseActivity2<LoginConstract$Presenter> implements LoginConstract$View {
    /**
     * minUsernameLength and minPasswordLength are the inclusive lower bounds checked in the
     * combineLatest block of initViews: a 5-character username passes, while a 4-character one
     * keeps the button disabled.
     */
    private int maxEmailLength = 64;
    private int minUsernameLength = 5;
    private int maxNameLength = 15;
    private int minPasswordLength = 6;


    @BindView(R.id.et_username)
    TextInputEditText etUsername;

    @BindView(R.id.input_username)
    TextInputLayout inputUsername;

    @BindView(R.id.et_password)
    TextInputEditText etPassword;

    @BindView(R.id.input_password)
    TextInputLayout inputPassword;

    @BindView(R.id.tv_forget)
    TextView tvForget;

    @BindView(R.id.bt_login)
    Button btLogin;

    @BindView(R.id.cb_eye)
    CheckBox cbEye;

    @BindView(R.id.term)
    TextView term;

    @BindView(R.id.cb_term)
    CheckBox cbTerm;

    @BindView(R.id.mask_cb_term)
    View maskCbTerm;

    /**
     * Closes the whole sign-in flow by finishing any open RegisterActivity, SignInOrUpActivity and
     * this activity through the page manager, then applies the slide transition for the exit.
     */
    @Override
    public void onLoginSuccess() {
        ActivityPageManager.getInstance().finishActivityOfClass(RegisterActivity.class);
        ActivityPageManager.getInstance().finishActivityOfClass(SignInOrUpActivity.class);
        ActivityPageManager.getInstance().finishActivityOfClass(LoginActivity.class);
        // use slide animation
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void showUnregisteredDialog() {
        // The app id fills both placeholders of the unregistered message.
        String str = App.getInstance().getAppId();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.unregistered_title))
                .setMessage(getString(R.string.unregistered_message, str, str))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.register_now), (dialog1, which) -> {
                    // Carries what the user typed as the username over to registration under
                    // "email", so that form starts prefilled.
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("email",etUsername.getText().toString());
                    startActivity(intent);
                })
                .show();
    }


    /**
     * The view argument is ignored, which lets onBackPressed pass null.
     */
    private void goToSignInOrUp(View view) {
        ActivityPageManager.getInstance().popToActivity(SignInOrUpActivity.class);
    }

    @Override
    protected void initViews(Bundle state) {
        setContentView(R.layout.login_activity);
        getToolbar().setTitle(getString(R.string.login));
        getToolbar().setLeftIconResource(R.drawable.account_ic_back, v -> goToSignInOrUp(v));
        String from = getIntent().getStringExtra("from");
        // Only the exact value "tokenInvalid" triggers the dialog; the isEmpty check runs first,
        // so a missing extra never reaches equals.
        if (!TextUtils.isEmpty(from) && from.equals("tokenInvalid")) {
            // tell the user the token is no longer valid
            showAlertDialog(getString(R.string.token_invalid_dialog), null);
        }
        String initUsername = getIntent().getStringExtra("email");
        etUsername.setText(initUsername);
        // Puts the caret after the prefilled email; with no "email" extra the text is null, so the
        // cursor goes to 0 instead of calling length on null.
        etUsername.setSelection(TextUtils.isEmpty(initUsername)?0:initUsername.length());
        etUsername.setSingleLine();
        etPassword.setTypeface(Typeface.DEFAULT);
        String termOfWeb = getString(R.string.terms);
        String termOfWebTitle = getString(R.string.terms_of_use);
        String privacyPolicy = getString(R.string.privacy_policy);
        String privacyPolicyTitle = getString(R.string.privacy_policy_title);
        // The formatted sentence embeds the terms and privacy phrases, and the spans below find
        // them by text search, so they are only clickable where this sentence contains them
        // verbatim.
        String content = getString(R.string.login_term, "examplebrand",termOfWeb,privacyPolicy);
        SpannableString spannableString = new SpannableString(content);
        ClickableSpan clickableTerm = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each tap fetches the common config again and opens the terms page only when a
                // non-empty URL comes back; a failed fetch shows nothing.
                loadCommonConfig().subscribe(new AwesomeSubscriber<CommonConfig>() {
                    @Override
                    public void onFailure(int code, String message) {

                    }

                    @Override
                    public void onSuccess(CommonConfig commonConfig) {
                        if ( commonConfig != null && commonConfig.getWebUrls() != null && !StringUtil.isEmptyOrNull(commonConfig.getWebUrls().getTermsOfUse())){
                            openWebPage(commonConfig.getWebUrls().getTermsOfUse(),termOfWebTitle);
                        }
                    }
                });
            }
            // Sets only the support colour; because super is not called, the default link
            // underline is not applied.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.supcolor));
            }
        };
        ClickableSpan clickablePrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                loadCommonConfig().subscribe(new AwesomeSubscriber<CommonConfig>() {
                    @Override
                    public void onFailure(int code, String message) {

                    }

                    @Override
                    public void onSuccess(CommonConfig commonConfig) {
                       if ( commonConfig != null && commonConfig.getWebUrls() != null && !StringUtil.isEmptyOrNull(commonConfig.getWebUrls().getPrivacyPolicy())){
                           openWebPage(commonConfig.getWebUrls().getPrivacyPolicy(),privacyPolicyTitle);
                       }
                    }
                });
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.supcolor));
            }
        };
        // If a phrase is not found, indexOf gives -1 and the span falls back to start at 0,
        // covering the first characters of the sentence for the phrase's length; a 14-character
        // phrase missing from the text would make characters 0 to 13 clickable.
        int startTerm = content.indexOf(termOfWeb);
        if (startTerm < 0){
            startTerm = 0;
        }
        int startPrivacy = content.indexOf(privacyPolicy);
        if (startPrivacy < 0 ){
            startPrivacy = 0;
        }
        spannableString.setSpan(clickableTerm,startTerm,startTerm+termOfWeb.length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickablePrivacy,startPrivacy,startPrivacy+privacyPolicy.length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        term.setText(spannableString);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan onClick handlers;
        // without it the spans only change colour.
        term.setMovementMethod(LinkMovementMethod.getInstance());
        setPresenter( new LoginPresent());


        // Each username edit clears any error the click check below left on the field.
        Observable<CharSequence> username = RxTextView.textChanges(etUsername)
                .doOnNext(charSequence -> clearUsernameError(charSequence));
        // The password stream goes through EditTextOnSubscribe rather than RxTextView so its
        // emissions can be switched off with setSuppressed while the combiner rewrites the text.
        EditTextOnSubscribe passwordObservable = new EditTextOnSubscribe(etPassword);
        rx.Observable<Editable> password = rx.Observable.create(passwordObservable);
        // From here this local shadows the term TextView field, which the span setup above uses
        // before this declaration.
        rx.Observable<Boolean> term = RxCompoundButton.checkedChanges(cbTerm);
        // term mask
        maskCbTerm.setClickable(true);
        maskCbTerm.setOnClickListener(v-> toggleTerm(v));
        // eye, show and hide password
        RxCompoundButton.checkedChanges(cbEye).compose(lifecycleTransformer()).subscribe(show -> setPasswordVisible(show));


        // combineLatest recomputes on any change once all three inputs have emitted at least once,
        // returning whether the button should be enabled.
        rx.Observable.combineLatest(username, password, term, new Func3<CharSequence, Editable, Boolean, Boolean>() {
            @Override
            public Boolean call(CharSequence usernameValue, Editable passwordValue, Boolean termValue) {
                // With the box ticked, "alice" (5) and "secret" (6) give true, while "alice" with
                // "12345" gives false.
                boolean isValidateUsername = !TextUtils.isEmpty(usernameValue)
                        && usernameValue.length() >= minUsernameLength;
                boolean isValidatePassword = !TextUtils.isEmpty(passwordValue)
                        && passwordValue.length() >= minPasswordLength;
                // reset text when size is overflow
                if (passwordValue.length() > 32) {
                    // Validity above was computed from the untruncated value, so a 40-character
                    // password counts as valid while the field is cut to its first 32 characters
                    // and the caret is moved to the end.
                    String subText = passwordValue.toString().substring(0,32);
                    etPassword.setText(subText);
                    etPassword.setSelection(32);
                } else if (!StringUtils.isVisibleAscii(passwordValue) ) {
                    // password is not visible ascii
                    inputPassword.setError(getString(R.string.password_error_in_visible_ascii));
                    // text is not ascii,delete all invalidate text
                    CharSequence validateResult = StringUtils.removeWhitespace(passwordValue);
                    // disenable edit text changed observable, avoid doub call
                    passwordObservable.setSuppressed(true);
                    etPassword.setText(validateResult);
                    etPassword.setSelection(validateResult.length());
                    passwordObservable.setSuppressed(false);
                } else {
                    // Clears the error set by the non-ASCII branch once the text is acceptable.
                    inputPassword.setError(null);
                }

                // True only when username, password and terms all pass; the first failing check
                // short-circuits to false.
                boolean result = !isValidateUsername? false:(
                        !isValidatePassword ? false: (
                                termValue.booleanValue() ? true:false));
                return result;
            }
        }).compose(lifecycleTransformer()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean enable) {
               btLogin.setEnabled(enable);
            }
        });

        // throttleFirst passes the first click and drops others within the next 300 ms, so a
        // double tap sends one login request.
        RxView.clicks(btLogin).compose(lifecycleTransformer()).throttleFirst(300,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String rawUsername = etUsername.getText().toString();
                String rawPassword = etPassword.getText().toString();
                // Only non-emptiness is checked here; length and terms are already enforced by
                // keeping the button disabled.
                boolean myValidateUsername = StringUtils.isNotEmpty(rawUsername);

                if (!myValidateUsername) {
                    inputUsername.setError( getString(R.string.username_error));
                    etUsername.requestFocus();
                }

                if (myValidateUsername ) {
                    // success
                    presenter.login(rawUsername, rawPassword);
                }
            }
        });

    }

    /**
     * Wraps the raw URL with buildWebUrl and opens it in the in-app web view under the given
     * title.
     */
    private void openWebPage(String url,String title){
        openWebView(title,buildWebUrl(url));
    }


    private void clearUsernameError(CharSequence username) {
        inputUsername.setError(null);
    }


    private void toggleTerm(View v) {
        cbTerm.toggle();
    }

    /**
     * Driven by the cbEye checked stream: checked shows the password as plain single-line text,
     * and unchecked masks it again.
     */
    private void setPasswordVisible(Boolean isVisible) {
        if (isVisible) {
            etPassword.setTransformationMethod(new SingleLineTransformationMethod());
        } else {
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
        }
        // reset cursor position
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * Reached through Butter Knife's debouncing listener, with ClickUtils.isNotFastClick as a
     * second filter; the presenter answers onForgetClick with goToForget, so navigation goes from
     * the view to the presenter and back.
     */
    @OnClick(R.id.tv_forget)
    public void onClick(View view) {

        if (ClickUtils.isNotFastClick()) {
            switch (view.getId()) {
                case R.id.tv_forget:
                    presenter.onForgetClick();
                    break;
            }
        }
    }

    @Override
    public void goToForget() {
        Intent intent = new Intent(this, ForgetActivity.class);
        // Hands the current username to the reset screen under "EXTRA_DATA".
        intent.putExtra("EXTRA_DATA", etUsername.getText().toString());
        startActivity(intent);
    }

    @Override
    public void showError(String errorInfo) {
        // Skips the dialog once the activity is destroyed, since it could not attach to the
        // window; the empty button listener leaves closing to the dialog's default dismiss.
        if (isDestroyed()) return;
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.error))
                .setMessage(errorInfo)
                .setPositiveButton(getString(R.string.confirm), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }

    @Override
    protected int getStatusBarColor() {
        return getColor(R.color.bg_main_color);
    }

    /**
     * Builds the intent whose "email" extra initViews reads to prefill the username.
     */
    public static Intent newIntent(Context context, String email) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("email", email);
        return intent;
    }

    /**
     * Does not call super, so the back key never just finishes this activity; it pops to
     * SignInOrUpActivity, as the toolbar icon does.
     */
    @Override
    public void onBackPressed() {
        goToSignInOrUp(null);
    }

}
