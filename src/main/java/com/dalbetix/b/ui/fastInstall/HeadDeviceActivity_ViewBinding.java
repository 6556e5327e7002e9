/*
 * Connects HeadDeviceActivity to its layout. The constructor looks up the RecyclerView, the next
 * button, the subtitle and the button row by id and assigns them to the activity's fields. This
 * binding attaches no click listeners, because HeadDeviceActivity sets them itself. unbind nulls
 * the four fields and throws if the bindings were already cleared.
 */
package com.dalbetix.b.ui.fastInstall;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class HeadDeviceActivity_ViewBinding implements Unbinder {
  private HeadDeviceActivity target;

  @UiThread
  public HeadDeviceActivity_ViewBinding(HeadDeviceActivity target, View source) {
    this.target = target;

    target.mRvHead = Utils.findRequiredViewAsType(source, R.id.rv_head, "field 'mRvHead'", RecyclerView.class);
    target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
    target.tvSub = Utils.findRequiredViewAsType(source, R.id.tv_sub, "field 'tvSub'", TextView.class);
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadDeviceActivity target = this.target;
    // Nulling target first makes any later unbind call fail here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvHead = null;
    target.btNext = null;
    target.tvSub = null;
    target.llBtn = null;
  }
}
