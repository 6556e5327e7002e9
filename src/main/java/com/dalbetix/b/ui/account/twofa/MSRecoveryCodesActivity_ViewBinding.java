/*
 * Connects MSRecoveryCodesActivity's views to its fields, following ButterKnife's binding pattern.
 * The constructor looks up each required view by id, casts it to the declared type and stores it
 * on the activity. It routes clicks on the save button, the copy icon and the refresh button to
 * the activity's single click method. unbind clears those fields and listeners, and only the first
 * call succeeds.
 */
package com.dalbetix.b.ui.account.twofa;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class MSRecoveryCodesActivity_ViewBinding implements Unbinder {
  private MSRecoveryCodesActivity target;

  /**
   * The three clickable views are held here so unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View btnSaveView;

  private View ivCopyView;

  private View btnFreshView;

  @UiThread
  public MSRecoveryCodesActivity_ViewBinding(final MSRecoveryCodesActivity target, View source) {
    this.target = target;

    View view;
    target.tvLeftCodes = Utils.findRequiredViewAsType(source, R.id.tv_left_codes, "field 'tvLeftCodes'", TextView.class);
    target.tvRightCodes = Utils.findRequiredViewAsType(source, R.id.tv_right_codes, "field 'tvRightCodes'", TextView.class);
    // The view is fetched once as a plain View so it can be both cast into btnSave and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'click'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // Each clickable view gets its own DebouncingOnClickListener, which ignores a click that
    // follows another too closely; all three forward to click, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_copy, "field 'ivCopy' and method 'click'");
    target.ivCopy = Utils.castView(view, R.id.iv_copy, "field 'ivCopy'", ImageView.class);
    ivCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_recovery_note, "field 'tvNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_fresh, "field 'btnFresh' and method 'click'");
    target.btnFresh = Utils.castView(view, R.id.btn_fresh, "field 'btnFresh'", Button.class);
    btnFreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The hint view binds to the field tv1; the activity also includes it in the margin
    // adjustments it schedules.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv1'", TextView.class);
    target.clRecoveryCode = Utils.findRequiredViewAsType(source, R.id.cl_recovery_code, "field 'clRecoveryCode'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MSRecoveryCodesActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared on the activity first, then listeners are removed from the stored views,
    // so no handler can reach an unbound activity.
    target.tvLeftCodes = null;
    target.tvRightCodes = null;
    target.btnSave = null;
    target.ivCopy = null;
    target.tvNote = null;
    target.btnFresh = null;
    target.tv1 = null;
    target.clRecoveryCode = null;

    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    ivCopyView.setOnClickListener(null);
    ivCopyView = null;
    btnFreshView.setOnClickListener(null);
    btnFreshView = null;
  }
}
