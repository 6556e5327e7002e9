/*
 * Binds DeviceLocationActivity's two coordinate fields, their TextInputLayouts and the
 * get-location button to the inflated layout, and undoes the binding in unbind. Each lookup is
 * required, so a missing or mistyped view fails at construction with the quoted field or method
 * name in the message.
 */
package com.dalbetix.b.ui.deviceDetail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class DeviceLocationActivity_ViewBinding implements Unbinder {
  private DeviceLocationActivity target;

  private View getLocationButtonView;

  @UiThread
  public DeviceLocationActivity_ViewBinding(final DeviceLocationActivity target, View source) {
    this.target = target;

    View view;
    target.latitude = Utils.findRequiredViewAsType(source, R.id.latitude, "field 'latitude'", TextInputEditText.class);
    target.longitude = Utils.findRequiredViewAsType(source, R.id.longitude, "field 'longitude'", TextInputEditText.class);
    target.inputLatitude = Utils.findRequiredViewAsType(source, R.id.input_latitude, "field 'inputLatitude'", TextInputLayout.class);
    target.inputLongitude = Utils.findRequiredViewAsType(source, R.id.input_longitude, "field 'inputLongitude'", TextInputLayout.class);
    // The button has no field in the activity; the view is kept only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.bt_get_location, "method 'onClick'");
    getLocationButtonView = view;
    // Debouncing drops rapid repeat taps before they reach the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceLocationActivity target = this.target;
    // Calling unbind twice throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.latitude = null;
    target.longitude = null;
    target.inputLatitude = null;
    target.inputLongitude = null;

    getLocationButtonView.setOnClickListener(null);
    getLocationButtonView = null;
  }
}
