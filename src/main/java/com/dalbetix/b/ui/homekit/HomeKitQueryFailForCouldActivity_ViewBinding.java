/*
 * Binds the info text, contact button and exit button of HomeKitQueryFailForCouldActivity to its
 * fields. Only the two buttons get click listeners, and both call the activity's onClick. The
 * constructor throws if a view is missing or of the wrong type. unbind clears the fields and
 * listeners once and throws on a repeat call.
 */
package com.dalbetix.b.ui.homekit;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dalbetix.b.R;

public class HomeKitQueryFailForCouldActivity_ViewBinding implements Unbinder {
    private HomeKitQueryFailForCouldActivity target;

    private View viewBtContact;
    private View viewBtExit;

    @UiThread
    public HomeKitQueryFailForCouldActivity_ViewBinding(HomeKitQueryFailForCouldActivity target, View source) {
        this.target = target;

        View view;
        // tv_info is looked up and typed in one call and no view reference is kept, since it has
        // no listener to remove later.
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        // The field's declared type decides the cast here, so bt_contact only needs to be a
        // TextView.
        target.btContact = Utils.castView(view = Utils.findRequiredView(source, R.id.bt_contact, "field 'btContact' and method 'onClick'"), R.id.bt_contact, "field 'btContact'", TextView.class);
        viewBtContact = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.btExit = Utils.castView(view = Utils.findRequiredView(source, R.id.bt_exit, "field 'btExit' and method 'onClick'"), R.id.bt_exit, "field 'btExit'", Button.class);
        viewBtExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeKitQueryFailForCouldActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind fail with the exception above.
        this.target = null;

        target.tvInfo = null;
        target.btContact = null;
        target.btExit = null;

        // Only the two views that received listeners need them cleared.
        viewBtContact.setOnClickListener(null);
        viewBtContact = null;
        viewBtExit.setOnClickListener(null);
        viewBtExit = null;
    }
}
