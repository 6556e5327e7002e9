/*
 * Registers the injector factory that Dagger's Android injection uses for
 * UnknownDeviceDetailActivity, looked up by that class.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.deviceDetail.UnknownDeviceDetailActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of UnknownDeviceDetailActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_UnknownDeviceDetailActivity$UnknownDeviceDetailActivitySubcomponent.class)
public abstract class AppBinder_UnknownDeviceDetailActivity {
	/**
	 * Private, because an abstract module holding only bindings needs no instance.
	 */
	private AppBinder_UnknownDeviceDetailActivity() {
	}

	/**
	 * The builder becomes the map value under UnknownDeviceDetailActivity.class; Dagger reports a
	 * second binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(UnknownDeviceDetailActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_UnknownDeviceDetailActivity$UnknownDeviceDetailActivitySubcomponent.Builder builder);
}
