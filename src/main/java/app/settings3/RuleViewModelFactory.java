/*
 * Creates RuleViewModel instances from injected providers for the repository and the settings
 * store, in the same way as the mode screen's factory.
 */
package app.settings3;

import app.configstore.ConfigStoreApi;
import app.settings2.PreferenceStore;

public final class RuleViewModelFactory implements bn.h_2<RuleViewModel> {

    public final javax.inject.Provider<ConfigStoreApi> repositoryProvider;
    public final javax.inject.Provider<PreferenceStore> settingsProvider;

    public RuleViewModelFactory(javax.inject.Provider<ConfigStoreApi> repository, javax.inject.Provider<PreferenceStore> settings) {
        repositoryProvider = repository;
        settingsProvider = settings;
    }

    @Override
    public RuleViewModel get() {
        return newInstance(repositoryProvider.get(), settingsProvider.get());
    }

    public static RuleViewModel newInstance(ConfigStoreApi repository, PreferenceStore settings) {
        return new RuleViewModel(repository, settings);
    }

    public static RuleViewModelFactory create(javax.inject.Provider<ConfigStoreApi> repository, javax.inject.Provider<PreferenceStore> settings) {
        // Only stores the providers; no dependency is resolved until get runs.
        return new RuleViewModelFactory(repository, settings);
    }

}
