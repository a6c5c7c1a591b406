// Stand-in for RxJava 3's Maybe (io.reactivex.rxjava3.core.Maybe) under its short name: the
// operators hand on to RxJava 3.
package kg;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeObserver;

public abstract class e_2<T> extends Maybe<T> implements h_2<T> {

    static <T> e_2<T> wrap(final Maybe<T> source) {
        if (source instanceof e_2) {
            return (e_2<T>) source;
        }
        return new e_2<T>() {
            @Override
            protected void subscribeActual(MaybeObserver<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }

    /** fromCallable: the callable's result, or empty if it returns null. */
    public static <T> e_2<T> g(java.util.concurrent.Callable<? extends T> callable) {
        return wrap(Maybe.fromCallable(callable));
    }

    /** subscribeOn: subscribes, and so runs the work, on the given scheduler. */
    public final e_2<T> m(m_2 scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** observeOn: delivers the result on the given scheduler. */
    public final e_2<T> j(m_2 scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** flatMap: the maybe that the mapper makes from the value. */
    public final <R> e_2<R> e(io.reactivex.rxjava3.functions.Function<? super T, ? extends io.reactivex.rxjava3.core.MaybeSource<? extends R>> mapper) {
        return wrap(flatMap(mapper));
    }

    /** to: hands this maybe to an auto-dispose converter, giving the proxy to subscribe through. */
    public final r3.c_2.MaybeProxy<T> o(r3.d_2<T> converter) {
        return to(converter);
    }

    /** subscribe(onSuccess, onError). */
    public final lg.b_2 d(io.reactivex.rxjava3.functions.Consumer<? super T> onSuccess,
            io.reactivex.rxjava3.functions.Consumer<? super Throwable> onError) {
        return RxBridge.disposable(subscribe(onSuccess, onError));
    }
}
