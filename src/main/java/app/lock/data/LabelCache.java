/*
 * The two label-cache operations: looking up a label by id, and removing it from the cache so it
 * is read again.
 */
package app.lock.data;

public interface LabelCache {
    boolean removeLabel(int id);
    String getLabel(int id);
}
