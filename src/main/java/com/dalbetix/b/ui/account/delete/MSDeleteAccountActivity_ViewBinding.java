/*
 * ButterKnife binding for MSDeleteAccountActivity. The constructor finds five views by id in
 * source, including the custom PasswordInputNewView, and assigns them to the activity's fields;
 * unbind sets each of those fields back to null.
 */
package com.dalbetix.b.ui.account.delete;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.widget.PasswordInputNewView;

public class MSDeleteAccountActivity_ViewBinding implements Unbinder {
  private MSDeleteAccountActivity target;

  @UiThread
  public MSDeleteAccountActivity_ViewBinding(MSDeleteAccountActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout or the view has a different class,
    // naming the field in the error.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.passInput = Utils.findRequiredViewAsType(source, R.id.pass_input, "field 'passInput'", PasswordInputNewView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btnContinue'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MSDeleteAccountActivity target = this.target;
    // target is nulled on the first call, so calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv1 = null;
    target.tvEmail = null;
    target.passInput = null;
    target.btnContinue = null;
    target.btnCancel = null;
  }
}
