// Stand-in for RxBinding's MainThreadDisposable under its short name: f() disposes once and runs a()
// (the listener's clean-up) on the main thread.
package hg;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class b_2 implements lg.b_2 {

    private final AtomicBoolean unsubscribed = new AtomicBoolean();

    protected abstract void a();

    @Override
    public final boolean k() {
        return unsubscribed.get();
    }

    @Override
    public final void f() {
        if (unsubscribed.compareAndSet(false, true)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                a();
            } else {
                new Handler(Looper.getMainLooper()).post(this::a);
            }
        }
    }
}
