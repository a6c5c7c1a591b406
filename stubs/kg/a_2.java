// Stand-in for RxJava 3's Completable (io.reactivex.rxjava3.core.Completable) under its short name:
// subclasses give e() (subscribeActual); it is an RxJava 3 Completable.
package kg;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

public abstract class a_2 extends Completable implements c_2 {

    protected abstract void e(b_2 observer);

    @Override
    protected final void subscribeActual(CompletableObserver observer) {
        e(RxBridge.completableObserver(observer));
    }

    @Override
    public final void a(b_2 observer) {
        subscribe(observer);
    }

    static a_2 wrap(final Completable source) {
        if (source instanceof a_2) {
            return (a_2) source;
        }
        return new a_2() {
            @Override
            protected void e(b_2 observer) {
                source.subscribe(observer);
            }
        };
    }
}
