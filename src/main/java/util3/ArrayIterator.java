/*
 * Read-only iterator over an array that moves a public index forward. hasNext compares that index
 * with the array length, and remove always throws.
 */
package util3;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T> {
    public final T[] array;
    public int index;

    public ArrayIterator(T[] array) {
        this.array = array;
    }

    @Override // java.util.Iterator
    public T next() {
        try {
            T[] values = this.array;
            int current = this.index;
            this.index = current + 1;
            return values[current];
        } catch (ArrayIndexOutOfBoundsException e) {
            // next bumps the index before reading, so an overrun is undone here. With length 2, a
            // third call moves index to 3, fails, and resets it to 2, which keeps hasNext false.
            this.index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override // java.util.Iterator
    public boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override // java.util.Iterator
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
