/*
 * Binds the setup-code TextView of HomeKitShowActivity to its layout view, and clears that
 * reference again on unbind.
 */
package com.dalbetix.b.ui.homekit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class HomeKitShowActivity_ViewBinding implements Unbinder {
  private HomeKitShowActivity target;

  @UiThread
  public HomeKitShowActivity_ViewBinding(HomeKitShowActivity target, View source) {
    this.target = target;

    // Throws if the layout has no tv_setupCode view of type TextView.
    target.tvSetupCode = Utils.findRequiredViewAsType(source, R.id.tv_setupCode, "field 'tvSetupCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeKitShowActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSetupCode = null;
  }
}
