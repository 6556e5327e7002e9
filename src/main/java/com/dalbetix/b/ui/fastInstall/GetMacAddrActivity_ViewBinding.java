/*
 * Connects GetMacAddrActivity to its layout. The constructor looks up the two required views by
 * id, stores them in the activity's fields, and routes clicks on btn_finish to onClick through a
 * debouncing listener. unbind clears those fields and the listener, and throws if called a second
 * time on the same binding.
 */
package com.dalbetix.b.ui.fastInstall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class GetMacAddrActivity_ViewBinding implements Unbinder {
  private GetMacAddrActivity target;

  private View clickView;

  @UiThread
  public GetMacAddrActivity_ViewBinding(final GetMacAddrActivity target, View source) {
    this.target = target;

    View view;
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'ivContent'", ImageView.class);
    // clickView is kept so unbind can detach the listener from this same view.
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onClick'");
    clickView = view;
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
    GetMacAddrActivity target = this.target;
    // target is nulled before the views are released, so a second unbind hits this check instead
    // of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.ivContent = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
