/*
 * Works out, once per process, whether a WebView can be built from the application context. The
 * first call tries to construct one and caches the result, and later calls return the cached flag.
 */
package com.dalbetix.b.utils;

import android.webkit.WebView;

import com.mivira.framework.base.BaseApplication;

public class WebViewUtil {
    public static WebViewUtil getInstance() {
        return Holder.instance;
    }
    /**
     * null means not yet checked; after the first call it is true or false.
     */
    private Boolean available;


    //检查是否能创建WebView
    public boolean isWebViewAvailable() {
        if (available == null) {
            try {
                new WebView(BaseApplication.getContext());
                available = true;
            } catch (Exception e) {
                e.printStackTrace();
                available = false;
                handleFailure();
            }
        }
        return available;
    }

    private void handleFailure() {

    }

    public static final class Holder {
        private static final WebViewUtil instance
                = new WebViewUtil();
    }
}
