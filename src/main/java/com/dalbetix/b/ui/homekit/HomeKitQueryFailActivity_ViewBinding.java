/*
 * Binds three views of HomeKitQueryFailActivity to its fields and routes their clicks to its
 * single onClick; unbind undoes both. The constructor looks each view up in the source view, fails
 * if one is missing, casts it to the field type and keeps the view so unbind can clear its
 * listener. unbind may run only once; a second call throws IllegalStateException.
 */
package com.dalbetix.b.ui.homekit;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dalbetix.b.R;

public class HomeKitQueryFailActivity_ViewBinding implements Unbinder {
    private HomeKitQueryFailActivity target;

    private View viewBtRecover;
    private View viewBtExit;
    private View viewTvHelp;

    @UiThread
    public HomeKitQueryFailActivity_ViewBinding(HomeKitQueryFailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if bt_recover is absent from source, using the description to
        // name the field and method; castView then checks that the view is a Button.
        target.btRecover = Utils.castView(view = Utils.findRequiredView(source, R.id.bt_recover, "field 'btRecover' and method 'onClick'"), R.id.bt_recover, "field 'btRecover'", Button.class);
        viewBtRecover = view;
        // Every bound view forwards to the same onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.btExit = Utils.castView(view = Utils.findRequiredView(source, R.id.bt_exit, "field 'btExit' and method 'onClick'"), R.id.bt_exit, "field 'btExit'", Button.class);
        viewBtExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvHelp = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_help, "field 'tvHelp' and method 'onClick'"), R.id.tv_help, "field 'tvHelp'", TextView.class);
        viewTvHelp = view;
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
        // Clearing target first makes any later unbind call hit the exception above.
        HomeKitQueryFailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btRecover = null;
        target.btExit = null;
        target.tvHelp = null;

        // Removing the listeners drops the anonymous listeners, which hold the activity, from
        // views that may outlive the binding.
        viewBtRecover.setOnClickListener(null);
        viewBtRecover = null;
        viewBtExit.setOnClickListener(null);
        viewBtExit = null;
        viewTvHelp.setOnClickListener(null);
        viewTvHelp = null;
    }
}
