/*
 * Loads the URL passed in the "EXTRA_URL" extra into a MyWebView and checks every navigation for
 * an authorization callback. A URL whose query carries both code and state, or an error or
 * error_description, goes to LinkPublicRouterActivity under the "url" extra, and this screen then
 * finishes. The web view's tool-UI listener drives the top progress bar, the page title and the
 * back icon. onDestroy detaches, destroys and nulls the web view, and the null check in
 * onActivityResult relies on that.
 */
package com.dalbetix.b.ui.account.a2a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.ui.R;

import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.shop.MyWebView;
import com.mivira.framework.widget.TitleLayout;

public class LoginAlexaWebViewActivity extends MBaseActivity2 {

    MyWebView webView;
    ProgressBar progressBar;
    ConstraintLayout container;
    TitleLayout titleLayout2;
    String url;

    /**
     * Builds the launch intent. initViews reads the URL back from the same "EXTRA_URL" key.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, LoginAlexaWebViewActivity.class);
        intent.putExtra("EXTRA_URL", url);
        return intent;

    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(R.color.white);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_login_alexa_web_view);
        initViews();
    }

    /**
     * Returns an empty string instead of null for a null uri, a null or empty key, or an absent
     * parameter, so callers can test every result with TextUtils.isEmpty alone.
     */
    private String getQueryParam(Uri uri, String key) {
        if (null == uri || null == key || key.length() == 0) {
            return "";
        }
        String value = uri.getQueryParameter(key);
        if (value == null) {
            value = "";
        }
        return value;
    }

    private void initViews() {
        container = findViewById(R.id.container);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        titleLayout2 = getTitleLayout();
        // The close icon finishes the screen. The left icon is handled separately by
        // setNavigationIcon.
        titleLayout2.setCloseIcon(R.drawable.ic_close, this::onBackClick);
        titleLayout2.showCloseHideFake();
        // Shows the back icon before any page has loaded. It is refreshed after each load.
        setNavigationIcon(true);
        url = getIntent().getStringExtra("EXTRA_URL");
        // With no URL, no listeners are attached and nothing is loaded, so the screen stays empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // MyWebView callbacks are forwarded to this activity. onCanGoBackChanged and onLoadError
        // are left empty.
        webView.setOnToolUIChangeListener(new MyWebView.OnToolUIChangeListener() {
            @Override
            public void onProgressChanged2(int newProgress) {
                LoginAlexaWebViewActivity.this.onProgressChanged(newProgress);
            }

            @Override
            public void onCanGoBackChanged(boolean canGoBack) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                LoginAlexaWebViewActivity.this.setProgressVisible(isLoading);
                // When loading stops, the left icon follows canGoBack. On the first page it is
                // hidden; after following a link, the back icon appears.
                if (titleLayout2 == null || isLoading) {
                    return;
                }
                setNavigationIcon(webView.canGoBack());
            }

            @Override
            public void onLoadError() {
            }

            @Override
            public void onTitleChanged(String title) {
                titleLayout2.setTitle(title);
            }

            @Override
            public void onFinish() {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Runs for each URL the page navigates to. A callback URL is not loaded here: the full
            // URL is forwarded and finish() takes this screen off the back stack. Any other URL
            // gets the default WebViewClient handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String redirectUrl) {
                // 判断是否为授权回调
                if (isAuthRedirect(redirectUrl)) {
                    Intent intent = new Intent(LoginAlexaWebViewActivity.this, LinkPublicRouterActivity.class);
                    intent.putExtra("url", redirectUrl);
                    LoginAlexaWebViewActivity.this.startActivity(intent);
                    finish();
                    // return true表示需要覆盖处理跳转
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, redirectUrl);
            }
        });
        // Loading starts only after both listeners are attached, so the first progress and title
        // events reach them.
        webView.loadUrl(url);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Handler of the back icon set in setNavigationIcon. It calls goBackOrFinish on the web view.
     */
    private void onReloadClick(View view) {
        webView.goBackOrFinish();
    }

    /**
     * Example: a query of code=abc&state=xyz matches the first test, error=access_denied matches
     * the second, and code=abc alone matches neither.
     */
    private boolean isAuthRedirect(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String code = getQueryParam(uri, "code");
        String state = getQueryParam(uri, "state");

        String error = getQueryParam(uri, "error");
        String errorDescription = getQueryParam(uri, "error_description");
        // Both code and state must be non-empty.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(state)) {
            return true;
        }
        // Either error field alone is enough.
        if (!TextUtils.isEmpty(error) || !TextUtils.isEmpty(errorDescription)) {
            return true;
        }
        return false;
    }

    private void setNavigationIcon(boolean canGoBack) {
        if (titleLayout2 == null) {
            return;
        }
        if (canGoBack) {
            titleLayout2.setLeftIconResource(R.drawable.ic_back, this::onReloadClick);
        } else {
            titleLayout2.hideLeftIcons();
        }
    }

    private void onProgressChanged(int newProgress) {
        if (progressBar == null) {
            return;
        }
        // Maps 0–100 onto 4–100 so part of the bar shows at once. 0 gives 4, 50 gives 4 + 0.5 × 96
        // = 52, and 100 gives 100.
        progressBar.setProgress((int) (4 + ((newProgress / 100f) * 96)));
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // At 100 or more, the bar is hidden right after being made visible.
        if (newProgress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setProgressVisible(boolean progressVisible) {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the web view. This is skipped once onDestroy has nulled it.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The view is removed from container before destroyWebView. Nulling it makes the later
        // null checks skip it.
        if (webView != null) {
            container.removeView(webView);
            webView.destroyWebView();
            webView = null;
        }
        super.onDestroy();
    }
}
