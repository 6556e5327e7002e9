/*
 * Binds RenameDeviceActivity's views from a layout. It finds the required name EditText and OK
 * Button, stores them in the activity's fields, and routes OK clicks through a debouncing listener
 * to onClick. unbind reverses this once, clearing both fields and the click listener.
 */
package com.dalbetix.b.ui.deviceDetail;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RenameDeviceActivity_ViewBinding implements Unbinder {
  private RenameDeviceActivity target;

  private View okButtonView;

  @UiThread
  public RenameDeviceActivity_ViewBinding(final RenameDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_ok, "field 'btOk' and method 'onClick'");
    target.btOk = Utils.castView(view, R.id.bt_ok, "field 'btOk'", Button.class);
    // The view is kept so unbind can remove its listener.
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RenameDeviceActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.btOk = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
