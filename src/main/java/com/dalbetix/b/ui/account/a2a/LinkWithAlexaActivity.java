/*
 * Shows whether the account is linked with Alexa and drives linking, unlinking and the explanatory
 * page. A LinkWithAlexaViewModel supplies the bind status, the Alexa link data, progress and
 * messages, and the activity observes them to switch between a linked and a not-linked layout. An
 * auth redirect can arrive as the "uri" extra injected into data, which is handed to the view
 * model once; later redirects come through the event bus the view model listens to. Every onResume
 * refreshes the auth data. When launched with type 0 from the device-adding flow, the linked-state
 * button binds the device and returns home.
 */
package com.dalbetix.b.ui.account.a2a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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
import com.dalbetix.model.protocol.a2a.GetAuthUriResponse;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.mivira.framework.utils.StringUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import rx.android.schedulers.AndroidSchedulers;

public class LinkWithAlexaActivity extends MBaseActivity2 {
    /**
     * Filled from the "uri" intent extra by the generated injector; initViewModel consumes it and
     * then clears it.
     */
    public String data;

    public static Intent createIntent(Context context, int type, String uuid) {
        Intent intent = new Intent(context, LinkWithAlexaActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uuid", uuid);
        return intent;
    }

    private LinkWithAlexaViewModel viewModel;
    private boolean shouldParseUri = true;
    /**
     * Defaults to 1 here and in the extra lookup; only 0 switches handleBackOrAddDevice to binding
     * the device.
     */
    private int linkType = 1;
    private String deviceUuid;

    /**
     * Waits at most one second for the common config. Success and failure both call openAlexaLink,
     * failure with null, and the DESTROY binding drops the result once the screen is gone.
     */
    private void requestAlexaConfig() {
        DeviceRepository.getInstance().fetchCommonConfig()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<CommonConfig>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        openAlexaLink(null);
                    }

                    @Override
                    public void onSuccess(CommonConfig commonConfig) {
                        openAlexaLink(commonConfig);
                    }
                });
    }

    /**
     * Bind status 0 means linked, so binding happens only when launched with type 0 and the
     * account is already linked; type 1 or status 1 just closes the screen.
     */
    private void handleBackOrAddDevice() {
        if (linkType == 0 && viewModel != null && viewModel.getBindStatusLiveData() != null
                && viewModel.getBindStatusLiveData().getValue() != null && viewModel.getBindStatusLiveData().getValue() == 0) {
            //添加有返回
            AddDeviceUtils.bindAndGoHome(this, deviceUuid);
        } else {
            finish();
        }
    }

    /**
     * The Alexa page URL comes from config.webUrls when present, otherwise translate receives
     * null. An in-app page is used when a WebView is available; otherwise the URL goes to an
     * external viewer.
     */
    private void openAlexaLink(CommonConfig config) {
        logEvent("Click_ReadAA");
        if (WebViewUtil.getInstance().isWebViewAvailable()) {
            loadWebPageWithTitle(getString(R.string.alexa), translate(config != null && config.getWebUrls() != null ? config.getWebUrls().getAlexa() : null));
        } else {
            ExternalLinkUtils.openFirstViewUrl(this, false, translate(config != null && config.getWebUrls() != null ? config.getWebUrls().getAlexa() : null));

        }
    }

    private void initViewModel() {
        linkType = getIntent().getIntExtra("type", 1);
        deviceUuid = getIntent().getStringExtra("uuid");
        // ViewModelProvider returns the same view model across configuration changes, so its state
        // and running requests survive rotation.
        viewModel = new ViewModelProvider(this).get(LinkWithAlexaViewModel.class);
        viewModel.getBindStatusLiveData().observe(this, this::onBindStatusChanged);
        viewModel.getProgressLiveData()
                .observe(this, this::onLoadingChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);

        // shouldParseUri and clearing data make the injected redirect run at most once per
        // activity instance. For example, a uri "...?code=abc&state=xyz" triggers one link
        // request.
        if (!StringUtil.isEmptyOrNull(data) && shouldParseUri) {
            shouldParseUri = false;
            Uri uri = Uri.parse(data);
            viewModel.handleAuthRedirect(uri);
            data = "";
        }
        // Later redirects delivered over the event bus go through the same handleAuthRedirect
        // path.
        viewModel.listenForA2AEvents();
    }

    TextView statusText;
    TextView detailText;
    TextView linkButton;
    TextView actionButton;
    TextView unlinkButton;
    View contentView2;
    AutofitTextView titleText;
    AutofitTextView subtitleText;

    private void initViews() {
        statusText = findViewById(R.id.status_text);
        detailText = findViewById(R.id.detail_text);
        linkButton = findViewById(R.id.link_button);
        actionButton = findViewById(R.id.action_button);
        unlinkButton = findViewById(R.id.unlink_button);
        contentView2 = findViewById(R.id.content);
        titleText = findViewById(R.id.tv_title);
        subtitleText = findViewById(R.id.subtitle_text);
        titleText.setText(getResources().getString(R.string.alexa));

        // Locale.ENGLISH fixes the formatting of the app id regardless of the device locale.
        String notLinkedStatusText = String.format(Locale.ENGLISH, getString(R.string.alexa_not_linked_format), App.getInstance().getAppId());
        String notLinkedDetailText = String.format(Locale.ENGLISH, getString(R.string.alexa_not_linked_detail_format), App.getInstance().getAppId());

        statusText.setText(notLinkedStatusText);
        // The link action label is bolded where it last appears in the detail text.
        detailText.setText(StringUtils.boldLastOccurrence(notLinkedDetailText, getString(R.string.alexa_link_action)));

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        actionButton.setOnClickListener(this::onActionClick);
        linkButton.setOnClickListener(this::onReadAlexaClick);
        unlinkButton.setOnClickListener(this::onUnlinkClick);
    }

    /**
     * Status values come from the view model: -1 when the auth data could not be fetched, 0 when
     * linked, and anything else when not linked. On -1 this screen is replaced by the error
     * screen, which receives the uuid and link type.
     */
    private void onBindStatusChanged(Integer i) {
        if (i == -1) {
            LinkErrorActivity.start(this, "alexa", "", deviceUuid, linkType);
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

    private void onActionClick(View view) {
        // In the linked state (status 0) this button unlinks; with no status yet, or any other
        // value, it starts authorization.
        if (viewModel.getBindStatusLiveData() != null && viewModel.getBindStatusLiveData().getValue() != null && viewModel.getBindStatusLiveData().getValue() == 0) {
            startAlexaUnlink();
        } else {
            startAlexaAuth();
        }
    }

    private void onReadAlexaClick(View view) {
        // The link button is visible only in the not-linked state, so the explanatory page opens
        // only then.
        if (linkButton.getVisibility() == View.VISIBLE) {
            requestAlexaConfig();
        }
    }

    private void onUnlinkClick(View view) {
        // The unlink button is visible only in the linked state.
        if (unlinkButton.getVisibility() == View.VISIBLE) {
            handleBackOrAddDevice();
        }
    }

    /**
     * Needs the Alexa data posted by refreshAuthUri, and returns quietly while that data is absent
     * or the universal link is empty.
     */
    private void startAlexaAuth() {
        if (viewModel == null) {
            return;
        }
        GetAuthUriResponse.AlexaBean alexaBean = viewModel.getAlexaLiveData().getValue();
        if (alexaBean == null) {
            return;
        }
        if (alexaBean.authUrl == null || TextUtils.isEmpty(alexaBean.authUrl.universalLink)) {
            return;
        }
        // The universal link is aimed at the Amazon package first. If it cannot be started, the
        // Login with Amazon fallback URL opens in an in-app WebView or, without one, in an
        // external viewer.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alexaBean.authUrl.universalLink));
        intent.setPackage(AwsUtils.amazonPackage);
        if (!ExternalLinkUtils.startFirstIntent(this, intent)) {
            if (WebViewUtil.getInstance().isWebViewAvailable()) {
                startActivity(LoginAlexaWebViewActivity.createIntent(this, alexaBean.authUrl.LWAFallbackURL));
            } else {
                ExternalLinkUtils.openFirstViewUrl(this, false, alexaBean.authUrl.LWAFallbackURL);

            }
        }
    }

    /**
     * Rebuilds the same texts initViews sets, so switching back from linked restores them; it also
     * shows the link button and hides the unlink one.
     */
    private void showNotLinkedState() {
        contentView2.setVisibility(View.GONE);
        String notLinkedStatusText = String.format(Locale.ENGLISH, getString(R.string.alexa_not_linked_format), App.getInstance().getAppId());
        String notLinkedDetailText = String.format(Locale.ENGLISH, getString(R.string.alexa_not_linked_detail_format), App.getInstance().getAppId());
        statusText.setText(notLinkedStatusText);
        statusText.setTypeface(Typeface.DEFAULT);
        detailText.setText(StringUtils.boldLastOccurrence(notLinkedDetailText, getString(R.string.alexa_link_action)));
        actionButton.setText(getString(R.string.alexa_link_action));
        linkButton.setVisibility(View.VISIBLE);
        unlinkButton.setVisibility(View.GONE);
    }

    private void showLinkedState() {
        contentView2.setVisibility(View.GONE);
        statusText.setText(getString(R.string.alexa_linked));
        statusText.setTypeface(Typeface.DEFAULT_BOLD);
        detailText.setText("");
        actionButton.setText(getString(R.string.alexa_unlink_action));
        // The link button becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        linkButton.setVisibility(View.INVISIBLE);
        unlinkButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens unlinkUrl.androidUrl, passing feedbackUrl along, only when the Alexa data and a
     * non-empty android URL are present.
     */
    private void startAlexaUnlink() {
        if (viewModel == null) {
            return;
        }
        GetAuthUriResponse.AlexaBean alexaBean = viewModel.getAlexaLiveData().getValue();
        if (alexaBean == null) {
            return;
        }
        if (alexaBean.unlinkUrl == null || TextUtils.isEmpty(alexaBean.unlinkUrl.androidUrl)) {
            return;
        }
        AwsUtils.openUrlPreferAmazon(alexaBean.unlinkUrl.androidUrl, alexaBean.unlinkUrl.feedbackUrl, this);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(false);
        setContentView(R.layout.activity_link_with_alexa);
        // Views are bound before the view model is wired because the status observers write to
        // them.
        initViews();
        initViewModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching on each resume picks up a link or unlink done in the Amazon app or a
        // browser.
        viewModel.refreshAuthUri();
    }

}
