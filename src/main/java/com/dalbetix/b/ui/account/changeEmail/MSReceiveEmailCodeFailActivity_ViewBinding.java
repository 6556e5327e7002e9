/*
 * ButterKnife binding for MSReceiveEmailCodeFailActivity. The constructor finds the activity's
 * four views by id in source and writes them into its fields, and unbind nulls those fields again.
 */
package com.dalbetix.b.ui.account.changeEmail;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MSReceiveEmailCodeFailActivity_ViewBinding implements Unbinder {
  private MSReceiveEmailCodeFailActivity target;

  @UiThread
  public MSReceiveEmailCodeFailActivity_ViewBinding(MSReceiveEmailCodeFailActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted field description goes into that error message.
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contact_us, "field 'tvContactUs'", TextView.class);
    target.btnGotIt = Utils.findRequiredViewAsType(source, R.id.btn_got_it, "field 'btnGotIt'", Button.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MSReceiveEmailCodeFailActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.tvContactUs = null;
    target.btnGotIt = null;
    target.tv1 = null;
  }
}
