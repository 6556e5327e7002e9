/*
 * Assigns DebugInfoActivity's recyclerView and footer view from the source view and clears them on
 * unbind; the footer is fetched as a plain View, with no type check.
 */
package com.dalbetix.b.ui.dev;

import com.dalbetix.b.R;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DebugInfoActivity_ViewBinding implements Unbinder {
    private DebugInfoActivity target;

    @UiThread
    public DebugInfoActivity_ViewBinding(DebugInfoActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field" +
                " 'recyclerView'", RecyclerView.class);

        target.llyt_foot = Utils.findRequiredView(source, R.id.llyt_foot, "field 'llyt_foot'");
    }

    @CallSuper
    @Override
    public void unbind() {
        DebugInfoActivity target = this.target;
        // A second unbind throws, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.llyt_foot = null;
    }
}
