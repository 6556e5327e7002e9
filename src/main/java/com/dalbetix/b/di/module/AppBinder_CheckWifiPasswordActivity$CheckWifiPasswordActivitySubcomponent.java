/*
 * Extends AndroidInjector so one inject call fills a CheckWifiPasswordActivity; the nested
 * abstract Builder produces that injector.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.fastInstall.CheckWifiPasswordActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_CheckWifiPasswordActivity$CheckWifiPasswordActivitySubcomponent extends AndroidInjector<CheckWifiPasswordActivity> {
	abstract class Builder extends AndroidInjector.Builder<CheckWifiPasswordActivity> {
	}
}
