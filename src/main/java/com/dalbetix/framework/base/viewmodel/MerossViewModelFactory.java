/*
 * Creates view models from injected providers. It first tries an exact class match, then falls
 * back to the first registered class that is assignable to the requested one. Exceptions thrown by
 * a provider are wrapped in RuntimeException, and a class with no match raises
 * IllegalArgumentException.
 */
package com.dalbetix.framework.base.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds view models from the providers it is given, keyed by view model class.
 */
public class MerossViewModelFactory implements ViewModelProvider.Factory {

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> providers;

    @Inject
    public MerossViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> providers) {
        this.providers = providers;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Provider<ViewModel> provider = providers.get(modelClass);
        if (provider == null) {

            for (Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> entry : providers.entrySet()) {
                // Asking for a base type such as BaseViewModel matches any registered subclass,
                // and the map's iteration order decides which one wins when several match.
                if (modelClass.isAssignableFrom(entry.getKey())) {
                    provider = entry.getValue();
                    break;
                }
            }
        }
        if (provider != null) {
            try {
                // An unchecked cast: a provider registered under the wrong key fails later, where
                // the result is used.
                return (T) provider.get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            throw new IllegalArgumentException("unknown model class " + modelClass);
        }
    }
}
