// Stand-in for AutoDispose's LifecycleScopes (autodispose2.lifecycle) under its short name: g() makes
// the scope of a lifecycle provider, which completes when the lifecycle reaches the event that ends
// its current one.
package u3;

import io.reactivex.rxjava3.core.Completable;

public final class h_2 {

    private h_2() {
    }

    public static <E> kg.c_2 g(d_2<E> provider) {
        E last = provider.a();
        if (last == null) {
            // AutoDispose throws LifecycleNotStartedException here; this stub instead returns a
            // scope failing with IllegalStateException.
            return kg.RxBridge.completable(Completable.error(
                    new IllegalStateException("Lifecycle hasn't started yet")));
        }
        final E end;
        try {
            end = provider.c().apply(last);
        } catch (Throwable e) {
            return kg.RxBridge.completable(Completable.error(e));
        }
        // The first value is the current event that the provider replays, not a new one.
        return kg.RxBridge.completable(provider.b().skip(1).filter(end::equals).take(1).ignoreElements());
    }
}
