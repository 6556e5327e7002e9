/*
 * Registers the injector factory that Dagger's Android injection uses for HomeKitRecoverActivity.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.homekit.HomeKitRecoverActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of HomeKitRecoverActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_HomeKitRecoverActivity$HomeKitRecoverActivitySubcomponent.class)
public abstract class AppBinder_HomeKitRecoverActivity {
	/**
	 * Private, because an abstract module holding only bindings needs no instance.
	 */
	private AppBinder_HomeKitRecoverActivity() {
	}

	/**
	 * The builder becomes the map value under HomeKitRecoverActivity.class; Dagger reports a
	 * second binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(HomeKitRecoverActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_HomeKitRecoverActivity$HomeKitRecoverActivitySubcomponent.Builder builder);
}
