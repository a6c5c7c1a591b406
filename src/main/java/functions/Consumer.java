/*
 * Dropping the throws clause lets these lambdas go to RxJava while direct callers need no
 * exception handling.
 */
package functions;

/**
 * A callback taking one value, as the reactive chains' success and error handlers take it
 * (their Consumer, without the checked exception).
 */
public interface Consumer<T> extends io.reactivex.rxjava3.functions.Consumer<T> {
    @Override
    void accept(T value);
}
