/*
 * Dagger Android injector for HeadDeviceActivity, with an abstract Builder that creates it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.fastInstall.HeadDeviceActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_HeadDeviceActivity$HeadDeviceActivitySubcomponent extends AndroidInjector<HeadDeviceActivity> {
	abstract class Builder extends AndroidInjector.Builder<HeadDeviceActivity> {
	}
}
