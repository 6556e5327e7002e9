/*
 * Binds FullScreenTextActivity for ButterKnife. The constructor looks up tv_content in the source
 * view and assigns it to tvContent, failing if it is missing or is not a TextView. unbind clears
 * that field and may run only once.
 */
package com.dalbetix.b.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class FullScreenTextActivity_ViewBinding implements Unbinder {
    private FullScreenTextActivity target;

    @UiThread
    public FullScreenTextActivity_ViewBinding(FullScreenTextActivity target, View source) {
        this.target = target;

        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FullScreenTextActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target here means a second unbind call reaches the check above and throws.
        this.target = null;

        target.tvContent = null;
    }
}
