// Stand-in for RxJava 3's EndConsumerHelper under its short name: c() sets the upstream once.
package wg;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.exceptions.ProtocolViolationException;
import io.reactivex.rxjava3.internal.util.EndConsumerHelper;

public final class c_2 {

    private c_2() {
    }

    /**
     * Stores next if nothing is held yet. Else disposes next and, unless the holder was disposed
     * meanwhile, reports the second subscription.
     */
    public static boolean c(AtomicReference<lg.b_2> upstream, lg.b_2 next, Class<?> observer) {
        java.util.Objects.requireNonNull(next, "next is null");
        if (!upstream.compareAndSet(null, next)) {
            next.f();
            if (upstream.get() != og.a_2.DISPOSED) {
                zg.a_2.o(new ProtocolViolationException(EndConsumerHelper.composeMessage(observer.getName())));
            }
            return false;
        }
        return true;
    }
}
