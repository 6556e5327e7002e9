/*
 * Module whose one method returns the static SceneRepository.INSTANCE value.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.data.SceneRepository;

public class AppModule {

	SceneRepository provideSceneRepository() {
		return SceneRepository.INSTANCE;
	}
}
