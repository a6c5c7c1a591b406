/*
 * Provider whose get returns the object it was built with; of rejects null, while the constructor
 * and NULL_PROVIDER hold null.
 */
package inject;

public final class InstanceProvider<T> implements Factory<T> {
    public static final InstanceProvider<Object> NULL_PROVIDER = new InstanceProvider<>(null);

    public final T instance;

    @Override
    public T get() {
        return this.instance;
    }

    public InstanceProvider(T t) {
        this.instance = t;
    }

    public static <T> Factory<T> of(T t) {
        return new InstanceProvider(Preconditions.checkNotNullWithMessage(t, "instance cannot be null"));
    }
}
