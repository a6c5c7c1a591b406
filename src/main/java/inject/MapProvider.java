package inject;

import java.util.Map;

/**
 * The produced map holds the providers themselves, so get() invokes none of them.
 */
public final class MapProvider<K, V> extends MapProviderBase<K, V, hn.a_2<V>> {
    @Override
    public Map<K, hn.a_2<V>> get() {
        return getProviders();
    }

    public MapProvider(Map<K, hn.a_2<V>> map) {
        super(map);
    }

    public static <K, V> MapProviderBuilder<K, V> builder(int i) {
        return new MapProviderBuilder<>(i);
    }

    public static final class MapProviderBuilder<K, V> extends MapProviderBase.AbstractMapBuilder<K, V, hn.a_2<V>> {
        public MapProviderBuilder(int i) {
            super(i);
        }

        public MapProviderBuilder<K, V> putProvider(K k, hn.a_2<V> provider) {
            super.put(k, provider);
            return this;
        }

        public MapProvider<K, V> build() {
            // The built provider views the builder's map rather than a copy, so it reflects any
            // later put on this builder.
            return new MapProvider<>(this.providers);
        }
    }
}
