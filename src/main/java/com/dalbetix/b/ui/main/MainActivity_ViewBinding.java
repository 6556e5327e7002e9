/*
 * Looks up MainActivity's pager, tab strip and bottom card by id under a source view and assigns
 * them to its fields; unbind sets them back to null. The constructor fails when a required view is
 * missing or has the wrong type. unbind can run only once, because it clears the stored target and
 * any later call throws.
 */
package com.dalbetix.b.ui.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.legacy.v4.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetix.b.widget.cornertab.view.CornerTabLayout;
import com.mivira.framework.widget.viewpager.MyViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each description string names the field in the error raised when its view is absent.
        target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVp'", MyViewPager.class);
        target.mainTab = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mainTab'", CornerTabLayout.class);
        target.cardViewBottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'cardViewBottom'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainVp = null;
        target.mainTab = null;
        target.cardViewBottom = null;
    }
}
