/*
 * Registers the injector factory that Dagger's Android injection uses for ChangeLanguageActivity.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.setting.ChangeLanguageActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of ChangeLanguageActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_ChangeLanguageActivity$ChangeLanguageActivitySubcomponent.class)
public abstract class AppBinder_ChangeLanguageActivity {
	/**
	 * Private, because an abstract module holding only bindings needs no instance.
	 */
	private AppBinder_ChangeLanguageActivity() {
	}

	/**
	 * The builder becomes the map value under ChangeLanguageActivity.class; Dagger reports a
	 * second binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(ChangeLanguageActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_ChangeLanguageActivity$ChangeLanguageActivitySubcomponent.Builder builder);
}
