/*
 * Dagger Android injector for LedActivity, with an abstract Builder that creates it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.deviceDetail.LedActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_LedActivity$LedActivitySubcomponent extends AndroidInjector<LedActivity> {
	abstract class Builder extends AndroidInjector.Builder<LedActivity> {
	}
}
