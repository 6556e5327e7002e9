/*
 * Binds LocalFirmwareUpgradeActivity's circular, inset and next views from the source view and
 * routes taps on next to onClick through a debouncing listener. next is stored both on the target
 * and in nextView, so unbind can still detach the listener after the target fields are nulled. A
 * second unbind throws because target is already null.
 */
package com.dalbetix.b.ui.addDevice;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class LocalFirmwareUpgradeActivity_ViewBinding implements Unbinder {
    private LocalFirmwareUpgradeActivity target;

    private View nextView;

    @UiThread
    public LocalFirmwareUpgradeActivity_ViewBinding(final LocalFirmwareUpgradeActivity target, View source) {
        this.target = target;

        View view;
        target.circular = Utils.findRequiredViewAsType(source, R.id.circular, "field 'circular'", ImageView.class);
        target.inset = Utils.findRequiredViewAsType(source, R.id.inset, "field 'inset'", ImageView.class);
        // One lookup serves both the field and the click method, so the description names both for
        // the error message.
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
        target.next = view;
        nextView = view;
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
        LocalFirmwareUpgradeActivity target = this.target;
        // Clearing target before the fields makes a repeated unbind fail fast instead of touching
        // the views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circular = null;
        target.inset = null;
        target.next = null;

        nextView.setOnClickListener(null);
        nextView = null;
    }
}
