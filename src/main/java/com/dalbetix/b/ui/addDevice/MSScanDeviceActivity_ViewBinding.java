/*
 * Binds the two image views of MSScanDeviceActivity from the given root view and clears them again
 * in unbind. Each lookup fails if the view id is missing or the view has a different type. A
 * second unbind throws, because the first one sets target to null.
 */
package com.dalbetix.b.ui.addDevice;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.R;

public class MSScanDeviceActivity_ViewBinding implements Unbinder {
  private MSScanDeviceActivity target;

  @UiThread
  public MSScanDeviceActivity_ViewBinding(MSScanDeviceActivity target, View source) {
    this.target = target;

    target.circular = Utils.findRequiredViewAsType(source, R.id.iv_circular, "field 'circular'", ImageView.class);
    target.inset = Utils.findRequiredViewAsType(source, R.id.iv_inset, "field 'inset'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MSScanDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circular = null;
    target.inset = null;
  }
}
