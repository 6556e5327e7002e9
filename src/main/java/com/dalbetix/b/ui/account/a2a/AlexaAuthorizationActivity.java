/*
 * Shows a consent screen for an authorization request whose URI arrives in data, and reads the
 * OAuth-style query parameters from it. initPage parses the parameters first and then wires up
 * LinkWithAlexaViewModel. Continue asks the view model for an authorization code. The code's
 * LiveData result is formatted into a redirect URI and opened externally. Cancel opens the bare
 * redirect URI. Both paths finish the activity.
 */
package com.dalbetix.b.ui.account.a2a;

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
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.AwsUtils;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.ExternalLinkUtils;

import java.util.Locale;

/**
 * This is the activity that is used to open intent for account linking.
 */

public class AlexaAuthorizationActivity extends MBaseActivity2 {
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;
    @BindView(R.id.tvSubTitleInfo)
    TextView tvSubTitleInfo;
    private String clientId;
    private String responseType;
    private String state;
    private String scope;
    private String redirectUri;
    /**
     * Raw request URI that the five fields above are parsed from. The ARouter injector assigns it
     * before initPage runs.
     */
    public String data;

    private LinkWithAlexaViewModel viewModel;


    @OnClick({R.id.continueButton, R.id.cancelButton})
    public void onClick(View view) {
        // isNotFastClick returns false for taps that come too close together, so a double tap
        // neither sends two code requests nor opens the redirect twice.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.continueButton:
                // Arguments are passed as clientId, redirectUri, scope, responseType, state, which
                // differs from the field order, so keep them aligned with the view model's
                // signature.
                viewModel.requestAuthCode(clientId, redirectUri, scope, responseType, state);
                break;
            case R.id.cancelButton:
                cancelAuthorization();
                break;
        }
    }

    private void cancelAuthorization() {
        // Cancel redirects without a code. If redirectUri is empty, the activity only finishes.
        openRedirect(redirectUri);
    }

    private void observeViewModel() {
        // This runs last in initPage, so the observers fire only after the fields they format into
        // the redirect are filled.
        viewModel = new ViewModelProvider(this).get(LinkWithAlexaViewModel.class);
        viewModel.getAuthCodeLiveData().observe(this, authCode -> onAuthCodeReceived(authCode));
        viewModel.getProgressLiveData().observe(this, loading -> onLoadingChanged(loading));
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            createLoadingDialog(false);
        } else {
            hideLoadingDialog();
        }
    }

    private void openRedirect(String redirectUri) {
        // With an empty URI nothing is launched, but finish() below still closes the screen.
        if (!TextUtils.isEmpty(redirectUri)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(redirectUri));
            intent.setAction(Intent.ACTION_VIEW);
            ExternalLinkUtils.startFirstIntent(this, intent);
        }
        finish();
    }

    private void onAuthCodeReceived(String authCode) {
        // The resource is a format string with three placeholders, filled in order with
        // redirectUri, authCode and state. Locale.ENGLISH keeps the formatting the same on any
        // device locale.
        openRedirect(String.format(Locale.ENGLISH, getResources().getString(R.string.device_linked_successfully), redirectUri, authCode, state));
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alexa_authorization);
        getTitleBar().setTitle(getResources().getString(R.string.link_your_alexa));
        getTitleBar().hideLeftIcons();

        // When data is empty, all five fields stay null, so continue sends nulls and cancel just
        // finishes.
        if (!StringUtil.isEmptyOrNull(data)) {
            Uri uri = Uri.parse(data);
            clientId = AwsUtils.getQueryParam(uri, "client_id");
            responseType = AwsUtils.getQueryParam(uri, "response_type");
            state = AwsUtils.getQueryParam(uri, "state");
            scope = AwsUtils.getQueryParam(uri, "scope");
            redirectUri = AwsUtils.getQueryParam(uri, "redirect_uri");
        }
        String subTitle = String.format(Locale.ENGLISH, getString(R.string.link_with_alexa_trigger), App.getInstance().getAppId());
        String subTitleInfo = String.format(Locale.ENGLISH, getString(R.string.link_with_alexa_trigger_info), App.getInstance().getAppId());
        tvSubTitle.setText(subTitle);
        tvSubTitleInfo.setText(subTitleInfo);
        observeViewModel();
    }
}
