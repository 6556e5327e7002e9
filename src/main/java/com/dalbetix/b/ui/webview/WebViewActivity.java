/*
 * Hosts one WebView screen that loads a URL from intent extras, or from saved state, under a title
 * bar whose back button walks the page's own back/forward list. The WebViewClient callbacks record
 * which back/forward entries one navigation produced and store them in history. onBackClick uses
 * those records to skip a whole redirect chain in one step, and updateNavigation reads them to
 * choose the title-bar icons. File uploads go out through openFileChooser as a GET_CONTENT request
 * with code 1 and return through onActivityResult to onFileChooserResult. SoftHideKeyBoardUtil
 * resizes the content view while the soft keyboard covers it.
 */
package com.dalbetix.b.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.navigation.ui.R;

import butterknife.BindView;

import com.dalbetix.ViewUtils;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.person.feedback.MSFeedBackIssueActivity;
import com.dalbetix.b.utils.EmailStringUtil;
import com.dalbetix.utils.StringUtil;
import com.dalbetix.webview.WebViewSchedulerAgent;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.mivira.framework.widget.TitleLayout;
import com.socks.library.KLog;

import java.util.LinkedList;
import java.util.List;

/**
 * 描述：使用WebView加载项目ui
 */

public class WebViewActivity extends MBaseActivity2 {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Set from getTitleLayout() in initTitleBar, which must run before initWebSettings because
     * updateNavigation reads this field.
     */
    TitleLayout titleLayout;

    /**
     * Holds one entry for each finished navigation that added back/forward entries; only the last
     * entry is read, by onBackClick and updateNavigation.
     */
    private final LinkedList<OverridePage> history = new LinkedList<>();
    /**
     * Scratch record for the navigation in progress; a startIndex of -1 means no start has been
     * captured since the last finish.
     */
    private final OverridePage currentPage = new OverridePage();
    String url;
    String title;

    /**
     * Last page callback seen; it is null before the first load, so the first onPageStarted always
     * captures a start index.
     */
    private OnPageCallBack pageCallBack;

    /**
     * Pending upload callbacks, stored only after a chooser activity was actually started and
     * answered from onFileChooserResult.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Drops everything from the first ';' and splits the rest on commas with optional spaces, e.g.
     * "image/png, image/jpeg;q=0.8" becomes ["image/png", "image/jpeg"]; null input gives null.
     */
    private static String[] splitAcceptTypes(String acceptTypes) {
        if (acceptTypes == null) {
            return null;
        }

        if (acceptTypes.contains(";")) {
            acceptTypes = acceptTypes.split(";")[0];
        }

        return acceptTypes.split(",\\s*");
    }

    /**
     * Tries the token as a MIME type known to MimeTypeMap, then as a bare extension, then as an
     * extension with one leading dot removed, so "image/png", "png" and ".png" all resolve to
     * image/png; returns null when none of the three match.
     */
    private String toMimeType(String type) {
        if (type == null) {
            return null;
        }
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        boolean isMime = mimeTypeMap.hasMimeType(type);
        String mime = null;
        if (isMime) {
            mime = type;
        }
        if (mime == null) {
            boolean isExtension = mimeTypeMap.hasExtension(type);
            if (isExtension) {
                String temp = mimeTypeMap.getMimeTypeFromExtension(type);
                isMime = mimeTypeMap.hasMimeType(temp);
                if (isMime) {
                    mime = temp;
                }
            }
        }

        if (mime == null) {
            if (type.startsWith(".")) {
                type = type.replaceFirst("\\.", "");
                boolean isExtension = mimeTypeMap.hasExtension(type);
                if (isExtension) {
                    String temp = mimeTypeMap.getMimeTypeFromExtension(type);
                    isMime = mimeTypeMap.hasMimeType(temp);
                    if (isMime) {
                        mime = temp;
                    }
                }
            }
        }
        return mime;
    }

    /**
     * Range of back/forward indexes one navigation covered: startIndex is the current index when
     * it began and endIndex the current index when it finished.
     */
    public static class OverridePage {
        String title;
        int startIndex = -1;
        int endIndex = -1;
    }

    public enum OnPageCallBack {
        pageStarted,
        pageFinished
    }

