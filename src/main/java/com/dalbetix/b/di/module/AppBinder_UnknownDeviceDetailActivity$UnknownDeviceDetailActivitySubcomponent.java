/*
 * Extends AndroidInjector so one inject call fills an UnknownDeviceDetailActivity; the nested
 * abstract Builder produces that injector.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.deviceDetail.UnknownDeviceDetailActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_UnknownDeviceDetailActivity$UnknownDeviceDetailActivitySubcomponent extends AndroidInjector<UnknownDeviceDetailActivity> {
	abstract class Builder extends AndroidInjector.Builder<UnknownDeviceDetailActivity> {
	}
}
