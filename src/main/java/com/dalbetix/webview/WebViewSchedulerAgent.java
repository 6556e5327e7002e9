/*
 * Lazy singleton holding the WebViewSchedulerI provider, which ARouter injects while the instance
 * is built.
 */
package com.dalbetix.webview;

import com.alibaba.android.arouter.launcher.ARouter;

public class WebViewSchedulerAgent {
    WebViewSchedulerI mWebViewSchedulerI;

    public static WebViewSchedulerAgent getInstance() {
        return Holder.instance;
    }

    public WebViewSchedulerI getWebViewSchedulerI() {
        return mWebViewSchedulerI;
    }

    /**
     * The JVM initializes this holder, and so builds the instance, on the first getInstance call.
     */
    private static final class Holder {
        private static final WebViewSchedulerAgent instance = new WebViewSchedulerAgent();
    }

    private WebViewSchedulerAgent() {
        ARouter.getInstance().inject(this);
    }
}
