/*
 * Provider that yields a SceneRepository by calling provideSceneRepository on the AppModule passed
 * to its constructor or to the static create method.
 */
package com.dalbetix.b.di.module;

import com.dalbetix.b.data.SceneRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSceneRepositoryFactory implements Provider<SceneRepository> {
	private final AppModule module;

	public AppModule_ProvideSceneRepositoryFactory(AppModule module) {
		this.module = module;
	}

	public static AppModule_ProvideSceneRepositoryFactory create(AppModule module) {
		return new AppModule_ProvideSceneRepositoryFactory(module);
	}

	@Override
	public SceneRepository get() {
		// If the module returns null, this throws with the given message, so get never hands out
		// null.
		return Preconditions.checkNotNull(module.provideSceneRepository(),
				"Cannot return null from a non-@Nullable @Provides method");
	}
}
