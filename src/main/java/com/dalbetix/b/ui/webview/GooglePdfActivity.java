/*
 * Shows a PDF inside a WebView through the Google Docs viewer, and hands off to another viewer
 * when loading keeps failing. initViews2 binds the views, setupWebView installs the title-bar and
 * WebView listeners, and loadExtras builds viewerUrl from the intent and starts the first load, so
 * that order must hold. The WebViewClient callbacks share loadRetryCount, errorCount and
 * hasLoadError. A page that finishes with zero content height is reloaded, up to three blank
 * results, and the third main-frame error calls openInExternalViewer. Progress callbacks drive the
 * progress bar and strip parts of the viewer page once progress reaches 100.
 */
package com.dalbetix.b.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.ui.R;

import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.person.feedback.MSFeedBackIssueActivity;
import com.dalbetix.b.ui.main.shop.MyWebView;
import com.dalbetix.b.utils.EmailStringUtil;
import com.dalbetix.webview.WebViewSchedulerAgent;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.socks.library.KLog;

public class GooglePdfActivity extends MBaseActivity2 {

    /**
     * Number of blank-page results allowed before the reload prompt is shown instead of reloading
     * again.
     */
    private final int maxLoadRetries = 3;
    /**
     * Number of main-frame load errors at which the activity gives up on the viewer and calls
     * openInExternalViewer.
     */
    private final int maxErrorRetries = 3;

    // Google viewer url prefix; the source url of the pdf is appended to it
    private final String GOOGLE_VIEWER_PREFIX = "https://docs.google.com/viewerng/viewer?url=";

    /**
     * Counts consecutive finished loads with zero content height; it is reset by any load with
     * content and when the limit is reached.
     */
    private int loadRetryCount = 0;
    /**
     * Counts main-frame errors; nothing in this class resets it, so errors from earlier reloads
     * count toward the limit too.
     */
    private int errorCount = 0;
    /**
     * Set by a main-frame error and cleared when a page starts or a link is intercepted, so that
     * onPageFinished does not count a flagged failure as a blank page.
     */
    private boolean hasLoadError = false;

    private final String BLANK_URL = "about:blank";

    private String viewerUrl;// Google viewer url of the pdf
    private String sourceUrl;//origin url of pdf
    private String title;

    private MyWebView webView;
    private ConstraintLayout container;
    private ProgressBar progressBar;
    private TextView titleView;

