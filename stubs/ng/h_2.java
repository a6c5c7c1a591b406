// Stand-in for RxJava 3's Predicate (io.reactivex.rxjava3.functions.Predicate) under its short name:
// a() tests the value.
package ng;

import io.reactivex.rxjava3.functions.Predicate;

public interface h_2<T> extends Predicate<T> {

    boolean a(T t);

    /**
     * Unlike Predicate, throws no checked Throwable.
     */
    @Override
    default boolean test(T t) {
        return a(t);
    }
}
