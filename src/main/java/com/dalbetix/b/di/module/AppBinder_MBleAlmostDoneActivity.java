/*
 * Registers the injector factory that Dagger's Android injection uses for BleAlmostDoneActivity,
 * the class keyed here despite the module's name.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.addDevice.ble.BleAlmostDoneActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the injector factory of BleAlmostDoneActivity to its subcomponent.
 */
@Module(subcomponents = AppBinder_MBleAlmostDoneActivity$BleAlmostDoneActivitySubcomponent.class)
public abstract class AppBinder_MBleAlmostDoneActivity {
	/**
	 * Private, because an abstract module of bindings needs no instance.
	 */
	private AppBinder_MBleAlmostDoneActivity() {
	}

	/**
	 * The builder becomes the map value under BleAlmostDoneActivity.class; Dagger reports a second
	 * binding with that key as a duplicate.
	 */
	@Binds
	@IntoMap
	@ClassKey(BleAlmostDoneActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppBinder_MBleAlmostDoneActivity$BleAlmostDoneActivitySubcomponent.Builder builder);
}
