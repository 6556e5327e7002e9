/*
 * Registers the injector factory that Dagger's Android injection uses for MainActivity.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.main.MainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of MainActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_MainActivity$MainActivitySubcomponent.class)
public abstract class AppBinder_MainActivity {
	/**
	 * Private, because an abstract module of bindings needs no instance.
	 */
	private AppBinder_MainActivity() {
	}

	/**
	 * The builder becomes the map value under MainActivity.class; Dagger reports a second binding
	 * with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(MainActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_MainActivity$MainActivitySubcomponent.Builder builder);
}
