/*
 * Connects LedActivity's recyclerView field to the view with id recyclerView under the given root,
 * and clears that field on unbind.
 */
package com.dalbetix.b.ui.deviceDetail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.R;

/**
 * @see R.layout#activity_led
 */
public class LedActivity_ViewBinding implements Unbinder {

    private LedActivity target;

    @UiThread
    public LedActivity_ViewBinding(LedActivity target, View source) {
        this.target = target;

        // Fails at bind time if the view is missing or of another type, and the error names the
        // field.
        target.recyclerView = Utils.findRequiredViewAsType(
                source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LedActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.recyclerView = null;
    }
}
