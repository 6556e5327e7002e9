/*
 * Dagger Android injector for HomeKitShowActivity, with an abstract Builder that creates it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.homekit.HomeKitShowActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_HomeKitShowActivity$HomeKitShowActivitySubcomponent extends AndroidInjector<HomeKitShowActivity> {
	abstract class Builder extends AndroidInjector.Builder<HomeKitShowActivity> {
	}
}
