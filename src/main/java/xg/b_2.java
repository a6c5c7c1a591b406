/*
 * Wraps a downstream observer so that its g, c and a calls never run at the same time. The caller
 * that finds d false sets it under the lock and calls downstream directly. Callers arriving
 * meanwhile store their signal in e instead, and the emitting caller drains e in d() before
 * clearing d. The volatile flag f marks the stream as finished, so later values and completions
 * are dropped and later errors go to zg.a_2.o instead of downstream.
 */
package xg;

/**
 * Serializes the calls made to another observer so that they never overlap.
 *
 * @param <T> the element type
 */
public final class b_2<T> implements kg.l_2<T>, lg.b_2 {

    final kg.l_2<? super T> a;

    /**
     * When true, an error stored during an emission is added to e with b, like values; when false
     * it goes in through d.
     */
    final boolean b;

    lg.b_2 c;
    boolean d;
    wg.a_2<Object> e;

    volatile boolean f;

    public b_2(kg.l_2<? super T> downstream) {
        this(downstream, false);
    }

    public b_2(kg.l_2<? super T> downstream, boolean delayError) {
        this.a = downstream;
        this.b = delayError;
    }

    @Override
    public void b(lg.b_2 upstream) {
        // Only when og.a_2.n returns true for this upstream against the stored c is it kept and
        // this wrapper handed downstream.
        if (og.a_2.n(this.c, upstream)) {
            this.c = upstream;
            a.b(this);
        }
    }

    @Override
    public void g(T t) {
        if (f) {
            return;
        }
        // A null value disposes the upstream and is turned into an error carrying the message
        // shown.
        if (t == null) {
            c.f();
            c(wg.d_2.b("onNext called with a null value."));
        } else {
            synchronized (this) {
                if (f) {
                    return;
                }
                // Another call is emitting, so the value is stored in e, created with 4 on first
                // use, and delivered by that caller's drain loop.
                if (d) {
                    wg.a_2<Object> q = e;
                    if (q == null) {
                        q = new wg.a_2<>(4);
                        e = q;
                    }
                    q.b(wg.e_2.k(t));
                    return;
                }
                d = true;
            }
            a.g(t);

            // Drains anything stored by calls that arrived while this value was being delivered.
            d();
        }
    }

    @Override
    public void c(Throwable t) {
        if (f) {
            zg.a_2.o(t);
        } else {
            boolean reportError;
            synchronized (this) {
                if (f) {
                    reportError = true;
                } else {
                    // An error during an emission sets f at once, so further values stop, while
                    // the error itself waits in e for the current emitter.
                    if (d) {
                        f = true;
                        wg.a_2<Object> q = e;
                        if (q == null) {
                            q = new wg.a_2<>(4);
                            e = q;
                        }
                        Object err = wg.e_2.g(t);
                        if (b) {
                            q.b(err);
                        } else {
                            q.d(err);
                        }
                        return;
                    }
                    f = true;
                    d = true;
                    reportError = false;
                }
            }
            if (reportError) {
                zg.a_2.o(t);
                return;
            }
            a.c(t);
        }
    }

    @Override
    public void a() {
        if (f) {
            return;
        }
        synchronized (this) {
            if (f) {
                return;
            }
            if (d) {
                wg.a_2<Object> q = e;
                if (q == null) {
                    q = new wg.a_2<>(4);
                    e = q;
                }
                q.b(wg.e_2.f());
                return;
            }
            f = true;
            d = true;
        }
        a.a();
    }

    void d() {
        wg.a_2<Object> q;
        for (; ; ){
            synchronized (this) {
                q = e;
                if (q == null) {
                    d = false;
                    return;
                }
                e = null;
            }
            // The loop ends when q.a returns true, leaving d set so no later call emits again;
            // otherwise it checks for signals stored in the meantime.
            if (q.a(a)) {
                return;
            }
        }
    }

    @Override
    public void f() {
        // f is set before disposing, so values arriving afterwards are dropped.
        f = true;
        c.f();
    }

    @Override
    public boolean k() {
        return c.k();
    }
}
