/*
 * Dagger Android injector for ChangeLanguageActivity; the nested abstract Builder extends
 * AndroidInjector.Builder for it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.setting.ChangeLanguageActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_ChangeLanguageActivity$ChangeLanguageActivitySubcomponent extends AndroidInjector<ChangeLanguageActivity> {
	abstract class Builder extends AndroidInjector.Builder<ChangeLanguageActivity> {
	}
}
