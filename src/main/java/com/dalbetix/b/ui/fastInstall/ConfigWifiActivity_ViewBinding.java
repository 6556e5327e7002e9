/*
 * Fills ConfigWifiActivity's six view fields from a source view and sends Next clicks to the
 * activity's no-argument onClick through a debouncing listener. The activity's stream setup reads
 * these fields, so they must be bound before that code runs. unbind nulls every field and detaches
 * the Next listener. A second call throws.
 */
package com.dalbetix.b.ui.fastInstall;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;
import com.google.android.material.tabs.TabLayout;

public class ConfigWifiActivity_ViewBinding implements Unbinder {
  private ConfigWifiActivity target;

  /**
   * Only the Next button has a click listener, so it is the only raw view kept for unbind.
   */
  private View btNextView;

  @UiThread
  public ConfigWifiActivity_ViewBinding(final ConfigWifiActivity target, View source) {
    this.target = target;

    View view;
    target.tabConfigWifi = Utils.findRequiredViewAsType(source, R.id.tabConfigWifi, "field 'tabConfigWifi'", TabLayout.class);
    target.etSsid = Utils.findRequiredViewAsType(source, R.id.etSsid, "field 'etSsid'", EditText.class);
    target.etPassWd = Utils.findRequiredViewAsType(source, R.id.etPassWd, "field 'etPassWd'", EditText.class);
    // The Next button is both a bound field and a click target, so it is looked up once; the
    // description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.btNext, "field 'btNext' and method 'onClick'");
    // castView throws if the view with this id is not a Button.
    target.btNext = Utils.castView(view, R.id.btNext, "field 'btNext'", Button.class);
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // cbEye and tvEmpty are bound after the listener is set; the order of lookups does not matter
    // because each one only reads from source.
    target.cbEye = Utils.findRequiredViewAsType(source, R.id.cbEye, "field 'cbEye'", CheckBox.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigWifiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references; any code touching them after
    // unbind would see null.
    target.tabConfigWifi = null;
    target.etSsid = null;
    target.etPassWd = null;
    target.btNext = null;
    target.cbEye = null;
    target.tvEmpty = null;

    // Done after the fields are cleared; btNextView is the same object as the old btNext field.
    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