    /**
     * onCreateActivity reads the same EXTRA_URL and EXTRA_TITLE keys; a null title lets the page's
     * own title fill the bar.
     */
    static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_TITLE", title);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings webSetting = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may not read other file or cross-origin content, while
            // JavaScript is turned on below.
            webSetting.setAllowUniversalAccessFromFileURLs(false);
            webSetting.setAllowFileAccessFromFileURLs(false);
        }
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setBlockNetworkImage(false);


        webView.getProgress();

        webSetting.setDatabaseEnabled(true);
        // A private app directory serves as the geolocation permission database path.
        final String cacheDirPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        //地理定位
        webSetting.setGeolocationEnabled(true);

        webSetting.setGeolocationDatabasePath(cacheDirPath);

        //开启DOM storage API 功能
        webSetting.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load any HTTP subresources.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Sets the icons before anything loads; canGoBack is false then, so both close icons are
        // hidden.
        updateNavigation();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
                KLog.b("Start load resource : " + s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // A finish that follows a start closes the navigation: a start at index 2 that
                // ends at 4 after a redirect is stored as {2, 4}, and the scratch indexes reset
                // either way. A finish that follows another finish, such as a later load inside
                // the page, only moves the last entry's endIndex to the current index.
                if (pageCallBack == OnPageCallBack.pageStarted && currentPage.startIndex != -1) {
                    int currentPageIndex = getCurrentPageIndex();
                    if (currentPageIndex > currentPage.startIndex) {
                        // record a page only when the back/forward list has grown
                        currentPage.endIndex = currentPageIndex;
                        OverridePage page = new OverridePage();
                        page.startIndex = currentPage.startIndex;
                        page.endIndex = currentPage.endIndex;
                        try {
                            // The title is optional, and any failure reading it leaves the entry
                            // untitled.
                            page.title = WebViewActivity.this.webView.copyBackForwardList().getCurrentItem().getTitle();
                        } catch (Exception ex) {
                        }
                        history.add(page);
                    }
                    currentPage.startIndex = -1;
                    currentPage.endIndex = -1;
                } else if (pageCallBack == OnPageCallBack.pageFinished && !history.isEmpty()) {
                    OverridePage page = history.getLast();
                    page.endIndex = getCurrentPageIndex();
                }

                // Marks the navigation closed, so the next onPageStarted records a fresh start
                // index.
                pageCallBack = OnPageCallBack.pageFinished;

                updateNavigation();
                setProgressVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Redirects fire several starts before one finish; only the first start of the
                // chain records its index, so the whole chain becomes one history entry.
                if (pageCallBack != OnPageCallBack.pageStarted) {
                    currentPage.startIndex = getCurrentPageIndex();
                }
                pageCallBack = OnPageCallBack.pageStarted;

                setProgressVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                setProgressVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL: a mailto link opens the
                // feedback screen when it holds the support address and a mail app otherwise.
                if (ExternalLinkUtils.isMailto(url)) {
                    // 处理邮件跳转
                    if (EmailStringUtil.containsSupportEmail(url)) {
                        startActivity(MSFeedBackIssueActivity.createIntent(WebViewActivity.this, MSFeedBackIssueActivity.stepOne));
                    } else {
                        ExternalLinkUtils.sendMailto(WebViewActivity.this, url);
                    }
                    return true;
                } else {
                    // When interceptUrl returns true, the default handling decides; when it
                    // returns false, the WebView is told not to navigate.
                    if (WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().interceptUrl(WebViewActivity.this, view, url))
                        return super.shouldOverrideUrlLoading(view, url);
                    else return true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this screen answers filePathCallback; the
                // legacy upload callback and accept-type arguments are passed as null.
                WebViewActivity.this.openFileChooser(filePathCallback, fileChooserParams, null, null);
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                WebViewActivity.this.updateProgress(i);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Asks the user for each request: OK grants the origin, while cancel or dismissal
                // denies it, and retain is false, so the choice is not remembered.
                new AlertDialog.Builder(WebViewActivity.this)
                        .setTitle(R.string.MS258)
                        .setMessage(origin)
                        .setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(origin, true, false))
                        .setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(d -> callback.invoke(origin, false, false))
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The page title fills the bar only when no title came with the intent or the
                // saved state.
                if (WebViewActivity.this.title == null) {
                    getTitleLayout().setTitle(s);
                }
            }
        });
        webView.setDownloadListener(((uRL, s1, s2, s3, l) -> onDownloadStart(uRL, s1, s2, s3, l)));
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Treats the last recorded navigation as one step. If the current index equals that entry's
     * endIndex, the entry is removed and goBackOrForward moves by startIndex - endIndex - 1; for
     * example, start 2 and end 4 give -3 and land on index 1. The screen closes instead when
     * startIndex is 0 or the move is not possible, and at any other index a plain goBack runs.
     */
    private void onBackClick(View view) {
        if (!webView.canGoBack()) {
            finish();
        } else {
            if (history.isEmpty()) {
                webView.goBack();
            } else {
                OverridePage page = history.getLast();
                if (page.endIndex == getCurrentPageIndex()) {
                    // back
                    history.removeLast();
                    int startIndex = page.startIndex;
                    if (startIndex > 0) {
                        int backSteps = startIndex - page.endIndex - 1;
                        if (webView.canGoBackOrForward(backSteps)) {
                            webView.goBackOrForward(backSteps);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    webView.goBack();
                }
            }
        }
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition,
                                 String mimetype, long contentLength) {
        // interceptUrl would load the url in the web view, which fires this listener again, so the
        // download is handed to the system instead.
        ExternalLinkUtils.openFirstViewUrl(this, false, url);
    }

    /**
     * Any upload still waiting is first answered with null before a new request replaces it. Types
     * come from fileChooserParams on API 21 and up, or from acceptType otherwise. A single entry
     * that splits into two or more types is replaced by its parts.
     */
    private void openFileChooser(ValueCallback<Uri[]> filePathCallback,
                                 WebChromeClient.FileChooserParams fileChooserParams,
                                 ValueCallback<Uri> uploadMessage,
                                 String acceptType) {

        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
        }

        if (this.uploadMessage != null) {
            this.uploadMessage.onReceiveValue(null);
            this.uploadMessage = null;
        }

        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        String types[] = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            types = fileChooserParams.getAcceptTypes();
        }
        if (types != null) {
            if (types.length == 1) {
                String[] splitTypes = splitAcceptTypes(types[0]);
                if (splitTypes != null && splitTypes.length >= 2) {
                    types = splitTypes;
                }
            }
        } else if (acceptType != null) {
            types = splitAcceptTypes(acceptType);
        }

        // Each type maps to a MIME type; unknown ones and duplicates are dropped while order is
        // kept, e.g. [".png", "image/png"] gives ["image/png"].
        List<String> acceptTypes = new LinkedList<>();
        if (types != null) {
            for (String type : types) {
                String mime = toMimeType(type);
                if (mime != null) {
                    if (!acceptTypes.contains(mime)) {
                        acceptTypes.add(mime);
                    }
                }
            }
        }

        types = acceptTypes.toArray(new String[0]);
        String type = null;
        if (types.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < types.length; i++) {
                String t = types[i];
                if (i > 0) {
                    builder.append("|");
                }
                builder.append(t);
            }
            type = builder.toString();
        } else {
            type = "*/*";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and up the separate list also goes in EXTRA_MIME_TYPES.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        intent.setType(type);

        ComponentName componentName = intent.resolveActivity(pm);
        boolean hasActivity = componentName != null;
        // Callbacks are kept only when some activity can handle the intent; onActivityResult
        // routes request code 1 back here.
        if (hasActivity) {
            startActivityForResult(intent, 1);
            this.uploadMessage = uploadMessage;
            this.filePathCallback = filePathCallback;
        }
    }

    /**
     * On RESULT_OK the data is delivered through FileChooserParams.parseResult on API 21 and up,
     * or as the single data URI otherwise, and a null intent gives a null URI. On RESULT_CANCELED
     * both callbacks get null and are cleared. Other result codes leave both callbacks pending.
     */
    private void onFileChooserResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // feed fileUri to webView.
            Uri uri = null;
            if (data == null) {
                uri = null;
            } else {
                uri = data.getData();
            }
            Uri[] uris = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            } else {
                uris = new Uri[]{uri};
            }

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uris);
                filePathCallback = null;
            }

            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
            }

        } else if (resultCode == RESULT_CANCELED) {
            // canceled file select.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }

            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

    private void updateProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        // Maps WebView progress 0 to 100 onto 4 to 100, so a visible bar is never empty; for
        // example, 50 gives 4 + 48 = 52.
        progressBar.setProgress((int) (4 + 96f * (progress / 100f)));
    }

    private void setProgressVisibility(int visibility) {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(visibility);
    }

    /**
     * Reads the index from a fresh copy of the back/forward list; all history bookkeeping compares
     * against this value.
     */
    public int getCurrentPageIndex() {
        WebBackForwardList bfl = webView.copyBackForwardList();
        return bfl.getCurrentIndex();
    }

    /**
     * Detaches the view from its container, clears history and cache, loads a blank page and drops
     * both clients so no further callbacks reach this activity, then pauses and destroys it.
     * pauseTimers acts on every WebView in the process, which is why onResume resumes timers.
     * Afterwards webView is null.
     */
    public void releaseWebView() {
        container.removeAllViews();
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.onPause();
        webView.destroyDrawingCache();
        webView.pauseTimers();
        webView.destroy();
        webView = null;
    }

    /**
     * Calls showCloseHideFake when the WebView can go back and either nothing is recorded or the
     * last recorded navigation started past index 0; otherwise it calls hideCloseIcons.
     */
    public void updateNavigation() {
        if (webView.canGoBack()) {
            if (history.isEmpty()) {
                titleLayout.showCloseHideFake();
            } else {
                OverridePage p = history.getLast();
                if (p.startIndex > 0) {
                    // available to go back
                    titleLayout.showCloseHideFake();
                } else {
                    titleLayout.hideCloseIcons();
                }
            }
        } else {
            titleLayout.hideCloseIcons();
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void initTitleBar() {
        setShowTitleLayout(true);
        titleLayout = getTitleLayout();
        if (title != null) {
            titleLayout.setTitle(title);
        }
        // Close always finishes the screen, while back goes through onBackClick.
        titleLayout.setCloseIcon(R.drawable.ic_close, this::onCloseClick);
        titleLayout.setLeftImageDefault(R.drawable.ic_back, this::onBackClick);

        // The helper registers itself as a layout listener in its constructor, so no reference
        // needs to be kept.
        new SoftHideKeyBoardUtil(this);
    }

    /**
     * Intent extras fill url and title first, saved state is the fallback, and a missing URL
     * finishes the activity. The settings and clients are set up before loadUrl so they apply to
     * the first load.
     */
    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);

        // 从外部传递
        if (StringUtil.isEmptyOrNull(url)) {
            this.url = getIntent().getStringExtra("EXTRA_URL");
        }
        if (StringUtil.isEmptyOrNull(title)) {
            this.title = getIntent().getStringExtra("EXTRA_TITLE");
        }

        if (TextUtils.isEmpty(url) && savedInstanceState != null) {
            this.url = savedInstanceState.getString("EXTRA_URL");
        }
        if (TextUtils.isEmpty(title) && savedInstanceState != null) {
            this.title = savedInstanceState.getString("EXTRA_TITLE");
        }
        if (TextUtils.isEmpty(url)) {
            finish();
        }

        initTitleBar();
        initWebSettings();
        loadUrl(url);
    }

    @Override
    protected int getStatusBarColor() {
        return getColor(R.color.white);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code used by openFileChooser.
        if (requestCode == 1) {
            onFileChooserResult(resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the process-wide pauseTimers from releaseWebView; the null check covers a view
        // that was already released.
        if (webView != null) webView.resumeTimers();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys as the intent extras, which onCreateActivity reads back when
        // the extras are empty.
        outState.putString("EXTRA_URL", url);
        outState.putString("EXTRA_TITLE", title);
    }

    /**
     * Shrinks the activity's content view to the visible window area while the soft keyboard is
     * up, and restores its first measured height when the keyboard goes away, driven by global
     * layout callbacks.
     */
    public class SoftHideKeyBoardUtil {
        private int statusBarHeight;
        private View contentView;
        private int contentHeight;
        private int previousVisibleHeight;
        private boolean firstLayout = true;
        private FrameLayout.LayoutParams contentParams;

        public SoftHideKeyBoardUtil(Activity activity) {
            statusBarHeight = ViewUtils.getStatusBarHeight(activity);
            // Works on the first child of android.R.id.content, the view set by setContentView,
            // whose parent is a FrameLayout, hence the cast of its params.
            contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> SoftHideKeyBoardUtil.this.onGlobalLayout());
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        private int getVisibleHeight() {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            // Height of the window area not covered by system UI such as the keyboard.
            return rect.bottom - rect.top;
        }

        private void onGlobalLayout() {
            // The height at the first layout, taken before any keyboard appears, is the size that
            // is later restored.
            if (firstLayout) {
                contentHeight = contentView.getHeight();
                firstLayout = false;
            }
            adjustLayout();
        }

        private void adjustLayout() {
            int visibleHeight = getVisibleHeight();
            // Acts only when the visible height changed, and previousVisibleHeight starts at 0, so
            // the first pass always runs. A gap of more than a quarter of the root height counts
            // as a keyboard. With root 2000 and visible 1200, the gap 800 exceeds 500, so the
            // content becomes 1200 tall, plus the status bar height on API 19 and up. With visible
            // 1940, the gap 60 stays below 500 and the saved height returns.
            if (visibleHeight != previousVisibleHeight) {
                int rootViewHeight = contentView.getRootView().getHeight();
                int heightDiff = rootViewHeight - visibleHeight;
                int diffHeightThreshold = rootViewHeight / 4;
                if (heightDiff > diffHeightThreshold) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        contentParams.height = rootViewHeight - heightDiff + statusBarHeight;
                    else contentParams.height = rootViewHeight - heightDiff;

                } else {
                    contentParams.height = contentHeight;
                }
                contentView.requestLayout();
                previousVisibleHeight = visibleHeight;
            }
        }
    }

}
