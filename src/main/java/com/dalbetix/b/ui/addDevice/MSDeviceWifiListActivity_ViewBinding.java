/*
 * Attaches MSDeviceWifiListActivity to its layout. The constructor finds the list, the
 * description, the rescan button and the bottom text in the source view, casts them to their field
 * types and sends taps on rescan and bottom to onClick through debouncing listeners. unbind clears
 * the target's fields and both listeners and nulls target, so calling it twice throws.
 */
package com.dalbetix.b.ui.addDevice;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class MSDeviceWifiListActivity_ViewBinding implements Unbinder {
    private MSDeviceWifiListActivity target;

    /**
     * Kept apart from the target fields so unbind can still reach these views to remove their
     * listeners.
     */
    private View rescanView;
    private View bottomView;

    @UiThread
    public MSDeviceWifiListActivity_ViewBinding(final MSDeviceWifiListActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws when its id is absent from the layout, naming the field in
        // the message.
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_rescan, "field 'btRescan' and method 'onClick'");
        // castView checks the found view against the field type and throws with the field name if
        // it is a different class.
        target.btRescan = Utils.castView(view, R.id.bt_rescan, "field 'btRescan'", Button.class);
        rescanView = view;
        // Both listeners call the same onClick, which tells the two views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bottom, "field 'bottom' and method 'onClick'");
        target.bottom = Utils.castView(view, R.id.bottom, "field 'bottom'", TextView.class);
        bottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MSDeviceWifiListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind hit the check above and throw.
        this.target = null;

        target.mRvList = null;
        target.description = null;
        target.btRescan = null;
        target.bottom = null;

        // Listeners are removed through the stored views after the target's fields have already
        // been cleared.
        rescanView.setOnClickListener(null);
        rescanView = null;
        bottomView.setOnClickListener(null);
        bottomView = null;
    }
}
