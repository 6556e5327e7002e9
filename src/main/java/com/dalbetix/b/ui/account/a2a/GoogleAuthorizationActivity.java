/*
 * Handles a request from another app, started for a result, that wants an authorization code.
 * initPage fills the texts and then runs verifyCallerAndLoad. That method sends signed-out users
 * to sign-in, and stops with a toast if the caller's package or certificate check fails. Otherwise
 * it reads the CLIENT_ID, SCOPE and REDIRECT_URI extras and subscribes to LinkWithAlexaViewModel.
 * Continue requests a code, which returnAuthCode sends back with RESULT_OK. Cancel sends back
 * fixed error extras.
 */
package com.dalbetix.b.ui.account.a2a;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.App;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.AwsUtils;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.utils.ClickUtils;
import com.socks.library.KLog;

import java.util.Locale;

public class GoogleAuthorizationActivity extends MBaseActivity2 {
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;
    @BindView(R.id.tvSubTitleInfo)
    TextView tvSubTitleInfo;
    @BindView(R.id.tvTips)
    TextView tvGoogleTips;
    private String clientId;
    private String expectedPackage;
    private String[] scopes;
    private String redirectUri;

    private LinkWithAlexaViewModel viewModel;

    @OnClick({R.id.continueButton, R.id.cancelButton, R.id.tvPolicyLink})
    public void onClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.continueButton:
                // scopes stays null when the caller check failed or SCOPE was not supplied. In
                // that case continue does nothing, which also keeps it from reaching viewModel,
                // since viewModel is only created after the check passes.
                if (scopes == null) {
                    return;
                }
                // Only the first requested scope is sent.
                viewModel.requestUnlinkCode(clientId, redirectUri, scopes[0]);
                break;
            case R.id.tvPolicyLink:
                openWebView(getString(R.string.ata_privacy_policy), "http://policies.google.com/");
                break;
            case R.id.cancelButton:
                cancelAuthorization();
                break;
        }
    }

    private void cancelAuthorization() {
        Intent results = new Intent();
        // Fixed error values and result code -2 are returned, not RESULT_CANCELED (0). The caller
        // reads these exact extra names.
        results.putExtra("ERROR_TYPE", 2);
        results.putExtra("ERROR_CODE", 14);
        results.putExtra("ERROR_DESCRIPTION", "CANCELLED_BY_USER");
        setResult(-2, results);
        finish();
    }

    private void returnAuthCode(String authCode) {
        Intent results = new Intent();
        // The redirect URI is attached as the data only when it was given. The code always goes in
        // the AUTHORIZATION_CODE extra.
        if (!TextUtils.isEmpty(redirectUri)) {
            results.setData(Uri.parse(redirectUri));
        }
        results.putExtra("AUTHORIZATION_CODE", authCode);
        setResult(RESULT_OK, results);
        finish();
    }

    private void verifyCallerAndLoad() {
        // A signed-out user is sent to sign-in, and this activity finishes without setting a
        // result.
        if (!AccountRepository.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, SignInOrUpActivity.class));
            finish();
            return;
        }
        // getCallingActivity is null unless this activity was started with startActivityForResult.
        // The null is passed on to verifySignature as is.
        ComponentName callerComponentName = getCallingActivity();
        KLog.b("Checking intent sender cert and package name...\n");
        expectedPackage = getString(R.string.expected_package_name);
        // On a mismatch the method returns without finishing, so the screen stays open with
        // clientId, scopes, redirectUri and viewModel unset.
        if (!AwsUtils.verifySignature(callerComponentName,
                expectedPackage, getString(R.string.expected_certificate))) {
            showToast("Sender cert or name mismatch!");
            KLog.e("GoogleAuthorizationActivity", "Intent sender certificate or package ID mismatch!");
            return;
        }

        clientId = getIntent().getStringExtra("CLIENT_ID");
        scopes = getIntent().getStringArrayExtra("SCOPE");
        redirectUri = getIntent().getStringExtra("REDIRECT_URI");

        // Observers are bound to this activity's lifecycle. A code result ends the activity
        // through returnAuthCode, and messages show as toasts.
        viewModel = new ViewModelProvider(this).get(LinkWithAlexaViewModel.class);
        viewModel.getUnlinkCodeLiveData().observe(this, authCode -> returnAuthCode(authCode));
        viewModel.getMessageLiveData().observe(this, message -> showToast(message));
        viewModel.getProgressLiveData().observe(this, loading -> onLoadingChanged(loading));
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            createLoadingDialog(false);
        } else {
            hideLoadingDialog();
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_google_authorization);
        getTitleBar().setTitle(getResources().getString(R.string.link_your_google));
        getTitleBar().hideLeftIcons();

        String subTitle = String.format(Locale.ENGLISH, getString(R.string.link_with_google_trigger), App.getInstance().getAppId());
        String subTitleInfo = String.format(Locale.ENGLISH, getString(R.string.link_with_google_trigger_info), App.getInstance().getAppId());
        tvSubTitle.setText(subTitle);
        tvSubTitleInfo.setText(subTitleInfo);
        verifyCallerAndLoad();
    }
}
