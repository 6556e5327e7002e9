/*
 * Registers the injector factory that Dagger's Android injection uses for HomeKitQueryActivity.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.homekit.HomeKitQueryActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of HomeKitQueryActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_HomeKitQueryActivity$HomeKitQueryActivitySubcomponent.class)
public abstract class AppBinder_HomeKitQueryActivity {
	/**
	 * Private, because an abstract module holding only bindings needs no instance.
	 */
	private AppBinder_HomeKitQueryActivity() {
	}

	/**
	 * The builder becomes the map value under HomeKitQueryActivity.class; Dagger reports a second
	 * binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(HomeKitQueryActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_HomeKitQueryActivity$HomeKitQueryActivitySubcomponent.Builder builder);
}
