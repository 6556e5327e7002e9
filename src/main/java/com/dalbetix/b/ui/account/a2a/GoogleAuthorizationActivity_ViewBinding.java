/*
 * Binds GoogleAuthorizationActivity's three TextViews and routes taps on continue, cancel and the
 * policy link to its onClick. unbind undoes each of these.
 */
package com.dalbetix.b.ui.account.a2a;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class GoogleAuthorizationActivity_ViewBinding implements Unbinder {
  private GoogleAuthorizationActivity target;

  private View continueButtonView;

  private View cancelButtonView;

  private View policyLinkView;

  @UiThread
  public GoogleAuthorizationActivity_ViewBinding(final GoogleAuthorizationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type. The quoted
    // description names the field in that error.
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    target.tvSubTitleInfo = Utils.findRequiredViewAsType(source, R.id.tvSubTitleInfo, "field 'tvSubTitleInfo'", TextView.class);
    // The tvTips view goes into the field tvGoogleTips, so the field name and view id differ.
    target.tvGoogleTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvGoogleTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continueButton, "method 'onClick'");
    continueButtonView = view;
    // DebouncingOnClickListener drops a click that comes right after another one. This adds to the
    // activity's own isNotFastClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPolicyLink, "method 'onClick'");
    // The three click views are kept only so unbind can remove their listeners. The activity has
    // no fields for them.
    policyLinkView = view;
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
    GoogleAuthorizationActivity target = this.target;
    // A second call throws, so unbind must run exactly once for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubTitle = null;
    target.tvSubTitleInfo = null;
    target.tvGoogleTips = null;

    // Removing the listeners stops the retained views from calling into the activity after
    // unbinding.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    policyLinkView.setOnClickListener(null);
    policyLinkView = null;
  }
}
