/*
 * Builds RuleViewModel2 instances for dependency injection from a ConfigStoreApi provider and a
 * PreferenceStore provider. Each get() call asks both providers for a value and passes them to
 * newInstance, which fixes the constructor order: store first, then preferences.
 */
package app.settings3;

import app.configstore.ConfigStoreApi;
import app.settings2.PreferenceStore;

public final class SettingsPresenterFactory implements bn.h_2<RuleViewModel2> {
    public final javax.inject.Provider<PreferenceStore> configProvider;
    public final javax.inject.Provider<ConfigStoreApi> storeProvider;

    /**
     * Takes the store provider first, the same order create uses.
     */
    public SettingsPresenterFactory(javax.inject.Provider<ConfigStoreApi> provider, javax.inject.Provider<PreferenceStore> provider2) {
        this.storeProvider = provider;
        this.configProvider = provider2;
    }

    public static SettingsPresenterFactory create(javax.inject.Provider<ConfigStoreApi> provider, javax.inject.Provider<PreferenceStore> provider2) {
        return new SettingsPresenterFactory(provider, provider2);
    }

    public static RuleViewModel2 newInstance(ConfigStoreApi configStoreApi, PreferenceStore preferenceStore) {
        return new RuleViewModel2(configStoreApi, preferenceStore);
    }

    @Override
    public RuleViewModel2 get() {
        return newInstance(this.storeProvider.get(), this.configProvider.get());
    }
}
