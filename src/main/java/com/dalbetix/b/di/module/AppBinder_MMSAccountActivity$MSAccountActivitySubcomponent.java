/*
 * Dagger Android injector for MSAccountActivity, with an abstract Builder that creates it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.account.MSAccountActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_MMSAccountActivity$MSAccountActivitySubcomponent extends AndroidInjector<MSAccountActivity> {
	abstract class Builder extends AndroidInjector.Builder<MSAccountActivity> {
	}
}
