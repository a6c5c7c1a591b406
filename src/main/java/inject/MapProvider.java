/*
 * Provider whose get returns the read-only map from keys to providers that was filled through its
 * builder.
 */
package inject;

import java.util.Map;

public final class MapProvider<K, V> extends MapProviderBase<K, V, javax.inject.Provider<V>> {
    @Override
    public Map<K, javax.inject.Provider<V>> get() {
        return getProviders();
    }

    public MapProvider(Map<K, javax.inject.Provider<V>> map) {
        super(map);
    }

    public static <K, V> MapProviderBuilder<K, V> builder(int i) {
        return new MapProviderBuilder<>(i);
    }

    public static final class MapProviderBuilder<K, V> extends MapProviderBase.AbstractMapBuilder<K, V, javax.inject.Provider<V>> {
        public MapProviderBuilder(int i) {
            super(i);
        }

        /**
         * Returns the builder typed as MapProviderBuilder, so puts can be chained up to build.
         */
        public MapProviderBuilder<K, V> putProvider(K k, javax.inject.Provider<V> provider) {
            super.put(k, provider);
            return this;
        }

        public MapProvider<K, V> build() {
            return new MapProvider<>(this.providers);
        }
    }
}
