/*
 * Abstract base that keeps a capacity fixed at construction, in a private field that no subclass
 * can read.
 */
package util3;

public abstract class BoundedBase<R> {
    private final int capacity;

    public BoundedBase(int capacity) {
        this.capacity = capacity;
    }
}
