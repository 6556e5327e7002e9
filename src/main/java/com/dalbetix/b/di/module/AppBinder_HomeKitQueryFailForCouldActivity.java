/*
 * Registers the injector factory that Dagger's Android injection uses for
 * HomeKitQueryFailForCouldActivity, looked up by that class.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.homekit.HomeKitQueryFailForCouldActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of HomeKitQueryFailForCouldActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_HomeKitQueryFailForCouldActivity$HomeKitQueryFailForCouldActivitySubcomponent.class)
public abstract class AppBinder_HomeKitQueryFailForCouldActivity {
	/**
	 * Private, because an abstract module holding only bindings never needs an instance.
	 */
	private AppBinder_HomeKitQueryFailForCouldActivity() {
	}

	/**
	 * The builder becomes the map value under HomeKitQueryFailForCouldActivity.class; Dagger
	 * reports a second binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(HomeKitQueryFailForCouldActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_HomeKitQueryFailForCouldActivity$HomeKitQueryFailForCouldActivitySubcomponent.Builder builder);
}
