package app.settings3;

import app.configstore.ConfigStoreApi;
import app.settings2.PreferenceStore;

/**
 * Each get() call asks both providers again and returns a new RuleViewModel.
 */
public final class RuleViewModelFactory implements bn.h_2<RuleViewModel> {

    public final hn.a_2<ConfigStoreApi> repositoryProvider;
    public final hn.a_2<PreferenceStore> settingsProvider;

    public RuleViewModelFactory(hn.a_2<ConfigStoreApi> repository, hn.a_2<PreferenceStore> settings) {
        repositoryProvider = repository;
        settingsProvider = settings;
    }

    @Override
    public RuleViewModel get() {
        return newInstance(repositoryProvider.get(), settingsProvider.get());
    }

    /**
     * Lets a caller that already holds both dependencies skip the providers.
     */
    public static RuleViewModel newInstance(ConfigStoreApi repository, PreferenceStore settings) {
        return new RuleViewModel(repository, settings);
    }

    public static RuleViewModelFactory create(hn.a_2<ConfigStoreApi> repository, hn.a_2<PreferenceStore> settings) {
        return new RuleViewModelFactory(repository, settings);
    }

}
