/*
 * Dagger Android injector for MainActivity, with an abstract Builder that creates it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.main.MainActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_MainActivity$MainActivitySubcomponent extends AndroidInjector<MainActivity> {
	abstract class Builder extends AndroidInjector.Builder<MainActivity> {
	}
}
