/*
 * Butter Knife binding for AutoConnectActivity. The constructor fills the two spinner image fields
 * from the root view and throws if either id is missing; unbind clears them.
 */
package com.dalbetix.b.ui.addDevice;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dalbetix.b.R;

public class AutoConnectActivity_ViewBinding implements Unbinder {
  private AutoConnectActivity activity;

  @UiThread
  public AutoConnectActivity_ViewBinding(AutoConnectActivity activity, View source) {
    this.activity = activity;

    activity.circular = Utils.findRequiredViewAsType(source, R.id.circular, "field 'circular'", ImageView.class);
    activity.inset = Utils.findRequiredViewAsType(source, R.id.inset, "field 'inset'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since the first call clears the activity reference.
    AutoConnectActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.circular = null;
    activity.inset = null;
  }
}
