/*
 * Binds UnknownDeviceDetailActivity's name TextView and wires the delete button to onClick through
 * a debouncing listener. The clicked view is passed along so the activity can switch on its id.
 * unbind clears the field and the listener once.
 */
package com.dalbetix.b.ui.deviceDetail;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UnknownDeviceDetailActivity_ViewBinding implements Unbinder {
  private UnknownDeviceDetailActivity target;

  private View deleteButtonView;

  @UiThread
  public UnknownDeviceDetailActivity_ViewBinding(final UnknownDeviceDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_delete, "method 'onClick'");
    // Only the listener target is stored; the delete button is not assigned to any activity field.
    deleteButtonView = view;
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
    UnknownDeviceDetailActivity target = this.target;
    // Calling unbind twice throws because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;

    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
