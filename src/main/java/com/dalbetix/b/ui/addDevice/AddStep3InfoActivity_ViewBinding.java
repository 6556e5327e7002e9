/*
 * Butter Knife binding for AddStep3InfoActivity. The constructor looks up five views in the given
 * root view, stores them in the activity's fields and routes next-button clicks to onClick; unbind
 * reverses all of it.
 */
package com.dalbetix.b.ui.addDevice;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.transition.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddStep3InfoActivity_ViewBinding implements Unbinder {
  private AddStep3InfoActivity activity;

  private View btNextView;

  @UiThread
  public AddStep3InfoActivity_ViewBinding(final AddStep3InfoActivity activity, View source) {
    this.activity = activity;

    // findRequiredView throws when an id is missing from the layout, so a layout lacking any of
    // these views fails at bind time.
    activity.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    activity.scrollContent = Utils.findRequiredView(source, R.id.scroll_content, "field 'scrollContent'");
    activity.ivAnim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'ivAnim'", ImageView.class);
    activity.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onClick'");
    activity.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    // Kept so unbind can detach the click listener after the activity reference is cleared.
    btNextView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, on top of the
    // activity's own isNotFastClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call to unbind throws, because the first call clears the activity reference.
    AddStep3InfoActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.scrollView = null;
    activity.scrollContent = null;
    activity.ivAnim = null;
    activity.content = null;
    activity.btNext = null;

    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
