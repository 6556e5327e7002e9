/*
 * Assigns NewFirmwareActivity's view fields from views found under the given root and routes taps
 * on the update-all button to the activity's onClick through a debouncing listener; unbind clears
 * all of it.
 */
package com.dalbetix.b.ui.firmware;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;
import com.dalbetix.b.widget.UpgradingArrow;

public class NewFirmwareActivity_ViewBinding implements Unbinder {
  private NewFirmwareActivity target;

  /**
   * Kept so unbind can remove the listener set on it.
   */
  private View updateAllView;

  @UiThread
  public NewFirmwareActivity_ViewBinding(final NewFirmwareActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.updateAll, "field 'updateAll' and method 'onClick'");
    target.updateAll = Utils.castView(view, R.id.updateAll, "field 'updateAll'", Button.class);
    updateAllView = view;
    // The debouncing listener drops a tap that arrives right after another before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.upgrading = Utils.findRequiredViewAsType(source, R.id.upgrading, "field 'upgrading'", UpgradingArrow.class);
    target.updateBottom = Utils.findRequiredViewAsType(source, R.id.updateBottom, "field 'updateBottom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFirmwareActivity target = this.target;
    // A second unbind throws, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.updateAll = null;
    target.upgrading = null;
    target.updateBottom = null;

    // Removing the listener drops its reference to the activity.
    updateAllView.setOnClickListener(null);
    updateAllView = null;
  }
}
