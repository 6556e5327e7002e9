/*
 * Butter Knife binding for LoginActivity. The constructor looks up each view the activity
 * annotates, assigns it to the matching field and wires the forget link's click to onClick. unbind
 * reverses all of this and can run only once per binding.
 */
package com.dalbetix.b.ui.account.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the click listener set in the constructor.
   */
  private View forgetClickView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or has another type, so a
    // layout that drops one of these views fails at bind time.
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", TextInputEditText.class);
    target.inputUsername = Utils.findRequiredViewAsType(source, R.id.input_username, "field 'inputUsername'", TextInputLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", TextInputEditText.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'tvForget' and method 'onClick'");
    target.tvForget = Utils.castView(view, R.id.tv_forget, "field 'tvForget'", TextView.class);
    forgetClickView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // then forwards the click to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.btLogin = Utils.findRequiredViewAsType(source, R.id.bt_login, "field 'btLogin'", Button.class);
    target.cbEye = Utils.findRequiredViewAsType(source, R.id.cb_eye, "field 'cbEye'", CheckBox.class);
    target.term = Utils.findRequiredViewAsType(source, R.id.term, "field 'term'", TextView.class);
    target.cbTerm = Utils.findRequiredViewAsType(source, R.id.cb_term, "field 'cbTerm'", CheckBox.class);
    target.maskCbTerm = Utils.findRequiredView(source, R.id.mask_cb_term, "field 'maskCbTerm'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUsername = null;
    target.inputUsername = null;
    target.etPassword = null;
    target.inputPassword = null;
    target.tvForget = null;
    target.btLogin = null;
    target.cbEye = null;
    target.term = null;
    target.cbTerm = null;
    target.maskCbTerm = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    forgetClickView.setOnClickListener(null);
    forgetClickView = null;
  }
}
