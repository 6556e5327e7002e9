/*
 * Dagger Android injector for HomeKitQueryActivity; the nested abstract Builder extends
 * AndroidInjector.Builder for it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.homekit.HomeKitQueryActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_HomeKitQueryActivity$HomeKitQueryActivitySubcomponent extends AndroidInjector<HomeKitQueryActivity> {
	abstract class Builder extends AndroidInjector.Builder<HomeKitQueryActivity> {
	}
}
