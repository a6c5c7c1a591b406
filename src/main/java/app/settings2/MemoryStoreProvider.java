/*
 * Supplies MemoryStore instances through the Factory interface. The provider itself is a lazily
 * created singleton in the holder class, and each get call builds a new, separate store.
 */
package app.settings2;

import inject.Factory;

public final class MemoryStoreProvider implements Factory<MemoryStore> {

    public static final class InstanceHolder {
        public static final MemoryStoreProvider INSTANCE = new MemoryStoreProvider();
    }

    public static MemoryStoreProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public MemoryStore get() {
        return createStore();
    }

    public static MemoryStore createStore() {
        return new MemoryStore();
    }
}
