/*
 * Decides where the app opens a link. A PDF URL triggers a reachability check of docs.google.com
 * and then opens either GooglePdfActivity or a local PDF path. Any other URL opens in
 * WebViewActivity or, without a usable WebView, in an external app. openLink and launchLink always
 * start new screens, while interceptUrl lets an existing WebView load a non-PDF URL itself.
 * transformUrl adds app, locale and account parameters to a URL's query through appendQueryParams
 * and withRawQuery.
 */
package com.dalbetix.b.ui.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.dalbetix.App;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.b.utils.WebViewUtil;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.logfloat.LogFloatMgrImp;
import com.dalbetix.webview.WebViewSchedulerI;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.StringUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class WebViewScheduler implements WebViewSchedulerI {

    @Override
    public void launchLink(Context context, String url) {
        openLink(context, url, null);
    }

    @Override
    public void openLink(Context context, String strUrl, String title) {
        // A null context or an empty URL is ignored; PDFs are detected by the URL's file
        // extension.
        if (context == null) return;

        if (TextUtils.isEmpty(strUrl)) return;
        if (isPdfUrl(strUrl)) {
            loadPdfViaGoogle(context, title, strUrl);
        } else {
            openInWebViewOrBrowser(context, title, strUrl);
        }
    }

    @Override
    public boolean interceptUrl(Context context, WebView webView, String url) {
        // Passes no title, so a PDF screen opened from here gets a null title.
        return handleUrl(context, webView, null, url);
    }

    /**
     * 为url追加应用参数
     * 解析失败时返回原值
     */
    @Override
    public String transformUrl(String url) {
        String appName = App.getInstance().getAppId();
        String appLanguage = LocaleManager.getInstance().getLanguage2();
        String regionCode = LocaleManager.getInstance().getCountry2();
        // HashMap fixes no order, so the added parameters may appear in any order;
        // appendQueryParams skips null or empty values, so guid appears only for a logged-in
        // account with a non-empty guid.
        Map<String, String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("appLanguage", appLanguage);
        params.put("regionCode", regionCode);
        params.put("vendor", App.getInstance().getAppVersion());

        AccountRepository accountRepository = AccountRepository.getInstance();
        if (accountRepository.isLoggedIn()) {
            String guid = accountRepository.getGuid();
            params.put("guid", guid);
        }
        params.put("aType", "Android");
        params.put("aVer", App.getInstance().getRegion());
        url = appendQueryParams(url, params);
        return url;
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Returns true only when a non-PDF URL was loaded into the given WebView; otherwise it returns
     * false, whether nothing was done, a PDF went to loadPdfViaGoogle, or a new screen or browser
     * was opened because no WebView was passed.
     */
    public boolean handleUrl(Context context, WebView webView, String title, String strUrl) {
        if (context == null) return false;
        if (TextUtils.isEmpty(strUrl)) return false;
        if (isPdfUrl(strUrl)) {
            loadPdfViaGoogle(context, title, strUrl);
            return false;
        } else {
            if (webView != null) {
                webView.loadUrl(strUrl);
                return true;
            } else {
                openInWebViewOrBrowser(context, title, strUrl);
                return false;
            }
        }
    }

    /**
     * 追加查询参数,返回追加参数后的URL
     */
    public String appendQueryParams(String uriStr, Map<String, String> params) {
        if (StringUtils.isNullOrEmpty(uriStr)) return null;

        if (params == null) return uriStr;

        try {
            // The multi-argument URI constructor quotes illegal characters and every '%', so only
            // the new parameters pass through it, while the original raw query is kept aside and
            // restored unchanged by withRawQuery, which preserves its escapes.
            URI existingUri = new URI(uriStr);
            String query = existingUri.getRawQuery();
            StringBuilder queryBuilder = new StringBuilder();
            for (String key : params.keySet()) {
                if (key == null || key.isEmpty()) continue;
                String value = params.get(key);
                if (value == null || value.isEmpty()) continue;

                queryBuilder.append("&");
                queryBuilder.append(key);
                queryBuilder.append("=");
                queryBuilder.append(value);
            }
            String queryParams = queryBuilder.toString();
            // Removes the separator before the first pair, e.g. "&a=1&b=2" becomes "a=1&b=2".
            if (queryParams.startsWith("&")) {
                queryParams = queryParams.replaceFirst("&", "");
            }
            // queryParams is never null, so the rebuilt URI always contains '?', even when every
            // pair was skipped, and withRawQuery relies on that.
            URI transformedUri = new URI(existingUri.getScheme(), existingUri.getAuthority(),
                    existingUri.getPath(), queryParams, existingUri.getFragment());
            if (query != null) {
                return withRawQuery(transformedUri, query);
            }
            return transformedUri.toString();
        } catch (URISyntaxException e) {
        }
        return uriStr;
    }

    /**
     * Puts rawQuery before the URI's own query, keeps any '#' fragment found after the '?', and
     * uses rawQuery alone when the URI's query is empty.
     */
    private static String withRawQuery(URI uri, String rawQuery) {
        String added = uri.getRawQuery();
        String s = uri.toString();
        int q = s.indexOf('?');
        int f = s.indexOf('#', q);
        String combined = (added == null || added.isEmpty()) ? rawQuery : rawQuery + "&" + added;
        return s.substring(0, q + 1) + combined + (f < 0 ? "" : s.substring(f));
    }


    private void loadPdfViaGoogle(Context context, String title, String url) {
        // The probe runs through the SchedulersCompat job executor transformer. The loading dialog
        // shows on subscribe and hides on unsubscribe, which RxJava 1 triggers after completion;
        // openPdf then picks the viewer.
        Observable.just(0)
                .map(integer -> isDocsReachable(integer))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showLoading(context))
                .doOnUnsubscribe(() -> hideLoading(context))
                .subscribe(isDocsReachable -> {
                    openPdf(context, title, url, isDocsReachable);
                });

    }

    private static Boolean isDocsReachable(Integer integer) {
        try {
            // Waits at most 1000 ms, and any IOException, including an unresolvable host, counts
            // as unreachable.
            boolean status = InetAddress.getByName("docs.google.com").isReachable(1 * 1000);
            return status;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void showLoading(Context context) {
        // Only MBaseActivity contexts show loading UI; other contexts show nothing.
        if (context instanceof MBaseActivity) {
            ((MBaseActivity) context).showLoadingDialog();
        }
    }

    private static void hideLoading(Context context) {
        if (context instanceof MBaseActivity) {
            ((MBaseActivity) context).hideLoadingDialog();
        }
    }

    private void openPdf(Context context, String title, String url, Boolean isDocsReachable) {
        // The Google viewer needs both a reachable host and a usable WebView; a null result counts
        // as unreachable.
        if (isDocsReachable != null && isDocsReachable && WebViewUtil.getInstance().isWebViewAvailable()) {
            context.startActivity(GooglePdfActivity.createIntent(context, title, url));
        } else {
            openPdfLocally(context, title, url);
        }
    }

    /**
     * Opens the PDF in PdfActivity on API 21 or greater, otherwise hands it to an external viewer.
     */
    private void openPdfLocally(Context context, String title, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(PdfActivity.createIntent(context, title, url));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ExternalLinkUtils.startFirstIntent(context, intent);
        }
    }

    private void openInWebViewOrBrowser(Context context, String title, String url) {
        if (WebViewUtil.getInstance().isWebViewAvailable()) {
            // Every launch is also appended to the LogFloatMgrImp log, marked by the path taken.
            LogFloatMgrImp.getInstance().appendLog(String.format("\n========WebView========\n*%s\n", url));
            context.startActivity(WebViewActivity.createIntent(context, title, url));
        } else {
            LogFloatMgrImp.getInstance().appendLog(String.format("\n========非WebView========\n*%s\n", url));
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = intent.resolveActivity(packageManager);
            boolean hasActivity = componentName != null;
            // When no activity can view the URL, nothing happens.
            if (hasActivity) {
                ExternalLinkUtils.startFirstIntent(context, intent);
            }
        }

    }


    private boolean isPdfUrl(String url) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return "application/pdf".equalsIgnoreCase(mimeType);
    }


}
