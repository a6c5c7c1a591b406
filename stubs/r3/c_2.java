// Stand-in for AutoDispose's AutoDispose (autodispose2.AutoDispose) under its short name: b() makes the
// converter for a scope. Each proxy subscribes to the scope first: if the scope has already failed
// (say, the lifecycle has ended), the error goes to onError and the source is never subscribed; when
// the scope ends, the subscription is disposed without further signals; when the source ends, the
// scope is let go.
package r3;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class c_2 {

    private c_2() {
    }

    public static <T> d_2<T> b(final s_2 scope) {
        return new d_2<T>() {
            @Override
            public ObservableProxy<T> apply(Observable<T> upstream) {
                return new ObservableProxy<>(upstream, scope);
            }

            @Override
            public SingleProxy<T> apply(Single<T> upstream) {
                return new SingleProxy<>(upstream, scope);
            }

            @Override
            public MaybeProxy<T> apply(Maybe<T> upstream) {
                return new MaybeProxy<>(upstream, scope);
            }

            @Override
            public CompletableProxy apply(Completable upstream) {
                return new CompletableProxy(upstream, scope);
            }
        };
    }

    interface Subscriber {
        Disposable subscribe(Action whenDone);
    }

    static Consumer<Throwable> missingErrorHandler() {
        return e -> RxJavaPlugins.onError(new OnErrorNotImplementedException(e));
    }

    /** Subscribes the scope, then the source unless the scope has already ended or failed. */
    static Disposable bind(s_2 provider, Consumer<? super Throwable> onError, Subscriber source) {
        final CompositeDisposable both = new CompositeDisposable();
        final AtomicBoolean ended = new AtomicBoolean();
        CompletableSource scope;
        try {
            scope = provider.d();
        } catch (Throwable e) {
            report(onError, e);
            return Disposable.disposed();
        }
        both.add(Completable.wrap(scope).subscribe(() -> {
            ended.set(true);
            both.dispose();
        }, e -> {
            ended.set(true);
            both.dispose();
            report(onError, e);
        }));
        if (!ended.get()) {
            both.add(source.subscribe(both::dispose));
        }
        return both;
    }

    private static void report(Consumer<? super Throwable> onError, Throwable e) {
        try {
            onError.accept(e);
        } catch (Throwable inner) {
            RxJavaPlugins.onError(inner);
        }
    }

    /** Stand-in for autodispose2.ObservableSubscribeProxy. */
    public static final class ObservableProxy<T> {
        /**
         * Only these subscribe forms exist here, while autodispose2.ObservableSubscribeProxy also
         * has subscribe() with no arguments, subscribe(Observer), subscribeWith and test().
         */
        private final Observable<T> upstream;
        private final s_2 scope;

        ObservableProxy(Observable<T> upstream, s_2 scope) {
            this.upstream = upstream;
            this.scope = scope;
        }

        /** subscribe(onNext, onError). */
        public Disposable d(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
            return f(onNext, onError, () -> { });
        }

        /** subscribe(onNext, onError, onComplete). */
        public Disposable f(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
            return bind(scope, onError, whenDone -> upstream.subscribe(onNext, e -> {
                whenDone.run();
                onError.accept(e);
            }, () -> {
                whenDone.run();
                onComplete.run();
            }));
        }

        /** subscribe(onNext). */
        public Disposable b(Consumer<? super T> onNext) {
            return d(onNext, missingErrorHandler());
        }

        /** subscribe(onNext, onError), under its long name. */
        public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
            return d(onNext, onError);
        }
    }

    /** Stand-in for autodispose2.SingleSubscribeProxy. */
    public static final class SingleProxy<T> {
        private final Single<T> upstream;
        private final s_2 scope;

        SingleProxy(Single<T> upstream, s_2 scope) {
            this.upstream = upstream;
            this.scope = scope;
        }

        /** subscribe(onSuccess, onError). */
        public Disposable d(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
            return bind(scope, onError, whenDone -> upstream.subscribe(v -> {
                whenDone.run();
                onSuccess.accept(v);
            }, e -> {
                whenDone.run();
                onError.accept(e);
            }));
        }

        /** subscribe(onSuccess). */
        public Disposable b(Consumer<? super T> onSuccess) {
            return d(onSuccess, missingErrorHandler());
        }

        public Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
            return d(onSuccess, onError);
        }
    }

    /** Stand-in for autodispose2.MaybeSubscribeProxy. */
    public static final class MaybeProxy<T> {
        private final Maybe<T> upstream;
        private final s_2 scope;

        MaybeProxy(Maybe<T> upstream, s_2 scope) {
            this.upstream = upstream;
            this.scope = scope;
        }

        /** subscribe(onSuccess, onError). */
        public Disposable d(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
            return bind(scope, onError, whenDone -> upstream.subscribe(v -> {
                whenDone.run();
                onSuccess.accept(v);
            }, e -> {
                whenDone.run();
                onError.accept(e);
            }, whenDone));
        }

        /** subscribe(onSuccess). */
        public Disposable b(Consumer<? super T> onSuccess) {
            return d(onSuccess, missingErrorHandler());
        }
    }

    /** Stand-in for autodispose2.CompletableSubscribeProxy. */
    public static final class CompletableProxy {
        private final Completable upstream;
        private final s_2 scope;

        CompletableProxy(Completable upstream, s_2 scope) {
            this.upstream = upstream;
            this.scope = scope;
        }

        /** subscribe(onComplete, onError). */
        public Disposable d(Action onComplete, Consumer<? super Throwable> onError) {
            return bind(scope, onError, whenDone -> upstream.subscribe(() -> {
                whenDone.run();
                onComplete.run();
            }, e -> {
                whenDone.run();
                onError.accept(e);
            }));
        }

        /** subscribe(onComplete). */
        public Disposable b(Action onComplete) {
            return d(onComplete, missingErrorHandler());
        }
    }
}
