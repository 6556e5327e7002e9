/*
 * Binds the seven views of MSDeletingAccountActivity by id for ButterKnife and clears them on
 * unbind. The constructor looks up each id in the source view and casts it, failing if a view is
 * missing or has another type. unbind nulls the same fields and may be called only once.
 */
package com.dalbetix.b.ui.account.delete;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.widget.LoadingStepView;

public class MSDeletingAccountActivity_ViewBinding implements Unbinder {
  private MSDeletingAccountActivity target;

  @UiThread
  public MSDeletingAccountActivity_ViewBinding(MSDeletingAccountActivity target, View source) {
    // Kept so unbind can clear the fields; set to null on unbind.
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field name appears in that error.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.stepDeleteDeviceData = Utils.findRequiredViewAsType(source, R.id.step_delete_device_data, "field 'stepDeleteDeviceData'", LoadingStepView.class);
    target.stepDeleteUserData = Utils.findRequiredViewAsType(source, R.id.step_delete_user_data, "field 'stepDeleteUserData'", LoadingStepView.class);
    target.stepUnlink = Utils.findRequiredViewAsType(source, R.id.step_unlink, "field 'stepUnlink'", LoadingStepView.class);
    target.stepDeleteAccount = Utils.findRequiredViewAsType(source, R.id.step_delete_account, "field 'stepDeleteAccount'", LoadingStepView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MSDeletingAccountActivity target = this.target;
    // A second unbind throws here, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.stepDeleteDeviceData = null;
    target.stepDeleteUserData = null;
    target.stepUnlink = null;
    target.stepDeleteAccount = null;
    target.tvNote = null;
    target.tvProgress = null;
  }
}
