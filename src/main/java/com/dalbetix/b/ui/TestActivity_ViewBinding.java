/*
 * Binds TestActivity for ButterKnife. The constructor looks up nine ids in the source view and
 * assigns six of them to the activity's fields. It gives seven views a debouncing click listener
 * that forwards to the activity's onClick. unbind clears those fields, detaches every listener and
 * drops the view references, and it may run only once. tvPrivacyPolicy is not handled here,
 * because the activity finds it itself.
 */
package com.dalbetix.b.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.R;

public class TestActivity_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind; null marks the bindings as cleared.
     */
    private TestActivity target;

    /**
     * Kept only so unbind can detach the click listeners. Three of them (first timer, second
     * timer, extra) have no matching field on the activity, so this class is their only holder.
     */
    private View googlePlayServiceView;
    private View notificationTestView;
    private View locationPermissionView;
    private View confirmDisconnectWifiView;
    private View firstTimerView;
    private View secondTimerView;
    private View extraView;

    @UiThread
    public TestActivity_ViewBinding(final TestActivity target, View source) {
        this.target = target;

        View view;
        // Lookup and cast are separate so one View can both fill the field and receive the
        // listener. The description string is only used in the exception message.
        view = Utils.findRequiredView(source, R.id.tv_googlePlayService, "field 'tvGooglePlayService' and method 'onClick'");
        target.tvGooglePlayService = Utils.castView(view, R.id.tv_googlePlayService, "field 'tvGooglePlayService'", TextView.class);
        googlePlayServiceView = view;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous
        // click's main-thread post has run, and that gate is shared by every instance. Rapid taps
        // across any of these views therefore yield one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_notification_test, "field 'tvNotificationTest' and method 'onClick'");
        target.tvNotificationTest = Utils.castView(view, R.id.tv_notification_test, "field 'tvNotificationTest'", TextView.class);
        notificationTestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Display-only views: bound as TextViews with no click listener, so they need no reference
        // kept here.
        target.tvLanguageCountry = Utils.findRequiredViewAsType(source, R.id.tv_language_country, "field 'tvLanguageCountry'", TextView.class);
        target.tvLocationProvider = Utils.findRequiredViewAsType(source, R.id.tv_location_provider, "field 'tvLocationProvider'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_location_permission, "field 'tvLocationPermission' and method 'onClick'");
        target.tvLocationPermission = Utils.castView(view, R.id.tv_location_permission, "field 'tvLocationPermission'", TextView.class);
        locationPermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm_disconnect_wifi, "field 'tvConfirmDisconnectWifi' and method 'onClick'");
        target.tvConfirmDisconnectWifi = Utils.castView(view, R.id.tv_confirm_disconnect_wifi, "field 'tvConfirmDisconnectWifi'", TextView.class);
        confirmDisconnectWifiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Click-only view: no activity field is assigned, so the activity tells it apart only by
        // the id passed to onClick.
        view = Utils.findRequiredView(source, R.id.tv_first_timer, "method 'onClick'");
        firstTimerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_second_timer, "method 'onClick'");
        secondTimerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_extra, "method 'onClick'");
        extraView = view;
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
        TestActivity target = this.target;
        // Clearing target below makes a second unbind throw here rather than repeat the teardown.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls the six activity fields so the activity no longer holds views after unbinding.
        target.tvGooglePlayService = null;
        target.tvNotificationTest = null;
        target.tvLanguageCountry = null;
        target.tvLocationProvider = null;
        target.tvLocationPermission = null;
        target.tvConfirmDisconnectWifi = null;

        // Each listener captures target, so it is removed before the reference is dropped; leaving
        // it attached would keep the activity reachable from its views.
        googlePlayServiceView.setOnClickListener(null);
        googlePlayServiceView = null;
        notificationTestView.setOnClickListener(null);
        notificationTestView = null;
        locationPermissionView.setOnClickListener(null);
        locationPermissionView = null;
        confirmDisconnectWifiView.setOnClickListener(null);
        confirmDisconnectWifiView = null;
        firstTimerView.setOnClickListener(null);
        firstTimerView = null;
        secondTimerView.setOnClickListener(null);
        secondTimerView = null;
        extraView.setOnClickListener(null);
        extraView = null;
    }
}
