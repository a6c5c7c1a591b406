package app.picker;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Holds a value or nothing; null is the marker for "nothing", so it can never be held.
 */
public class Optional<T> {
    /**
     * Shared empty instance returned by {@code empty()}.
     */
    public static final Optional<?> EMPTY = new Optional<>();

    /**
     * The held value, or null when no value is present.
     */
    public final T value;

    public Optional() {
        this.value = null;
    }

    /**
     * @throws NullPointerException if value is null
     */
    public Optional(T value) {
        this.value = Objects.requireNonNull(value);
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    /**
     * Returns an empty instance for null, otherwise one holding the value.
     */
    public static <T> Optional<T> ofNullable(T value) {
       // Every empty result is the same EMPTY instance.
       return value == null ? empty() : of(value);
    }

    public static<T> Optional<T> empty() {
        @SuppressWarnings("unchecked")
        Optional<T> t = (Optional<T>) EMPTY;
        return t;
    }

    /**
     * Returns the held value.
     *
     * @throws NoSuchElementException if no value is present
     */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }
}
