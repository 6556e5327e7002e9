/*
 * Dagger Android injector for AlmostDoneActivity, with an abstract Builder that creates it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.fastInstall.AlmostDoneActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_AlmostDoneActivity$AlmostDoneActivitySubcomponent extends AndroidInjector<AlmostDoneActivity> {
	abstract class Builder extends AndroidInjector.Builder<AlmostDoneActivity> {
	}
}
