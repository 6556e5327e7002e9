/*
 * Connects PowerConsumptionActivity's recyclerView field to the view with id recyclerView under
 * the given root, and sets it back to null on unbind.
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
 * @see R.layout#activity_power_consumption
 */
public class PowerConsumptionActivity_ViewBinding implements Unbinder {

    private PowerConsumptionActivity target;

    @UiThread
    public PowerConsumptionActivity_ViewBinding(PowerConsumptionActivity target, View source) {
        this.target = target;
        // Throws at bind time if the view is missing or not a RecyclerView, and the message names
        // the field.
        target.recyclerView = Utils.findRequiredViewAsType(source,
                R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PowerConsumptionActivity target = this.target;
        // The target is cleared on the first unbind, so a second call fails here instead of
        // silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.recyclerView = null;
    }
}
