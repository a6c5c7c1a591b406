/*
 * One-method mapping from a list item to the long its row is sectioned by.
 */
package sections;

/** The value a list item is grouped by (a time in milliseconds for the dated lists). */
public interface KeyExtractor<T> {
    long key(T item);
}
