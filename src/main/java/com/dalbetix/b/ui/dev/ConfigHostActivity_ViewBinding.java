/*
 * Binds and releases the views of ConfigHostActivity. The constructor looks up each annotated id
 * in the source view and assigns it to the matching field, so every id must exist in that view
 * when it runs. unbind later nulls those same fields.
 */
package com.dalbetix.b.ui.dev;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

public class ConfigHostActivity_ViewBinding implements Unbinder {
    private ConfigHostActivity target;

    @UiThread
    public ConfigHostActivity_ViewBinding(ConfigHostActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // absent or the view has another type, so a layout without et_http fails at bind time
        // rather than on first use.
        target.et_http = Utils.findRequiredViewAsType(source, R.id.et_http, "field 'et_http'", TextInputEditText.class);
        target.tvMqttHost = Utils.findRequiredViewAsType(source, R.id.tv_mqtt_host, "field 'tvMqttHost'", TextView.class);
        target.tvMqttPort = Utils.findRequiredViewAsType(source, R.id.tv_mqtt_port, "field 'tvMqttPort'", TextView.class);
        target.bt_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'bt_save'", Button.class);
        target.bt_reset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'bt_reset'", Button.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field" +
                " 'recyclerView'", RecyclerView.class);
        target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
        target.rbDev = Utils.findRequiredViewAsType(source, R.id.rb_dev, "field 'rbDev'", RadioButton.class);
        target.rbTest = Utils.findRequiredViewAsType(source, R.id.rb_test, "field 'rbTest'", RadioButton.class);
        target.rbRc = Utils.findRequiredViewAsType(source, R.id.rb_rc, "field 'rbRc'", RadioButton.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ConfigHostActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the view tree once it is unbound.
        target.et_http = null;
        target.tvMqttHost = null;
        target.tvMqttPort = null;
        target.bt_save = null;
        target.bt_reset = null;
        target.recyclerView = null;
        target.rg = null;
        target.rbDev = null;
        target.rbTest = null;
        target.rbRc = null;
        target.tvTips = null;
    }
}
