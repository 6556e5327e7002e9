/*
 * Extends AndroidInjector so one inject call fills a HomeKitQueryFailForCouldActivity; the nested
 * abstract Builder produces that injector.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.homekit.HomeKitQueryFailForCouldActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_HomeKitQueryFailForCouldActivity$HomeKitQueryFailForCouldActivitySubcomponent extends AndroidInjector<HomeKitQueryFailForCouldActivity> {
	abstract class Builder extends AndroidInjector.Builder<HomeKitQueryFailForCouldActivity> {
	}
}
