/*
 * Keeps delegate bindings in insertion order, finds them by item class and removes them by exact
 * class.
 */
package adapter2;

import java.util.ArrayList;
import java.util.List;

public class ListDelegateRegistry implements DelegateRegistry {
    public final List<DelegateBinding<?>> delegates = new ArrayList<>();

    @Override
    public int indexOfDelegate(Class<?> itemClass) {
        int delegateCount = delegates.size();

        // First exact class match
        for (int i = 0; i < delegateCount; i++) {
            DelegateBinding<?> binding = delegates.get(i);
            if (binding.getItemClass() == itemClass) {
                return i;
            }
        }

        // Then assignable
        for (int i = 0; i < delegateCount; i++) {
            DelegateBinding<?> binding = delegates.get(i);
            if (binding.getItemClass().isAssignableFrom(itemClass)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public boolean removeDelegate(Class<?> itemClass) {
        int removed = 0;
        int delegateCount = delegates.size();
        // Only exact class matches are removed, including duplicates. Walking backwards keeps the
        // indices still to be visited from shifting after a removal.
        for (int i = delegateCount - 1; i >= 0; i--) {
            DelegateBinding<?> binding = delegates.get(i);
            if (binding.getItemClass() == itemClass) {
                removed++;
                delegates.remove(i);
            }
        }
        return removed > 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> DelegateBinding<T> getDelegate(int index) {
        // Unchecked cast, so the caller's T must match the binding stored at that index.
        return (DelegateBinding<T>) delegates.get(index);
    }

    @Override
    public <T> void addDelegate(DelegateBinding<T> binding) {
        // Duplicates are allowed and appended, so earlier bindings win supertype lookups.
        delegates.add(binding);
    }
}
