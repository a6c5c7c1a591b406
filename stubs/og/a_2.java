// Stand-in for RxJava 3's DisposableHelper under its short name: a() disposes the held disposable,
// n() checks that an observer is subscribed once, DISPOSED marks a disposed reference.
package og;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

public final class a_2 {

    /**
     * Its own marker object, not DisposableHelper.DISPOSED, which the library's checks compare by
     * identity.
     */
    public static final lg.b_2 DISPOSED = new lg.b_2() {
        @Override
        public void f() {
        }

        @Override
        public boolean k() {
            return true;
        }
    };

    private a_2() {
    }

    /** Swaps DISPOSED in and disposes what was held; true if this call disposed it. */
    public static boolean a(AtomicReference<lg.b_2> field) {
        lg.b_2 current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.f();
                }
                return true;
            }
        }
        return false;
    }

    /** True if next may be accepted: current is null; else next is disposed and the misuse reported. */
    public static boolean n(lg.b_2 current, lg.b_2 next) {
        return DisposableHelper.validate(current, next);
    }
}
