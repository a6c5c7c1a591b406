// Part of the stand-ins for RxJava 3 under short names (kg.*): turns RxJava 3's own observers,
// disposables and schedulers into the short-named types and back.
package kg;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

public final class RxBridge {

    private RxBridge() {
    }

    /**
     * Returns d itself when it already is the short-named type, so bridging back and forth adds no
     * layers; otherwise f() and k() hand on to dispose() and isDisposed().
     */
    public static lg.b_2 disposable(final Disposable d) {
        if (d instanceof lg.b_2) {
            return (lg.b_2) d;
        }
        return new lg.b_2() {
            @Override
            public void f() {
                d.dispose();
            }

            @Override
            public boolean k() {
                return d.isDisposed();
            }
        };
    }

    public static <T> l_2<T> observer(final Observer<? super T> o) {
        if (o instanceof l_2) {
            @SuppressWarnings("unchecked")
            l_2<T> same = (l_2<T>) o;
            return same;
        }
        return new l_2<T>() {
            @Override
            public void b(lg.b_2 d) {
                o.onSubscribe(d);
            }

            @Override
            public void g(T t) {
                o.onNext(t);
            }

            @Override
            public void c(Throwable e) {
                o.onError(e);
            }

            @Override
            public void a() {
                o.onComplete();
            }
        };
    }

    public static b_2 completableObserver(final CompletableObserver o) {
        if (o instanceof b_2) {
            return (b_2) o;
        }
        return new b_2() {
            @Override
            public void b(lg.b_2 d) {
                o.onSubscribe(d);
            }

            @Override
            public void a() {
                o.onComplete();
            }

            @Override
            public void c(Throwable e) {
                o.onError(e);
            }
        };
    }

    /** An RxJava 3 scheduler seen as the short-named scheduler type. */
    public static m_2 scheduler(final Scheduler s) {
        if (s instanceof m_2) {
            return (m_2) s;
        }
        return new m_2() {
            @Override
            public m_2.b_2 c() {
                // Each c() call makes one RxJava worker, and the tasks it schedules and its f()
                // act on that worker alone.
                final Scheduler.Worker w = s.createWorker();
                return new m_2.b_2() {
                    @Override
                    public lg.b_2 c(Runnable run, long delay, TimeUnit unit) {
                        return disposable(w.schedule(run, delay, unit));
                    }

                    @Override
                    public void f() {
                        w.dispose();
                    }

                    @Override
                    public boolean k() {
                        return w.isDisposed();
                    }
                };
            }

            @Override
            public lg.b_2 e(Runnable run, long delay, TimeUnit unit) {
                return disposable(s.scheduleDirect(run, delay, unit));
            }
        };
    }

    public static a_2 completable(io.reactivex.rxjava3.core.Completable c) {
        return a_2.wrap(c);
    }

    public static <T> i_2<T> observable(io.reactivex.rxjava3.core.Observable<T> o) {
        return i_2.wrap(o);
    }

    public static <T> n_2<T> single(io.reactivex.rxjava3.core.Single<T> s) {
        return n_2.wrap(s);
    }

    public static <T> e_2<T> maybe(io.reactivex.rxjava3.core.Maybe<T> m) {
        return e_2.wrap(m);
    }
}
