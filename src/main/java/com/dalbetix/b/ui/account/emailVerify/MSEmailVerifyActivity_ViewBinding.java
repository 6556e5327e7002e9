/*
 * Binds MSEmailVerifyActivity's annotated fields: the constructor finds each one in the given view
 * tree and assigns it, and unbind clears them again.
 */
package com.dalbetix.b.ui.account.emailVerify;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.widget.InputNewView;

public class MSEmailVerifyActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind.
     */
    private MSEmailVerifyActivity target;

    @UiThread
    public MSEmailVerifyActivity_ViewBinding(MSEmailVerifyActivity target, View source) {
        this.target = target;

        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
        target.inputView = Utils.findRequiredViewAsType(source, R.id.inputView, "field 'inputView'", InputNewView.class);
        target.btnResend = Utils.findRequiredViewAsType(source, R.id.btn_resend, "field 'btnResend'", Button.class);
        target.tvNotReceived = Utils.findRequiredViewAsType(source, R.id.tv_not_received, "field 'tvNotReceived'", TextView.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
        target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
        target.tvErrorInfo = Utils.findRequiredViewAsType(source, R.id.tvErrorInfo, "field 'tvErrorInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MSEmailVerifyActivity target = this.target;
        // A second unbind fails here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The reference is dropped before the fields are cleared, so any later call reaches the
        // check above.
        this.target = null;

        target.tvEmail = null;
        target.inputView = null;
        target.btnResend = null;
        target.tvNotReceived = null;
        target.tv1 = null;
        target.clMain = null;
        target.tvErrorInfo = null;
    }
}
