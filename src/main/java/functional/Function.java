package functional;

/**
 * Single-method mapping from one argument to a result, usable as a lambda target. It goes where a
 * Kotlin function of one argument is expected too (its result is then dropped).
 */
public interface Function<T, R> extends kotlin.jvm.functions.Function1<T, kotlin.Unit> {
    R apply(T arg);

    @Override
    default kotlin.Unit invoke(T arg) {
        apply(arg);
        return kotlin.Unit.INSTANCE;
    }
}
