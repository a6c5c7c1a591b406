package reactive;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * A single value computed by a callable, with the threads it runs and is delivered on, and a
 * subscription that ends with a lifecycle scope.
 */
public final class ReactiveSource<T> {
    public final kg.n_2<T> single;

    public ReactiveSource(kg.n_2<T> single) {
        this.single = single;
    }

    public static <T> ReactiveSource<T> fromCallable(Callable<? extends T> callable) {
        return new ReactiveSource<>(kg.n_2.f(callable));
    }

    public ReactiveSource<T> subscribeOn(kg.m_2 scheduler) {
        return new ReactiveSource<>(single.k(scheduler));
    }

    public ReactiveSource<T> observeOn(kg.m_2 scheduler) {
        return new ReactiveSource<>(single.i(scheduler));
    }

    public Bound<T> autoDispose(r3.d_2<T> converter) {
        return new Bound<>(single.l(converter));
    }

    /** The source bound to a scope. */
    public static final class Bound<T> {
        public final r3.c_2.SingleProxy<T> proxy;

        public Bound(r3.c_2.SingleProxy<T> proxy) {
            this.proxy = proxy;
        }

        public io.reactivex.rxjava3.disposables.Disposable subscribe(Consumer<? super T> onSuccess,
                                                                   Consumer<? super Throwable> onError) {
            return proxy.d(onSuccess, onError);
        }
    }
}
