/*
 * Shows whether the account is linked with Google Assistant. It lets the user open the explanatory
 * page, open the view model's auth URL, or finish the flow. LinkWithGoogleViewModel supplies a
 * status stream, an auth URL, an error message, progress and messages, and the activity observes
 * them to switch between a linked and a not-linked layout. Each onResume calls fetchAuthUri, so
 * the status is rechecked after returning from an external page. When launched with type 0 from
 * the device-adding flow, the linked-state button binds the device and goes home.
 */
package com.dalbetix.b.ui.account.a2a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.transition.R;

import com.dalbetix.App;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.AwsUtils;
import com.dalbetix.b.utils.WebViewUtil;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.config.CommonConfig;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import rx.android.schedulers.AndroidSchedulers;

public class LinkWithGoogleActivity extends MBaseActivity2 {
    public static Intent createIntent(Context context, int type, String uuid) {
        Intent intent = new Intent(context, LinkWithGoogleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uuid", uuid);
        return intent;
    }

    private LinkWithGoogleViewModel viewModel;
    private String deviceUuid;
    /**
     * Defaults to 1; only type 0, which LinkThirdPartyActivity passes, makes handleBackOrAddDevice
     * bind the device.
     */
    private int linkType = 1;

    /**
     * Waits at most one second for the common config. Both outcomes call openGoogleLink, failure
     * with null, and the result is dropped once the screen is destroyed.
     */
    private void requestGoogleConfig() {
        DeviceRepository.getInstance().fetchCommonConfig()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<CommonConfig>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        openGoogleLink(null);
                    }

                    @Override
                    public void onSuccess(CommonConfig commonConfig) {
                        openGoogleLink(commonConfig);
                    }
                });
    }

    /**
     * Binds and goes home only for type 0 with status 0 (linked); type 1 or any other status just
     * closes the screen.
     */
    private void handleBackOrAddDevice() {
        if (linkType == 0 && viewModel != null && viewModel.getStatusLiveData() != null
                && viewModel.getStatusLiveData().getValue() != null && viewModel.getStatusLiveData().getValue() == 0) {
            //添加有返回
            AddDeviceUtils.bindAndGoHome(this, deviceUuid);
        } else {
            finish();
        }
    }

    /**
     * Takes the Google Assistant page URL from config.webUrls when present, otherwise passes null
     * to translate. An in-app page is used when a WebView is available; otherwise an external
     * viewer opens the URL.
     */
    private void openGoogleLink(CommonConfig config) {
        logEvent("Click_ReadGA");
        if (WebViewUtil.getInstance().isWebViewAvailable()) {
            loadWebPageWithTitle(getString(R.string.google_assistant), translate(config != null && config.getWebUrls() != null ? config.getWebUrls().getGoogleAsistant() : null));
        } else {
            ExternalLinkUtils.openFirstViewUrl(this, false, translate(config != null && config.getWebUrls() != null ? config.getWebUrls().getGoogleAsistant() : null));

        }
    }

    private void initViewModel() {
        deviceUuid = getIntent().getStringExtra("uuid");
        linkType = getIntent().getIntExtra("type", 1);
        viewModel = new ViewModelProvider(this).get(LinkWithGoogleViewModel.class);
        // Status 2 sends the user to the error screen, 0 shows the linked layout, and any other
        // value shows the not-linked one.
        viewModel.getStatusLiveData().observe(this, this::onBindStatusChanged);
        viewModel.getProgressLiveData()
                .observe(this, this::onLoadingChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
    }

    TextView statusText;
    TextView detailText;
    TextView linkButton;
    TextView actionButton;
    TextView unlinkButton;
    View contentView3;
    AutofitTextView titleText;
    AutofitTextView linkedText;

    private void initViews() {
        statusText = findViewById(R.id.status_text);
        detailText = findViewById(R.id.detail_text);
        linkButton = findViewById(R.id.link_button);
        actionButton = findViewById(R.id.action_button);
        unlinkButton = findViewById(R.id.unlink_button);
        contentView3 = findViewById(R.id.content);
        titleText = findViewById(R.id.tv_title);
        linkedText = findViewById(R.id.linked_text);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        // The linked text opens the view model's auth URL, as the action button does outside the
        // linked state. The unlink button runs handleBackOrAddDevice.
        linkedText.setOnClickListener(this::onUnlinkUrlClick);
        actionButton.setOnClickListener(this::onActionClick);
        linkButton.setOnClickListener(this::onReadGoogleClick);
        unlinkButton.setOnClickListener(this::onAddDeviceClick);
    }

    private void onBindStatusChanged(Integer i) {
        if (i == 2) {
            // The view model's error message, the uuid and the link type are passed to the error
            // screen, which replaces this one.
            LinkErrorActivity.start(this, "google", viewModel.getErrorMessage(), deviceUuid, linkType);
            finish();
        } else if (i == 0) {
            showLinkedState();
        } else {
            showNotLinkedState();
        }
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            createLoadingDialog(false);
        } else {
            dismissProgressDialog();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onUnlinkUrlClick(View view) {
        openGoogleUnlinkUrl();
    }

    private void onActionClick(View view) {
        // With status 0 (linked) the action button opens the explanatory page; with no status, or
        // any other value, it opens the auth URL.
        if (viewModel.getStatusLiveData() != null && viewModel.getStatusLiveData().getValue() != null && viewModel.getStatusLiveData().getValue() == 0) {
            requestGoogleConfig();
        } else {
            openGoogleUnlinkUrl();
        }
    }

    private void onReadGoogleClick(View view) {
        // The link button is visible only in the not-linked layout.
        if (linkButton.getVisibility() == View.VISIBLE) {
            requestGoogleConfig();
        }
    }

    private void onAddDeviceClick(View view) {
        // The unlink button is visible only in the linked layout.
        if (unlinkButton.getVisibility() == View.VISIBLE) {
            handleBackOrAddDevice();
        }
    }

    private void openGoogleUnlinkUrl() {
        // Does nothing until the view model has a non-empty auth URL.
        if (viewModel.getAuthUrl() == null || TextUtils.isEmpty(viewModel.getAuthUrl())) {
            return;
        }
        AwsUtils.openLink(viewModel.getAuthUrl(), this);
    }

    /**
     * Hides the linked text and the unlink button with INVISIBLE, which keeps their space in the
     * layout, and clears the detail text.
     */
    private void showNotLinkedState() {
        contentView3.setVisibility(View.GONE);
        linkedText.setVisibility(View.INVISIBLE);

        String statusTitle = String.format(Locale.ENGLISH, getString(R.string.google_not_linked_format), App.getInstance().getAppId());
        statusText.setText(statusTitle);
        statusText.setTypeface(Typeface.DEFAULT);

        detailText.setText("");
        actionButton.setText(getString(R.string.google_link_action));
        linkButton.setVisibility(View.VISIBLE);
        unlinkButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Formats the detail with the app id under Locale.ENGLISH and reverses the button visibilities
     * set by showNotLinkedState.
     */
    private void showLinkedState() {
        contentView3.setVisibility(View.GONE);
        linkedText.setVisibility(View.VISIBLE);
        linkedText.setText(getString(R.string.google_linked));
        statusText.setText(getString(R.string.google_linked_status));
        statusText.setTypeface(Typeface.DEFAULT_BOLD);
        String detailTitle = String.format(Locale.ENGLISH, getString(R.string.google_linked_detail_format), App.getInstance().getAppId());
        detailText.setText(detailTitle);
        actionButton.setText(getString(R.string.google_unlink_action));
        linkButton.setVisibility(View.INVISIBLE);
        unlinkButton.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(false);
        setContentView(R.layout.activity_link_with_google);
        // Views are bound before the view model is wired because its status observer writes to
        // them.
        initViews();
        initViewModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the link state every time the screen returns to the foreground.
        viewModel.fetchAuthUri();
    }
}
