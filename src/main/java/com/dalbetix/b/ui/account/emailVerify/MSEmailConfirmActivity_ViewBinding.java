/*
 * Binds the icon, two text views and two buttons of MSEmailConfirmActivity by id for ButterKnife,
 * then nulls them on unbind. Each lookup fails if the id is missing or the view has another type.
 * unbind throws if it is called a second time.
 */
package com.dalbetix.b.ui.account.emailVerify;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MSEmailConfirmActivity_ViewBinding implements Unbinder {
  private MSEmailConfirmActivity target;

  @UiThread
  public MSEmailConfirmActivity_ViewBinding(MSEmailConfirmActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the exception if the lookup or cast fails.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.btnChangeEmail = Utils.findRequiredViewAsType(source, R.id.btn_change_email, "field 'btnChangeEmail'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MSEmailConfirmActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind always reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvContent = null;
    target.tvEmail = null;
    target.btnConfirm = null;
    target.btnChangeEmail = null;
  }
}
