/*
 * Base for factories that expose a map from keys to providers of V. The base keeps that map behind
 * an unmodifiable view, and its nested builder collects entries in a LinkedHashMap.
 */
package inject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapProviderBase<K, V, V2> implements Factory<Map<K, V2>> {
    public final Map<K, javax.inject.Provider<V>> providers;

    public MapProviderBase(Map<K, javax.inject.Provider<V>> map) {
        this.providers = Collections.unmodifiableMap(map);
    }

    public final Map<K, javax.inject.Provider<V>> getProviders() {
        return this.providers;
    }

    public static abstract class AbstractMapBuilder<K, V, V2> {

        public final LinkedHashMap<K, javax.inject.Provider<V>> providers;

        public AbstractMapBuilder(int i) {
            this.providers = bn.b_2.a(i);
        }

        public AbstractMapBuilder<K, V, V2> put(K k, javax.inject.Provider<V> provider) {
            // A null key or provider throws NullPointerException with the message key or provider.
            // A repeated key replaces the earlier provider.
            this.providers.put(Preconditions.checkNotNullWithMessage(k, "key"), Preconditions.checkNotNullWithMessage(provider, "provider"));
            return this;
        }
    }
}
