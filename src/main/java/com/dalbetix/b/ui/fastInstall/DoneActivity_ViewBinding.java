/*
 * Fills DoneActivity's five view fields from a source view. Clicks on the LED and done buttons go
 * to the activity's onClick through debouncing listeners, and the activity tells the two apart by
 * view id. Both buttons are also bound fields, so each is found once, cast to its type, and kept
 * as a raw view for unbind. unbind nulls the target first, so a second call throws, and then it
 * clears every field and both listeners.
 */
package com.dalbetix.b.ui.fastInstall;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class DoneActivity_ViewBinding implements Unbinder {
  private DoneActivity target;

  /**
   * Raw reference to the LED button, kept so its listener can be removed in unbind.
   */
  private View ledBtnView;

  private View doneBtnView;

  @UiThread
  public DoneActivity_ViewBinding(final DoneActivity target, View source) {
    this.target = target;

    View view;
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.inset = Utils.findRequiredViewAsType(source, R.id.inset, "field 'inset'", ImageView.class);
    // Throws at bind time if the id is missing; the message names both the field and the method
    // that need it.
    view = Utils.findRequiredView(source, R.id.ledBtn, "field 'ledBtn' and method 'onClick'");
    // The LED button is bound as a TextView, which matches the activity's field type; castView
    // throws if the view is another type.
    target.ledBtn = Utils.castView(view, R.id.ledBtn, "field 'ledBtn'", TextView.class);
    ledBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Same pattern as the LED button, but the view must be a Button.
    view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", Button.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // llAction is looked up last; the activity hides it right after binding.
    target.llAction = Utils.findRequiredViewAsType(source, R.id.llAction, "field 'llAction'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoneActivity target = this.target;
    // target is cleared before the views, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
    target.inset = null;
    target.ledBtn = null;
    target.doneBtn = null;
    target.llAction = null;

    // Detaching the listeners removes the last references from these views back to the activity.
    ledBtnView.setOnClickListener(null);
    ledBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
  }
}
