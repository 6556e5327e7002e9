/*
 * Connects CannotFindDeviceActivity to its layout. The constructor looks up hint, next and back in
 * the source view and wires both buttons to onViewClicked through debouncing listeners, and unbind
 * reverses this. The button views are kept so unbind can detach their listeners, and target is
 * nulled so a second unbind throws.
 */
package com.dalbetix.b.ui.addDevice;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class CannotFindDeviceActivity_ViewBinding implements Unbinder {
    private CannotFindDeviceActivity target;

    private View nextView;
    private View backView;

    @UiThread
    public CannotFindDeviceActivity_ViewBinding(final CannotFindDeviceActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when the id is missing from the layout, and the description
        // string names the field or method in the message.
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.next, "method 'onViewClicked'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CannotFindDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hint = null;

        // The stored views are used here because the target reference is already cleared.
        nextView.setOnClickListener(null);
        nextView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
