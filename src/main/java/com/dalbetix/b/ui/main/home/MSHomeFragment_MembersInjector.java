/*
 * Sets the fragment's sceneRepository field directly from the value it is given.
 */
package com.dalbetix.b.ui.main.home;

import com.dalbetix.b.data.SceneRepository;

public final class MSHomeFragment_MembersInjector {
   public static void injectSceneRepository(MSHomeFragment instance,
                                            SceneRepository sceneRepository) {
        instance.sceneRepository = sceneRepository;
   }

}
