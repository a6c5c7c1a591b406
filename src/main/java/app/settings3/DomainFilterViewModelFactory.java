/*
 * Builds DomainFilterViewModel instances from two javax.inject providers. The constructor and
 * create only store the providers. On every call, get asks each provider for a value and hands
 * both to newInstance, which calls the view model constructor directly, so nothing is cached here.
 */
package app.settings3;

import app.configstore.ConfigStoreApi;
import app.settings2.PreferenceStore;

public final class DomainFilterViewModelFactory implements bn.h_2<DomainFilterViewModel> {

    public final javax.inject.Provider<ConfigStoreApi> repositoryProvider;
    public final javax.inject.Provider<PreferenceStore> settingsProvider;

    public DomainFilterViewModelFactory(
            javax.inject.Provider<ConfigStoreApi> repositoryProvider,
            javax.inject.Provider<PreferenceStore> settingsProvider
    ) {
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    public static DomainFilterViewModelFactory create(
            javax.inject.Provider<ConfigStoreApi> repositoryProvider,
            javax.inject.Provider<PreferenceStore> settingsProvider
    ) {
        return new DomainFilterViewModelFactory(repositoryProvider, settingsProvider);
    }

    /**
     * Returns a new view model on each call.
     */
    @Override
    public DomainFilterViewModel get() {
        return newInstance(
                this.repositoryProvider.get(),
                this.settingsProvider.get()
        );
    }

    public static DomainFilterViewModel newInstance(
            ConfigStoreApi repository,
            PreferenceStore settings
    ) {
        return new DomainFilterViewModel(repository, settings);
    }
}
