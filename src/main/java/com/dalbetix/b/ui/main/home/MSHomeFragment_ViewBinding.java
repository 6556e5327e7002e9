/*
 * Binds four views of MSHomeFragment by id when constructed and nulls them again in unbind.
 * findRequiredViewAsType fails if an id is missing or holds a view of another type, and the field
 * name in the message identifies which one.
 */
package com.dalbetix.b.ui.main.home;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.dalbetix.b.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.widget.TrackView;

public class MSHomeFragment_ViewBinding implements Unbinder {
  private MSHomeFragment target;

  @UiThread
  public MSHomeFragment_ViewBinding(MSHomeFragment target, View source) {
    this.target = target;

    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'constraintLayout'", ConstraintLayout.class);
    target.snakeBarViewStub = Utils.findRequiredViewAsType(source, R.id.snake_bar_viewstub, "field 'snakeBarViewStub'", ViewStub.class);
    target.clSrl = Utils.findRequiredViewAsType(source, R.id.clSrl, "field 'clSrl'", ConstraintLayout.class);
    target.fabButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fabButton'", TrackView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MSHomeFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.snakeBarViewStub = null;
    target.clSrl = null;
    target.fabButton = null;
  }
}
