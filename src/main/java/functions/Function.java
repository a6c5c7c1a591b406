/*
 * The Consumer pattern for RxJava's Function: apply here may not throw checked exceptions.
 */
package functions;

/**
 * A mapping from one value to another, as the reactive chains' map steps take it (their Function,
 * without the checked exception).
 */
public interface Function<T, R> extends io.reactivex.rxjava3.functions.Function<T, R> {
    @Override
    R apply(T value);
}
