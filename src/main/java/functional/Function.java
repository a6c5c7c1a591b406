package functional;

/**
 * Single-method mapping from one argument to a result, usable as a lambda target.
 */
public interface Function<T, R> {
    R apply(T arg);
}
