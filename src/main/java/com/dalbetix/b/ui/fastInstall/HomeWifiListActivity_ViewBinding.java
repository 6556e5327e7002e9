/*
 * ButterKnife binding that finds the rv_wifi RecyclerView in the source view and assigns it to
 * mRvWifi, failing if the view is missing. unbind clears the field and the target, and a second
 * unbind throws IllegalStateException.
 */
package com.dalbetix.b.ui.fastInstall;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class HomeWifiListActivity_ViewBinding implements Unbinder {
  private HomeWifiListActivity target;

  @UiThread
  public HomeWifiListActivity_ViewBinding(HomeWifiListActivity target, View source) {
    this.target = target;

    target.mRvWifi = Utils.findRequiredViewAsType(source, R.id.rv_wifi, "field 'mRvWifi'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeWifiListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvWifi = null;
  }
}
