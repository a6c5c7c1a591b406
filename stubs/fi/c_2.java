// Stand-in for Kotlin's kotlin.ranges.IntRange under its short name: the ints from first to last,
// both included.
package fi;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Compared by identity here, as equals and hashCode are not overridden, unlike Kotlin's IntRange,
 * where equal bounds or two empty ranges are equal.
 */
public final class c_2 implements Iterable<Integer> {

    public final int first;
    public final int last;

    public c_2(int first, int last) {
        this.first = first;
        this.last = last;
    }

    public boolean isEmpty() {
        return first > last;
    }

    public boolean contains(int value) {
        return first <= value && value <= last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new Iterator<Integer>() {
            private int next = first;
            private boolean done = first > last;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public Integer next() {
                if (done) {
                    throw new NoSuchElementException();
                }
                int value = next;
                if (value == last) {
                    done = true;
                } else {
                    next++;
                }
                return value;
            }
        };
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
