/*
 * Dagger Android injector for MSHomeFragment, with an abstract Builder that creates it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.main.home.MSHomeFragment;

import dagger.android.AndroidInjector;

public interface AppBinder_MsHomeFragment$MSHomeFragmentSubcomponent extends AndroidInjector<MSHomeFragment> {
	abstract class Builder extends AndroidInjector.Builder<MSHomeFragment> {
	}
}
