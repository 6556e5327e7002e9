/*
 * Binds ChangeTimeActivity's view fields and its Next button listener to the inflated layout, and
 * undoes both in unbind. The constructor fails fast through ButterKnife's required-view lookups if
 * rv_timezone, bt_next or et_search is missing or of the wrong type.
 */
package com.dalbetix.b.ui.deviceDetail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class ChangeTimeActivity_ViewBinding implements Unbinder {
  private ChangeTimeActivity target;

  private View nextButtonView;

  @UiThread
  public ChangeTimeActivity_ViewBinding(final ChangeTimeActivity target, View source) {
    this.target = target;

    View view;
    target.rvTimezone = Utils.findRequiredViewAsType(source, R.id.rv_timezone, "field 'rvTimezone'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onClick'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    // Only the Next view is kept, so unbind can detach its listener.
    nextButtonView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeTimeActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTimezone = null;
    target.btNext = null;
    target.etSearch = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
