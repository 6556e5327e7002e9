/*
 * Registers the injector factory that Dagger's Android injection uses for LedActivity.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.deviceDetail.LedActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of LedActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_LedActivity$LedActivitySubcomponent.class)
public abstract class AppBinder_LedActivity {
	/**
	 * Private, because an abstract module of bindings needs no instance.
	 */
	private AppBinder_LedActivity() {
	}

	/**
	 * The builder becomes the map value under LedActivity.class; Dagger reports a second binding
	 * with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(LedActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_LedActivity$LedActivitySubcomponent.Builder builder);
}
