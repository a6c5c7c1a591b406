/*
 * accept forwards every value to handle, so an implementer writes only handle and can still be
 * passed where a Consumer is asked for.
 */
package callback;

/**
 * Takes the values of a reactive stream (for error sinks, the Throwable); usable wherever an
 * RxJava consumer is asked for.
 */
public interface ValueHandler extends io.reactivex.rxjava3.functions.Consumer<Object> {

    void handle(Object value);

    @Override
    default void accept(Object value) {
        handle(value);
    }
}
