/*
 * Binds LinkErrorActivity's subtitle TextView and type ImageView, and routes continue taps to its
 * onClick. unbind undoes each of these.
 */
package com.dalbetix.b.ui.account.a2a;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class LinkErrorActivity_ViewBinding implements Unbinder {
  private LinkErrorActivity target;

  private View continueButtonView;

  @UiThread
  public LinkErrorActivity_ViewBinding(final LinkErrorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.continueButton, "method 'onClick'");
    continueButtonView = view;
    // The debouncing listener drops a click that comes right after another one.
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
    LinkErrorActivity target = this.target;
    // A second call throws, so unbind must run exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubTitle = null;
    target.ivType = null;

    // The listener is removed so the kept button no longer calls into the activity.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
