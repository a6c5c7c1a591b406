package inject;

/**
 * Marker interface that adds no methods to hn.a_2.
 */
public interface Factory<T> extends hn.a_2<T> {
}
