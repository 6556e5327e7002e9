/*
 * Writes MainActivity's two injected fields directly through one static setter per field, with no
 * checks, so each call replaces whatever the field held before.
 */
package com.dalbetix.b.ui.main;

import androidx.fragment.app.Fragment;

import com.dalbetix.b.data.SceneRepository;

import dagger.android.DispatchingAndroidInjector;

public final class MainActivity_MembersInjector {
    public static void injectDispatchingInjector(MainActivity instance,
            DispatchingAndroidInjector<Fragment> dispatchingInjector) {
        instance.dispatchingInjector = dispatchingInjector;
    }

    public static void injectSceneRepository(MainActivity instance, SceneRepository sceneRepository) {
        instance.sceneRepository = sceneRepository;
    }
}
