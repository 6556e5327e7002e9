/*
 * Dagger Android injector for BleAlmostDoneActivity; the nested abstract Builder extends
 * AndroidInjector.Builder for it.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.ui.addDevice.ble.BleAlmostDoneActivity;

import dagger.android.AndroidInjector;

public interface AppBinder_MBleAlmostDoneActivity$BleAlmostDoneActivitySubcomponent extends AndroidInjector<BleAlmostDoneActivity> {
	abstract class Builder extends AndroidInjector.Builder<BleAlmostDoneActivity> {
	}
}
