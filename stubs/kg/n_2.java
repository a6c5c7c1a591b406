// Stand-in for RxJava 3's Single (io.reactivex.rxjava3.core.Single) under its short name: the
// operators hand on to RxJava 3.
package kg;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

public abstract class n_2<T> extends Single<T> {

    static <T> n_2<T> wrap(final Single<T> source) {
        if (source instanceof n_2) {
            return (n_2<T>) source;
        }
        return new n_2<T>() {
            @Override
            protected void subscribeActual(SingleObserver<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }

    /** fromCallable: the callable's result, computed at subscription. */
    public static <T> n_2<T> f(java.util.concurrent.Callable<? extends T> callable) {
        return wrap(Single.fromCallable(callable));
    }

    /** just: the given value. */
    public static <T> n_2<T> g(T value) {
        return wrap(Single.just(value));
    }

    /** subscribeOn: subscribes, and so runs the work, on the given scheduler. */
    public final n_2<T> k(m_2 scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** observeOn: delivers the result on the given scheduler. */
    public final n_2<T> i(m_2 scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** map. */
    public final <R> n_2<R> h(io.reactivex.rxjava3.functions.Function<? super T, ? extends R> mapper) {
        return wrap(map(mapper));
    }

    /** filter: the value if it passes, else empty. */
    public final e_2<T> c(io.reactivex.rxjava3.functions.Predicate<? super T> predicate) {
        return e_2.wrap(filter(predicate));
    }

    /** to: hands this single to an auto-dispose converter, giving the proxy to subscribe through. */
    public final r3.c_2.SingleProxy<T> l(r3.d_2<T> converter) {
        return to(converter);
    }

    /** subscribe(onSuccess, onError). */
    public final lg.b_2 d(io.reactivex.rxjava3.functions.Consumer<? super T> onSuccess,
            io.reactivex.rxjava3.functions.Consumer<? super Throwable> onError) {
        return RxBridge.disposable(subscribe(onSuccess, onError));
    }
}
