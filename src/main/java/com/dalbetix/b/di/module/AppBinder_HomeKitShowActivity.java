/*
 * Registers the injector factory that Dagger's Android injection uses for HomeKitShowActivity.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.homekit.HomeKitShowActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of HomeKitShowActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_HomeKitShowActivity$HomeKitShowActivitySubcomponent.class)
public abstract class AppBinder_HomeKitShowActivity {
	/**
	 * Private, because an abstract module holding only bindings needs no instance.
	 */
	private AppBinder_HomeKitShowActivity() {
	}

	/**
	 * The builder becomes the map value under HomeKitShowActivity.class; Dagger reports a second
	 * binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(HomeKitShowActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_HomeKitShowActivity$HomeKitShowActivitySubcomponent.Builder builder);
}
