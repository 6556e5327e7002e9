/*
 * Registers the injector factory that Dagger's Android injection uses for the fragment
 * MSHomeFragment.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.main.home.MSHomeFragment;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of MSHomeFragment to its subcomponent.
 */
@Module(subcomponents = AppBinder_MsHomeFragment$MSHomeFragmentSubcomponent.class)
public abstract class AppBinder_MsHomeFragment {
	/**
	 * Private, because an abstract module of bindings needs no instance.
	 */
	private AppBinder_MsHomeFragment() {
	}

	/**
	 * The builder becomes the map value under MSHomeFragment.class; Dagger reports a second
	 * binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(MSHomeFragment.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_MsHomeFragment$MSHomeFragmentSubcomponent.Builder builder);
}
