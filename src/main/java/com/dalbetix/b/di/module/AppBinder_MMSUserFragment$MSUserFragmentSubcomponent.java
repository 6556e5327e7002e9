/*
 * Dagger Android injector for MSUserFragment, with an abstract Builder that creates it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.main.user.MSUserFragment;

import dagger.android.AndroidInjector;

public interface AppBinder_MMSUserFragment$MSUserFragmentSubcomponent extends AndroidInjector<MSUserFragment> {
	abstract class Builder extends AndroidInjector.Builder<MSUserFragment> {
	}
}
