/*
 * Butter Knife binding for the base settings activity. The constructor looks up the swipe-refresh
 * layout, the scroll view and the row container layouts in a source view and stores them in the
 * activity's fields, and unbind clears them again. The target reference doubles as the bound flag:
 * it is non-null between construction and the first unbind.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.R;
import com.dalbetix.b.widget.ScrollChildSwipeRefreshLayout;

public class BaseDeviceSettingsNormalActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings were already cleared.
     */
    private BaseDeviceSettingsNormalActivity target;

    @UiThread
    public BaseDeviceSettingsNormalActivity_ViewBinding(BaseDeviceSettingsNormalActivity target, View source) {
        this.target = target;

        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", ScrollChildSwipeRefreshLayout.class);
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
        target.lytIcon = Utils.findRequiredViewAsType(source, R.id.lyt_icon, "field 'lytIcon'", LinearLayout.class);
        target.lytPower = Utils.findRequiredViewAsType(source, R.id.lyt_power, "field 'lytPower'", LinearLayout.class);
        target.lytBaseNormal = Utils.findRequiredViewAsType(source, R.id.lyt_base_normal, "field 'lytBaseNormal'", LinearLayout.class);
        target.lytBaseExtra1 = Utils.findRequiredViewAsType(source, R.id.lyt_base_extra1, "field 'lytBaseExtra1'", LinearLayout.class);
        target.lytBaseUsermanual = Utils.findRequiredViewAsType(source, R.id.lyt_base_usermanual, "field 'lytBaseUsermanual'", LinearLayout.class);
        target.lytBaseNotify = Utils.findRequiredViewAsType(source, R.id.lyt_base_notify, "field 'lytBaseNotify'", LinearLayout.class);
        target.lytBaseExtra2 = Utils.findRequiredViewAsType(source, R.id.lyt_base_extra2, "field 'lytBaseExtra2'", LinearLayout.class);
        target.lytExtra1 = Utils.findRequiredViewAsType(source, R.id.lyt_extra1, "field 'lytExtra1'", LinearLayout.class);
        target.lytDeviceTime = Utils.findRequiredViewAsType(source, R.id.lyt_device_time, "field 'lytDeviceTime'", LinearLayout.class);
        target.lytDeviceInfo = Utils.findRequiredViewAsType(source, R.id.lyt_device_info, "field 'lytDeviceInfo'", LinearLayout.class);
        target.lytExtra2 = Utils.findRequiredViewAsType(source, R.id.lyt_extra2, "field 'lytExtra2'", LinearLayout.class);
        target.lytDelete = Utils.findRequiredViewAsType(source, R.id.lyt_delete, "field 'lytDelete'", LinearLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        BaseDeviceSettingsNormalActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind fails fast instead of clearing twice.
        this.target = null;

        // Nulling each field drops the activity's references to the bound views.
        target.srl = null;
        target.sv = null;
        target.lytIcon = null;
        target.lytPower = null;
        target.lytBaseNormal = null;
        target.lytBaseExtra1 = null;
        target.lytBaseUsermanual = null;
        target.lytBaseNotify = null;
        target.lytBaseExtra2 = null;
        target.lytExtra1 = null;
        target.lytDeviceTime = null;
        target.lytDeviceInfo = null;
        target.lytExtra2 = null;
        target.lytDelete = null;
    }
}
