// Stand-in for RxJava 3's Observable (io.reactivex.rxjava3.core.Observable) under its short name:
// subclasses give F() (subscribeActual); the operators hand on to RxJava 3.
package kg;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

public abstract class i_2<T> extends Observable<T> implements k_2<T> {

    protected abstract void F(l_2<? super T> observer);

    @Override
    protected final void subscribeActual(Observer<? super T> observer) {
        F(RxBridge.<T>observer(observer));
    }

    static <T> i_2<T> wrap(final Observable<T> source) {
        if (source instanceof i_2) {
            return (i_2<T>) source;
        }
        return new i_2<T>() {
            @Override
            protected void F(l_2<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }

    /** fromCallable: the callable's result, computed at subscription. */
    public static <T> i_2<T> v(java.util.concurrent.Callable<? extends T> callable) {
        return wrap(Observable.fromCallable(callable));
    }

    /** fromIterable: each element in turn. */
    public static <T> i_2<T> w(Iterable<? extends T> source) {
        return wrap(Observable.fromIterable(source));
    }

    /** just: the given value. */
    public static <T> i_2<T> z(T value) {
        return wrap(Observable.just(value));
    }

    /** zip: pairs the sources' values in order and combines each pair. */
    public static <T1, T2, R> i_2<R> O(k_2<? extends T1> source1, k_2<? extends T2> source2,
            io.reactivex.rxjava3.functions.BiFunction<? super T1, ? super T2, ? extends R> zipper) {
        return wrap(Observable.zip(source1, source2, zipper));
    }

    /** subscribeOn: subscribes, and so runs the work, on the given scheduler. */
    public final i_2<T> G(m_2 scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** observeOn: delivers the values on the given scheduler. */
    public final i_2<T> C(m_2 scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** map. */
    public final <R> i_2<R> A(io.reactivex.rxjava3.functions.Function<? super T, ? extends R> mapper) {
        return wrap(map(mapper));
    }

    /** flatMap: merges the observables that the mapper makes from each value. */
    public final <R> i_2<R> q(io.reactivex.rxjava3.functions.Function<? super T, ? extends io.reactivex.rxjava3.core.ObservableSource<? extends R>> mapper) {
        return wrap(flatMap(mapper));
    }

    /** doOnNext: runs the consumer on each value before passing it on. */
    public final i_2<T> n(io.reactivex.rxjava3.functions.Consumer<? super T> onNext) {
        return wrap(doOnNext(onNext));
    }

    /** switchMap: follows only the observable made from the latest value. */
    public final <R> i_2<R> I(io.reactivex.rxjava3.functions.Function<? super T, ? extends io.reactivex.rxjava3.core.ObservableSource<? extends R>> mapper) {
        return wrap(switchMap(mapper));
    }

    /** filter. */
    public final i_2<T> p(io.reactivex.rxjava3.functions.Predicate<? super T> predicate) {
        return wrap(filter(predicate));
    }

    /** debounce: a value passes once no newer one came for the given time. */
    public final i_2<T> j(long timeout, java.util.concurrent.TimeUnit unit) {
        return wrap(debounce(timeout, unit));
    }

    /** toList: all values as one list, on completion. */
    public final n_2<java.util.List<T>> M() {
        return n_2.wrap(toList());
    }

    /** hide: this observable behind a plain one, so its own type can't be reached. */
    public final i_2<T> x() {
        return wrap(hide());
    }

    /** to: hands this observable to an auto-dispose converter, giving the proxy to subscribe through. */
    public final r3.c_2.ObservableProxy<T> L(r3.d_2<T> converter) {
        return to(converter);
    }

    /** subscribe(onNext, onError). */
    public final lg.b_2 d(io.reactivex.rxjava3.functions.Consumer<? super T> onNext,
            io.reactivex.rxjava3.functions.Consumer<? super Throwable> onError) {
        return RxBridge.disposable(subscribe(onNext, onError));
    }
}
