/*
 * Registers the injector factory that Dagger's Android injection uses for MSAccountActivity.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.account.MSAccountActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of MSAccountActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_MMSAccountActivity$MSAccountActivitySubcomponent.class)
public abstract class AppBinder_MMSAccountActivity {
	/**
	 * Private, because an abstract module of bindings needs no instance.
	 */
	private AppBinder_MMSAccountActivity() {
	}

	/**
	 * The builder becomes the map value under MSAccountActivity.class; Dagger reports a second
	 * binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(MSAccountActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_MMSAccountActivity$MSAccountActivitySubcomponent.Builder builder);
}
