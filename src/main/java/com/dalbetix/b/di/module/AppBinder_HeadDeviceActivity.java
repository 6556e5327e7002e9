/*
 * Registers the injector factory that Dagger's Android injection uses for HeadDeviceActivity.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.fastInstall.HeadDeviceActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of HeadDeviceActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_HeadDeviceActivity$HeadDeviceActivitySubcomponent.class)
public abstract class AppBinder_HeadDeviceActivity {
	/**
	 * Private, because an abstract module of bindings needs no instance.
	 */
	private AppBinder_HeadDeviceActivity() {
	}

	/**
	 * The builder becomes the map value under HeadDeviceActivity.class; Dagger reports a second
	 * binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(HeadDeviceActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_HeadDeviceActivity$HeadDeviceActivitySubcomponent.Builder builder);
}
