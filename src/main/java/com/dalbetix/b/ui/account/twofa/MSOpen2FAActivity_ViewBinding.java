/*
 * Connects MSOpen2FAActivity's views to its fields and click handler, following ButterKnife's
 * binding pattern. The constructor looks up each required view by id in the source view and stores
 * it on the target. Clicks on the learn-more text and on the enable button both go to
 * target.onClick. unbind clears all of these and may run only once per binding.
 */
package com.dalbetix.b.ui.account.twofa;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class MSOpen2FAActivity_ViewBinding implements Unbinder {
  private MSOpen2FAActivity target;

  /**
   * Kept only so unbind can detach the click listener; the typed tvLearnMore field on the target
   * is cleared separately.
   */
  private View tvLearnMoreView;

  private View btnEnableView;

  @UiThread
  public MSOpen2FAActivity_ViewBinding(final MSOpen2FAActivity target, View source) {
    this.target = target;

    View view;
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
    // The view is looked up once as a plain View so the same reference serves as both the typed
    // field and the click source.
    view = Utils.findRequiredView(source, R.id.tv_learn_more, "field 'tvLearnMore' and method 'onClick'");
    target.tvLearnMore = Utils.castView(view, R.id.tv_learn_more, "field 'tvLearnMore'", TextView.class);
    tvLearnMoreView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, then forwards to
    // the activity's shared onClick, which can tell the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_enable, "field 'btnEnable' and method 'onClick'");
    target.btnEnable = Utils.castView(view, R.id.btn_enable, "field 'btnEnable'", Button.class);
    btnEnableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MSOpen2FAActivity target = this.target;
    // The first call nulls target, so a second call fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNote = null;
    target.tvLearnMore = null;
    target.tvContent = null;
    target.iv1 = null;
    target.btnEnable = null;

    tvLearnMoreView.setOnClickListener(null);
    tvLearnMoreView = null;
    btnEnableView.setOnClickListener(null);
    btnEnableView = null;
  }
}
