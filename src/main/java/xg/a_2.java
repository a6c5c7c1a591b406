package xg;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Abstract observer that keeps its upstream disposable and can be disposed
 * before or after the subscription happens.
 */
public abstract class a_2 implements kg.b_2, lg.b_2 {

    /**
     * Holds the current subscription if any.
     */
    final AtomicReference<lg.b_2> a = new AtomicReference<>();

    @Override
    public final void b(lg.b_2 upstream) {
        // d() runs only when this call returns true; otherwise the start hook is skipped.
        if (wg.c_2.c(a, upstream, getClass())) {
            d();
        }
    }

    /**
     * Called once the upstream disposable is set. Does nothing by default;
     * subclasses may override it.
     */
    protected void d() {
    }

    /**
     * Disposes the held upstream disposable, if any.
     */
    @Override
    public final void f() {
        og.a_2.a(a);
    }

    @Override
    public final boolean k() {
        // Disposed only when the reference holds og.a_2.DISPOSED; null, before any subscription,
        // reads as not disposed.
        return a.get() == og.a_2.DISPOSED;
    }

}
