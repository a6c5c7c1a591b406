/*
 * Contract for storing delegate bindings and finding them by item class or by index.
 */
package adapter2;

public interface DelegateRegistry {

    <T> void addDelegate(DelegateBinding<T> binding);

    int indexOfDelegate(Class<?> itemClass);

    boolean removeDelegate(Class<?> itemClass);

    <T> DelegateBinding<T> getDelegate(int index);
}
