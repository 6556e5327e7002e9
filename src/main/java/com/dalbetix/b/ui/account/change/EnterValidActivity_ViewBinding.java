/*
 * Assigns EnterValidActivity's input, Next button and two text links from views found by id, and
 * clears all four fields on unbind.
 */
package com.dalbetix.b.ui.account.change;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.R;
import com.dalbetix.b.widget.InputView;

public class EnterValidActivity_ViewBinding implements Unbinder {
    private EnterValidActivity target;

    @UiThread
    public EnterValidActivity_ViewBinding(EnterValidActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is absent or the view is not of the
        // given type. A layout that drops one of these ids therefore fails here.
        target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", InputView.class);
        target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
        target.tvResend = Utils.findRequiredViewAsType(source, R.id.tv_resend, "field 'tvResend'", TextView.class);
        target.tvNotReceive = Utils.findRequiredViewAsType(source, R.id.tv_not_receive, "field 'tvNotReceive'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EnterValidActivity target = this.target;
        // A second unbind throws, since the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.input = null;
        target.btNext = null;
        target.tvResend = null;
        target.tvNotReceive = null;
    }
}
