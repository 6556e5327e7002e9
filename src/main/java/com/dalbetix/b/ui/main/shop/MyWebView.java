/*
 * Hosts web pages in a WebView and reports loading, progress, title, error, back-availability and
 * finish events to one optional OnToolUIChangeListener. The WebViewClient keeps pageStack, a
 * record of which back-forward history ranges each finished load covered, from the order of
 * page-start and page-finish callbacks; goBackOrFinish and updateNavigation read that record to
 * jump back over a whole range or to report finish. mailto links go to the feedback screen or a
 * mail app, and other URLs go through the WebViewSchedulerAgent interceptor. File inputs open a
 * system content picker, and the hosting activity must forward onActivityResult so the page's
 * pending callback receives the chosen file.
 */
package com.dalbetix.b.ui.main.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalbetix.b.ui.main.person.feedback.MSFeedBackIssueActivity;
import com.dalbetix.b.utils.EmailStringUtil;
import com.dalbetix.base.AbstractActivity;
import com.dalbetix.webview.WebViewSchedulerAgent;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.socks.library.KLog;

import java.util.LinkedList;
import java.util.List;

public class MyWebView extends WebView {
    /**
     * Which page lifecycle callback the client saw last; null until the first one.
     */
    private enum OnPageCallBack {
        pageStarted, pageFinished
    }

    /**
     * Receives the toolbar-facing events; every notify method is a no-op while no listener is set.
     */
    public interface OnToolUIChangeListener {
        void onFinish();

        void onCanGoBackChanged(boolean canGoBack);

        void onProgressChanged2(int progress);

        void onLoadingChanged(boolean isLoading);

        void onTitleChanged(String newTitle);

        void onLoadError();
    }

    /**
     * Held for dialogs, activity launches, the database directory and the package manager lookup,
     * so it must be the hosting activity for the picker to start.
     */
    private final Context context;

    /**
     * One load's span in the back-forward list: startIndex is the history index when the load
     * started and endIndex is the index it reached; -1 means unset.
     */
    private static class OverridePage {
        String title;
        int startIndex = -1;
        int endIndex = -1;
    }

    /**
     * Finished spans in load order; the last element is the most recent and is the one
     * goBackOrFinish and updateNavigation inspect.
     */
    private final LinkedList<OverridePage> pageStack = new LinkedList<>();
    private OnToolUIChangeListener toolUIListener;
    /**
     * Span of the load in progress, reused across loads and reset to -1 after each finish.
     */
    private final OverridePage currentPage = new OverridePage();
    private OnPageCallBack pageState;
    /**
     * Pending picker callbacks; at most one of each is kept, and each is cleared once it has been
     * answered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;

    public MyWebView(@NonNull Context context) {
        super(context);
        // Context is stored before initSettings, which reads it.
        this.context = context;
        initSettings();
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSettings();
    }

    /**
     * Keeps the part before the first ';' and splits it on commas; for example "image/png,
     * .jpg;capture" gives ["image/png", ".jpg"]. Returns null for null input.
     */
    private static String[] splitAcceptTypes(String acceptTypes) {
        if (acceptTypes == null) return null;
        if (acceptTypes.contains(";")) {
            acceptTypes = acceptTypes.split(";")[0];
        }
        return acceptTypes.split(",\\s*");
    }

