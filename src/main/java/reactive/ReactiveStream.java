/*
 * Each method wraps the value returned by one call on the held kg.e_2 in a new ReactiveStream, so
 * a chain is built as fromCallable, then subscribeOn and observeOn, then autoDispose, then
 * subscribe on the Bound it returns. No instance changes after construction; every step returns a
 * fresh wrapper and leaves the earlier one usable.
 */
package reactive;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * At most one value computed by a callable (none when it returns null), with the threads it runs
 * and is delivered on, and a subscription that ends with a lifecycle scope.
 */
public final class ReactiveStream<T> {
    public final kg.e_2<T> maybe;

    public ReactiveStream(kg.e_2<T> maybe) {
        this.maybe = maybe;
    }

    public static <T> ReactiveStream<T> fromCallable(Callable<? extends T> callable) {
        return new ReactiveStream<>(kg.e_2.g(callable));
    }

    public ReactiveStream<T> subscribeOn(kg.m_2 scheduler) {
        return new ReactiveStream<>(maybe.m(scheduler));
    }

    public ReactiveStream<T> observeOn(kg.m_2 scheduler) {
        return new ReactiveStream<>(maybe.j(scheduler));
    }

    public Bound<T> autoDispose(r3.d_2<T> converter) {
        return new Bound<>(maybe.o(converter));
    }

    /** The stream bound to a scope. */
    public static final class Bound<T> {
        public final r3.c_2.MaybeProxy<T> proxy;

        public Bound(r3.c_2.MaybeProxy<T> proxy) {
            this.proxy = proxy;
        }

        public io.reactivex.rxjava3.disposables.Disposable subscribe(Consumer<? super T> onSuccess,
                                                                   Consumer<? super Throwable> onError) {
            // Returns the Disposable from proxy.d unchanged, so callers dispose of it as of any
            // other subscription.
            return proxy.d(onSuccess, onError);
        }
    }
}
