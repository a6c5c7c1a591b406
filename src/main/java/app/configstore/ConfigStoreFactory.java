package app.configstore;

import app.storage.config.ConfigStorage;

import inject.Factory;

import hn.a_2;

/**
 * Every get() builds a new ConfigStore, and each one starts its own background load.
 */
public final class ConfigStoreFactory implements Factory<ConfigStoreApi> {

    public final a_2<ConfigStorage> storeProvider;

    public ConfigStoreFactory(a_2<ConfigStorage> storeProvider) {
        this.storeProvider = storeProvider;
    }

    public static ConfigStoreFactory of(a_2<ConfigStorage> storeProvider) {
        return new ConfigStoreFactory(storeProvider);
    }

    @Override
    public ConfigStore get() {
        return create(storeProvider.get());
    }

    public static ConfigStore create(ConfigStorage store) {
        return new ConfigStore(store);
    }
}
