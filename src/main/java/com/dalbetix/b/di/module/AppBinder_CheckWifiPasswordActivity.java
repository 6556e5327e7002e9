/*
 * Registers the injector factory that Dagger's Android injection uses for
 * CheckWifiPasswordActivity.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.fastInstall.CheckWifiPasswordActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of CheckWifiPasswordActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_CheckWifiPasswordActivity$CheckWifiPasswordActivitySubcomponent.class)
public abstract class AppBinder_CheckWifiPasswordActivity {
	/**
	 * Private, because an abstract module holding only bindings never needs an instance.
	 */
	private AppBinder_CheckWifiPasswordActivity() {
	}

	/**
	 * The builder becomes the map value under CheckWifiPasswordActivity.class; Dagger reports a
	 * second binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(CheckWifiPasswordActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_CheckWifiPasswordActivity$CheckWifiPasswordActivitySubcomponent.Builder builder);
}
