/*
 * Wraps a provider and caches the first value its get returns. The volatile field is checked once
 * without a lock and again inside it, so concurrent first calls share one stored value.
 */
package inject;

public final class DoubleCheck<T> implements javax.inject.Provider<T> {

    public static final Object UNINITIALIZED = new Object();
    public volatile Object instance = UNINITIALIZED;
    public volatile javax.inject.Provider<T> delegate;

    public DoubleCheck(javax.inject.Provider<T> provider) {
        this.delegate = provider;
    }

    public static Object checkNotRecursive(Object obj, Object obj2) {
        // Accepts the new value when nothing was stored yet or when it is the same object. A
        // different value means the delegate's get reentered this provider and stored its own
        // result first.
        if (obj == UNINITIALIZED || obj == obj2) {
            return obj2;
        }
        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj + " & " + obj2 + ". This is likely due to a circular dependency.");
    }

    public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> provider(P p) {
        Preconditions.checkNotNull(p);
        return p instanceof DoubleCheck ? p : new DoubleCheck(p);
    }

    public T get() {
        Object obj = this.instance;
        Object obj2 = UNINITIALIZED;
        if (obj == obj2) {
            synchronized (this) {
                obj = this.instance;
                if (obj == obj2) {
                    obj = this.delegate.get();
                    this.instance = checkNotRecursive(this.instance, obj);
                    // Dropping the delegate after the first value lets it be garbage-collected.
                    this.delegate = null;
                }
            }
        }
        return (T) obj;
    }
}
