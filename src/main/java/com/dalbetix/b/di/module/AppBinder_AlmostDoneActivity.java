/*
 * Registers the injector factory that Dagger's Android injection uses for AlmostDoneActivity.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.fastInstall.AlmostDoneActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of AlmostDoneActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_AlmostDoneActivity$AlmostDoneActivitySubcomponent.class)
public abstract class AppBinder_AlmostDoneActivity {
	/**
	 * Private, because an abstract module of bindings needs no instance.
	 */
	private AppBinder_AlmostDoneActivity() {
	}

	/**
	 * The builder becomes the map value under AlmostDoneActivity.class; Dagger reports a second
	 * binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(AlmostDoneActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_AlmostDoneActivity$AlmostDoneActivitySubcomponent.Builder builder);
}
