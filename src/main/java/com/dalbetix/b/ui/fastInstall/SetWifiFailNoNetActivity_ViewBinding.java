/*
 * Binds SetWifiFailNoNetActivity's three buttons, each both stored in a target field and given a
 * click listener, following the ButterKnife binding pattern. Every view is found once, cast to its
 * field type and wrapped with a DebouncingOnClickListener that calls target.onClick. The found
 * views are kept so unbind can remove their listeners. unbind clears the fields and listeners and
 * works once: with target already null, a second call throws IllegalStateException.
 */
package com.dalbetix.b.ui.fastInstall;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class SetWifiFailNoNetActivity_ViewBinding implements Unbinder {
    private SetWifiFailNoNetActivity target;

    private View viewRetry;
    private View viewSet;
    private View viewExit;

    @UiThread
    public SetWifiFailNoNetActivity_ViewBinding(SetWifiFailNoNetActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler; the description string names
        // both for the error message if the id is missing.
        view = Utils.findRequiredView(source, R.id.bt_retry, "field 'btRetry' and method 'onClick'");
        // castView checks that the view found is a Button before assigning it.
        target.btRetry = Utils.castView(view, R.id.bt_retry, "field 'btRetry'", Button.class);
        viewRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_set, "field 'btSet' and method 'onClick'");
        target.btSet = Utils.castView(view, R.id.bt_set, "field 'btSet'", Button.class);
        viewSet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvExit, "field 'tvExit' and method 'onClick'");
        target.tvExit = Utils.castView(view, R.id.tvExit, "field 'tvExit'", TextView.class);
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
        SetWifiFailNoNetActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so any later unbind call fails at the check above.
        this.target = null;

        target.btRetry = null;
        target.btSet = null;
        target.tvExit = null;

        viewRetry.setOnClickListener(null);
        viewRetry = null;
        viewSet.setOnClickListener(null);
        viewSet = null;
        viewExit.setOnClickListener(null);
        viewExit = null;
    }
}
