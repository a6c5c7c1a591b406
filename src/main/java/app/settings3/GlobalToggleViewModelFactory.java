/*
 * Builds GlobalToggleViewModel instances from two javax.inject providers. The constructor and
 * create only store the providers. On every call, get asks each provider for a value and hands
 * both to newInstance, which calls the view model constructor directly, so nothing is cached here.
 */
package app.settings3;

import app.configstore.ConfigStoreApi;
import app.settings2.PreferenceStore;

public final class GlobalToggleViewModelFactory implements bn.h_2<GlobalToggleViewModel> {

    public final javax.inject.Provider<ConfigStoreApi> repositoryProvider;
    public final javax.inject.Provider<PreferenceStore> settingsProvider;

    public GlobalToggleViewModelFactory(
            javax.inject.Provider<ConfigStoreApi> repositoryProvider,
            javax.inject.Provider<PreferenceStore> settingsProvider
    ) {
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    public static GlobalToggleViewModelFactory create(
            javax.inject.Provider<ConfigStoreApi> repositoryProvider,
            javax.inject.Provider<PreferenceStore> settingsProvider
    ) {
        return new GlobalToggleViewModelFactory(repositoryProvider, settingsProvider);
    }

    /**
     * Returns a new view model on each call.
     */
    @Override
    public GlobalToggleViewModel get() {
        return newInstance(
                this.repositoryProvider.get(),
                this.settingsProvider.get()
        );
    }

    public static GlobalToggleViewModel newInstance(
            ConfigStoreApi repository,
            PreferenceStore settings
    ) {
        return new GlobalToggleViewModel(repository, settings);
    }
}
