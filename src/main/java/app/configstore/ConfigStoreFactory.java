/*
 * Injection factory that builds a new ConfigStore from the provider's backend on every get. Each
 * instance therefore starts its own background reload and keeps its own pending overrides.
 */
package app.configstore;


import inject.Factory;

import javax.inject.Provider;

public final class ConfigStoreFactory implements Factory<ConfigStoreApi> {

    public final Provider<app.storage.config.ConfigStore> storeProvider;

    public ConfigStoreFactory(Provider<app.storage.config.ConfigStore> storeProvider) {
        this.storeProvider = storeProvider;
    }

    public static ConfigStoreFactory of(Provider<app.storage.config.ConfigStore> storeProvider) {
        return new ConfigStoreFactory(storeProvider);
    }

    @Override
    public ConfigStore get() {
        return create(storeProvider.get());
    }

    public static ConfigStore create(app.storage.config.ConfigStore store) {
        return new ConfigStore(store);
    }
}
