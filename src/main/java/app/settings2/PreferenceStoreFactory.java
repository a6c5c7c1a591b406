/*
 * Injection factory for PreferenceStore. get() pulls one value from each provider on every call
 * and passes them to newInstance, so every call builds a new store and none is cached. create and
 * newInstance let code build the factory, or the store itself, without going through get().
 */
package app.settings2;

import inject.Factory;
import javax.inject.Provider;

/** Builds the PreferenceStore over the persistent store and the memory store it is given. */
public final class PreferenceStoreFactory implements Factory<PreferenceStore> {

    /**
     * Supplies the CollectionRemover that becomes the store's first constructor argument;
     * memoryProvider supplies the second.
     */
    public final Provider<? extends CollectionRemover> storeProvider;
    public final Provider<? extends FileItem> memoryProvider;

    public PreferenceStoreFactory(Provider<? extends CollectionRemover> storeProvider,
                                  Provider<? extends FileItem> memoryProvider) {
        this.storeProvider = storeProvider;
        this.memoryProvider = memoryProvider;
    }

    @Override
    public PreferenceStore get() {
        return newInstance(storeProvider.get(), memoryProvider.get());
    }

    public static PreferenceStore newInstance(CollectionRemover store, FileItem memory) {
        return new PreferenceStore(store, memory);
    }

    public static PreferenceStoreFactory create(Provider<? extends CollectionRemover> storeProvider,
                                                Provider<? extends FileItem> memoryProvider) {
        return new PreferenceStoreFactory(storeProvider, memoryProvider);
    }
}
