/*
 * Immutable pairing of any object with an int index. The constructor takes the value first and the
 * index second.
 */
package app.runnables;

public final class IndexedValue {
    public final int index;
    public final Object value;

    public IndexedValue(Object obj, int i) {
        this.index = i;
        this.value = obj;
    }
}
