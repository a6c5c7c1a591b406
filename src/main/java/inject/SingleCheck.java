/*
 * Caches the first value from its provider without locking, so concurrent first calls may each run
 * the provider. create returns SingleCheck and DoubleCheck providers unwrapped.
 */
package inject;

public final class SingleCheck<T> implements javax.inject.Provider<T> {

    public static final Object UNINITIALIZED = new Object();
    public volatile Object instance = UNINITIALIZED;
    public volatile javax.inject.Provider<T> delegate;

    public SingleCheck(javax.inject.Provider<T> provider) {
        this.delegate = provider;
    }

    @Override
    public T get() {
        Object obj = this.instance;
        Object obj2 = UNINITIALIZED;
        if (obj == obj2) {
            javax.inject.Provider<T> provider = this.delegate;
            // A null delegate means another call has already stored the value, so the field is
            // read again instead of the stale local.
            if (provider == null) {
                return (T) this.instance;
            }
            T t = provider.get();
            this.instance = t;
            this.delegate = null;
            return t;
        }
        return (T) obj;
    }

    public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> create(P p) {
        return ((p instanceof SingleCheck) || (p instanceof DoubleCheck)) ? p : new SingleCheck<>(Preconditions.checkNotNull(p));
    }
}
