// Stand-in for RxJava 3's Consumer (io.reactivex.rxjava3.functions.Consumer) under its short name:
// a() takes the value.
package ng;

import io.reactivex.rxjava3.functions.Consumer;

public interface e_2<T> extends Consumer<T> {

    void a(T t);

    /**
     * Unlike Consumer, throws no checked Throwable.
     */
    @Override
    default void accept(T t) {
        a(t);
    }
}
