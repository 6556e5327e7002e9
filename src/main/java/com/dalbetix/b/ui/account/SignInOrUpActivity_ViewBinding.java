/*
 * Butter Knife binding for SignInOrUpActivity. The constructor looks up the signIn and signUp
 * views, which must exist in the source layout, and attaches debouncing listeners that forward to
 * the activity's onClick. unbind detaches those listeners and drops every reference, and it may
 * run only once.
 */
package com.dalbetix.b.ui.account;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class SignInOrUpActivity_ViewBinding implements Unbinder {
    private SignInOrUpActivity target;
    private View loginButton;
    private View registerButton;

    @UiThread
    public SignInOrUpActivity_ViewBinding(final SignInOrUpActivity target, View source) {
        this.target = target;

        // findRequiredView fails when the id is missing, and the description names the bound
        // method for the error.
        View view = Utils.findRequiredView(source, R.id.signIn, "method 'onClick'");
        loginButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.signUp, "method 'onClick'");
        registerButton = view;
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
        SignInOrUpActivity target = this.target;
        // A null target means unbind has already run, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listeners ensures the views no longer call back into the activity.
        loginButton.setOnClickListener((View.OnClickListener) null);
        loginButton = null;
        registerButton.setOnClickListener((View.OnClickListener) null);
        registerButton = null;
    }
}
