/*
 * Butter Knife view binding for ChangeChannelNameActivity. The constructor looks up recycler_view
 * in the source view and assigns it to the activity's field, failing if the view is missing.
 * unbind clears the field.
 */
package com.dalbetix.b.ui.protector;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class ChangeChannelNameActivity_ViewBinding implements Unbinder {
  private ChangeChannelNameActivity target;

  @UiThread
  public ChangeChannelNameActivity_ViewBinding(ChangeChannelNameActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeChannelNameActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
