/*
 * Static setters that store the dagger.android injectors in App's package-private fields, so App
 * can return them from activityInjector() and serviceInjector().
 */
package com.dalbetix.b;

import android.app.Activity;
import android.app.Service;

import dagger.android.DispatchingAndroidInjector;

public final class App_MembersInjector {
	public static void setActivityInjector(App instance, DispatchingAndroidInjector<Activity> activityInjector) {
		instance.activityInjector = activityInjector;
	}

	public static void setServiceInjector(App instance, DispatchingAndroidInjector<Service> serviceInjector) {
		instance.serviceInjector = serviceInjector;
	}
}
