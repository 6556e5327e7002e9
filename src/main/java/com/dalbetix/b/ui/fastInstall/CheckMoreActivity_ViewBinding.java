/*
 * Binds CheckMoreActivity's banner layout, ViewPager and page indicator fields from a source view.
 * It also sends clicks on the check-more button and the QA text view to the activity's onClick
 * through debouncing listeners. The constructor fills the fields. unbind later clears them and
 * detaches both listeners.
 */
package com.dalbetix.b.ui.fastInstall;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;
import com.viewpagerindicator.CirclePageIndicator;

public class CheckMoreActivity_ViewBinding implements Unbinder {
  /**
   * Nulled first in unbind, so a null value marks the bindings as cleared.
   */
  private CheckMoreActivity target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View bnCheckMoreView;

  private View tvQaView;

  @UiThread
  public CheckMoreActivity_ViewBinding(final CheckMoreActivity target, View source) {
    this.target = target;

    View view;
    target.lytBanner = Utils.findRequiredViewAsType(source, R.id.lytBanner, "field 'lytBanner'", ConstraintLayout.class);
    target.vpBanner = Utils.findRequiredViewAsType(source, R.id.vpBanner, "field 'vpBanner'", ViewPager.class);
    target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.circlePageIndicator, "field 'circlePageIndicator'", CirclePageIndicator.class);
    // findRequiredView throws if the layout has no view with this id, so a layout without the
    // button fails at bind time.
    view = Utils.findRequiredView(source, R.id.bnCheckMore, "method 'onClick'");
    bnCheckMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvQA, "method 'onClick'");
    tvQaView = view;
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
    CheckMoreActivity target = this.target;
    // A second unbind call throws here instead of touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lytBanner = null;
    target.vpBanner = null;
    target.circlePageIndicator = null;

    // Listeners are removed so the detached views no longer point back at the activity.
    bnCheckMoreView.setOnClickListener(null);
    bnCheckMoreView = null;
    tvQaView.setOnClickListener(null);
    tvQaView = null;
  }
}
