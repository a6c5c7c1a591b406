/*
 * Supplies AddonStore instances as the AddonRepository binding, taking the database provider from
 * an injected Provider.
 */
package app.addon;

import app.database.DatabaseProvider;
import inject.Factory;

import javax.inject.Provider;

public final class AddonStoreFactory implements Factory<AddonRepository> {

    public final Provider<DatabaseProvider> dbHelperProvider;

    public AddonStoreFactory(Provider<DatabaseProvider> provider) {
        this.dbHelperProvider = provider;
    }

    @Override
    public AddonStore get() {
        // Each call asks the provider again and builds a new store; nothing is cached here.
        return newInstance(this.dbHelperProvider.get());
    }

    public static AddonStore newInstance(DatabaseProvider databaseProvider) {
        return new AddonStore(databaseProvider);
    }

    public static AddonStoreFactory create(Provider<DatabaseProvider> provider) {
        return new AddonStoreFactory(provider);
    }
}