    /**
     * Accepts a MIME type, a bare extension or a dotted extension, tried in that order; ".jpg"
     * fails the first two checks, so the dot is stripped and whatever type the map gives for "jpg"
     * is returned. Values the map does not know in any form give null.
     */
    private String resolveMimeType(String value) {
        if (value == null) {
            return null;
        }
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = null;
        if (mimeTypeMap.hasMimeType(value)) {
            mimeType = value;
        }
        if (mimeType == null && mimeTypeMap.hasExtension(value)) {
            String mMimeType = mimeTypeMap.getMimeTypeFromExtension(value);
            if (mimeTypeMap.hasMimeType(mMimeType)) {
                mimeType = mMimeType;
            }
        }
        if (mimeType == null && value.startsWith(".")) {
            String extension = value.replaceFirst("\\.", "");
            if (mimeTypeMap.hasExtension(extension)) {
                String mMimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
                if (mimeTypeMap.hasMimeType(mMimeType)) {
                    mimeType = mMimeType;
                }
            }
        }
        return mimeType;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        if (context instanceof AbstractActivity) {
            ((AbstractActivity) context).updateLocale();
        }
        this.requestFocusFromTouch();
        WebSettings webSetting = this.getSettings();
        // Pages loaded from file URLs may not read other file URLs or content from other origins.
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        // Enable JS
        webSetting.setJavaScriptEnabled(true);
        // Support zoom
        webSetting.setSupportZoom(true);
        // Show zoom controls
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        // Use wide viewport
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Load with overview mode
        webSetting.setLoadWithOverviewMode(true);
        // Enable geolocation
        webSetting.setGeolocationEnabled(true);

        // Set the default text encoding name to UTF-8
        webSetting.setDefaultTextEncodingName("UTF-8");

        // Let network images load
        webSetting.setBlockNetworkImage(false);

        this.getProgress();

        // Enable database storage
        webSetting.setDatabaseEnabled(true);
        String dbPath = this.context.getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setGeolocationEnabled(true);
        webSetting.setGeolocationDatabasePath(dbPath);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Block mixed content
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Let JavaScript open windows
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        // Sends the initial back-availability to the listener.
        updateNavigation();
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                KLog.b("Start load resource : " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A load that started and then moved history forward past its start index is
                // recorded as a span, with the title of the current history entry. For example,
                // start at index 2, finish at index 5, stores the span 2..5. A load that left the
                // index unchanged is not recorded.
                if (pageState == OnPageCallBack.pageStarted && currentPage.startIndex != -1) {
                    int backForwardSize = getCurrentIndex();
                    if (backForwardSize > currentPage.startIndex) {
                        currentPage.endIndex = backForwardSize;
                        OverridePage finishedPage = new OverridePage();
                        finishedPage.startIndex = currentPage.startIndex;
                        finishedPage.endIndex = currentPage.endIndex;
                        try {
                            finishedPage.title = copyBackForwardList().getCurrentItem().getTitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pageStack.add(finishedPage);
                    }
                    currentPage.startIndex = -1;
                    currentPage.endIndex = -1;
                } else if (pageState == OnPageCallBack.pageFinished) {
                    if (!pageStack.isEmpty()) {
                        pageStack.getLast().endIndex = getCurrentIndex();
                    }
                }
                pageState = OnPageCallBack.pageFinished;
                updateNavigation();
                notifyLoading(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Repeated starts before a finish, as with redirects, keep the first start index
                // so the span covers the whole chain.
                if (pageState != OnPageCallBack.pageStarted) {
                    currentPage.startIndex = getCurrentIndex();
                }
                pageState = OnPageCallBack.pageStarted;
                notifyLoading(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                notifyLoading(false);
                notifyError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links are never loaded; a link with the support address opens the
                // feedback screen, and any other link goes to a mail app.
                if (ExternalLinkUtils.isMailto(url)) {
                    if (EmailStringUtil.containsSupportEmail(url)) {
                        context.startActivity(MSFeedBackIssueActivity.createIntent(context,
                                MSFeedBackIssueActivity.stepOne));
                    } else {
                        ExternalLinkUtils.sendMailto(context, url);
                    }

                    return true;
                }
                // The interceptor decides the URL. On true, the default handling runs and the
                // WebView loads it; on false, returning true stops the load.
                boolean allowed = WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().interceptUrl(context,view, url);
                if (allowed) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }
        });
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Always returns true, so the page's callback must later be answered, either by
                // onActivityResult or by the next chooser call.
                MyWebView.this.openFileChooser(filePathCallback, fileChooserParams, null, null);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                notifyProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                notifyTitle(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                /* Ask the user before granting geolocation access */
                new AlertDialog.Builder(context)
                        .setTitle(com.dalbetix.b.R.string.MS258)
                        .setMessage(origin)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                        .show();
                // The dialog is shown without waiting, and its buttons or cancel answer the
                // callback with allow or deny and without remembering the choice.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        this.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength));
    }

    private void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // interceptUrl would load the url in this view, which fires this listener again, so the
        // download is handed to the system instead.
        ExternalLinkUtils.openFirstViewUrl(context, true, url);
    }

    /**
     * Any callback still pending from an earlier chooser is first answered with null, so the
     * earlier page request is closed out before a new one is kept.
     */
    private void openFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams, ValueCallback<Uri> uploadMsg, String acceptType) {
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
        }
        if (this.uploadMessage != null) {
            this.uploadMessage.onReceiveValue(null);
            this.uploadMessage = null;
        }

