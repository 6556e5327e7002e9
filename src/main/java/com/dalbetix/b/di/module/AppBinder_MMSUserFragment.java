/*
 * Registers the injector factory that Dagger's Android injection uses for the fragment
 * MSUserFragment.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.main.user.MSUserFragment;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of MSUserFragment to its subcomponent.
 */
@Module(subcomponents = AppBinder_MMSUserFragment$MSUserFragmentSubcomponent.class)
public abstract class AppBinder_MMSUserFragment {
	/**
	 * Private, because an abstract module of bindings needs no instance.
	 */
	private AppBinder_MMSUserFragment() {
	}

	/**
	 * The builder becomes the map value under MSUserFragment.class; Dagger reports a second
	 * binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(MSUserFragment.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_MMSUserFragment$MSUserFragmentSubcomponent.Builder builder);
}
