package inject;

/**
 * Marker interface that adds no methods to javax.inject.Provider.
 */
public interface Factory<T> extends javax.inject.Provider<T> {
}