        PackageManager packageManager = this.context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes; // List of acceptable mime types.
        // Accept types come only from FileChooserParams on Lollipop and later; before that only
        // acceptType is used, and this class always passes null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mimeTypes = fileChooserParams.getAcceptTypes();
        } else {
            mimeTypes = null;
        }
        if (mimeTypes != null) {
            // A single accept string is split only if it yields two or more parts; "image/png"
            // alone is kept as is, while "image/png,image/gif" becomes two entries.
            if (mimeTypes.length == 1) {
                String[] splitTypes = splitAcceptTypes(mimeTypes[0]);
                if (splitTypes != null && splitTypes.length >= 2) {
                    mimeTypes = splitTypes;
                }
            }
        } else if (acceptType != null) {
            String[] splitTypes = splitAcceptTypes(acceptType);
            if (splitTypes != null) {
                mimeTypes = splitTypes;
            }
        }

        // Resolved types are deduplicated in their first-seen order, and unresolvable ones are
        // dropped.
        List<String> mimeTypeList = new LinkedList<>();
        if (mimeTypes != null) {
            for (String mimeType : mimeTypes) {
                String newMimeType = resolveMimeType(mimeType);
                if (newMimeType != null) {
                    if (!mimeTypeList.contains(newMimeType)) {
                        mimeTypeList.add(newMimeType);
                    }
                }
            }
        }

        mimeTypes = mimeTypeList.toArray(new String[0]);


        String type;
        if (mimeTypes.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mimeTypes.length; i++) {
                String mimeType = mimeTypes[i];
                if (i > 0) {
                    builder.append("|");
                }
                builder.append(mimeType);
            }
            type = builder.toString();
        } else {
            type = "*/*";
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        intent.setType(type);
        // The callbacks are stored only when some activity can handle the picker intent. The
        // request code 1 is the one onActivityResult checks for.
        boolean isIntentValid = intent.resolveActivity(packageManager) != null;
        if (isIntentValid) {
            if (this.context instanceof Activity) {
                ((Activity) this.context).startActivityForResult(intent, 1);
            }
            this.uploadMessage = uploadMsg;
            this.filePathCallback = filePathCallback;
        }
    }

    /**
     * Hands the picker's result (request code 1) to the page's file input; the hosting activity
     * passes its onActivityResult on here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to the hosting activity and are ignored.
        if (requestCode != 1) {
            return;
        }
        // Cancellation or a missing intent gives null, which both callback forms receive as no
        // selection.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            this.filePathCallback = null;
        }
        if (this.uploadMessage != null) {
            this.uploadMessage.onReceiveValue(uri);
            this.uploadMessage = null;
        }
    }

    /**
     * Finishes when there is no history to go back to. Otherwise, if the current index is the end
     * of the latest recorded span, that span is popped and history jumps to the entry just before
     * its start.
     */
    public void goBackOrFinish() {
        if (!canGoBack()) {
            // Notify finish
            notifyFinish();
        } else {
            if (pageStack.isEmpty()) {
                goBack();
            } else {
                OverridePage page = pageStack.getLast();
                // When the user is not at the end of the latest span, a plain single-step goBack
                // is used and the span is kept.
                if (page.endIndex == getCurrentIndex()) {
                    pageStack.removeLast();
                    // A span that started at index 0 has nothing before it, so leaving it means
                    // finishing.
                    if (page.startIndex <= 0) {
                        // Notify finish
                        notifyFinish();
                    } else {
                        // A negative step from the end index to one before the start index; for
                        // span 2..5 this gives 2 - 5 - 1 = -4, landing on index 1.
                        int backStep = page.startIndex - page.endIndex - 1;
                        if (canGoBackOrForward(backStep)) {
                            goBackOrForward(backStep);
                        } else {
                            // Notify finish
                            notifyFinish();
                        }
                    }
                } else {
                    goBack();
                }
            }
        }
    }

    public void notifyCanGoBack(boolean canGoBack) {
        if (toolUIListener != null) {
            toolUIListener.onCanGoBackChanged(canGoBack);
        }
    }

    /**
     * Copies the back-forward list on each call, so the index is a snapshot taken at call time.
     */
    public int getCurrentIndex() {
        return copyBackForwardList().getCurrentIndex();
    }

    public void destroyWebView() {
        // History and cache are cleared and the clients detached before destroy, so callbacks from
        // the blank load do not reach the page tracking or the listener.
        this.clearHistory();
        this.clearCache(true);
        this.loadUrl("about:blank");
        this.setWebChromeClient(null);
        this.setWebViewClient(null);
        this.onPause();
        this.destroyDrawingCache();
        this.destroy();
    }

    public void updateNavigation() {

        if (this.canGoBack()) {
            // Back is offered only when history allows it and either no span is recorded or the
            // latest span starts above index 0; a span starting at 0 would finish, so the back
            // button is disabled for it.
            if (pageStack.isEmpty() || (!pageStack.isEmpty() && pageStack.getLast().startIndex > 0)) {
                notifyCanGoBack(true);
            } else {
                notifyCanGoBack(false);
            }
        } else {
            notifyCanGoBack(false);
        }
    }

    public void notifyFinish() {
        if (toolUIListener != null) {
            toolUIListener.onFinish();
        }
    }

    public void notifyLoading(boolean isLoading) {
        if (toolUIListener != null) {
            toolUIListener.onLoadingChanged(isLoading);
        }
    }

    /**
     * Replaces any earlier listener; passing null silences every notify method.
     */
    public void setOnToolUIChangeListener(OnToolUIChangeListener toolUIListener) {
        this.toolUIListener = toolUIListener;
    }


    public void notifyError() {
        if (toolUIListener != null) {
            toolUIListener.onLoadError();
        }
    }


    /**
     * Forwards WebChromeClient progress values unchanged to onProgressChanged2.
     */
    public void notifyProgress(int progress) {
        if (toolUIListener != null) {
            toolUIListener.onProgressChanged2(progress);
        }
    }

    /**
     * The title may be null; it is passed through as received.
     */
    public void notifyTitle(String title) {
        if (toolUIListener != null) {
            toolUIListener.onTitleChanged(title);
        }
    }
}
