/*
 * Wires the check-complete button and the need-help text view to CheckRouterActivity.onClick
 * through debouncing listeners. It sets no fields on the activity, because that class binds none.
 * Both views are kept so unbind can detach their listeners.
 */
package com.dalbetix.b.ui.fastInstall;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class CheckRouterActivity_ViewBinding implements Unbinder {
  private CheckRouterActivity target;

  private View bnCheckCompleteView;

  private View tvNeedHelpView;

  @UiThread
  public CheckRouterActivity_ViewBinding(final CheckRouterActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks this id, so renaming the view requires matching the
    // @OnClick ids in the activity.
    view = Utils.findRequiredView(source, R.id.bnCheckComplete, "method 'onClick'");
    bnCheckCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNeedHelp, "method 'onClick'");
    tvNeedHelpView = view;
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
    CheckRouterActivity target = this.target;
    // Guards against a second unbind; target is cleared before the listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners drops the references to the activity held by the anonymous listener
    // classes.
    bnCheckCompleteView.setOnClickListener(null);
    bnCheckCompleteView = null;
    tvNeedHelpView.setOnClickListener(null);
    tvNeedHelpView = null;
  }
}
