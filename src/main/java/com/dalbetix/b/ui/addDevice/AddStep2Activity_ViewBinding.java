/*
 * Binds AddStep2Activity's views by id into its fields and sends clicks on the LED, next and other
 * buttons to target.onClick through debouncing listeners. unbind undoes this by nulling the fields
 * and detaching the listeners. It may be called only once.
 */
package com.dalbetix.b.ui.addDevice;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddStep2Activity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind uses it to detect a second call.
     */
    private AddStep2Activity target;

    /**
     * The clickable views are kept so that unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View ledView;
    private View nextView;
    private View otherView;

    @UiThread
    public AddStep2Activity_ViewBinding(final AddStep2Activity target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the error reported when the id is missing or
        // has the wrong view type.
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
        // Each clickable view is looked up once and used both for the field and for the click
        // listener.
        view = Utils.findRequiredView(source, R.id.tv_led, "field 'ledBtn' and method 'onClick'");
        target.ledBtn = Utils.castView(view, R.id.tv_led, "field 'ledBtn'", TextView.class);
        ledView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'nextBtn' and method 'onClick'");
        target.nextBtn = Utils.castView(view, R.id.bt_next, "field 'nextBtn'", TextView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_other, "field 'otherBtn' and method 'onClick'");
        target.otherBtn = Utils.castView(view, R.id.bt_other, "field 'otherBtn'", Button.class);
        otherView = view;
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
        AddStep2Activity target = this.target;
        if (target == null) {
            // A second unbind call throws instead of clearing the bindings again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.hint = null;
        target.icon = null;
        target.note = null;
        target.ledBtn = null;
        target.nextBtn = null;
        target.otherBtn = null;

        // Removing the listeners stops the views from calling back into the activity after
        // unbinding.
        ledView.setOnClickListener(null);
        ledView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        otherView.setOnClickListener(null);
        otherView = null;
    }
}
