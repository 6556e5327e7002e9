/*
 * Binds AddStep3Activity's scroll area, animation, text and button views by id into its fields and
 * sends clicks on the LED, auto and second LED views to target.onClick through debouncing
 * listeners. unbind nulls every field and detaches the three listeners, and a second call throws.
 */
package com.dalbetix.b.ui.addDevice;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.transition.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

public class AddStep3Activity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind checks it to reject a repeated call.
   */
  private AddStep3Activity target;

  /**
   * The three clickable views are kept only so that unbind can remove their listeners.
   */
  private View ledView;
  private View autoView;
  private View led2View;

  @UiThread
  public AddStep3Activity_ViewBinding(final AddStep3Activity target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // scrollContent is declared as a plain View, so it is found without the typed cast used for
    // the other fields.
    target.scrollContent = Utils.findRequiredView(source, R.id.scroll_content, "field 'scrollContent'");
    target.ivAnim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'ivAnim'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'content'", ExpandableTextView.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
    // Each clickable view is looked up once, cast into its field, and given a listener that
    // forwards the tapped view to onClick.
    view = Utils.findRequiredView(source, R.id.tv_led, "field 'led' and method 'onClick'");
    target.led = Utils.castView(view, R.id.tv_led, "field 'led'", TextView.class);
    ledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_auto, "field 'auto' and method 'onClick'");
    target.auto = Utils.castView(view, R.id.btn_auto, "field 'auto'", Button.class);
    autoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_led2, "field 'led2' and method 'onClick'");
    target.led2 = Utils.castView(view, R.id.tv_led2, "field 'led2'", TextView.class);
    led2View = view;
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
    AddStep3Activity target = this.target;
    if (target == null) {
      // Calling unbind twice fails here instead of on a null view below.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.scrollView = null;
    target.scrollContent = null;
    target.ivAnim = null;
    target.content = null;
    target.note = null;
    target.led = null;
    target.auto = null;
    target.led2 = null;

    // Detaching the listeners stops the views from calling onClick on an activity whose fields are
    // already null.
    ledView.setOnClickListener(null);
    ledView = null;
    autoView.setOnClickListener(null);
    autoView = null;
    led2View.setOnClickListener(null);
    led2View = null;
  }
}
