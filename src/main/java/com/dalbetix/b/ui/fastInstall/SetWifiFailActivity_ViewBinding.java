/*
 * Binds SetWifiFailActivity's two text views and its retry and exit clicks after the layout is
 * set, following the ButterKnife binding pattern. The constructor fills the target's fields and
 * routes both clicks to target.onClick through DebouncingOnClickListener. It keeps the clicked
 * views so unbind can detach their listeners. unbind works once: it clears target, so a second
 * call throws IllegalStateException.
 */
package com.dalbetix.b.ui.fastInstall;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class SetWifiFailActivity_ViewBinding implements Unbinder {
    private SetWifiFailActivity target;

    private View viewRetry;
    private View viewExit;

    @UiThread
    public SetWifiFailActivity_ViewBinding(SetWifiFailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type.
        target.fail1 = Utils.findRequiredViewAsType(source, R.id.fail1, "field 'fail1'", TextView.class);
        target.tvErrorInfo = Utils.findRequiredViewAsType(source, R.id.tvErrorInfo, "field 'tvErrorInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_retry, "method 'onClick'");
        viewRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvExit, "method 'onClick'");
        viewExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetWifiFailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fail1 = null;
        target.tvErrorInfo = null;

        // Listeners are removed so the views no longer point to the activity.
        viewRetry.setOnClickListener(null);
        viewRetry = null;
        viewExit.setOnClickListener(null);
        viewExit = null;
    }
}
