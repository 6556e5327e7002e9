/*
 * Dagger Android injector for HomeKitRecoverActivity; the nested abstract Builder extends
 * AndroidInjector.Builder for it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.homekit.HomeKitRecoverActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_HomeKitRecoverActivity$HomeKitRecoverActivitySubcomponent extends AndroidInjector<HomeKitRecoverActivity> {
	abstract class Builder extends AndroidInjector.Builder<HomeKitRecoverActivity> {
	}
}
