/*
 * Immutable pairing of an item class with the delegate that renders it and the provider that picks
 * its view type. Registries look bindings up by that class.
 */
package adapter2;

public class DelegateBinding<T> {

    public final AdapterDelegate<T, ?> delegate;
    public final Class<T> itemClass;
    public final ViewTypeProvider<T> viewTypeProvider;

    public DelegateBinding(Class<T> itemClass, AdapterDelegate<T, ?> delegate, ViewTypeProvider<T> viewTypeProvider) {
        this.itemClass = itemClass;
        this.delegate = delegate;
        this.viewTypeProvider = viewTypeProvider;
    }

    public ViewTypeProvider<T> getViewTypeProvider() {
        return viewTypeProvider;
    }

    public AdapterDelegate<T, ?> getDelegate() {
        return delegate;
    }

    public Class<T> getItemClass() {
        return itemClass;
    }

}
