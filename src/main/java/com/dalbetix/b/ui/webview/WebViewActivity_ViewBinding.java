/*
 * Connects WebViewActivity's three view fields to views found in a given root and clears them
 * again: the constructor fills webView, container and progressBar, and unbind sets them back to
 * null.
 */
package com.dalbetix.b.ui.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.dalbetix.b.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewActivity t = this.target;
        // A second unbind throws because the first one cleared target.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        t.webView = null;
        t.container = null;
        t.progressBar = null;
    }
}