    /**
     * loadExtras reads the two extras back under the same keys; a null or empty url leaves the
     * WebView unloaded.
     */
    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, GooglePdfActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_TITLE", title);
        return intent;
    }

    /**
     * Finishes this activity in both branches, even below Lollipop when no app can handle the url.
     */
    private void openInExternalViewer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Render the pdf natively
            startActivity(PdfActivity.createIntent(this, title, sourceUrl));
            overridePendingTransition(0, 0);
        } else {
            // Fall back to an external viewer
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceUrl));
            // resolveActivity returns null when no installed app handles the intent; starting the
            // intent anyway would throw ActivityNotFoundException.
            if (browserIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(browserIntent);
            }
        }
        finish();
    }

    // Removes parts of the Google viewer page around the pdf
    private void hideGoogleChrome() {
        // The selector compares the whole class attribute by exact string equality, so each string
        // must equal the full attribute; when nothing matches, querySelector yields null and only
        // that one script fails inside the page.
        String className = "ndfHFb-c4YZDc-Wrql6b";
        String executable = "javascript:(function() {document.querySelector('[class=\"" +
                className +
                "\"]').remove();})()";
        webView.loadUrl(executable);

        className = "ndfHFb-c4YZDc-nJjxad-nK2kYb-i5oIFb";
        executable = "javascript:(function() {document.querySelector('[class=\"" +
                className +
                "\"]').remove();})()";
        webView.loadUrl(executable);
    }

    /**
     * Bridges MyWebView's UI callbacks to this activity; onLoadError shows titleView, which
     * setupWebView turns into a tap-to-reload target. The WebViewClient below also calls this
     * listener directly.
     */
    MyWebView.OnToolUIChangeListener toolUiListener = new MyWebView.OnToolUIChangeListener() {
        @Override
        public void onProgressChanged2(int progress) {
            GooglePdfActivity.this.onProgressChanged(progress);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            GooglePdfActivity.this.onLoadingChanged(isLoading);
        }

        @Override
        public void onTitleChanged(@Nullable String title) {

        }

        @Override
        public void onCanGoBackChanged(boolean canGoBack) {

        }

        @Override
        public void onLoadError() {
            titleView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {

        }
    };

    private void setupWebView() {
        // The close icon finishes the activity rather than navigating back inside the WebView.
        getTitleLayout().setLeftImageDefault(R.drawable.ic_close_dark, this::onCloseClicked);
        titleView.setOnClickListener(this::onReloadClicked);
        webView.setOnToolUIChangeListener(toolUiListener);
        // This client replaces the default one, so the navigation rules below apply to the viewer
        // page and to every link in it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                KLog.b("Start load resource : " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                toolUiListener.onLoadingChanged(false);
                // A finished load with zero content height is treated as the viewer returning an
                // empty page.
                if (view.getContentHeight() != 0) {
                    loadRetryCount = 0;
                }
                // With maxLoadRetries at 3, the first two blank results reload viewerUrl with
                // counts 1 and 2; the third reaches 3, resets the count to 0 and shows titleView
                // so the user can retry by hand.
                if (view.getContentHeight() == 0 && !hasLoadError) {
                    loadRetryCount += 1;
                    if (loadRetryCount >= maxLoadRetries) {
                        loadRetryCount = 0;
                        titleView.setVisibility(View.VISIBLE);


                    } else {
                        webView.loadUrl(viewerUrl);
                        titleView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                hasLoadError = false;
                toolUiListener.onLoadingChanged(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts and other sub-resources are ignored; only the
                // document load itself counts.
                if (!request.isForMainFrame()) {
                    return;
                }
                hasLoadError = true;
                errorCount += 1;
                // With maxErrorRetries at 3, the first two errors show the reload prompt and the
                // third hands off. Both branches load about:blank to replace the WebView's
                // built-in error page.
                if (errorCount >= maxErrorRetries) {
                    view.loadUrl(BLANK_URL);
                    openInExternalViewer();
                } else {
                    toolUiListener.onLoadError();
                    toolUiListener.onLoadingChanged(false);
                    view.loadUrl(BLANK_URL);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url; returning false lets it
                // load in place.
                hasLoadError = false;
                String prefix = GOOGLE_VIEWER_PREFIX;
                String source = sourceUrl;
                //Don't open google viewer url outside
                if ((prefix + source).equalsIgnoreCase(url)) {
                    // The comparison uses the raw source url, not the encoded form held in
                    // viewerUrl, and ignores case.
                    return true;
                } else if (ExternalLinkUtils.isMailto(url)) {
                    // mailto links containing the support address open the in-app feedback screen
                    // at its first step; any other mailto goes to the mail app.
                    if (EmailStringUtil.containsSupportEmail(url)) {
                        startActivity(MSFeedBackIssueActivity.createIntent(GooglePdfActivity.this, MSFeedBackIssueActivity.stepOne));
                    } else {
                        ExternalLinkUtils.sendMailto(GooglePdfActivity.this, url);
                    }
                    return true;
                }
                // Other urls go to the shared scheduler. When it returns true, the base
                // WebViewClient result (false) lets the WebView load the url itself; otherwise the
                // url is consumed here.
                if (WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().interceptUrl(GooglePdfActivity.this, view, url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Reloads from the start without touching loadRetryCount or errorCount; it does nothing once
     * onDestroy has cleared webView.
     */
    private void onReloadClicked(View view) {
        if (webView != null) {
            webView.loadUrl(viewerUrl);
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after setupWebView, so the client and listeners are already in place for the first
     * load.
     */
    private void loadExtras() {
        sourceUrl = getIntent().getStringExtra("EXTRA_URL");
        title = getIntent().getStringExtra("EXTRA_TITLE");
        if (!TextUtils.isEmpty(title)) {
            getTitleLayout().setTitle(title);
        }
        if (!TextUtils.isEmpty(sourceUrl)) {
            // The source url is encoded, so any query string in it stays part of the url
            // parameter.
            viewerUrl = "https://docs.google.com/viewer?embedded=true&" + "url=" + Uri.encode(sourceUrl);
            webView.loadUrl(viewerUrl);
        }
    }

    /**
     * hideGoogleChrome runs at 100 before the null check, so it happens even without a progress
     * bar.
     */
    private void onProgressChanged(int newProgress) {
        if (newProgress == 100) {
            hideGoogleChrome();
        }
        if (progressBar == null) {
            return;
        }
        // Maps 0..100 onto 4..100 so the bar is never empty while shown; for example, 50 gives 4 +
        // 0.5 * 96 = 52.
        int start = (int) (4 + (((float) newProgress) / 100) * 96);
        progressBar.setProgress(start);
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (newProgress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void onLoadingChanged(boolean isLoading) {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // The views must be looked up before setupWebView, which registers listeners on titleView
        // and webView.
        setContentView(R.layout.activity_google_pdf);

        webView = findViewById(R.id.webView);
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressBar);
        titleView = findViewById(R.id.title_view);

        setupWebView();
        loadExtras();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the WebView; this is skipped after onDestroy has nulled
        // webView.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from the layout before it is destroyed, and the field is
            // nulled so later callbacks that check webView do nothing.
            container.removeView(webView);
            webView.destroyWebView();
            webView = null;
        }
        super.onDestroy();
    }
}
