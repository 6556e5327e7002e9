/*
 * ARouter provider contract for link handling: rewriting URLs, launching or opening links with a
 * title, and judging URLs loaded in a WebView.
 */
package com.dalbetix.webview;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface WebViewSchedulerI extends IProvider {
    String transformUrl(String url);

    void launchLink(Context context, String url);

    void openLink(Context context, String url, String title);

    boolean interceptUrl(Context context, WebView view, String url);

}
