/*
 * ButterKnife binding for MSDeleteAccountSuccActivity. The constructor assigns four views found by
 * id in source to the activity's fields, and unbind releases them by nulling each field.
 */
package com.dalbetix.b.ui.account.delete;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MSDeleteAccountSuccActivity_ViewBinding implements Unbinder {
  private MSDeleteAccountSuccActivity target;

  @UiThread
  public MSDeleteAccountSuccActivity_ViewBinding(MSDeleteAccountSuccActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different class, with
    // the field description in the message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MSDeleteAccountSuccActivity target = this.target;
    // A repeated unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.btnStart = null;
  }
}
